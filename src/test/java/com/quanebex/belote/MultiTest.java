package com.quanebex.belote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.quanebex.belote.Deal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online table: the lobby, a deal against the three computer seats, the end-of-deal menu. */
@RunWith(RobolectricTestRunner.class)
public class MultiTest {
    /** Seat 0 takes at carreau, wins the first trick and leads the fifth card; seat 2 holds a fifty. */
    private static final List<Integer> FIFTY_FOR_NORTH = Arrays.asList(15, 17, 6, 18, 9, 28, 1, 0, 7, 24, 31,
            11, 19, 21, 14, 20, 3, 22, 10, 29, 12, 26, 8, 16, 30, 13, 2, 27, 4, 5, 25, 23);

    private gameserver.GameServer server;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        server = gameserver.GameServer.start();
        prefs().edit().putString("prefVotreNom", "Alice").putInt("idJoueur", 77).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Every answer in before the next test: a screen revived by a late one would post to that
        // test's table, the game reading idTable from the preferences at each request.
        settle();
        server.stop();
    }

    private static int lastTable = 10;

    /** For TableActivity, whose poll runs on a Timer every 4 s of real time. */
    private static void waitReal(BooleanSupplier done, long maxMs) throws InterruptedException {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MultiActivity table(List<Integer> cards) throws Exception {
        // A table of its own for each game (a joining screen finds it by lastTable). Earlier tests'
        // screens are kept out by tearDown, not by this: they read idTable from the preferences.
        int idTable = ++lastTable;
        prefs().edit().putInt("idTable", idTable).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiActivity.class)
                .putExtra("numMultiplayer", 0).putExtra("numStartMultiplayer", 0).putExtra("idTable", idTable)
                .putExtra("cards", new ArrayList<>(cards));
        MultiActivity m = Robolectric.buildActivity(MultiActivity.class, intent).setup().get();
        idleUntil(() -> status(m).equals("Alice, à vous de parler"), 8000);
        return m;
    }

    private static List<Integer> shownChoices(Activity a) {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < strip(a).getChildCount(); i++) {
            View v = strip(a).getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) shown.add(v.getId());
        }
        return shown;
    }

    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.cardgame.example/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void lobbyOpensATableWhoseSeatsFollowTheServerAndLaunchesTheGame() throws Exception {
        TablesActivity lobby = Robolectric.setupActivity(TablesActivity.class);
        List<String> tables = texts(lobby.findViewById(R.id.tableLayout));
        assertEquals(Arrays.asList("Table 1", "Table 2", "Table 3", "Table 4", "Table 5", "Table 6", "Table 7", "Table 8"), tables);
        View table3 = null;
        for (View v : lobby.findViewById(R.id.tableLayout).getTouchables()) {
            if (((TextView) v).getText().toString().equals("Table 3")) table3 = v;
        }
        table3.performClick();
        Intent open = shadowOf(lobby).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, prefs().getInt("idTable", 0));

        TableActivity table = Robolectric.buildActivity(TableActivity.class, open).setup().get();
        // Seat 1 answers taps once the first poll's answer is in.
        waitReal(() -> ((TextView) table.findViewById(1)).getText().toString().equals("JOUEUR 1"), 3000);
        table.findViewById(1).performClick();
        waitReal(() -> ((TextView) table.findViewById(1)).getText().toString().contains("Alice"), 3000);
        assertEquals(View.VISIBLE, table.findViewById(5).getVisibility());
        // Another player takes seat 2: the next poll shows him there.
        post("beloteJoueurs.php", "idTable=3&idJoueur=88&loginJoueur=Bob&actionJoueur=1&positionJoueur=1");
        waitReal(() -> ((TextView) table.findViewById(2)).getText().toString().contains("Bob"), 6000);

        table.findViewById(5).performClick();
        Intent game = shadowOf(table).getNextStartedActivity();
        assertEquals(MultiActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("numMultiplayer", -1));
        assertEquals(3, game.getIntExtra("idTable", -1));
        // The launch is posted: Bob's own answer now tells him to join.
        Thread.sleep(500);
        assertTrue(post("beloteJoueurs.php", "idTable=3&idJoueur=88&loginJoueur=Bob&actionJoueur=&positionJoueur=1").contains("\"actionJoueur\":\"10\""));
    }

    /** Alice's last poll as the stand-in saw it (a poll by a player not seated changes nothing). */
    private static String lastPoll(int idTable) throws Exception {
        org.json.JSONArray users = new org.json.JSONObject(post("beloteJoueurs.php",
                "idTable=" + idTable + "&idJoueur=88&loginJoueur=Bob&actionJoueur=&positionJoueur=-1")).getJSONArray("users");
        return users.getJSONObject(0).getString("maj");
    }

    @Test
    public void aTableScreenDestroyedWithoutBackPollsNoMore() throws Exception {
        int idTable = ++lastTable;
        prefs().edit().putInt("idTable", idTable).commit();
        ActivityController<TableActivity> controller = Robolectric.buildActivity(TableActivity.class).setup();
        TableActivity table = controller.get();
        waitReal(() -> ((TextView) table.findViewById(1)).getText().toString().equals("JOUEUR 1"), 3000);
        table.findViewById(2).performClick();
        waitReal(() -> ((TextView) table.findViewById(2)).getText().toString().contains("Alice"), 3000);
        // As a rotation or the system destroys it: each poll would stamp her seat anew.
        controller.pause().stop().destroy();
        settle();
        String before = lastPoll(idTable);
        Thread.sleep(5000);
        assertEquals(before, lastPoll(idTable));
    }

    @Test
    public void aTableScreenPollsThroughOneRequestQueue() throws Exception {
        prefs().edit().putInt("idTable", ++lastTable).commit();
        ActivityController<TableActivity> controller = Robolectric.buildActivity(TableActivity.class).setup();
        settle();
        int threads = networkThreads();
        // Two more polls: a queue of their own would leave four more threads each, for good.
        Thread.sleep(8500);
        settle();
        assertEquals(threads, networkThreads());
        controller.pause().stop().destroy();
    }

    private static int networkThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof com.android.volley.NetworkDispatcher) n++;
        return n;
    }

    @Test
    public void aFailedPollWarnsWhereATextToastHasNoView() throws Exception {
        prefs().edit().putInt("idTable", ++lastTable).commit();
        server.stop();
        TextToast.withoutView = true;
        try {
            ActivityController<TableActivity> controller = Robolectric.buildActivity(TableActivity.class).setup();
            // The warning comes with the first or second poll (tick%5 is 1 when its error is in).
            waitReal(() -> ShadowToast.shownToastCount() > 0, 6000);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Aucune connexion internet."));
            controller.pause().stop().destroy();
        } finally {
            TextToast.withoutView = false;
            server = gameserver.GameServer.start();
        }
    }

    @Test
    public void aGameWithoutTheServerWarnsWhereATextToastHasNoView() throws Exception {
        prefs().edit().putInt("idTable", ++lastTable).commit();
        server.stop();
        TextToast.withoutView = true;
        try {
            Robolectric.buildActivity(MultiActivity.class).setup();
            waitReal(() -> ShadowToast.shownToastCount() > 0, 6000);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Aucune connexion internet."));
        } finally {
            TextToast.withoutView = false;
            server = gameserver.GameServer.start();
        }
    }

    @Test
    public void aPassLetsTheComputerSeatsBidAndTheDealIsPlayedToTheEnd() throws Exception {
        MultiActivity m = table(NORTH_TAKES);
        // Five cards, the turned card, and in the first round only its suit (carreau) and pass.
        List<Integer> hand = new ArrayList<>();
        for (int i = 0; i < 5; i++) hand.add((Integer) m.findViewById(SLOTS[i]).getTag());
        assertEquals(new HashSet<>(Arrays.asList(30, 28, 3, 4, 18)), new HashSet<>(hand));
        assertNotNull(((ImageView) m.findViewById(R.id.carte_retournee)).getDrawable());
        assertEquals(Arrays.asList(1, View.NO_ID), shownChoices(m));

        pass(m);
        idleUntil(() -> status(m).equals(YOUR_TURN), 20000);
        assertEquals("J2 a pris  ", m.infoText.getText().toString());
        int dealt = 0;
        for (int id : SLOTS) if (m.findViewById(id).getTag() != null) dealt++;
        assertEquals(8, dealt);

        assertEquals(30, playFirstPlayable(m));
        // Seat 3 leads the ace of cœur: seat 0 must follow, its pique (28) is refused. The turn
        // leaves seat 0 first, so the wait below is for its next turn, not this one.
        idleUntil(() -> !status(m).equals(YOUR_TURN), 20000);
        idleUntil(() -> status(m).equals(YOUR_TURN), 60000);
        for (int id : SLOTS) if (Integer.valueOf(28).equals(m.findViewById(id).getTag())) m.findViewById(id).performClick();
        assertEquals(YOUR_TURN, status(m));
        assertEquals(2, playFirstPlayable(m) / 8);
        playDeal(m);
        List<String> points = row(m, "Points des plis");
        assertEquals(162, Integer.parseInt(points.get(1)) + Integer.parseInt(points.get(2)));
        assertEquals(Arrays.asList("Belote", "0", "20"), row(m, "Belote"));
        List<String> total = row(m, "Total");
        assertEquals(Integer.parseInt(total.get(1)), prefs().getInt("intTotalMancheNous", -1));
        assertEquals(Integer.parseInt(total.get(2)), prefs().getInt("intTotalMancheEux", -1));

        // The next deal: the 32 cards, cut.
        ((TableRow) rowView(m, "< Rejouer la donne").getParent()).getChildAt(1).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(MultiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, new HashSet<>((ArrayList<?>) next.getSerializableExtra("cards")).size());
    }

    @Test
    public void theBiddingsRequestsAllGoThroughOneQueue() throws Exception {
        int before = dispatchers();
        MultiActivity m = table(NORTH_TAKES);
        pass(m);
        idleUntil(() -> status(m).equals(YOUR_TURN), 20000);
        // One queue's four network threads, however many requests the bidding made.
        assertEquals(4, dispatchers() - before);
    }

    private static int dispatchers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof com.android.volley.NetworkDispatcher) n++;
        return n;
    }

    /** Bob joins the last table at seat as TableActivity starts him: no deal of his own. */
    private static MultiActivity join(int seat) {
        prefs().edit().putString("prefVotreNom", "Bob").commit();
        return Robolectric.buildActivity(MultiActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MultiActivity.class).putExtra("numMultiplayer", seat).putExtra("idTable", lastTable)).setup().get();
    }

    @Test
    public void twoPlayersAtOneTableEachBidAndPlayTheirOwnSeatToTheSameEndTwoDealsInARow() throws Exception {
        MultiActivity alice = table(NORTH_TAKES);
        // Both screens share the "UserInfo" preferences: the table is theirs alike, the name is read
        // once in onCreate, so it is changed between the two starts; the id stays 77 for both.
        MultiActivity bob = join(2);
        // Alice passes, seat 1 passes for the computer, then Bob is asked, on his own cards.
        pass(alice);
        idleUntil(() -> status(bob).equals("Bob, à vous de parler") && strip(bob).isShown(), 30000);
        List<Integer> hand = new ArrayList<>();
        for (int i = 0; i < 5; i++) hand.add((Integer) bob.findViewById(SLOTS[i]).getTag());
        assertEquals(new HashSet<>(Arrays.asList(0, 15, 31, 12, 24)), new HashSet<>(hand));
        // He takes at carreau.
        assertTrue(status(alice), status(alice).startsWith("En attente de Bob"));
        bob.findViewById(1).performClick();
        idleUntil(() -> status(alice).equals(YOUR_TURN), 30000);
        assertEquals(" Bob ", alice.infoText.getText().toString());
        assertEquals(" Bob ", bob.infoText.getText().toString());
        playDeal(alice, bob);
        List<String> points = row(alice, "Points des plis");
        assertEquals(162, Integer.parseInt(points.get(1)) + Integer.parseInt(points.get(2)));
        assertEquals(points, row(bob, "Points des plis"));
        List<String> total = row(alice, "Total");
        assertEquals(total, row(bob, "Total"));

        // The next deal, Bob tapping first: he keeps his seat and waits; Alice's screen deals it.
        ((TableRow) rowView(bob, "< Rejouer la donne").getParent()).getChildAt(1).performClick();
        Intent again = shadowOf(bob).getNextStartedActivity();
        assertEquals(2, again.getIntExtra("numMultiplayer", -1));
        MultiActivity bob2 = Robolectric.buildActivity(MultiActivity.class, again).setup().get();
        idle(6000);
        prefs().edit().putString("prefVotreNom", "Alice").commit();
        ((TableRow) rowView(alice, "< Rejouer la donne").getParent()).getChildAt(1).performClick();
        MultiActivity alice2 = Robolectric.buildActivity(MultiActivity.class, shadowOf(alice).getNextStartedActivity()).setup().get();
        // Alice takes, so that the deal is played whatever the cut.
        idleUntil(() -> status(alice2).equals(YOUR_BID) && strip(alice2).isShown(), 30000);
        alice2.findViewById(1).performClick();
        playDeal(alice2, bob2);
        assertEquals(row(alice2, "Points des plis"), row(bob2, "Points des plis"));
        assertEquals(row(alice2, "Total"), row(bob2, "Total"));
        int score = Integer.parseInt(row(alice2, "Score de la donne").get(1));
        assertEquals(Integer.parseInt(total.get(1)) + score, Integer.parseInt(row(alice2, "Total").get(1)));
    }

    @Test
    public void aPlayerAtSeatThreeHoldsSeatThreesCardsWhenTheComputerTakesAndPlaysToTheSameEnd() throws Exception {
        MultiActivity alice = table(NORTH_TAKES);
        MultiActivity bob = join(3);
        // Alice passes, seat 1 passes and seat 2 takes for the computer; Bob holds seat 3's cards.
        pass(alice);
        idleUntil(() -> bob.findViewById(SLOTS[7]).getTag() != null, 30000);
        List<Integer> hand = new ArrayList<>();
        for (int id : SLOTS) hand.add((Integer) bob.findViewById(id).getTag());
        assertEquals(new HashSet<>(Arrays.asList(13, 17, 22, 10, 14, 20, 2, 23)), new HashSet<>(hand));
        playDeal(alice, bob);
        List<String> points = row(alice, "Points des plis");
        assertEquals(162, Integer.parseInt(points.get(1)) + Integer.parseInt(points.get(2)));
        // Bob sits with seat 1: Eux on Alice's screen, Nous on his.
        for (String label : new String[]{"Points des plis", "Total"}) {
            List<String> cells = row(alice, label);
            assertEquals(Arrays.asList(label, cells.get(2), cells.get(1)), row(bob, label));
        }
    }

    @Test
    public void aPlayerAtSeatOneBidsAfterTheHostsFirstPassHoldsSeatOnesCardsAndPlaysToTheSameEnd() throws Exception {
        // Bob sits at seat 1 in the lobby; Alice takes seat 0 there and launches the game.
        prefs().edit().putInt("idTable", ++lastTable).commit();
        post("beloteJoueurs.php", "idTable=" + lastTable + "&idJoueur=88&loginJoueur=Bob&actionJoueur=1&positionJoueur=1");
        TableActivity lobby = Robolectric.buildActivity(TableActivity.class).setup().get();
        waitReal(() -> ((TextView) lobby.findViewById(2)).getText().toString().contains("Bob"), 3000);
        lobby.findViewById(1).performClick();
        waitReal(() -> ((TextView) lobby.findViewById(1)).getText().toString().contains("Alice"), 3000);
        lobby.findViewById(5).performClick();
        MultiActivity alice = Robolectric.buildActivity(MultiActivity.class, shadowOf(lobby).getNextStartedActivity()
                .putExtra("cards", new ArrayList<>(NORTH_TAKES))).setup().get();
        idleUntil(() -> status(alice).equals("Alice, à vous de parler"), 8000);
        MultiActivity bob = join(1);
        // Alice passes; Bob is asked while she waits, and takes the turned card (11) at carreau,
        // and with it seat 1's 19 and 8.
        pass(alice);
        idleUntil(() -> status(bob).equals("Bob, à vous de parler") && strip(bob).isShown(), 30000);
        assertTrue(status(alice), status(alice).startsWith("En attente de Bob"));
        bob.findViewById(1).performClick();
        idleUntil(() -> bob.findViewById(SLOTS[7]).getTag() != null, 30000);
        List<Integer> hand = new ArrayList<>();
        for (int id : SLOTS) hand.add((Integer) bob.findViewById(id).getTag());
        assertEquals(new HashSet<>(Arrays.asList(1, 25, 16, 9, 29, 11, 19, 8)), new HashSet<>(hand));
        playDeal(alice, bob);
        // Bob sits with seat 3: Eux on Alice's screen, Nous on his.
        for (String label : new String[]{"Points des plis", "Total"}) {
            List<String> cells = row(alice, label);
            assertEquals(Arrays.asList(label, cells.get(2), cells.get(1)), row(bob, label));
        }
    }

    @Test
    public void whenEveryBidIsAPassBothScreensDealAgainEachFromItsOwnSeat() throws Exception {
        MultiActivity alice = table(NORTH_TAKES);
        MultiActivity bob = join(2);
        // Bob passes where seat 2 would take: every bid of both rounds is a pass. The screens the
        // app starts are listed for the whole app, so both restarts are read through Alice's.
        List<Integer> seats = new ArrayList<>();
        for (long t = 0; t < 120_000 && seats.size() < 2; t += 250) {
            idle(250);
            for (Activity a : new Activity[]{alice, bob}) if (status(a).endsWith(", à vous de parler") && strip(a).isShown()) pass(a);
            for (Intent next; (next = shadowOf(alice).getNextStartedActivity()) != null; ) seats.add(next.getIntExtra("numMultiplayer", -1));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), new HashSet<>(seats));
    }

    @Test
    public void announcementsAfterTheFifthCardThenSeatOnePlays() throws Exception {
        prefs().edit().putBoolean("prefIsAnnonce", true).commit();
        MultiActivity m = table(FIFTY_FOR_NORTH);
        m.findViewById(1).performClick();
        View panel = m.findViewById(R.id.game_layout_row);
        for (long t = 0; t < 200_000 && panel.getVisibility() != View.VISIBLE; t += 250) {
            idle(250);
            if (status(m).equals(YOUR_TURN)) playFirstPlayable(m);
        }
        List<String> shown = texts(panel);
        assertTrue(shown.toString(), shown.contains("Joueur 2 annonce une cinquante") && shown.contains("+50 "));
        panel.performClick();
        idleUntil(() -> status(m).startsWith("En attente de IA 1"), 10000);
    }

    @Test
    public void endOfDealSharesInvitesRanksAndGoesBack() throws Exception {
        MultiActivity m = table(FIFTY_FOR_NORTH);
        m.findViewById(1).performClick();
        playDeal(m);

        rowView(m, "Partager une image de la table").performClick();
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.quanebex.belote/images/belote.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(m.getFilesDir(), "images/belote.jpg").length() > 0);

        rowView(m, "Inviter des amis").performClick();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", shadowOf(m).getNextStartedActivity().getAction());

        // The ranking line: puzzle.php placed the player, and the bar opens the ranking.
        TextView bar = m.findViewById(R.id.bouton_action);
        assertTrue(bar.getText().toString(), bar.getText().toString().startsWith("Position : 1 / 1"));
        m.findViewById(R.id.barre_action).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        m.onBackPressed();
        assertEquals(TableActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutRankingTheMenuOffersShareRateRankingOrSettings() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HashSet<String> seen = new HashSet<>();
        for (int i = 0; i < 80 && seen.size() < 4; i++) {
            MultiActivity m = Robolectric.buildActivity(MultiActivity.class,
                    new Intent().putExtra("cards", new ArrayList<>(NORTH_TAKES))).setup().get();
            m.buildScoreboard();
            idle(1500);
            m.findViewById(R.id.barre_action).performClick();
            Intent started = shadowOf(m).getNextStartedActivity();
            if (started == null) continue;  // the ad banner leads nowhere
            seen.add(started.getComponent() != null ? started.getComponent().getShortClassName()
                    : started.getAction() + " " + (started.getData() != null ? started.getData() : ""));
        }
        assertEquals(new HashSet<>(Arrays.asList(Intent.ACTION_CHOOSER + " ", ".RankActivity", ".ParamActivity",
                Intent.ACTION_VIEW + " market://details?id=com.quanebex.belote")), seen);
    }
}
