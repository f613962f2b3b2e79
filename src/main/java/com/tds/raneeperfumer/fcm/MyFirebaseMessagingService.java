/*
 * Receives Firebase Cloud Messaging messages while this service handles them, and logs the sender,
 * any notification body and the data map. For every message it then posts the same fixed
 * notification, whose tap opens MainActivity with an OPENNEWSFRAG extra. The incoming text and
 * data are only logged here and never shown in the notification.
 */
package com.tds.raneeperfumer.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    NotificationCompat.Builder notificationBuilder;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Data-only messages carry no notification payload.
        if (remoteMessage.getNotification() != null) {
            // Reading the body only after the null check avoids a NullPointerException on
            // data-only messages.
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }
        Log.d(TAG, "FCM Data: " + remoteMessage.getData());

        // Runs for every message, whether or not it has a notification payload.
        sendNotification();
    }


    /**
     * Create and show a fixed notification that opens the main activity.
     *
     */
    private void sendNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("OPENNEWSFRAG", "OPENNEWSFRAG");
        // If MainActivity is already in the task, the activities above it are finished and that
        // instance receives the intent, instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent,PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel(true) removes the notification when it is tapped, and the sound is the
        // device's default notification sound.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("Testing")
                .setContentText("Test Desc")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the ID is always 0, each new message replaces the previous notification instead
        // of adding another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
