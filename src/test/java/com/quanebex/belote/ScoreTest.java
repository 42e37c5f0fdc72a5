/*
 * Drives the score pad (ScoreActivity) and its history (Score2Activity) through Robolectric, then
 * checks what they show and what they store in the "UserInfo" shared preferences. Helpers seed
 * preferences and build fully set-up activities. They tap views found by id, by resource name, by
 * text or by image resource, and flatten the shown texts into a '|'-joined string that the
 * assertions search. Rounds are kept as '/'-separated lists under scoresNous, scoresEux and
 * scoresCouleur, and archived games under the same keys with a number suffix plus scoresLib. A
 * move to another screen is checked through the next started intent, and a dialog is confirmed and
 * the main looper idled before preferences are read.
 */
package com.quanebex.belote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The score pad (ScoreActivity) and its history (Score2Activity). */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE; every helper and assertion reads this one file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    /** Puts key, value, key, value... in "UserInfo". */
    private static void given(String... kv) {
        SharedPreferences.Editor e = prefs().edit();
        // Arguments alternate key and value, so their count must be even: an odd count makes kv[i
        // + 1] run past the array.
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        // commit finishes the write before returning, so an activity built right after reads these
        // values.
        e.commit();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached and isShown can be true for find and collect.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The pad with a contract chosen: 0-3 suits, 4 sans atout, 5 tout atout. */
    private static ScoreActivity pad(int mode) {
        ScoreActivity a = start(ScoreActivity.class);
        a.findViewById(mode).performClick();
        return a;
    }

    /** Taps a card of the board (the suit buttons hold ids 0-5 and the mic 22 too). */
    private static void card(Activity a, int idx) {
        ViewGroup board = a.findViewById(R.id.table1);
        // Searching inside table1 rather than the whole window keeps a card such as 3 from
        // reaching the suit button that also has id 3.
        board.findViewById(idx).performClick();
    }

    private static void tap(Activity a, String idName) {
        a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
    }

    /** The totals of the pad's header, "Nous/Eux". */
    private static String totals(Activity a) {
        ViewGroup bar = a.findViewById(999);
        // The first child holds the Nous total and the last the Eux total, so cells between them
        // are ignored; '045' and '117' give '045/117'.
        return ((TextView) bar.getChildAt(0)).getText() + "/" + ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText();
    }

    private static <T extends View> T find(View v, Class<T> type, String text, int image) {
        // Walks parent before children: a view matches when it has the type, is shown and passes
        // each set check, with text ignored when null and image when 0; getCreatedFromResId is
        // Robolectric's record of the resource a drawable was loaded from.
        if (type.isInstance(v) && v.isShown()
                && (text == null || ((TextView) v).getText().toString().equals(text))
                && (image == 0 || shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == image)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text, image);
                // The first match in layout order ends the walk; null comes back only when no
                // shown view in the tree qualifies.
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView text(Activity a, String text) {
        // The text must equal the whole displayed string, so '0' matches a field showing 0 but not
        // one showing 085.
        return find(a.getWindow().getDecorView(), TextView.class, text, 0);
    }

    /** Taps the icon of the newest round (plus, move or close button). */
    private static void icon(Activity a, int mipmap) {
        find(a.getWindow().getDecorView(), ImageView.class, null, mipmap).performClick();
    }

    /** Types into the field showing old and presses the keyboard's Done. */
    private static void type(Activity a, String old, String value) {
        TextView field = text(a, old);
        field.setText(value);
        // onEditorAction runs the field's editor action listener as the keyboard's Done key would;
        // setText alone does not call it.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through a message on the main looper, so
        // idle() is what runs the listener before preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity a) {
        // Each call takes the next started intent off Robolectric's queue; with none left it
        // returns null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName();
    }

    private static String all(Activity a) {
        StringBuilder s = new StringBuilder();
        collect(a.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        // A hidden view skips its whole subtree; each non-empty text is followed by '|', so 127
        // then 349 read '127|349|', in the layout order that the contains and endsWith checks
        // depend on.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
    }

    // ---- jobs

    @Test
    public void aRoundIsCountedAndStoredAfterThePreviousOnes() {
        given("scoresNous", "085", "scoresEux", "097", "scoresCouleur", "2");
        ScoreActivity a = pad(1);
        card(a, 12);                      // valet de carreau, trump: 20
        card(a, 10);                      // neuf de carreau, trump: 14
        card(a, 31);                      // as de pique: 11
        // In contract 1 these cards make 20 + 14 + 11 = 45 for Nous, and Eux gets the rest of 162,
        // 117.
        assertEquals("045/117", totals(a));
        tap(a, "tenButton");
        tap(a, "belButtonNous");
        tap(a, "tieButtonEux");
        tap(a, "fiftyButtonEux");
        // The ten moves the last trick's 10 from Eux to Nous (055/107), the belote adds 20 to Nous
        // (075), and Eux's tie and fifty add 70 between them (177).
        assertEquals("075/177", totals(a));
        assertEquals("3", ((TextView) a.findViewById(R.id.textCardCount)).getText());
        tap(a, "nextButton");
        // Next appends each total and contract 1 to their lists after a '/', then opens the
        // history.
        assertEquals("085/075", prefs().getString("scoresNous", null));
        assertEquals("097/177", prefs().getString("scoresEux", null));
        assertEquals("2/1", prefs().getString("scoresCouleur", null));
        assertEquals(".Score2Activity", started(a));
    }

    @Test
    public void eachCapotCreditsItsOwnSide() {
        ScoreActivity a = pad(3);
        tap(a, "capotButtonNous");
        // A capot gives its side 252 and the other 0; pressing the other side's capot hands the
        // 252 over.
        assertEquals("252/000", totals(a));
        tap(a, "capotButtonEux");
        assertEquals("000/252", totals(a));
        tap(a, "belButtonEux");
        tap(a, "nextButton");
        // Nothing was stored before, so each list holds only this round: 252 plus Eux's belote 20
        // gives 272.
        assertEquals("000", prefs().getString("scoresNous", null));
        assertEquals("272", prefs().getString("scoresEux", null));
        tap(a, "capotButtonEux");         // off again: back to the start
        assertEquals("000/162", totals(a));
    }

    @Test
    public void afterTheEuxCapotACardTappedGoesToNous() {
        ScoreActivity a = pad(3);
        tap(a, "capotButtonEux");         // Eux won every card, Nous none
        card(a, 31);                      // as de pique: 11
        // With Eux's capot on, the card counts for Nous: 11 for Nous and 252 - 11 = 241 for Eux.
        assertEquals("011/241", totals(a));
        assertEquals("1", ((TextView) a.findViewById(R.id.textCardCount)).getText());
    }

    @Test
    public void spokenCardsAreToggledAndTheCountSaid() {
        ScoreActivity a = pad(2);
        a.findViewById(22).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("valet de cœur, 9 de cœur et as de pique")));
        // Robolectric runs no recognizer, so the phrase is fed back under the pad's own request
        // code; in contract 2 these three cards make 20 + 14 + 11 = 45.
        shadowOf(a).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, heard);
        assertEquals("045/117", totals(a));
        heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("neuf de cœur")));
        // Hearing the nine again turns it off: 45 - 14 = 31 for Nous and 131 for Eux.
        shadowOf(a).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, heard);
        assertEquals("031/131", totals(a));
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("2 cartes", shadowOf(voice).getLastSpokenText());
    }

    @Test
    public void historyShowsRoundsNewestFirstWithTotalsAndGamesWon() {
        given("scoresNous", "085/042", "scoresEux", "097/252", "scoresCouleur", "2/4",
                "scoresNous1", "165", "scoresEux1", "097", "scoresCouleur1", "3", "scoresLib1", "01/02/25 20:00µAliceµEux",
                "scoresNous2", "100", "scoresEux2", "062", "scoresCouleur2", "0", "scoresLib2", "02/02/25 21:00µBobµEux");
        Score2Activity a = start(Score2Activity.class);
        // Totals add each side's rounds, 85 + 42 = 127 and 97 + 252 = 349, with the gap 222; the
        // rounds follow newest first, the newest shown as 42 without padding.
        assertTrue(all(a), all(a).contains("127|349|+222 |2|42|252|1|085|097|"));
        assertEquals("(II)", ((TextView) a.findViewById(555)).getText());
        // the newer archived game first, each with its own label; their rounds stay folded
        assertTrue(all(a), all(a).contains("Bob|Eux|02/02/25 21:00|100|062|Alice|Eux|01/02/25 20:00|165|097|"));
        assertEquals("MMXIV", Score2Activity.toRoman(2014));
    }

    @Test
    public void newestRoundIsEditedAsAnExpression() {
        given("scoresNous", "085/000", "scoresEux", "097/252", "scoresCouleur", "2/4");
        Score2Activity a = start(Score2Activity.class);
        // The newest Nous cell shows 0 for the stored 000; 12+30 evaluates to 42, which is stored
        // as 042, and the history restarts itself.
        type(a, "0", "12+30");
        assertEquals("085/042", prefs().getString("scoresNous", null));
        assertEquals(".Score2Activity", started(a));
        a = start(Score2Activity.class);
        type(a, "252", "12+");
        assertEquals("Erreur de calcul.", ShadowToast.getTextOfLatestToast());
        a = start(Score2Activity.class);
        type(a, "252", "500+499");
        // 500 + 499 = 999 evaluates but is refused as a score, and the stored list stays as it
        // was.
        assertEquals("Score non valide.", ShadowToast.getTextOfLatestToast());
        assertEquals("097/252", prefs().getString("scoresEux", null));
    }

    @Test
    public void lastRoundIsSwappedThenDeleted() {
        given("scoresNous", "085/042", "scoresEux", "097/252", "scoresCouleur", "2/4");
        Score2Activity a = start(Score2Activity.class);
        icon(a, R.mipmap.move_button);
        // The move icon swaps the newest round between the sides: 042/252 becomes 252/042, while
        // 085/097 stays.
        assertEquals("085/252", prefs().getString("scoresNous", null));
        assertEquals("097/042", prefs().getString("scoresEux", null));
        a = start(Score2Activity.class);
        icon(a, R.mipmap.close_button);
        // Nothing changes until the dialog is confirmed; confirming then drops the newest entry
        // from all three lists.
        assertEquals("085/252", prefs().getString("scoresNous", null));
        confirm();
        assertEquals("085", prefs().getString("scoresNous", null));
        assertEquals("097", prefs().getString("scoresEux", null));
        assertEquals("2", prefs().getString("scoresCouleur", null));
        icon(a = start(Score2Activity.class), R.mipmap.plus_button);
        assertEquals(".ScoreActivity", started(a));
    }

    @Test
    public void newGameArchivesUnderItsOwnLabel() {
        given("scoresNous", "085", "scoresEux", "097", "scoresCouleur", "2", "myEditTextNousLib", "Alice");
        Score2Activity a = start(Score2Activity.class);
        text(a, "Nouvelle Manche").performClick();
        confirm();
        assertEquals(".ScoreActivity", started(a));
        given("scoresNous", "100", "scoresEux", "062", "scoresCouleur", "0", "myEditTextNousLib", "Bob");
        text(start(Score2Activity.class), "Nouvelle Manche").performClick();
        confirm();
        // Games go under the next free number, 1 then 2, each label ending in µ, the stored Nous
        // label, µ and EUX, and the current list is left empty.
        assertEquals("085", prefs().getString("scoresNous1", null));
        assertTrue(prefs().getString("scoresLib1", null).endsWith("µAliceµEUX"));
        assertEquals("100", prefs().getString("scoresNous2", null));
        assertTrue(prefs().getString("scoresLib2", null).endsWith("µBobµEUX"));
        assertEquals("", prefs().getString("scoresNous", null));
    }

    @Test
    public void archivedGameOpensAndClosesOnATap() {
        given("scoresNous", "019", "scoresEux", "143", "scoresCouleur", "4",
                "scoresNous1", "085/042", "scoresEux1", "097/252", "scoresCouleur1", "2/4", "scoresLib1", "01/02/25 20:00µAliceµEux");
        Score2Activity a = start(Score2Activity.class);
        // An archived game starts folded, so its round 085 is not on screen.
        assertTrue(!all(a).contains("085"));
        ((View) text(a, "127").getParent()).performClick();
        // Tapping the row with its total 127 (85 + 42) unfolds it and restarts the history; a
        // second tap folds it again and stores -1.
        assertEquals(".Score2Activity", started(a));
        a = start(Score2Activity.class);
        assertTrue(all(a), all(a).endsWith("127|349|2|042|252|1|085|097|"));
        ((View) text(a, "127").getParent()).performClick();
        assertEquals(-1, prefs().getInt("numPartieAffiche", 0));
    }

    @Test
    public void clearAllWipesEveryGameAndLabel() {
        given("scoresNous", "019", "scoresEux", "143", "scoresCouleur", "4",
                "scoresNous1", "085", "scoresEux1", "097", "scoresCouleur1", "2", "scoresLib1", "01/02/25 20:00µAliceµEux",
                "scoresNous2", "100", "scoresEux2", "062", "scoresCouleur2", "0", "scoresLib2", "02/02/25 21:00µBobµEux");
        Score2Activity a = start(Score2Activity.class);
        text(a, "Effacer tout").performClick();
        // After confirming, the numbered games and their labels are removed, the current list is
        // emptied and the pad opens.
        confirm();
        assertEquals(".ScoreActivity", started(a));
        assertEquals("", prefs().getString("scoresNous", null));
        for (String key : new String[]{"scoresNous", "scoresEux", "scoresCouleur", "scoresLib"}) {
            assertNull(key, prefs().getString(key + "1", null));
            assertNull(key, prefs().getString(key + "2", null));
        }
    }

    // ---- rules the jobs rest on

    @Test
    public void cardValuesFollowTheContractAndAlwaysSumTo152() {
        // valet, neuf, as, dix, roi, dame of cœur (cards 20, 18, 23, 19, 22, 21) for each contract
        int[][] expected = {
                {2, 0, 11, 10, 4, 3}, {2, 0, 11, 10, 4, 3}, {20, 14, 11, 10, 4, 3},
                {2, 0, 11, 10, 4, 3}, {2, 0, 19, 10, 4, 3}, {14, 9, 6, 5, 3, 1}};
        int[] cards = {20, 18, 23, 19, 22, 21};
        for (int mode = 0; mode < 6; mode++) {
            ScoreActivity a = pad(mode);
            for (int c = 0; c < cards.length; c++) {
                card(a, cards[c]);
                // The card's value label is the second child of the card's parent.
                assertEquals("mode " + mode + " card " + cards[c], String.valueOf(expected[mode][c]),
                        ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.table1)).findViewById(cards[c]).getParent()).getChildAt(1)).getText());
                card(a, cards[c]);
            }
            // With every card off again, Nous has 0 and Eux the full 162.
            assertEquals("000/162", totals(a));
            for (int k = 0; k < 32; k++) card(a, k);
            // All 32 cards sum to 152 in every contract, leaving Eux only the 10 of the last
            // trick.
            assertEquals("mode " + mode, "152/010", totals(a));
            tap(a, "tenButton");
            assertEquals("162/000", totals(a));
            // the spoken path counts the same values
            for (int k = 0; k < 32; k++) a.toggleCard(k);
            // toggleCard flips each card back off, so Nous keeps only its 10 and Eux gets 162 - 10
            // = 152.
            assertEquals("mode " + mode, "010/152", totals(a));
        }
    }

    @Test
    public void capsAndBonusCycles() {
        ScoreActivity a = pad(0);
        for (int i = 0; i < 4; i++) tap(a, "fiftyButtonNous");
        assertEquals("+50x4", ((TextView) a.findViewById(R.id.fiftyButtonNous)).getText());
        // Four fifties give Nous 200, while Eux stays at 162.
        assertEquals("200/162", totals(a));
        card(a, 7);                       // refused: Nous is at 162 or more
        tap(a, "tenButton");
        // Once Nous is at 162 or more, both the card and the ten are refused.
        assertEquals("200/162", totals(a));
        tap(a, "fiftyButtonNous");        // fifth press takes the four back
        assertEquals("000/162", totals(a));
        assertEquals("+50  ", ((TextView) a.findViewById(R.id.fiftyButtonNous)).getText());
        tap(a, "tieButtonNous");
        tap(a, "tieButtonNous");
        assertEquals("Tiex2", ((TextView) a.findViewById(R.id.tieButtonNous)).getText());
        a.findViewById(4).performClick();  // a new contract restarts the hand
        assertEquals("000/162", totals(a));
        assertEquals("Tie  ", ((TextView) a.findViewById(R.id.tieButtonNous)).getText());
    }

    @Test
    public void storedListsRestartAfterAnEmptiedGame() {
        // a game whose last round was deleted holds "000" on both sides: the next round replaces it
        given("scoresNous", "000", "scoresEux", "000", "scoresCouleur", "-1");
        ScoreActivity a = pad(5);
        card(a, 12);
        tap(a, "nextButton");
        // Contract 5 with card 12 gives 14 for Nous and 162 - 14 = 148 for Eux, and the lists are
        // replaced rather than appended to.
        assertEquals("014", prefs().getString("scoresNous", null));
        assertEquals("148", prefs().getString("scoresEux", null));
        assertEquals("5", prefs().getString("scoresCouleur", null));
        // a round saved without a contract keeps -1
        a = start(ScoreActivity.class);
        // A pad with no contract and no cards saves 000 for Nous and -1 as its contract.
        tap(a, "nextButton");
        assertEquals("014/000", prefs().getString("scoresNous", null));
        assertEquals("5/-1", prefs().getString("scoresCouleur", null));
    }

    @Test
    public void aRoundEditedToAFractionKeepsItsWholePart() {
        given("scoresNous", "085/042", "scoresEux", "097/252", "scoresCouleur", "2/4");
        type(start(Score2Activity.class), "42", "10/3");
        // 10/3 evaluates to 3.33..., and only the whole part 3 is stored, padded to 003.
        assertEquals("085/003", prefs().getString("scoresNous", null));
    }
}
