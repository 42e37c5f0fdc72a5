package com.quanebex.belote;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps MultiTest and PlayTest take through a deal, as the player would. */
final class Deal {
    /** Seat 0 and seat 1 pass, seat 2 takes at carreau; Eux hold the belote. */
    static final List<Integer> NORTH_TAKES = Arrays.asList(30, 28, 3, 1, 25, 16, 0, 15, 31, 13, 17,
            22, 4, 18, 9, 29, 12, 24, 10, 14, 11, 26, 21, 7, 19, 8, 6, 5, 27, 20, 2, 23);
    static final String YOUR_TURN = "A vous de jouer...";
    static final String YOUR_BID = "Alice, à vous de parler";
    static final int[] SLOTS = {R.id.carte_sud1, R.id.carte_sud2, R.id.carte_sud3, R.id.carte_sud4,
            R.id.carte_sud5, R.id.carte_sud6, R.id.carte_sud7, R.id.carte_sud8};

    private Deal() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    /**
     * Runs the main looper on task by task, each request's answer delivered before the clock moves:
     * the game's requests run on several dispatcher threads, so answers left in flight arrive in any
     * order.
     */
    static void idle(long ms) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        settle();
        for (Duration next; !(next = main.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; settle()) {
            main.runOneTask();
        }
        main.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    static void settle() throws Exception {
        do {
            while (volleyBusy()) Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        } while (volleyBusy());
    }

    /** True while a Volley dispatcher has a request queued or in hand, its answer not yet posted. */
    private static boolean volleyBusy() throws Exception {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        Thread[] threads = new Thread[group.activeCount() + 16];
        for (int i = group.enumerate(threads) - 1; i >= 0; i--) {
            Thread t = threads[i];
            if (!(t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) continue;
            Field queue = t.getClass().getDeclaredField(t instanceof NetworkDispatcher ? "mQueue" : "mCacheQueue");
            queue.setAccessible(true);
            if (!((Collection<?>) queue.get(t)).isEmpty() || t.getState() != Thread.State.WAITING) return true;
        }
        return false;
    }

    static void idleUntil(BooleanSupplier done, long maxMs) throws Exception {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 250) idle(250);
        assertTrue("timed out", done.getAsBoolean());
    }

    static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.texte_statut)).getText().toString();
    }

    /** The bid strip: the suits, sans and tout atout (ids 0-5), then pass. */
    static LinearLayout strip(Activity a) {
        return (LinearLayout) a.findViewById(999);
    }

    static void pass(Activity a) {
        strip(a).getChildAt(strip(a).getChildCount() - 1).performClick();
    }

    /** Taps seat 0's shown cards in order until one is played; returns it, or -1. */
    static int playFirstPlayable(Activity a) {
        for (int id : SLOTS) {
            View slot = a.findViewById(id);
            if (!slot.isShown()) continue;
            slot.performClick();
            if (!status(a).equals(YOUR_TURN)) return (Integer) slot.getTag();
        }
        // The last card is played by refreshBoard itself, which still says it is seat 0's turn.
        return -1;
    }

    /**
     * Passes at each bid of the screens' players and plays their turns until every screen shows
     * the end-of-deal table.
     */
    static void playDeal(Activity... screens) throws Exception {
        for (long t = 0; t < 900_000 && !Arrays.stream(screens).allMatch(a -> a.findViewById(R.id.liste_score).getVisibility() == View.VISIBLE); t += 250) {
            idle(250);
            for (Activity a : screens) {
                if (status(a).endsWith(", à vous de parler") && strip(a).isShown()) pass(a);
                if (status(a).equals(YOUR_TURN)) playFirstPlayable(a);
                // The announcements panel waits for a tap.
                if (a.findViewById(R.id.game_layout_row).isShown()) a.findViewById(R.id.game_layout_row).performClick();
            }
        }
        idle(3000);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The cells of the end-of-deal table row whose first cell reads label. */
    static List<String> row(Activity a, String label) {
        TableLayout t = a.findViewById(R.id.resultTable);
        for (int i = 0; i < t.getChildCount(); i++) {
            List<String> cells = texts(t.getChildAt(i));
            if (!cells.isEmpty() && cells.get(0).equals(label)) return cells;
        }
        throw new AssertionError("no row " + label);
    }

    static View rowView(Activity a, String label) {
        TableLayout t = a.findViewById(R.id.resultTable);
        for (int i = 0; i < t.getChildCount(); i++) {
            View cell = ((TableRow) t.getChildAt(i)).getChildAt(0);
            if (cell instanceof TextView && ((TextView) cell).getText().toString().equals(label)) return cell;
        }
        throw new AssertionError("no row " + label);
    }
}
