package com.quanebex.belote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as Android would. Starts -Dscreen (default MainActivity)
 * with -Dprefs put in "UserInfo" and -Dextras in the Intent, runs the -Dtaps steps, follows the
 * screens they start, then prints what the top screen shows and writes its picture to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private static final String PKG = "com.quanebex.belote";
    private Activity activity;

    @Test
    public void launch() throws Exception {
        // Frames come only as the clock moves, so the screens' endless animations cannot hold it.
        ShadowChoreographer.setPaused(true);
        gameserver.GameServer.start();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", 0).edit();
        for (String[] kv : pairs(System.getProperty("prefs"))) {
            Object value = typed(kv[1]);
            if (value instanceof Integer) editor.putInt(kv[0], (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(kv[0], (Boolean) value);
            else editor.putString(kv[0], (String) value);
        }
        editor.commit();
        Intent intent = new Intent(context, Class.forName(PKG + "." + System.getProperty("screen", "MainActivity")));
        for (String[] kv : pairs(System.getProperty("extras"))) {
            Object value = typed(kv[1]);
            if (value instanceof Integer) intent.putExtra(kv[0], (Integer) value);
            else if (value instanceof Boolean) intent.putExtra(kv[0], (Boolean) value);
            else intent.putExtra(kv[0], (String) value);
        }
        activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        long wait = Long.parseLong(System.getProperty("wait", "1500"));
        idle(wait);
        String taps = System.getProperty("taps", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> " + step);
            if (step.equals("back")) {
                activity.onBackPressed();
            } else {
                View view = find(step);
                if (view == null) throw new AssertionError("no view for step " + step);
                view.performClick();
            }
            idle(wait);
        }
        report();
    }

    /** Runs the main looper on for ms, following each screen started in that time. */
    private void idle(long ms) throws Exception {
        run(ms);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + describe(next));
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith(PKG)) continue;
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            run(ms);
        }
    }

    /** Steps of 100 ms of the looper's clock, each after 50 ms of real time for the server's answers. */
    private static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
        }
    }

    /** A step's view: an R.id name, #number, or text:label, looked up in a shown dialog first. */
    private View find(String step) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = dialog != null && dialog.isShowing()
                ? new View[]{dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()};
        for (View root : roots) {
            View found;
            if (step.startsWith("text:")) {
                found = byText(root, step.substring(5));
            } else {
                int id = step.startsWith("#") ? Integer.parseInt(step.substring(1))
                        : activity.getResources().getIdentifier(step, "id", PKG);
                found = id == 0 ? null : root.findViewById(id);
            }
            if (found != null) return found;
        }
        return null;
    }

    private static View byText(View view, String label) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report() throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        texts(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            texts(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String shot = System.getProperty("shot");
        if (shot != null && !shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot: " + shot);
        }
    }

    private static void texts(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) s.append(" ").append(intent.getComponent().getShortClassName());
        if (intent.getData() != null) s.append(" ").append(intent.getData());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) s.append(" ").append(key).append("=").append(intent.getExtras().get(key));
        }
        return s.toString();
    }

    private static java.util.List<String[]> pairs(String spec) {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        if (spec == null || spec.isEmpty()) return out;
        for (String item : spec.split(",")) out.add(item.split("=", 2));
        return out;
    }

    /** i:, b: and s: prefixes type a value; a plain value is a string. */
    private static Object typed(String value) {
        if (value.startsWith("i:")) return Integer.parseInt(value.substring(2));
        if (value.startsWith("b:")) return Boolean.parseBoolean(value.substring(2));
        return value.startsWith("s:") ? value.substring(2) : value;
    }
}
