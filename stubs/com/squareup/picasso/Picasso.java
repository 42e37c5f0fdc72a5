// Stand-in for Picasso: loads an image from a URL or file on a worker thread, scales it to the
// requested size and sets it on the view on the main thread.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Picasso {
    private static final Picasso INSTANCE = new Picasso();

    public static Picasso get() {
        return INSTANCE;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }

    public static class RequestCreator {
        private final String path;
        private int width;
        private int height;

        RequestCreator(String path) {
            this.path = path;
        }

        public RequestCreator centerCrop() {
            return this;
        }

        public RequestCreator resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void into(ImageView view) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream in = path.contains("://") ? new URL(path).openStream()
                        : new java.io.FileInputStream(path)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) return;
                    Bitmap shown = width > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
                    main.post(() -> view.setImageBitmap(shown));
                } catch (Exception e) {
                    // Like Picasso, a failed load leaves the view as it is.
                }
            }).start();
        }
    }
}
