/*
 * Receives Firebase Cloud Messaging pushes and posts each one as a notification that opens
 * MainActivity when tapped. onMessageReceived reads the optional "message" data value and builds
 * the notification on the "Cloud Notification" channel. On Android 8.0 and later it creates that
 * channel first. It posts under the fixed id 0, so each push replaces the previous notification.
 * onNewToken only calls the superclass.
 */
package com.obvezo.www.englishtemplates;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMHelper extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The data payload's message is logged, and it is the notification text when the push
        // has no notification payload.
        String message = remoteMessage.getData().get("message");
        Log.d("msg", "onMessageReceived: " + message);

        Intent mainActivity = new Intent(this, MainActivity.class);
        // Reuses a running MainActivity and closes any activities stacked above it.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainActivity, PendingIntent.FLAG_ONE_SHOT);
        String CHANNEL_ID = "Cloud Notification";
        NotificationCompat.Builder notificationHelper = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationHelper.setSmallIcon(R.drawable.ic_stat_name);
        // getNotification() is null for data-only messages, which then show the data message.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        notificationHelper.setContentText(notification != null ? notification.getBody() : message);
        notificationHelper.setContentTitle(notification != null ? notification.getTitle() : null);
        notificationHelper.setColor(Color.WHITE);
        notificationHelper.setAutoCancel(true);
        notificationHelper.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one with an existing id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationHelper.build());

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
