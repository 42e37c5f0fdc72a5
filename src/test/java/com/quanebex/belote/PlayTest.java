package com.quanebex.belote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The solo game against the three computer seats: bidding through TurnTask, the deal played out. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** Seat 0 and seat 1 pass, seat 2 takes at carreau. */
    private static final List<Integer> NORTH_TAKES = Arrays.asList(30, 28, 3, 1, 25, 16, 0, 15, 31, 13, 17,
            22, 4, 18, 9, 29, 12, 24, 10, 14, 11, 26, 21, 7, 19, 8, 6, 5, 27, 20, 2, 23);
    private static final String YOUR_TURN = "A vous de jouer...";
    private static final String YOUR_BID = "Alice, à vous de parler";
    private static final int[] SLOTS = {R.id.carte_sud1, R.id.carte_sud2, R.id.carte_sud3, R.id.carte_sud4,
            R.id.carte_sud5, R.id.carte_sud6, R.id.carte_sud7, R.id.carte_sud8};

    private gameserver.GameServer server;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        server = gameserver.GameServer.start();
        prefs().edit().putString("prefVotreNom", "Alice").putBoolean("prefIsOrdiCause", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    /** Runs the main looper on, with a little real time for the stand-in server's answers. */
    private static void idle(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 250) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void idleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 250) idle(250);
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.texte_statut)).getText().toString();
    }

    private static PlayActivity play(List<Integer> cards, String... extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        if (cards != null) intent.putExtra("cards", new ArrayList<>(cards));
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], Integer.parseInt(extras[i + 1]));
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        idleUntil(() -> status(p).equals(YOUR_BID), 8000);
        // The deal's answer and onCreate each open the bid panel once.
        idle(3000);
        return p;
    }

    /** The bid strip: the suits, sans and tout atout (ids 0-5), then pass. */
    private static LinearLayout strip(Activity a) {
        return (LinearLayout) a.findViewById(999);
    }

    private static void pass(Activity a) {
        strip(a).getChildAt(strip(a).getChildCount() - 1).performClick();
    }

    /** Taps seat 0's shown cards in order until one is played. */
    private static void playFirstPlayable(Activity a) {
        for (int id : SLOTS) {
            View slot = a.findViewById(id);
            if (!slot.isShown()) continue;
            slot.performClick();
            if (!status(a).equals(YOUR_TURN)) return;
        }
    }

    /** Passes at each of seat 0's bids and plays its turns until the end-of-deal table is shown. */
    private static void playDeal(Activity a) throws InterruptedException {
        for (long t = 0; t < 900_000 && a.findViewById(R.id.liste_score).getVisibility() != View.VISIBLE; t += 250) {
            idle(250);
            if (status(a).equals(YOUR_BID) && strip(a).isShown()) pass(a);
            if (status(a).equals(YOUR_TURN)) playFirstPlayable(a);
            // The announcements panel waits for a tap.
            if (a.findViewById(R.id.game_layout_row).isShown()) a.findViewById(R.id.game_layout_row).performClick();
        }
        idle(3000);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The cells of the end-of-deal table row whose first cell reads label. */
    private static List<String> row(Activity a, String label) {
        TableLayout t = a.findViewById(R.id.resultTable);
        for (int i = 0; i < t.getChildCount(); i++) {
            List<String> cells = texts(t.getChildAt(i));
            if (!cells.isEmpty() && cells.get(0).equals(label)) return cells;
        }
        throw new AssertionError("no row " + label);
    }

    private static View rowView(Activity a, String label) {
        TableLayout t = a.findViewById(R.id.resultTable);
        for (int i = 0; i < t.getChildCount(); i++) {
            View cell = ((TableRow) t.getChildAt(i)).getChildAt(0);
            if (cell instanceof TextView && ((TextView) cell).getText().toString().equals(label)) return cell;
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void theComputerSeatsBidThroughTurnTaskAndTheDealIsPlayedToTheEnd() throws Exception {
        PlayActivity p = play(NORTH_TAKES);
        pass(p);
        // Seat 1 passes, seat 2 takes at carreau, seat 3 passes: the bidding comes back to seat 0.
        idleUntil(() -> status(p).equals(YOUR_BID), 20000);
        assertEquals("J2 a pris  ", p.infoText.getText().toString());
        playDeal(p);
        List<String> points = row(p, "Points des plis");
        assertEquals(162, Integer.parseInt(points.get(1)) + Integer.parseInt(points.get(2)));

        // The next deal is a solo game again.
        ((TableRow) rowView(p, "< Rejouer la donne").getParent()).getChildAt(1).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, new HashSet<>((ArrayList<?>) next.getSerializableExtra("cards")).size());

        // Back leaves the solo game for the home screen.
        p.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void challengeTwoIsItsFixedDealAndItsResultIsPostedThenBackGoesToTheChallenges() throws Exception {
        prefs().edit().putInt("defi", 2).commit();
        PlayActivity p = play(null);
        assertEquals(Arrays.asList(10, 5, 9, 20, 19), Arrays.asList(p.cardValues3.subList(0, 5).toArray()));
        playDeal(p);
        // beloteDefi.php answered with this result, the challenge's only one so far.
        String msg = ((TextView) p.findViewById(500)).getText().toString();
        assertTrue(msg, msg.contains(p.ourTotal + " pts") && msg.contains("2"));
        assertTrue(((TextView) p.findViewById(501)).getText().toString().startsWith("Meilleur score défi 2: " + p.ourTotal + " pts"));

        p.onBackPressed();
        assertEquals(DefiActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("defi", -1));
    }

    @Test
    public void theDailyChallengeResultIsListedByItsRanking() throws Exception {
        FirebaseFirestore.reset();
        prefs().edit().putInt("prefId", 111111).putString("prefAvatar", "avatar1").commit();
        PlayActivity p = play(NORTH_TAKES, "defiQ", "5");
        playDeal(p);
        RankDefiActivity rank = Robolectric.buildActivity(RankDefiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankDefiActivity.class).putExtra("defiQ", 5)).setup().get();
        idle(1000);
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertEquals(Arrays.asList("1 Alice " + p.ourTotal + " " + today), rows(rank.findViewById(R.id.table)));
    }

    @Test
    public void aCoincheGameDealsEightCardsAndThePlayerCoinchesTheComputerBid() throws Exception {
        prefs().edit().putBoolean("prefIsCoinche", true).commit();
        PlayActivity p = play(NORTH_TAKES);
        int dealt = 0;
        for (int id : SLOTS) if (p.findViewById(id).isShown()) dealt++;
        assertEquals(8, dealt);
        // The stepper offers 80; seat 2 takes at 80 carreau, seat 3 bids 90 cœur over it.
        ViewGroup stepper = p.findViewById(9999);
        assertEquals("80", texts(stepper).get(0));
        pass(p);
        idleUntil(() -> status(p).equals(YOUR_BID), 20000);
        assertEquals("J3 90 Cœur\nJ2 80 Carreau", p.bidLogText.getText().toString());
        View coinche = stepper.getChildAt(stepper.getChildCount() - 1);
        assertTrue(coinche.isShown());
        coinche.performClick();
        assertTrue(p.infoText.getText().toString().endsWith("COINCHE ! "));
        playDeal(p);
        List<String> points = row(p, "Points des plis");
        assertEquals(162, Integer.parseInt(points.get(1)) + Integer.parseInt(points.get(2)));
        assertEquals("Contrat à 90", row(p, "Contrat à 90").get(0));
        List<String> doubled = row(p, "Points doublés (coinche)");
        assertEquals(2 * Integer.parseInt(row(p, "Score de la donne").get(2)), Integer.parseInt(doubled.get(2)));
    }

    private static List<String> rows(TableLayout layout) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) rows.add(String.join(" ", texts(layout.getChildAt(i))).trim());
        return rows;
    }
}
