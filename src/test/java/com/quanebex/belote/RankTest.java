/*
 * Exercises the ranking, challenge and statistics screens under Robolectric against local data.
 * Each test writes JSON to temporary files named by the system properties "firestore",
 * "remoteconfig" and "gameserver.data", or starts a GameServer, and seeds the "UserInfo"
 * preferences. It then starts an activity and checks its table rows, labels and the intents its
 * taps start. settle advances the main looper while real time passes, so answers from other
 * threads can arrive. stop clears those properties and resets FirebaseFirestore, so one test's
 * data never reaches the next.
 */
package com.quanebex.belote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rankings (overall, daily challenge, monthly), the challenge list and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    /**
     * Computed once when the class loads, in the same yyyyMMdd form as the rows' 'date' fields.
     * Rows carrying it fall in a recent-days window, while denis's 20200101 row does not, which is
     * why the ranking tests count three players, not four.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Only the tests that need the game server assign this, so it stays null elsewhere and stop
     * must check it.
     */
    private GameServer server;

    @Before
    public void clean() {
        // Frame callbacks then wait for the tests to advance the main looper instead of running on
        // their own.
        ShadowChoreographer.setPaused(true);
        // Resetting here as well as in stop clears any Firestore state left behind by a test of
        // another class.
        FirebaseFirestore.reset();
    }

    @After
    public void stop() {
        if (server != null) server.stop();
        // Any property left set would be read by the next test; a leftover firestore.error, for
        // instance, would make its queries fail.
        for (String p : new String[]{"firestore", "remoteconfig", "gameserver.data", "firestore.error"}) System.clearProperty(p);
        FirebaseFirestore.reset();
    }

    /**
     * Single quotes are turned into double quotes, so the JSON can sit in Java literals without
     * escaping: {'a': 1} is written as {"a": 1}. A value can therefore never hold an apostrophe.
     * The file is removed when the JVM exits, and the property receives its path.
     */
    private static void data(String property, String json) throws Exception {
        File file = File.createTempFile("rank", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json.replace('\'', '"'));
        System.setProperty(property, file.getPath());
    }

    /**
     * kv alternates keys and values. Integer values are stored with putInt and every other value
     * is cast to String. An odd count of arguments throws ArrayIndexOutOfBoundsException when the
     * last key's value is read.
     */
    private static SharedPreferences prefs(Object... kv) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor edit = prefs.edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) edit.putInt((String) kv[i], (Integer) kv[i + 1]);
            else edit.putString((String) kv[i], (String) kv[i + 1]);
        }
        // commit writes synchronously, so an activity started right after already reads these
        // values.
        edit.commit();
        return prefs;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume before the looper is settled.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Even with a condition that is always true, settle idles four times (100 ms of looper
        // time each) and sleeps three times (50 ms each) before returning, so the first answers
        // can arrive.
        settle(() -> true);
        return activity;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Idles the main looper in steps, waiting real time for the server's answers, until done. */
    private static void settle(BooleanSupplier done) {
        // Up to 100 rounds. Each advances the looper clock by 100 ms, then sleeps 50 ms of real
        // time so other threads can reply. done is only trusted from the fourth round on (i > 2),
        // so a condition that is already true cannot end the wait before the first replies are
        // processed.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean() && i > 2) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached after 100 rounds without done, which is about five seconds of sleeping.
        throw new AssertionError("no answer");
    }

    /** The rows of a table, each as the texts of its cells joined by spaces. */
    private static List<String> rows(Activity activity, int table) {
        List<String> rows = new ArrayList<>();
        TableLayout layout = activity.findViewById(table);
        // Trimming drops the space text leaves after the last cell. In the RankActivity,
        // DefiActivity and RankDefiActivity tables, index 0 holds the header, as the tests read
        // players from index 1.
        for (int i = 0; i < layout.getChildCount(); i++) rows.add(text(layout.getChildAt(i)).trim());
        return rows;
    }

    /**
     * Appends a space after every TextView and walks ViewGroups depth first, so a row reads as its
     * cells in order. An empty cell still adds its space, which gives the two spaces in "3  8 5".
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    private static String shown(Activity activity, int id) {
        // The cast requires the view with this id to be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity activity, View view) {
        view.performClick();
        // Idling runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The result is null when the tap started nothing; the tests use that to show a challenge
        // did not open. Reading the intent also consumes it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent tap(Activity activity, int id) {
        return tap(activity, activity.findViewById(id));
    }

    /**
     * Depth-first search for the first TextView whose text equals label exactly. Returns null when
     * none matches.
     */
    private static View byText(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Four overall-ranking rows, three dated TODAY and denis dated 20200101. Only the remote
     * config differs between the tests that call this.
     */
    private static void ranking(String remoteConfig) throws Exception {
        data("firestore", "{'classementL': ["
                + "{'id': '111111', 'pseudo': 'alice', 'avatar': 'avatar1', 'nbManchesGL': 12, 'nbManchesPL': 3, 'pointsGagnesL': 1500, 'pointsPerdusL': 400, 'date': '" + TODAY + "'},"
                + "{'id': '222222', 'pseudo': 'bob', 'avatar': '', 'nbManchesGL': 20, 'nbManchesPL': 9, 'pointsGagnesL': 1200, 'pointsPerdusL': 900, 'date': '" + TODAY + "'},"
                + "{'id': '333333', 'pseudo': 'carole', 'avatar': 'avatar2', 'nbManchesGL': 12, 'nbManchesPL': 5, 'pointsGagnesL': 1800, 'pointsPerdusL': 300, 'date': '" + TODAY + "'},"
                + "{'id': '444444', 'pseudo': 'denis', 'avatar': 'avatar3', 'nbManchesGL': 40, 'nbManchesPL': 1, 'pointsGagnesL': 3000, 'pointsPerdusL': 100, 'date': '20200101'}]}");
        data("remoteconfig", remoteConfig);
    }

    @Test
    public void rankingSortsTheDayWindowByTheChosenColumnAndShowsMyPosition() throws Exception {
        // A 14-day window with versionCode 1 gives the same-version case; bob (222222) is the
        // player whose position is shown.
        ranking("{'nbJoursClassment': 14, 'versionCode': 1, 'versionName': '1.0'}");
        prefs("prefVotreNom", "bob", "prefId", 222222);
        RankActivity rank = start(RankActivity.class);
        List<String> rows = rows(rank, R.id.table);
        // Names come back capitalised ('bob' shows as Bob), and the point columns end in "pts".
        assertEquals("1 Bob 20 9 1200 pts 900 pts", rows.get(1));
        assertEquals("2 Carole 12 5 1800 pts 300 pts", rows.get(2));
        assertEquals("3 Alice 12 3 1500 pts 400 pts", rows.get(3));
        assertEquals(4, rows.size());
        assertEquals("Votre position : 1/3", shown(rank, R.id.position));

        // Tapping the "Pts gagnés" header stores the field name pointsGagnesL in pOrder and starts
        // the screen again, which then sorts by 1800, 1500 and 1200 points.
        Intent again = tap(rank, byText(rank.findViewById(R.id.table), "Pts gagnés"));
        assertEquals("pointsGagnesL", prefs().getString("pOrder", ""));
        rank = start(RankActivity.class, again);
        rows = rows(rank, R.id.table);
        assertEquals("1 Carole 12 5 1800 pts 300 pts", rows.get(1));
        assertEquals("3 Bob 20 9 1200 pts 900 pts", rows.get(3));
        assertEquals("Votre position : 3/3", shown(rank, R.id.position));
    }

    @Test
    public void rankingShowsRowsWhoseIdIsNoIntAndAnEmptyName() throws Exception {
        // The second id, 10155555555555555, is larger than Integer.MAX_VALUE, and the third row
        // has no id and an empty pseudo. All three must still be listed.
        data("firestore", "{'classementL': ["
                + "{'id': '111111', 'pseudo': 'alice', 'avatar': 'avatar1', 'nbManchesGL': 12, 'nbManchesPL': 3, 'pointsGagnesL': 1500, 'pointsPerdusL': 400, 'date': '" + TODAY + "'},"
                + "{'id': '10155555555555555', 'pseudo': 'bob', 'avatar': '', 'nbManchesGL': 20, 'nbManchesPL': 9, 'pointsGagnesL': 1200, 'pointsPerdusL': 900, 'date': '" + TODAY + "'},"
                + "{'pseudo': '', 'avatar': '', 'nbManchesGL': 8, 'nbManchesPL': 5, 'pointsGagnesL': 900, 'pointsPerdusL': 300, 'date': '" + TODAY + "'}]}");
        // An empty config object makes this ranking rely on defaults; in the next test's
        // assertions that lets the three rows dated TODAY appear.
        data("remoteconfig", "{}");
        prefs("prefVotreNom", "alice", "prefId", 111111);
        RankActivity rank = start(RankActivity.class);
        List<String> rows = rows(rank, R.id.table);
        assertEquals("1 Bob 20 9 1200 pts 900 pts", rows.get(1));
        assertEquals("2 Alice 12 3 1500 pts 400 pts", rows.get(2));
        // The empty name leaves an empty cell, hence the two spaces after the rank.
        assertEquals("3  8 5 900 pts 300 pts", rows.get(3));
        assertEquals("Votre position : 2/3", shown(rank, R.id.position));
    }

    @Test
    public void aFailedRankingQueryTakesTheLoadingDialogDown() throws Exception {
        ranking("{}");
        // With this property set, the Firestore queries fail with that code. Both ranking screens
        // must still take their loading dialog down.
        System.setProperty("firestore.error", "PERMISSION_DENIED");
        start(RankActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDefiActivity.class).putExtra("defiQ", 5);
        start(RankDefiActivity.class, intent);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionMessageOffersTheStoreForANewerVersionAndSharingForTheSame() throws Exception {
        // versionCode 2 with name 1.1 makes the message show the change from 1.0. Tapping it opens
        // the store page for the package.
        ranking("{'nbJoursClassment': 14, 'versionCode': 2, 'versionName': '1.1'}");
        RankActivity rank = start(RankActivity.class);
        assertTrue(shown(rank, R.id.versionMessage).contains("1.0 → 1.1"));
        Intent store = tap(rank, R.id.versionMessage);
        assertEquals("market://details?id=com.quanebex.belote", store.getDataString());

        // With the same version, the message thanks the player instead, and the tap builds a
        // chooser wrapping an ACTION_SEND intent.
        ranking("{'nbJoursClassment': 14, 'versionCode': 1, 'versionName': '1.0'}");
        rank = start(RankActivity.class);
        assertEquals(rank.getString(R.string.merci_encouragements), shown(rank, R.id.versionMessage));
        Intent share = tap(rank, R.id.versionMessage);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void anUnrankedGuestIsOfferedTheChallengeAndTheSettings() throws Exception {
        // No prefId is stored, so the player is unranked. Position then offers the challenge (tap
        // opens PlayActivity), and userName names a new player (tap opens ParamActivity).
        ranking("{}");
        RankActivity rank = start(RankActivity.class);
        assertEquals(rank.getString(R.string.defi_nouveaulong), shown(rank, R.id.position));
        assertEquals(PlayActivity.class.getName(), tap(rank, R.id.position).getComponent().getClassName());
        rank = start(RankActivity.class);
        assertEquals(rank.getString(R.string.nouveau_joueur), shown(rank, R.id.userName));
        assertEquals(ParamActivity.class.getName(), tap(rank, R.id.userName).getComponent().getClassName());
    }

    @Test
    public void challengeRankingListsByPointsPlaysAndStepsBack() throws Exception {
        // Firestore collections are named defi plus the challenge number. defi5 rows are given
        // lowest-points first, so the sorted order comes from the screen; dates show as
        // dd/MM/yyyy.
        data("firestore", "{'defi5': [{'id': 111111, 'point': 210, 'pseudo': 'alice', 'avatar': 'avatar1', 'date': '20261214'},"
                + "{'id': 222222, 'point': 250, 'pseudo': 'bob', 'avatar': '', 'date': '20261215'}],"
                + "'defi4': [{'id': 333333, 'point': 190, 'pseudo': 'carole', 'avatar': 'avatar2', 'date': '20261213'}]}");
        prefs("prefVotreNom", "alice", "prefId", 111111);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDefiActivity.class).putExtra("defiQ", 5);
        RankDefiActivity defi = start(RankDefiActivity.class, intent);
        List<String> rows = rows(defi, R.id.table);
        assertEquals(List.of("1 Bob 250 15/12/2026", "2 Alice 210 14/12/2026"), rows);
        // The label ends with "alice : 2/": alice is second of the two results.
        assertTrue(shown(defi, R.id.prefPopupNousParam).endsWith("alice : 2/"));

        // retour starts PlayActivity with the same challenge number, 5.
        Intent play = tap(defi, R.id.retour);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(5, play.getIntExtra("defiQ", 0));

        defi = start(RankDefiActivity.class, intent);
        // suivant steps back one challenge, from 5 to 4.
        Intent previous = tap(defi, R.id.suivant);
        assertEquals(4, previous.getIntExtra("defiQ", 0));
        defi = start(RankDefiActivity.class, previous);
        assertEquals(List.of("1 Carole 190 13/12/2026"), rows(defi, R.id.table));

        // Stepping back from challenge 1 wraps around to 31.
        intent.putExtra("defiQ", 1);
        assertEquals(31, tap(start(RankDefiActivity.class, intent), R.id.suivant).getIntExtra("defiQ", 0));
    }

    @Test
    public void challengeRankingShowsAPlayerWithAnEmptyName() throws Exception {
        // The top scorer has an empty pseudo; the row keeps its rank and points, with an empty
        // name cell.
        data("firestore", "{'defi5': [{'id': 111111, 'point': 210, 'pseudo': 'alice', 'avatar': 'avatar1', 'date': '20261214'},"
                + "{'id': 222222, 'point': 250, 'pseudo': '', 'avatar': '', 'date': '20261215'}]}");
        prefs("prefVotreNom", "alice", "prefId", 111111);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDefiActivity.class).putExtra("defiQ", 5);
        RankDefiActivity defi = start(RankDefiActivity.class, intent);
        assertEquals(List.of("1  250 15/12/2026", "2 Alice 210 14/12/2026"), rows(defi, R.id.table));
    }

    private void challenges() throws Exception {
        // Six beloteDefi.php results. Alice's best is 210 on challenge 1 and 150 on challenge 2.
        // Bob holds the best on challenges 1 (250), 2 (200) and 3 (230).
        data("gameserver.data", "{'beloteDefi.php': ["
                + "{'defi': '1', 'name': 'Alice', 'ptsNous': '210', 'ptsEux': '90'},"
                + "{'defi': '1', 'name': 'Bob', 'ptsNous': '250', 'ptsEux': '60'},"
                + "{'defi': '1', 'name': 'Alice', 'ptsNous': '190', 'ptsEux': '110'},"
                + "{'defi': '2', 'name': 'Bob', 'ptsNous': '200', 'ptsEux': '100'},"
                + "{'defi': '2', 'name': 'Alice', 'ptsNous': '150', 'ptsEux': '150'},"
                + "{'defi': '3', 'name': 'Bob', 'ptsNous': '230', 'ptsEux': '80'}]}");
        server = GameServer.start();
    }

    @Test
    public void challengeListShowsBestScoresFromTheResultsAndOpensUnlockedChallenges() throws Exception {
        challenges();
        prefs("prefVotreNom", "Alice");
        DefiActivity list = start(DefiActivity.class);
        // The texts load from the server, so the test waits until view 1 shows something.
        settle(() -> shown(list, 1).length() > 0);
        List<String> rows = rows(list, R.id.defiTable);
        // A row reads: Alice's best, the best overall, the gap to it (250 − 210 = 40) and its
        // holder.
        assertEquals("Défi 1 210 pts 250 (+40) Bob", rows.get(1));
        assertEquals("Défi 2 150 pts 200 (+50) Bob", rows.get(2));
        // Alice has no result on challenge 3, so her score shows "-"; challenge 10 has no results
        // at all.
        assertEquals("Défi 3 - ? Bob", rows.get(3));
        assertEquals("Défi 10 - ? -", rows.get(10));

        // Opening challenge 2 stores its number under "defi" for the game to read.
        Intent play = tap(list, 1002);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, prefs().getInt("defi", 0));
        DefiActivity again = start(DefiActivity.class);
        settle(() -> shown(again, 1).length() > 0);
        assertNull(tap(again, 1003));
    }

    @Test
    public void challengeListWithoutTheServerSaysSoAndKeepsTheFirstChallenge() throws Exception {
        challenges();
        // The server is stopped before the list starts, so its request cannot be answered.
        server.stop();
        DefiActivity list = start(DefiActivity.class);
        settle(() -> shown(list, 1).length() > 0);
        assertEquals("Connexion à internet impossible", shown(list, 1));
        assertEquals("Bloquer", shown(list, 52));
        // Without the server, challenge 2 no longer opens, while challenge 1 still stores its
        // number.
        assertNull(tap(list, 1002));
        tap(list, 1001);
        assertEquals(1, prefs().getInt("defi", 0));
    }

    @Test
    public void monthlyRankingStoresMyCountAndOpensMyStatistics() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0 and is not padded, so the key is the year followed by 0 to
        // 11, the same form the game stores its monthly total under.
        String month = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH);
        // carole's row is a coinche total ('coinche': '1'). Only the two classic rows are expected
        // in the table.
        data("gameserver.data", "{'rankMonth.php': ["
                + "{'anneeMois': '" + month + "', 'coinche': '0', 'intTotalDonneNousSurMois': '12', 'id': '111111', 'fb_name': 'alice', 'avatar': 'avatar1'},"
                + "{'anneeMois': '" + month + "', 'coinche': '0', 'intTotalDonneNousSurMois': '30', 'id': '222222', 'fb_name': 'bob', 'avatar': 'avatar2'},"
                + "{'anneeMois': '" + month + "', 'coinche': '1', 'intTotalDonneNousSurMois': '8', 'id': '333333', 'fb_name': 'carole', 'avatar': 'avatar3'}]}");
        server = GameServer.start();
        // Alice's local total of 45 is stored under the classic key for the month. The table shows
        // 45 for her, not the server's 12.
        prefs("prefVotreNom", "alice", "prefId", 111111, "intTotalDonneNousSurMoisClassic" + month, 45);
        RankMonthActivity rank = start(RankMonthActivity.class);
        settle(() -> rows(rank, R.id.classementTable).size() == 2);
        List<String> rows = rows(rank, R.id.classementTable);
        assertTrue(rows.get(0), rows.get(0).startsWith("1 Alice 45 "));
        assertTrue(rows.get(1), rows.get(1).startsWith("2 Bob 30 "));
        Intent stats = tap(rank, byText(rank.findViewById(R.id.classementTable), "Alice"));
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
    }

    /** Passes the stand-in server's answers to a page through change. */
    @SuppressWarnings("unchecked")
    private void answers(String page, UnaryOperator<String> change) throws Exception {
        // Reads the server's private endpoints map by reflection and composes the page's function
        // with change through andThen. Every later answer to that page then passes through change.
        // The server must already be started, and a second call chains a second change.
        Field field = GameServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        Map<String, Function<Map<String, String>, String>> pages = (Map<String, Function<Map<String, String>, String>>) field.get(server);
        pages.put(page, pages.get(page).andThen(change));
    }

    @Test
    public void monthlyRankingShowsAnEmptyNameAndTheRowsAfterOneWithNoUpdateTime() throws Exception {
        Calendar now = Calendar.getInstance();
        String month = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH);
        data("gameserver.data", "{'rankMonth.php': ["
                + "{'anneeMois': '" + month + "', 'coinche': '0', 'intTotalDonneNousSurMois': '30', 'id': '222222', 'fb_name': '', 'avatar': 'avatar2'},"
                + "{'anneeMois': '" + month + "', 'coinche': '0', 'intTotalDonneNousSurMois': '20', 'id': '333333', 'fb_name': 'carole', 'avatar': 'avatar3'}]}");
        server = GameServer.start();
        // The first row of each answer (mine, the best) comes with an empty update time
        answers("rankMonth.php", json -> json.replaceFirst("\"maj\":\"[^\"]*\"", "\"maj\":\"\""));
        prefs("prefVotreNom", "alice", "prefId", 111111, "intTotalDonneNousSurMoisClassic" + month, 45);
        RankMonthActivity rank = start(RankMonthActivity.class);
        settle(() -> rows(rank, R.id.classementTable).size() == 3);
        List<String> rows = rows(rank, R.id.classementTable);
        // The row whose update time is empty ends after the total, unlike the later rows, which
        // have more cells.
        assertEquals("1 Alice 45", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("2  30 "));
        assertTrue(rows.get(2), rows.get(2).startsWith("3 Carole 20 "));
    }

    @Test
    public void monthlyRankingWithoutTheServerWarnsWhereATextToastHasNoView() throws Exception {
        // The server is started and stopped at once, so the monthly request fails.
        server = GameServer.start();
        server.stop();
        // Makes TextToast show a toast without its own view. The finally block restores it, so
        // other tests keep the default.
        TextToast.withoutView = true;
        try {
            prefs("prefVotreNom", "alice", "prefId", 111111);
            start(RankMonthActivity.class);
            settle(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Pour accèder au classement, vous devez être connecté à Internet !!!", ShadowToast.getTextOfLatestToast());
        } finally {
            TextToast.withoutView = false;
        }
    }

    @Test
    public void statisticsShowOneColumnPerDayForTheLastSixDays() {
        // Eight games, dates in yyMMdd form separated by slashes, with two games on 261216. Every
        // list gives one value per game in the same order.
        prefs("prefStatDate", "261216/261216/261215/261214/261213/261212/261211/261210",
                "prefStatEquipeGagne", "N/E/N/N/E/N/N/N",
                "prefStatPointJoueur0", "60/20/50/40/0/30/10/5",
                "prefStatPointNous", "120/40/100/90/0/80/70/60",
                "prefStatJoueurPris", "0/1/2/0/3/0/0/0",
                "prefStatEquipePris", "N/E/N/N/E/N/N/N");
        StatsActivity stats = start(StatsActivity.class);
        ViewGroup columns = stats.findViewById(R.id.statsLayout);
        // Six day columns plus one more child. The 261210 game, the seventh distinct day, has no
        // column.
        assertEquals(7, columns.getChildCount());
        // 16/12 holds the first two games: the first figure is the game count, and the last two
        // are the sums of prefStatPointNous (120 + 40 = 160) and prefStatPointJoueur0 (60 + 20 =
        // 80).
        assertEquals("16/12 2 1 1 1 0 160 80", text(columns.getChildAt(1)).trim().replace('\n', ' '));
        assertEquals("15/12 1 0 1 1 0 100 50", text(columns.getChildAt(2)).trim().replace('\n', ' '));
        assertEquals("11/12 1 1 1 1 0 70 10", text(columns.getChildAt(6)).trim().replace('\n', ' '));
    }

    private static SharedPreferences prefs() {
        // An explicit empty array reaches the varargs overload; a plain prefs() call here would
        // resolve to this same method.
        return prefs(new Object[0]);
    }
}
