/*
 * Turns incoming FCM data messages into notifications that open DressActivity. onMessageReceived
 * logs the message and hands it to handleDataPayload, which acts only when the data has a "pkg"
 * key and then reads title, message, img, textmessage and isonlymessage. showNotification puts
 * these values into the intent as extras, except message, and adds isDownload set to "yes". It
 * wraps the intent in a PendingIntent and posts a notification whose title is the title and whose
 * short and expanded text is the message.
 */
package com.telberel.custom.skin.creator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Log data to Log Cat
        Log.d("MyFMService", "FCM Message Id: " + remoteMessage.getMessageId());
        Log.d("MyFMService", "FCM Notification Message: " +
                remoteMessage.getNotification());
        Log.d("MyFMService", "FCM Data Message: " +
                remoteMessage.getData());
        handleDataPayload(remoteMessage);

    }

    public void handleDataPayload(RemoteMessage remoteMessage) {
        // Messages without "pkg" are ignored even if they carry a notification part; any other key
        // that is absent passes on as null.
        if (remoteMessage.getData().containsKey("pkg")) {
            String PKG = remoteMessage.getData().get("pkg");
            String Title = remoteMessage.getData().get("title");
            String Message = remoteMessage.getData().get("message");
            String ImageUrl = remoteMessage.getData().get("img");
            String TextMessage = remoteMessage.getData().get("textmessage");
            String isOnlyMessage = remoteMessage.getData().get("isonlymessage");
            showNotification(PKG, ImageUrl, Title, Message, TextMessage, isOnlyMessage);
        }
    }

    private void showNotification(String pkg, String img, String title, String message, String textmessage, String isOnlyMessage) {
        // Use NotificationCompat.Builder to set up our notification.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notifManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, DressActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing DressActivity is kept on top of a cleared
        // stack and gets these extras through onNewIntent instead of being created again.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("isDownload", "yes");
        notificationIntent.putExtra("pkg", pkg);
        notificationIntent.putExtra("img", img);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("textmessage", textmessage);
        notificationIntent.putExtra("isonlymessage", isOnlyMessage);
        int min = 1000;
        int max = 9999;
        // Math.random lies in [0,1), so the result spans 1000 to 9999; for example, 0.5 gives
        // (int)(0.5 * 9000) + 1000 = 5500. Two notifications can draw the same number, and then
        // the later one replaces the earlier one.
        int randomPIN = (int) (Math.random() * (max - min + 1)) + min;
        Log.d("MyFMService", "randomPIN: " + randomPIN);
        // The notification's id is also its request code, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, randomPIN,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder
                mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle("" + title)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText( message))
                .setContentText(message);


        mBuilder.setContentIntent(pendingNotificationIntent);
        notifManager.notify(randomPIN, mBuilder.build());

    }
}
