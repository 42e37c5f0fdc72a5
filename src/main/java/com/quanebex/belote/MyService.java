/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification body
 * into a system notification. onMessageReceived filters and logs the message, then passes it to
 * showNotification, which builds the notification from the message's title and body with the
 * default notification sound. Tapping the notification dismisses it and opens MainActivity.
 */
package com.quanebex.belote;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyService extends FirebaseMessagingService {

    private void showNotification(RemoteMessage remoteMessage) {
        // Not null here, because onMessageReceived only calls this method after checking the
        // notification and its body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is the same for
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), 2131165350);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(2131165350)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new message replaces the one still shown instead of
        // adding a second entry.
        notificationManager.notify(0,builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages whose notification has a body are logged and shown (a data-only message has
        // no notification)
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            // Logged at error level under the tag "FIREBASE", so the body shows up even in
            // filtered logcat output.
            Log.e("FIREBASE","Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage);
        }
    }
}
