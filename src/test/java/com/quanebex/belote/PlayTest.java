package com.quanebex.belote;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static com.quanebex.belote.Deal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The solo game against the three computer seats: bidding through TurnTask, the deal played out. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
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

    private static PlayActivity play(List<Integer> cards, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        if (cards != null) intent.putExtra("cards", new ArrayList<>(cards));
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], Integer.parseInt(extras[i + 1]));
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        idleUntil(() -> status(p).equals(YOUR_BID), 8000);
        return p;
    }

    @Test
    public void theComputerSeatsBidThroughTurnTaskAndTheDealIsPlayedToTheEnd() throws Exception {
        PlayActivity p = play(NORTH_TAKES);
        pass(p);
        // Seat 1 passes, seat 2 takes at carreau, seat 3 passes: the bidding comes back to seat 0.
        idleUntil(() -> status(p).equals(YOUR_BID), 20000);
        assertEquals("J2 a pris  ", p.infoText.getText().toString());
        // The computer seats play without waiting for a human: about 12 s a card would take 300 s.
        long start = SystemClock.uptimeMillis();
        playDeal(p);
        assertTrue(SystemClock.uptimeMillis() - start < 120_000);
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
    public void theHelpLabelIsBuiltOnceWhateverTheTurnsPlayed() throws Exception {
        PlayActivity p = play(NORTH_TAKES);
        pass(p);
        idleUntil(() -> status(p).equals(YOUR_BID), 20000);
        pass(p);
        // Each of seat 0's turns refreshes the board, which builds the " ? " label again.
        for (int turn = 0; turn < 3; turn++) {
            idleUntil(() -> status(p).equals(YOUR_TURN), 60000);
            playFirstPlayable(p);
        }
        idleUntil(() -> status(p).equals(YOUR_TURN), 60000);
        assertEquals(1, helpLabels(p.findViewById(R.id.PliLayout)));
    }

    /** The " ? " labels (their text emptied once a card is played), known by their colour. */
    private static int helpLabels(View v) {
        int n = v instanceof TextView && ((TextView) v).getCurrentTextColor() == Color.parseColor("#59FFFFFF") ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += helpLabels(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void challengeTwoIsItsFixedDealAndItsResultIsPostedThenBackGoesToTheChallenges() throws Exception {
        prefs().edit().putInt("defi", 2).commit();
        PlayActivity p = play(null);
        assertEquals(Arrays.asList(10, 5, 9, 20, 19), Arrays.asList(p.dealOrder.subList(0, 5).toArray()));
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
    public void twoDealsAddUpInTheMonthsTotalThatTheMonthlyRankingPosts() throws Exception {
        prefs().edit().putInt("prefId", 111111).commit();
        int sum = 0;
        for (int deal = 0; deal < 2; deal++) {
            PlayActivity p = play(NORTH_TAKES);
            playDeal(p);
            sum += Integer.parseInt(row(p, "Score de la donne").get(1));
            p.finish();
        }
        Calendar now = Calendar.getInstance();
        assertEquals(sum, prefs().getInt("intTotalDonneNousSurMoisClassic" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH), 0));
        RankMonthActivity rank = Robolectric.buildActivity(RankMonthActivity.class).setup().get();
        idle(1000);
        String first = rows(rank.findViewById(R.id.classementTable)).get(0);
        assertTrue(first, first.startsWith("1 Alice " + sum + " "));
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

    @Test
    public void theTrumpRunBeatsTheSameRunInAHigherSuitAndAFailedTakeKeepsItsAnnouncements() throws Exception {
        prefs().edit().putBoolean("prefIsAnnonce", true).putBoolean("prefIsCoinche", true).commit();
        // Alice holds 10, valet and dame de trèfle (3, 4, 5), J1 the same run in suit 3 (27-29),
        // whose cards are larger. No other hand holds a meld.
        PlayActivity p = play(Arrays.asList(3, 4, 8, 0, 9, 12, 1, 6, 11, 2, 7, 14, 10, 17, 20, 22, 13,
                16, 15, 18, 5, 19, 31, 27, 28, 29, 21, 24, 30, 23, 25, 26));
        // She takes at 150 trèfle, which nobody bids over and she cannot make.
        for (int k = 0; k < 7; k++) p.findViewById(9999).findViewById(1).performClick();
        strip(p).getChildAt(0).performClick();
        // She keeps her run until the announcements, made once five cards are down.
        for (long t = 0; t < 300_000 && p.findViewById(R.id.liste_score).getVisibility() != View.VISIBLE; t += 250) {
            idle(250);
            if (p.findViewById(R.id.game_layout_row).isShown()) p.findViewById(R.id.game_layout_row).performClick();
            for (int round = 0; round < 2; round++) {
                for (int id : SLOTS) {
                    View slot = p.findViewById(id);
                    if (status(p).equals(YOUR_TURN) && slot.isShown() && (round == 1 || (Integer) slot.getTag() > 5)) slot.performClick();
                }
            }
        }
        idle(3000);
        assertEquals("Dedans (J0)", row(p, "Contrat à 150").get(1));
        assertEquals(Arrays.asList("Annonces", "20", "0"), row(p, "Annonces"));
        assertEquals("20", row(p, "Score de la donne").get(1));
    }

    @Test
    public void ofTwoSquaresOfAHundredTheHigherScoresInAnyTrump() throws Exception {
        prefs().edit().putBoolean("prefIsAnnonce", true).commit();
        // Alice holds the four rois (6, 14, 22, 30; carreau's turned), J1 the four dames.
        PlayActivity p = play(Arrays.asList(6, 22, 30, 5, 13, 21, 10, 2, 3, 12, 4, 7, 8, 0, 29, 9, 19, 20,
                11, 15, 14, 17, 25, 1, 18, 26, 27, 28, 31, 16, 23, 24));
        p.findViewById(1).performClick();
        idleUntil(() -> status(p).equals(YOUR_TURN), 20000);
        // Alice leads the 7 (8), J3 wins with the valet and leads: the announcements come then.
        for (int id : SLOTS) if (Integer.valueOf(8).equals(p.findViewById(id).getTag())) p.findViewById(id).performClick();
        playDeal(p);
        assertEquals(Arrays.asList("Annonces", "100", "0"), row(p, "Annonces"));
    }

    @Test
    public void theFourthSeatWinsTheTrickWithItsCheapestWinningTrump() throws Exception {
        // Carreau turned (9); J1 holds one trump, the roi (14), J2 one, the dame (13), and J3 the
        // valet and the as (12, 15).
        PlayActivity p = play(Arrays.asList(0, 1, 8, 2, 3, 14, 4, 5, 13, 6, 7, 12, 10, 11, 17, 18, 19, 20,
                15, 21, 9, 16, 24, 25, 26, 27, 28, 29, 30, 22, 23, 31));
        p.findViewById(1).performClick();
        idleUntil(() -> status(p).equals(YOUR_TURN), 20000);
        // Alice leads the 7 (8): J3, after the roi and the dame, wins with the as, not the valet.
        for (int id : SLOTS) if (Integer.valueOf(8).equals(p.findViewById(id).getTag())) p.findViewById(id).performClick();
        playDeal(p);
        assertEquals(Arrays.asList(" Pli 1", "18", "J3\n18"), row(p, " Pli 1"));
    }

    private static List<String> rows(TableLayout layout) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) rows.add(String.join(" ", texts(layout.getChildAt(i))).trim());
        return rows;
    }
}
