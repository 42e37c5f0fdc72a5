package com.quanebex.belote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The start: Robolectric hosts the app as Android would. Starts -Dscreen (default MainActivity)
 * with -Dprefs put in "UserInfo" and -Dextras in the Intent, runs the -Dtaps steps (also
 * image:<mipmap name> for a picture, type:<label>=<text> to fill a field, speech:<words> for the
 * recogniser's answer, entry:<text> for an entry of the list a tapped spinner opened,
 * screen:<name> to open another screen), follows the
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
        gameserver.GameServer server = gameserver.GameServer.start();
        // -Doffline=true stops it again: the game's pages are then out of reach, as with no network.
        if (Boolean.getBoolean("offline")) server.stop();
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
            else if (value instanceof java.util.ArrayList) intent.putExtra(kv[0], (java.util.ArrayList<?>) value);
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
            } else if (step.startsWith("speech:")) {
                // speech:<words>: the host's recogniser answers the screen's last request
                Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                        new java.util.ArrayList<>(java.util.Arrays.asList(step.substring(7))));
                shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, heard);
            } else if (step.startsWith("type:")) {
                // type:<label>=<text>: the field showing label gets text, then the keyboard's Done
                String[] field = step.substring(5).split("=", 2);
                TextView view = (TextView) find("text:" + field[0]);
                if (view == null) throw new AssertionError("no view for step " + step);
                view.setText(field[1]);
                view.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (step.startsWith("entry:")) {
                // entry:<text>: taps that entry in the list the last tapped spinner opened
                ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
                reflector(ListShow.class, list).show();
                int position = 0;
                while (!String.valueOf(list.getListView().getAdapter().getItem(position)).equals(step.substring(6))) position++;
                list.performItemClick(position);
            } else if (step.startsWith("screen:")) {
                // screen:<name>: the user opens another of the app's screens, as from its launcher icon
                activity.startActivity(new Intent(activity, Class.forName(PKG + "." + step.substring(7))));
            } else if (step.startsWith("drag:")) {
                drag(step.substring(5).split(";"));
            } else {
                View view = find(step);
                if (view == null) throw new AssertionError("no view for step " + step);
                // a finger on a view that takes no click taps the row or box around it
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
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
                String label = step.substring(5);
                found = first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(label));
            } else if (step.startsWith("image:")) {
                // the ImageView whose picture is that resource
                int resId = activity.getResources().getIdentifier(step.substring(6), "mipmap", PKG);
                found = first(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                        && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == resId);
            } else {
                int id = step.startsWith("#") ? Integer.parseInt(step.substring(1))
                        : activity.getResources().getIdentifier(step, "id", PKG);
                found = id == 0 ? null : first(root, v -> v.getId() == id);
            }
            if (found != null) return found;
        }
        return null;
    }

    /**
     * drag:x1;y1;x2;y2 (window pixels): a finger pressed at the start, moved and lifted at the
     * end, and a drop of the start's view (the drag's local state) on the frontmost view at the end.
     */
    private void drag(String[] p) {
        float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]), x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
        View root = activity.getWindow().getDecorView();
        View source = under(root, x1, y1);
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x2, y2, 0));
        under(root, x2, y2).dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder()
                .setAction(android.view.DragEvent.ACTION_DROP).setX(x2).setY(y2).setLocalState(source).build());
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The frontmost, innermost shown view at a window point. */
    private static View under(View view, float x, float y) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            int[] at = new int[2];
            child.getLocationInWindow(at);
            if (child.isShown() && x >= at[0] && y >= at[1] && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
                return under(child, x, y);
            }
        }
        return view;
    }

    /** The first shown view under view, in layout order, that the test accepts. */
    private static View first(View view, java.util.function.Predicate<View> test) {
        if (view.isShown() && test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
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
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (voice != null && shadowOf(voice).getLastSpokenText() != null) {
            System.out.println("spoken: " + shadowOf(voice).getLastSpokenText());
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
            for (String key : intent.getExtras().keySet()) s.append(" ").append(key).append("=").append(intent.getExtras().get(key) instanceof Object[]
                    ? java.util.Arrays.toString((Object[]) intent.getExtras().get(key)) : intent.getExtras().get(key));
        }
        return s.toString();
    }

    private static java.util.List<String[]> pairs(String spec) {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        if (spec == null || spec.isEmpty()) return out;
        for (String item : spec.split(",")) out.add(item.split("=", 2));
        return out;
    }

    /** i:, b: and s: prefixes type a value, l: a list of ints joined by ";"; a plain value is a string. */
    private static Object typed(String value) {
        if (value.startsWith("i:")) return Integer.parseInt(value.substring(2));
        if (value.startsWith("l:")) {
            java.util.ArrayList<Integer> list = new java.util.ArrayList<>();
            for (String n : value.substring(2).split(";")) list.add(Integer.parseInt(n));
            return list;
        }
        if (value.startsWith("b:")) return Boolean.parseBoolean(value.substring(2));
        return value.startsWith("s:") ? value.substring(2) : value;
    }

    /** ListPopupWindow's own show, which Robolectric's shadow replaces by a record of the call. */
    @ForType(ListPopupWindow.class)
    interface ListShow {
        @Direct
        void show();
    }
}
