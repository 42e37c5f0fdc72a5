/*
 * Posts a reminder notification that invites the user to play and opens MainActivity when tapped.
 * The player name stored in the UserInfo preferences picks and personalises one of two random
 * messages. On API 26 and later, the channel the notification is built on is registered first.
 * After posting, a time one minute ahead is saved under nextNotifyTime in the default preferences,
 * which are a separate store from UserInfo.
 */
package com.quanebex.belote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reassigned on every broadcast and only read inside onReceive.
     */
    private SharedPreferences userPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(context);
        SharedPreferences.Editor myPrefsEdit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // An existing MainActivity is brought forward, with the screens above it cleared, instead
        // of a second copy being stacked.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
        // The channel and the builder must use this same id, because on Android 8 and later a
        // notification posted to a channel that was never created is not shown.
        String CHANNEL_ONE_ID = "default";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,"Daily Notification", importance);
            notificationChannel.setDescription("Daily Notification");
            if (notifManager != null) {
                notifManager.createNotificationChannel(notificationChannel);
            }
        }

        userPrefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String userName = userPrefs.getString("prefVotreNom", "GUEST");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
        String notificationBody;
        // VOUS and GUEST, in any letter case, get the impersonal text. nextInt(3) yields 0, 1 or
        // 2, so the % 3 leaves it unchanged and the first wording is picked one time in three.
        if (userName.equalsIgnoreCase("VOUS") || userName.equalsIgnoreCase("GUEST")) {
            if (new Random().nextInt(3) % 3 == 1) {
                notificationBody = "Une partie de Belote, ça vous tente ? Un clic suffit.";
            }
            else {
                notificationBody = "Une petite belote pour vous détendre ? Suffit de cliquer et une nouvelle donne est disponible.";
            }
        } else {
            if (new Random().nextInt(3) % 3 == 1) {
                notificationBody = userName + ", une partie de Belote, ça vous tente ? Un clic suffit.";
            }
            else {
                notificationBody = userName + ", une petite belote pour vous détendre ?";
            }
        }
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_notification)
                .setTicker(notificationBody)
                .setContentTitle("MaBelote")
                .setContentText(notificationBody)
                .setContentInfo("INFO")
                .setContentIntent(pendingIntent);
        if (notifManager != null) {
            try {
                // The fixed id 1 means each new reminder replaces the previous one instead of
                // piling up. An exception from posting is dropped, and the time below is still
                // saved.
                notifManager.notify(1, builder.build());
            } catch (Exception e) {
            }
            // Saved only when the notification service was found; a broadcast at 20:00 writes the
            // millisecond time of 20:01.
            Calendar calendarNext = Calendar.getInstance();
            calendarNext.add(Calendar.MINUTE, 1);
            myPrefsEdit.putLong("nextNotifyTime", calendarNext.getTimeInMillis());
            myPrefsEdit.apply();
        }
    }
}
