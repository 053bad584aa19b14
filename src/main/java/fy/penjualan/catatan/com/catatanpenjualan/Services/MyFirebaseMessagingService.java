/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into a local notification that
 * opens MainActivity. onMessageReceived reads the "message", "title" and "id" entries of the data
 * payload and passes them to showNotification. showNotification builds the notification, makes
 * sure the channel exists on Android 8.0 and later, vibrates the device and posts the notification
 * under that id. A notification payload is only logged, and a refreshed registration token is
 * passed on to sendRegistrationToServer.
 */
package fy.penjualan.catatan.com.catatanpenjualan.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            // The "id" entry must be a decimal integer. Integer.parseInt throws
            // NumberFormatException if it is missing or not numeric, and then no notification is
            // shown.
            showNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("title"), Integer.parseInt(remoteMessage.getData().get("id")));
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void showNotification(String message, String title, Integer id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id is also the request code, so messages with different ids get separate
        // PendingIntents instead of sharing one. FLAG_ONE_SHOT lets each of them fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.logoc)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(pendingIntent);

        //vibrate phone
        long[] vibrate = {1000,1000,1000,1000,1000};
        // The pattern starts with a delay: wait 1000 ms, vibrate 1000 ms, pause 1000 ms, vibrate
        // 1000 ms, then pause 1000 ms.
        notificationBuilder.setVibrate(vibrate);

        //blink led
        int color = 0xFFFF0000;
        int blinkDelay = 3000;
        // 0xFFFF0000 is opaque red in ARGB, and the LED stays on for 3000 ms and off for 3000 ms.
        // From Android 8.0 the channel's settings take the place of the sound, vibration and light
        // values set on the builder.
        notificationBuilder.setLights(color, blinkDelay, blinkDelay);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android 8.0 and later the channel must exist before notify, or the notification
            // is not shown. Creating it again with the same id leaves the existing channel in
            // place.
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        //vibrate feedback
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            // Vibrates for 2000 ms right away, separately from the notification's own pattern.
            v.vibrate(2000);
        }

        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(id, notificationBuilder.build());
    }
}
