/*
 * Runs FCMHelper as a Robolectric service and reads back what it posts through
 * NotificationManager. The first test checks that the manifest routes messaging events to it and
 * that a second message replaces the first. It also checks the notification's title, text,
 * channel, icon, auto-cancel flag and the MainActivity it opens. The second test checks that a
 * message with no title or body shows its "message" data value.
 */
package com.obvezo.www.englishtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FCMHelperTest {

    @Test
    public void aMessageIsShownAndOpensTheAppAndTheNextReplacesIt() {
        FCMHelper service = Robolectric.buildService(FCMHelper.class).create().get();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Resolves the messaging action within this package and expects FCMHelper to be the first
        // service that handles it.
        assertEquals(FCMHelper.class.getName(),
                service.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "m1"), "First", "one"));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "m2"), "New templates", "Come and see"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two messages leave a single notification, so the second replaces the first rather than
        // adding one.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New templates", shadowOf(notification).getContentTitle());
        assertEquals("Come and see", shadowOf(notification).getContentText());
        assertEquals("Cloud Notification", notification.getChannelId());
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageShowsItsMessage() {
        FCMHelper service = Robolectric.buildService(FCMHelper.class).create().get();
        // Title and body are null, as for a data-only message, so the text comes from the
        // "message" entry.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New templates"), null, null));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New templates", shadowOf(shadowOf(manager).getNotification(0)).getContentText());
    }
}
