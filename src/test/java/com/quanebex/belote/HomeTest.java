/*
 * Robolectric tests that drive the home screen, the rules screen and the settings screen, checking
 * which screen each tap or back press starts and what lands in the "UserInfo" shared preferences.
 * Every test reads and seeds that one file through prefs(), and tap() turns a click into the
 * Intent it started. Each check builds a new activity, because the tile taps under test start
 * another screen and finishing the home screen is itself asserted.
 */
package com.quanebex.belote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the rules and the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Opens the same "UserInfo" file the screens use, with mode 0 (Context.MODE_PRIVATE), so a
     * value written here is what the activities read.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric removes the returned Intent from its queue, so each call sees only what this
        // click started; if the click started nothing, the result is null and the caller's
        // getComponent() throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Intent normal = tap(home, R.id.textView);
        assertEquals(PlayActivity.class.getName(), normal.getComponent().getClassName());
        // A normal game carries defiQ -1, so a missing extra, which would default to 0, fails
        // here.
        assertEquals(-1, normal.getIntExtra("defiQ", 0));
        assertFalse(prefs().getBoolean("prefIsCoinche", true));
        assertTrue(home.isFinishing());

        home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(PlayActivity.class.getName(), tap(home, R.id.textViewCoinche).getComponent().getClassName());
        assertTrue(prefs().getBoolean("prefIsCoinche", false));

        home = Robolectric.setupActivity(MainActivity.class);
        Intent defi = tap(home, R.id.textViewdefi);
        assertEquals(RankDefiActivity.class.getName(), defi.getComponent().getClassName());
        // The challenge tile passes today's day of the month, so on the 14th defiQ must be 14.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), defi.getIntExtra("defiQ", 0));

        // The two arrays are paired by index and must keep the same length and order.
        int[] tiles = {R.id.textPara, R.id.textViewregle, R.id.textViewranking, R.id.textViewscore};
        Class<?>[] screens = {ParamActivity.class, RegleActivity.class, RankActivity.class, ScoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // A fresh home screen for each tile, since the previous one may have finished.
            home = Robolectric.setupActivity(MainActivity.class);
            assertEquals(screens[i].getName(), tap(home, tiles[i]).getComponent().getClassName());
        }
        // With a saved game, the score tile opens the history instead.
        prefs().edit().putString("scoresNous", "082").commit();
        home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Score2Activity.class.getName(), tap(home, R.id.textViewscore).getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinThreeSecondsQuits() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.onBackPressed();
        assertEquals("Quitter Belote ?", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 3 s the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // This press only counts as a new first press, so the screen stays open.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rulesShowOverTheChosenBackground() {
        // It is committed before the screen is set up, so the background it builds should come
        // from this value.
        prefs().edit().putInt("prefBackground", 2).commit();
        RegleActivity rules = Robolectric.setupActivity(RegleActivity.class);
        String text = ((TextView) rules.findViewById(R.id.textview_regle)).getText().toString();
        assertTrue(text.startsWith("But du jeu"));
        assertTrue(text.contains("Fin de la donne"));
        // getIdentifier gives 0 for an unknown mipmap name, which would make this comparison
        // meaningless.
        int background2 = rules.getResources().getIdentifier("background2", "mipmap", rules.getPackageName());
        assertEquals(background2, shadowOf(rules.findViewById(R.id.idBackground).getBackground()).getCreatedFromResId());
        rules.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsAreSavedAndReadBack() {
        ParamActivity param = Robolectric.setupActivity(ParamActivity.class);
        // The child indices 1, 7 and 13 follow the row order of paramList, so adding or moving a
        // row shifts them.
        LinearLayout list = param.findViewById(R.id.paramList);
        // Rows: each label is followed by its control; the check boxes stand alone at the end.
        ((EditText) list.getChildAt(1)).setText("Alice");
        ((EditText) list.getChildAt(7)).setText("");
        ((Spinner) list.getChildAt(13)).setSelection(2);
        // The values are saved on this back press, which is why they are asserted only afterwards.
        param.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(param).getNextStartedActivity().getComponent().getClassName());

        assertEquals("Alice", prefs().getString("prefVotreNom", ""));
        // Spinner position 2 is stored as 1, and the home screen then shows background1.
        assertEquals(1, prefs().getInt("prefBackground", -1));
        // The home screen's tiles, not this screen, set prefIsCoinche.
        assertFalse(prefs().contains("prefIsCoinche"));
        // An emptied number keeps its default unwritten; the untouched ones are saved as shown.
        assertFalse(prefs().contains("prefTimeChooseAtout"));
        // The play-card time field was left untouched, so its shown 300 is written as is.
        assertEquals(300, prefs().getInt("prefTimePlayCard", 0));

        // Both screens read the new values back.
        ParamActivity again = Robolectric.setupActivity(ParamActivity.class);
        list = again.findViewById(R.id.paramList);
        assertEquals("Alice", ((EditText) list.getChildAt(1)).getText().toString());
        // The stored 1 is turned back into spinner position 2 when the screen is built again.
        assertEquals(2, ((Spinner) list.getChildAt(13)).getSelectedItemPosition());
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        int background1 = home.getResources().getIdentifier("background1", "mipmap", home.getPackageName());
        assertEquals(background1, shadowOf(home.findViewById(R.id.mainlayout).getBackground()).getCreatedFromResId());
    }
}
