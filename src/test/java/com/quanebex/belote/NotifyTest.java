/*
 * Robolectric tests for the daily reminder alarm, the push-message service, the countdown ad
 * dialog and the App Invite API calls, each checked through the notification, dialog or started
 * intent it leaves behind. fireAlarm starts MainActivity so that it schedules its reminder, fires
 * that alarm and returns the notification posted under id 1; deliver sends an intent to the
 * service resolved for the messaging action and returns notification id 0. HostActivity and
 * PlayServices record each call they receive in a list, so tests assert both the calls and their
 * order. After each action the main looper is idled so that work posted to it has run before
 * results are read.
 */
package com.quanebex.belote;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.appinvite.zze;
import com.google.android.gms.internal.appinvite.zzm;
import com.google.android.gms.internal.appinvite.zzq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily reminder (AlarmReceiver), push messages (MyService), the ad countdown dialog
 * (AdDialogFragment) and the App Invite calls (com.google.android.gms.internal.appinvite).
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    /**
     * The Robolectric application, used by every helper to reach the preferences and the alarm,
     * notification and package services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An activity using the ad dialog, as other screens would. */
    public static class HostActivity extends AppCompatActivity implements AdDialogFragment.AdCallback {
        /**
         * Records callback names in arrival order, so a test can assert that exactly one of "show"
         * or "cancel" happened.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onShowAd2() {
            calls.add("show");
        }

        @Override
        public void onCancelAd2() {
            calls.add("cancel");
        }
    }

    // --- AlarmReceiver ---

    /**
     * Starts the home screen, finds the one alarm it set for AlarmReceiver (about a day away,
     * repeating daily) and fires it as the alarm service does.
     */
    private Notification fireAlarm(String name) throws Exception {
        // The name is stored in the "UserInfo" preferences before the activity starts; the
        // reminder text then begins with it, or leaves it out for "vous" and "GUEST".
        context.getSharedPreferences("UserInfo", 0).edit().putString("prefVotreNom", name).commit();
        // Taken before the activity starts, so the alarm's trigger time can be compared with it
        // within one minute.
        long now = System.currentTimeMillis();
        Robolectric.setupActivity(MainActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Alarms are matched on the component of the PendingIntent's saved intent, so alarms
            // aimed at other receivers do not count toward the single reminder.
            if (AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                reminders.add(a);
            }
        }
        assertEquals(1, reminders.size());
        ShadowAlarmManager.ScheduledAlarm alarm = reminders.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger must fall within 60,000 ms of one day after now: with now = T, anything from
        // T + 86,340,000 to T + 86,460,000 passes.
        assertEquals(now + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 60_000);
        alarms.fireAlarm(alarm);
        // Firing only sends the broadcast; idling the looper lets AlarmReceiver run and post its
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        // getNotification returns null if nothing was posted under id 1.
        return shadowOf(manager()).getNotification(1);
    }

    @Test
    public void alarmPostsTheNamedReminderOpeningMainActivityAndStoresTheNextTime() throws Exception {
        long before = System.currentTimeMillis();
        Notification n = fireAlarm("Alice");
        assertEquals("default", n.getChannelId());
        assertEquals("MaBelote", title(n));
        assertTrue(text(n), text(n).startsWith("Alice, une "));
        assertOpensMain(n);
        long next = PreferenceManager.getDefaultSharedPreferences(context).getLong("nextNotifyTime", 0);
        // The stored next time must be at least one minute after the moment the test started.
        assertTrue(next >= before + 60_000);
    }

    @Test
    public void alarmLeavesOutTheNameForVousAndGuest() throws Exception {
        for (String name : new String[]{"vous", "GUEST"}) {
            String text = text(fireAlarm(name));
            // Either opening is accepted, so the test does not depend on which form of the text
            // was chosen.
            assertTrue(text, text.startsWith("Une partie de Belote") || text.startsWith("Une petite belote"));
        }
    }

    // --- MyService ---

    /** Delivers a message as FCM does: to the service registered for MESSAGING_EVENT. */
    private Notification deliver(String title, String body) {
        // setPackage limits resolution to this app, and the assertion checks that its manifest
        // maps the messaging action to MyService.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(MyService.class.getName(),
                context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Only the "gcm.n." keys make up the notification part of the message; when both are
        // absent, the message carries data only.
        if (title != null) intent.putExtra("gcm.n.title", title);
        if (body != null) intent.putExtra("gcm.n.body", body);
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        // Returns null when nothing was posted, which the two tests that expect no notification
        // rely on.
        return shadowOf(manager()).getNotification(0);
    }

    @Test
    public void messagePostsItsTitleAndBodyOpeningMainActivity() {
        Notification n = deliver("Défi du jour", "Un nouveau défi vous attend");
        assertEquals("Défi du jour", title(n));
        assertEquals("Un nouveau défi vous attend", text(n));
        assertOpensMain(n);
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        // A title alone is not enough: with no body, nothing is posted.
        assertNull(deliver("Défi du jour", null));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // No title nor body: the message has no notification part at all
        assertNull(deliver(null, null));
    }

    // --- AdDialogFragment ---

    private HostActivity showAdDialog() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Only the last argument is checked: it becomes the dialog title.
        AdDialogFragment dialog = AdDialogFragment.newInstance(10, "coins", "Bonus");
        dialog.setAdCallback(activity);
        dialog.show(activity.getSupportFragmentManager(), "ad");
        // show commits a fragment transaction; idling runs it so that ShadowDialog can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void adDialogCountsDownFiveSecondsThenShowsTheAd() {
        HostActivity activity = showAdDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView countdown = dialog.findViewById(R.id.dialog_countdown);
        assertEquals("Bonus", shadowOf(dialog).getTitle().toString());
        // The clock is checked step by step: 100 ms in, the text reads 5 s; at 2,100 ms it reads 3
        // s; at 5,100 ms "show" has been recorded and the dialog is closed.
        idleFor(100);
        assertEquals("La vidéo commence dans 5 s", countdown.getText().toString());
        idleFor(2000);
        assertEquals("La vidéo commence dans 3 s", countdown.getText().toString());
        assertTrue(activity.calls.isEmpty());
        idleFor(3000);
        assertEquals(List.of("show"), activity.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adDialogCancelCallsOnCancelAndStopsTheCountdown() {
        HostActivity activity = showAdDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Annuler", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling 6 s, past the 5 s countdown, shows the cancel stopped the countdown: only
        // "cancel" is recorded, never "show".
        idleFor(6000);
        assertEquals(List.of("cancel"), activity.calls);
        assertFalse(dialog.isShowing());
    }

    // --- App Invite ---

    /** Play services' App Invite service: answers every call with success and the given intent. */
    private static final class PlayServices implements zzq {
        /**
         * Records each call with its invitation id, so the test can assert the order update,
         * convert, get.
         */
        final List<String> calls = new ArrayList<>();
        final Intent invitation;

        PlayServices(Intent invitation) {
            this.invitation = invitation;
        }

        @Override
        public void zza(zze callback, String invitationId) {
            calls.add("update " + invitationId);
            // Status code 0 is what every API call in the tests is expected to report.
            callback.zzb(new Status(0));
        }

        @Override
        public void zzb(zze callback, String invitationId) {
            calls.add("convert " + invitationId);
            callback.zzb(new Status(0));
        }

        @Override
        public void zzc(zze callback) {
            calls.add("get");
            // Returns the intent given to the constructor, so the test can check identity against
            // what the activity starts.
            callback.zza(new Status(0), invitation);
        }
    }

    private static Intent referral() {
        // Adds invitation id "inv-7" and a deep link to a VIEW intent; the same id is passed to
        // the update and convert calls.
        return AppInviteReferral.addReferralDataToIntent("inv-7", "https://belote.example/defi",
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://belote.example/defi")));
    }

    @Test
    public void appInviteCallsCompleteWithTheServiceStatusAndLaunchTheReferral() {
        PlayServices service = new PlayServices(referral());
        GoogleApiClient client = new GoogleApiClient(new zzm(service));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(0, ((Status) AppInvite.AppInviteApi.updateInvitationOnInstall(client, "inv-7").await()).getStatusCode());
        assertEquals(0, ((Status) AppInvite.AppInviteApi.convertInvitation(client, "inv-7").await()).getStatusCode());
        Result got = AppInvite.AppInviteApi.getInvitation(client, activity, true).await();
        assertEquals(0, got.getStatus().getStatusCode());
        assertEquals(List.of("update inv-7", "convert inv-7", "get"), service.calls);
        // assertSame shows the activity was started with the very intent the service returned, not
        // a copy.
        assertSame(service.invitation, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getInvitationStartsNothingWithoutAutoLaunchOrReferral() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        GoogleApiClient withReferral = new GoogleApiClient(new zzm(new PlayServices(referral())));
        GoogleApiClient without = new GoogleApiClient(new zzm(new PlayServices(new Intent(Intent.ACTION_VIEW))));
        // Two cases that both succeed with code 0: auto-launch off with referral data, and
        // auto-launch on with a plain VIEW intent that has no referral data.
        assertEquals(0, AppInvite.AppInviteApi.getInvitation(withReferral, activity, false).await().getStatus().getStatusCode());
        assertEquals(0, AppInvite.AppInviteApi.getInvitation(without, activity, true).await().getStatus().getStatusCode());
        // Neither call started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // --- helpers ---

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Notification n) {
        // A missing title makes this throw a NullPointerException instead of failing an assertion;
        // text behaves the same way.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void assertOpensMain(Notification n) {
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Checks that the PendingIntent was made for an activity, not for a broadcast or a
        // service, so tapping opens MainActivity.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
    }
}
