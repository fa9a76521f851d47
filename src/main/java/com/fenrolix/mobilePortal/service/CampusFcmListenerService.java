/*
 * Receives Firebase Cloud Messaging messages, logs the sender and the "message" data value, and
 * posts that text as a system notification that opens the MobilePortal activity when tapped.
 * Notifications share one group and sound, and each gets its own ID so a new message does not
 * replace an earlier one.
 */
package com.fenrolix.mobilePortal.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenrolix.mobilePortal.MobilePortal;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.Random;

/**
 *  Receives data messages/notifications from Firebase Cloud Messaging
 */
public class CampusFcmListenerService extends FirebaseMessagingService
{

    /**
     * Called when message is received.
     *
     * @param fcmMessage
     *            FCM RemoteMessage object to send to the notifier.
     */
    @Override
    public void onMessageReceived(RemoteMessage fcmMessage)
    {

        String from = fcmMessage.getFrom();
        // Only the "message" entry of the data payload is read; any other data keys are ignored.
        String message = fcmMessage.getData().get("message").toString();
        MpLog.d("From: " + from);
        MpLog.d("Message: " + message);

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message
     *            FCM message received.
     */
    private void sendNotification(String message)
    {
        MpLog.d("sendNotification() Message: " + message);
        Intent intent = new Intent(this, MobilePortal.class);
        // If MobilePortal is already in the task, the activities above it are closed and it is
        // brought forward instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, updated in place, rather than create a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets long messages expand past one line, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Infinite Campus Portal")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup("FenroLixNotifications")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // random id so each notification is shown separately
        Random random = new Random();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }
}
