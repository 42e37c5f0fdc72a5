/*
 * Drives SearchWordActivity and SolitaireActivity under Robolectric with simulated touches, drags,
 * drops and clicks, then checks the views, the "UserInfo" preferences and, for duels and the
 * solitaire ranking, the answers of a GameServer. Only the tests that need the server start it,
 * and the @After method stops it. Helpers locate grid cells by row ids from 220 and the word lists
 * by ids 232 and 233, and they build events from view centres. until() alternates real sleeps,
 * which let answers arrive on other threads, with advancing the paused main looper, which lets the
 * screen react to them.
 */
package com.quanebex.belote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word search (solo and duel) and the solitaire, run as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /** A deal won by playing every card to a foundation: the draw pile holds 0-10, the columns the rest. */
    private static final List<Integer> DEAL = Arrays.asList(11, 13, 16, 20, 25, 31, 0, 12, 15, 14, 19, 18, 17, 24, 23,
            22, 21, 30, 29, 28, 27, 26, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    /**
     * Stays null in the tests that start no server, which is why stopServer checks it.
     */
    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    // ---- word search ----

    @Test
    public void soloFindsEveryWordThenShowsTimeAndStars() {
        // Two words to find, which is why words.size() is 2 below.
        prefs().edit().putInt("prefNbMotsATrouver", 2).commit();
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        List<TextView> cells = cells(a, 9);
        List<TextView> words = words(a);
        // 63 cells are 9 rows of 7, the column count every drag in this test passes.
        assertEquals(63, cells.size());
        assertEquals(2, words.size());
        // Waits until the clock is shown before any drag.
        until(() -> texts(a.getWindow().getDecorView()).contains("00:00"));
        // Letters that form no word are refused: nothing is struck out.
        int[] none = noWord(cells, words);
        drag(a, cells, none[0], none[1], 7);
        // The product of the two alphas stays 1 only while neither word is struck, since a found
        // word drops to 0.2.
        assertEquals(1f, words.get(0).getAlpha() * words.get(1).getAlpha(), 0);

        for (TextView word : words) {
            // A word view's tag holds its text; find returns its first and last cell, in whichever
            // direction it is laid out.
            int[] at = find(cells, (String) word.getTag(), 7, 9);
            drag(a, cells, at[0], at[1], 7);
            assertEquals(0.2f, word.getAlpha(), 0);
        }
        String result = texts(a.findViewById(R.id.resultTable));
        // 00:0\d accepts any time under ten seconds, both for the elapsed time and for the new
        // record.
        assertTrue(result, result.matches("Bravo ! Mots trouvés : 2 en 00:0\\d Étoiles gagnées Nouveau record : 00:0\\d .*"));
        assertEquals(3, prefs().getInt("prefNbEtoilesJoueur", 0));
        // Any non-negative value shows that a best time was saved for this theme.
        assertTrue(prefs().getInt("themeTps1", -1) >= 0);
    }

    @Test
    public void hintAndLetterSize() {
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        TextView count = a.findViewById(R.id.indicesCount);
        // The screen starts with two hints. One tap leaves "1" on screen and stores 1 under
        // nbIndicesJoueur.
        assertEquals("2", count.getText().toString());
        a.findViewById(R.id.hintButton).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1, prefs().getInt("nbIndicesJoueur", 0));
        int lit = 0;
        for (TextView word : words(a)) {
            // The hint lights exactly one word with this background colour.
            if (word.getBackground() instanceof ColorDrawable && ((ColorDrawable) word.getBackground()).getColor() == 0x368022EB) lit++;
        }
        assertEquals(1, lit);

        TextView cell = cells(a, 9).get(0);
        byText(a.getWindow().getDecorView(), "Aa").performClick();
        // getTextSize is in pixels; dividing by scaledDensity gives sp, so the "Aa" button sets
        // the letters to 32 sp.
        assertEquals(32f, cell.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    /**
     * The selection stops at the grid's edge: the drags below used to select a cell past the grid and throw. The
     * letters spelled above the grid are those of the cells from the start down to the grid's last row.
     */
    @Test
    public void aDragPastTheGridsBottomStopsAtTheGrid() {
        // Resolution 10 gives a 7-row grid of 6 columns, so cells(a, 7) holds 42 cells and cell 41
        // is the last one.
        prefs().edit().putInt("prefResolution", 10).commit();
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        List<TextView> cells = cells(a, 7);
        TextView spelled = (TextView) ((ViewGroup) a.findViewById(1000)).getChildAt(0);
        float[] last = center(cells.get(41));
        // The finger ends one cell height plus 8 px below the last row's centre, which is outside
        // the grid.
        float below = last[1] + cells.get(0).getHeight() + 8;
        // Straight down from row 3 (cell 18, then every 6th), and down-left from row 2 of the last column
        // (cell 17, then every 5th), both one row past the grid.
        for (int[] d : new int[][]{{18, 6}, {17, 5}}) {
            float[] p = center(cells.get(d[0]));
            touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
            // The move ends at column 0's x, below the grid.
            touch(a, MotionEvent.ACTION_MOVE, center(cells.get(0))[0], below);
            String column = "";
            for (int i = d[0]; i < cells.size(); i += d[1]) column += cells.get(i).getText();
            assertEquals(column, spelled.getText().toString());
            // The finger is lifted before the next drag starts, so each selection is checked
            // alone.
            touch(a, MotionEvent.ACTION_UP, center(cells.get(0))[0], below);
        }
    }

    /**
     * A down-right drag from a cell's upper left to the lower right of the last column's cell on the next-to-last row.
     * The selection runs one cell past a finger that ends more than half a cell further into its cell than it started,
     * and that cell, past the last column, was the one past the grid's end: the drag threw.
     */
    @Test
    public void aDiagonalDragToTheLastColumnStopsAtTheGrid() {
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        List<TextView> cells = cells(a, 9);
        TextView spelled = (TextView) ((ViewGroup) a.findViewById(1000)).getChildAt(0);
        // With 7 columns, cell 39 is row 5, column 4 and cell 55 is row 7, column 6, the last
        // column. Steps of 8 go down-right: 39, 47, 55.
        float[] p = center(cells.get(39)), q = center(cells.get(55));
        // Each end is offset by 0.3 of a cell width, so the finger ends 0.6 of a cell further into
        // its cell than it started.
        float d = cells.get(0).getWidth() * 0.3f;
        touch(a, MotionEvent.ACTION_DOWN, p[0] - d, p[1] - d);
        touch(a, MotionEvent.ACTION_MOVE, q[0] + d, q[1] + d);
        assertEquals("" + cells.get(39).getText() + cells.get(47).getText() + cells.get(55).getText(), spelled.getText().toString());
        touch(a, MotionEvent.ACTION_UP, q[0] + d, q[1] + d);
    }

    @Test
    public void duelShowsTheOtherPlayersWordAndEndsWithTheResult() throws Exception {
        server = GameServer.start();
        // Player 0 of game 7 on a 7 by 9 grid, matching cells(a, 9) and the column count 7 passed
        // to find and drag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWordActivity.class).putExtra("isJoueur0", true)
                .putExtra("idPartie", 7).putExtra("x", "7").putExtra("y", "9").putExtra("nbMotsATrouver", "2");
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class, intent).setup().get();
        List<TextView> cells = cells(a, 9);
        List<TextView> words = words(a);
        // Player 0's grid is on the server, as player 1 reads it.
        until(() -> grid(cells).equals(partie("idPartie=7&joueur=1&etat1=P").optString("jeu")));

        String first = (String) words.get(0).getTag();
        // Player 1 claims the first word on the server; player 0's screen must strike it out and
        // give player 1 a point.
        post("wordSearchMot.php", "idPartie=7&joueur=1&motTrouve=" + first + "&motTrouveInverse=x");
        until(() -> words.get(0).getAlpha() == 0.2f);
        assertEquals("1", ((TextView) a.findViewById(R.id.player1Score)).getText().toString());

        int[] at = find(cells, (String) words.get(1).getTag(), 7, 9);
        // Player 0 finds the other word, making the score 1 - 1 and ending the duel.
        drag(a, cells, at[0], at[1], 7);
        until(() -> texts(a.findViewById(R.id.resultTable)).startsWith("1 - 1 Bravo !"));
        assertEquals("1", ((TextView) a.findViewById(R.id.player0Score)).getText().toString());
        // After the end screen, the server records etat0 as V0 and manche0 as 1.
        until(() -> partie("idPartie=7&joueur=1").optString("etat0").equals("V0"));
        assertEquals(1, partie("idPartie=7&joueur=1").getInt("manche0"));
    }

    @Test
    public void playerOneTakesPlayerZerosGridAndClaimsAWord() throws Exception {
        server = GameServer.start();
        StringBuilder jeu = new StringBuilder();
        // 12 + 30 letters make the 42 cells of a 6 by 7 grid. ROI fills cells 0-2 and DAME cells
        // 6-9, the first four cells of row 1, as the positions in the form state.
        for (char c : "ROIXXXDAMEXX".concat("X".repeat(30)).toCharArray()) jeu.append(c).append('|');
        partie("idPartie=9&joueur=0&etat0=P&jeu=" + jeu + "&mots=ROI|DAME|&mot0=ROI&mot1=DAME"
                + "&motTrouvePosition0=0;1;2;&motTrouvePosition1=6;7;8;9;");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWordActivity.class).putExtra("isJoueur1", true)
                .putExtra("idPartie", 9).putExtra("x", "6").putExtra("y", "7").putExtra("nbMotsATrouver", "2");
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class, intent).setup().get();
        List<TextView> cells = cells(a, 7);
        until(() -> grid(cells).equals(jeu.toString()));
        // List 232 shows the words in this order.
        assertEquals("DAME ROI", texts(a.findViewById(232)));
        // A hint lights a word of the list (player 1 knows no word's cells).
        a.findViewById(R.id.hintButton).performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.indicesCount)).getText().toString());

        // Drags from cell 2 back to cell 0, spelling ROI right to left; player 1's score reaching
        // 1 shows the reversed claim counts.
        drag(a, cells, 2, 0, 6);
        until(() -> "1".contentEquals(((TextView) a.findViewById(R.id.player1Score)).getText()));
    }

    /** Player 1 opens the duel before player 0 has posted the grid: the polls meanwhile do not end the game. */
    @Test
    public void playerOneJoiningBeforeTheGridWaitsForIt() throws Exception {
        server = GameServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWordActivity.class).putExtra("isJoueur1", true)
                .putExtra("idPartie", 10).putExtra("x", "6").putExtra("y", "7").putExtra("nbMotsATrouver", "2");
        SearchWordActivity a = Robolectric.buildActivity(SearchWordActivity.class, intent).setup().get();
        // 25 rounds give about 2.5 s of real time and 2.5 s of looper time.
        for (int i = 0; i < 25; i++) { // two polls and their answers
            sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // An empty result table means the early polls did not end the game.
        assertEquals("", texts(a.findViewById(R.id.resultTable)));

        StringBuilder jeu = new StringBuilder();
        for (char c : "ROIXXXDAMEXX".concat("X".repeat(30)).toCharArray()) jeu.append(c).append('|');
        // Player 0's grid arrives only now; the waiting screen must pick it up.
        partie("idPartie=10&joueur=0&etat0=P&jeu=" + jeu + "&mots=ROI|DAME|&mot0=ROI&mot1=DAME"
                + "&motTrouvePosition0=0;1;2;&motTrouvePosition1=6;7;8;9;");
        List<TextView> cells = cells(a, 7);
        until(() -> grid(cells).equals(jeu.toString()));
        assertEquals("DAME ROI", texts(a.findViewById(232)));
    }

    // ---- solitaire ----

    @Test
    public void aWonSolitaireIsSavedPostedRankedAndLinksToTheRanking() throws Exception {
        server = GameServer.start();
        prefs().edit().putString("prefVotreNom", "Alice").commit();
        SolitaireActivity a = solitaire();
        int[] foundations = {R.id.foundation0, R.id.foundation1, R.id.foundation2, R.id.foundation3};
        // Cards 0-10 come from the draw pile in order, and the rest from their shown views. card /
        // 8 picks the foundation, so cards 0-7 go to foundation 0 and card 9 goes to foundation 1.
        for (int card = 0; card < 32; card++) {
            move(card < 11 ? a.findViewById(R.id.pioche) : card(a, card), a.findViewById(foundations[card / 8]));
        }
        // Real time lets the ranking's answer arrive before until() runs the looper.
        sleep(1500); // the ranking's answer, before the win screen shows it
        until(() -> texts(a.getWindow().getDecorView()).contains("Gagné ! Classement : 1 sur 1"));
        assertEquals(1, prefs().getInt("intGagneMancheSolitaire", 0));
        assertEquals(1, prefs().getInt("intTotalMancheSolitaire", 0));
        // 32 moves, one per card, is the best move count saved.
        assertEquals(32, prefs().getInt("intBestMvtSolitaire", 0));
        // Alice's post counted this win: Bob, with one win too and posting later, comes second.
        JSONObject bob = new JSONObject(post("puzzle.php", "fb_id=&fb_name=Bob&p3=1&p4=1&flavor=solitaire"))
                .getJSONArray("positions").getJSONObject(0);
        // Bob posts the same single win later and gets position 2 of 2, which proves Alice's win
        // was recorded first.
        assertEquals("2 2", bob.getString("position") + " " + bob.getString("positionTotal"));

        byText(a.getWindow().getDecorView(), "Classement : 1 sur 1").performClick();
        // Tapping the ranking line must open RankActivity on the solitaire ranking.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("solitaire", next.getStringExtra("rankForce"));
    }

    @Test
    public void movesFollowTheRulesAndJokersRunOut() {
        SolitaireActivity a = solitaire();
        View discard = a.findViewById(R.id.pioche2);
        move(a.findViewById(R.id.colonne0), a.findViewById(R.id.foundation0));
        assertEquals("Une fondation commence par un as", ShadowToast.getTextOfLatestToast());
        // A legal move: move count 001, and card 17 is now in column 5.
        move(card(a, 17), card(a, 26));
        assertEquals("Coups : 001", ((TextView) a.findViewById(R.id.moveBox)).getText().toString());
        assertEquals(5, card(a, 17).getTag(R.id.tagCol));

        // Each of these five cards spends a joker on the discard, which leaves 0 of the 5 per
        // deal.
        for (int card : new int[]{11, 12, 13, 14, 15}) move(card(a, card), discard);
        assertEquals("Joker : 0", ((TextView) a.findViewById(R.id.jokerBox)).getText().toString());
        // This warning comes as a text toast with no view, as Android 11 and later give it
        TextToast.withoutView = true;
        move(card(a, 16), discard);
        TextToast.withoutView = false;
        assertEquals("Plus de joker pour poser sur la pioche", ShadowToast.getTextOfLatestToast());
        // Moving from the draw pile needs no joker and counts as a move: 1 + 5 + 1 = 7, while the
        // refused card 16 is not counted.
        move(a.findViewById(R.id.pioche), discard);
        assertEquals("Coups : 007", ((TextView) a.findViewById(R.id.moveBox)).getText().toString());

        a.findViewById(R.id.menuBox).performClick();
        assertTrue(texts(a.getWindow().getDecorView()).contains("Plus de joker (5 par donne)"));
        byText(a.getWindow().getDecorView(), "Continuer").performClick();
        // Continuer closes the menu, so its text is no longer shown.
        assertTrue(!texts(a.getWindow().getDecorView()).contains("Continuer"));
    }

    @Test
    public void theDrawPileRecyclesTheDiscardsAndANewDealCountsALoss() {
        SolitaireActivity a = solitaire();
        View pile = a.findViewById(R.id.pioche);
        // Eleven moves send the whole pile, cards 0-10, to the discard. Draw-pile moves spend no
        // joker, so 5 remain.
        for (int i = 0; i < 11; i++) move(pile, a.findViewById(R.id.pioche2));
        assertEquals("Joker : 5", ((TextView) a.findViewById(R.id.jokerBox)).getText().toString());
        // Tapping the empty pile turns the discards back over, and card 0 is on top again.
        pile.performClick();
        assertEquals(0, pile.getTag(R.id.tagCarte));
        move(pile, a.findViewById(R.id.foundation0));
        assertEquals(0, a.findViewById(R.id.foundation0).getTag(R.id.tagCarte));
        // After card 0 leaves for the foundation, card 1 is the pile's top.
        assertEquals(1, pile.getTag(R.id.tagCarte));

        a.findViewById(R.id.menuBox).performClick();
        byText(a.getWindow().getDecorView(), "Nouvelle donne").performClick();
        // Leaving an unfinished deal counts one loss and restarts SolitaireActivity.
        assertEquals(1, prefs().getInt("intPerduMancheSolitaire", 0));
        assertEquals(SolitaireActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back closes the screen before a win: its clock's thread ends with it. */
    @Test
    public void leavingTheSolitaireStopsItsClock() throws Exception {
        // Threads running before the screen opens, so the loop below can find the one the screen
        // adds.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SolitaireActivity> c = Robolectric.buildActivity(SolitaireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolitaireActivity.class).putExtra("cards", new ArrayList<>(DEAL))).setup();
        Thread clock = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (t.getName().startsWith("Timer-") && !before.contains(t)) clock = t;
        }
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Gives the timer thread up to 2 s to end after the screen is destroyed.
        clock.join(2000);
        assertFalse(clock.isAlive());
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    private static SolitaireActivity solitaire() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolitaireActivity.class)
                .putExtra("cards", new ArrayList<>(DEAL));
        return Robolectric.buildActivity(SolitaireActivity.class, intent).setup().get();
    }

    /** A drag as the player makes it: pressing the card starts it only if the card takes touches. */
    private static void move(View card, View target) {
        long t = SystemClock.uptimeMillis();
        // The drop is sent only if the card consumes the press, as a real drag would start. The
        // card travels as the drop's local state.
        if (card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(card).build());
        }
    }

    /** The frontmost shown view holding that card. */
    private static ImageView card(Activity a, int id) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        ImageView found = null;
        for (View v : all) {
            // Later views in the depth-first traversal overwrite earlier ones, so the one drawn
            // last, on top, is returned.
            if (v instanceof ImageView && v.isShown() && Integer.valueOf(id).equals(v.getTag(R.id.tagCarte))) found = (ImageView) v;
        }
        return found;
    }

    private static List<TextView> cells(Activity a, int rows) {
        List<TextView> cells = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            // Row r of the grid has id 220 + r, and its children are the cells left to right.
            ViewGroup row = a.findViewById(220 + r);
            for (int i = 0; i < row.getChildCount(); i++) cells.add((TextView) row.getChildAt(i));
        }
        return cells;
    }

    private static List<TextView> words(Activity a) {
        List<TextView> words = new ArrayList<>();
        // The word list is split over two views, 232 and 233.
        for (int id : new int[]{232, 233}) {
            ViewGroup list = a.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) words.add((TextView) list.getChildAt(i));
        }
        return words;
    }

    private static String grid(List<TextView> cells) {
        StringBuilder s = new StringBuilder();
        // Each letter is followed by '|', the same form the server stores in jeu.
        for (TextView cell : cells) s.append(cell.getText()).append('|');
        return s.toString();
    }

    /** First and last cell of the word in the grid, read in any of the eight directions. */
    private static int[] find(List<TextView> cells, String word, int cols, int rows) {
        for (int start = 0; start < cells.size(); start++) {
            for (int dr = -1; dr <= 1; dr++) {
                for (int dc = -1; dc <= 1; dc++) {
                    // Walks from start in direction (dr, dc) while the letters match; (0, 0) is
                    // skipped because it is no direction.
                    int r = start / cols, c = start % cols, k = 0;
                    while (k < word.length() && (dr != 0 || dc != 0) && r >= 0 && r < rows && c >= 0 && c < cols
                            && cells.get(r * cols + c).getText().charAt(0) == word.charAt(k)) {
                        k++;
                        r += dr;
                        c += dc;
                    }
                    // After a full match r and c are one step past the word, so one step is taken
                    // back. For example, ROI at cell 0 in 6 columns ends at r 0, c 3 and returns
                    // cells 0 and 2.
                    if (k == word.length()) return new int[]{start, (r - dr) * cols + c - dc};
                }
            }
        }
        throw new AssertionError(word + " not in the grid");
    }

    /** Three cells of the first row whose letters, either way, are no listed word. */
    private static int[] noWord(List<TextView> cells, List<TextView> words) {
        for (int i = 0; ; i++) {
            String s = "" + cells.get(i).getText() + cells.get(i + 1).getText() + cells.get(i + 2).getText();
            boolean word = false;
            // A triple is refused if it spells a listed word either forwards or backwards.
            for (TextView w : words) word |= w.getTag().equals(s) || w.getTag().equals(new StringBuilder(s).reverse().toString());
            if (!word) return new int[]{i, i + 2};
        }
    }

    /** A finger from one cell's centre to another's, ending 1 px past it in the drag's vertical sense. */
    private static void drag(Activity a, List<TextView> cells, int from, int to, int cols) {
        float[] p = center(cells.get(from)), q = center(cells.get(to));
        // Moves the end 1 px by the sign of the row change: +1 for a downward drag, -1 upward, 0
        // along a row.
        float y = q[1] + Integer.signum(to / cols - from / cols);
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(a, MotionEvent.ACTION_MOVE, q[0], y);
        touch(a, MotionEvent.ACTION_UP, q[0], y);
    }

    private static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sent to the activity in screen coordinates, the same ones center() gives.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen position plus half the view's size gives the centre both drag helpers aim at.
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown texts under a view, in layout order, joined by spaces. */
    private static String texts(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        StringBuilder s = new StringBuilder();
        for (View v : all) {
            // Hidden and empty texts are skipped, so the results match only what the player can
            // read.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                s.append(s.length() > 0 ? " " : "").append(((TextView) v).getText().toString().trim());
            }
        }
        return s.toString();
    }

    private static View byText(View root, String text) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Runs the main looper in 100 ms steps, each after 50 ms of real time for the server, until the check holds (20 s at most). */
    private static void until(BooleanSupplier check) {
        // The check runs first, so a condition already met costs no waiting; 400 rounds advance
        // the looper by 40 s in all.
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the stand-in game server as another device would, and returns its answer. */
    private static String post(String page, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.wordgame-server.example/" + page).openConnection();
            c.setDoOutput(true);
            // Closing the body ends the request before the answer is read.
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject partie(String form) {
        try {
            // The server answers with a users array; its first entry holds the game's fields read
            // by the tests.
            return new JSONObject(post("wordSearchPartie.php", form)).getJSONArray("users").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
