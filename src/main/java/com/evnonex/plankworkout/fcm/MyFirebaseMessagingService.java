/*
 * Receives Firebase Cloud Messaging messages and turns their notification payload into a system
 * notification whose tap opens CrossPromoMainActivity. onMessageReceived reads an optional package
 * name and banner URL from the data payload and passes them, with the notification title and body,
 * to generateNotification, which attaches them as intent extras. sendNotification and
 * generateNotification both post under notification id 0, so a later post replaces an earlier one.
 */
package com.evnonex.plankworkout.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;
import com.evnonex.plankworkout.utils.Constants;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag for the data-payload debug line in onMessageReceived.
     */
    private String TAG = "AbsWorkoutFCM";
    /**
     * Posts notification id 0 on the channel whose id comes from the
     * default_notification_channel_id string resource; its pending intent uses FLAG_ONE_SHOT, so
     * it can be sent only once.
     */
    private void sendNotification(String title, String body, String url, String imgUrl) {
        Intent intent = new Intent(this, CrossPromoMainActivity.class);
        intent.putExtra(Constants.APP_PACKAGE_NAME, title);
        intent.putExtra(Constants.APP_BANNER_URL, body);
        // CLEAR_TOP: if CrossPromoMainActivity is already in the task, the activities above it are
        // finished instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_stat_name)
                        .setContentTitle(imgUrl)
                        .setContentText(url)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel with an id that already exists does not add a second
            // channel, so running this on every call is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 0 is shared with generateNotification, so whichever posts last replaces the other's
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    /**
     * Posts on its own fixed channel id; packageName and bannerUrl become the APP_PACKAGE_NAME and
     * APP_BANNER_URL extras.
     */
    public void generateNotification(String titleonBanner, String msg_content, String packageName, String bannerUrl) {
        // Channel id fixed in code rather than read from a resource, unlike sendNotification.
        String AD_NOTIFICATION_CHANNEL_ID = "com.faceenhancer.android";



        Intent intent;
        intent = new Intent(this, CrossPromoMainActivity.class);
        intent.putExtra(Constants.APP_PACKAGE_NAME, packageName);
        intent.putExtra(Constants.APP_BANNER_URL, bannerUrl);
        // Request code 0 with UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent, so the latest packageName and bannerUrl reach the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;

        Uri alarSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Oreo and later the notification must be posted on a channel; older releases use the
        // framework builder with no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(

                    AD_NOTIFICATION_CHANNEL_ID,

                    "Channel human readable title",

                    NotificationManager.IMPORTANCE_DEFAULT);

            // 0 is Notification.VISIBILITY_PRIVATE, so the lock screen shows that a notification
            // exists but hides its content.
            channel.setLockscreenVisibility(0);

            nManager.createNotificationChannel(channel);

            // setOngoing keeps the notification from being swiped away, while setAutoCancel still
            // removes it when tapped.
            notification = new NotificationCompat.Builder(this, AD_NOTIFICATION_CHANNEL_ID)

                    .setOngoing(true)

                    .setSmallIcon(R.mipmap.ic_stat_name)
                    .setContentTitle(titleonBanner)
                    .setContentText(msg_content)
                    .setAutoCancel(true)
                    .setSound(alarSound)
                    .setContentIntent(pendingIntent)

                    .build();

        } else {
            Notification.Builder builder = new Notification.Builder(this);

                    builder.setSmallIcon(R.mipmap.ic_stat_name)
                    .setContentTitle(titleonBanner)
                    .setContentText(msg_content)
                    .setAutoCancel(true)
                    .setSound(alarSound)
                    .setContentIntent(pendingIntent);



                notification = builder.build();
                notification = builder.getNotification();

                // Plain assignment replaces every flag the builder set with just FLAG_AUTO_CANCEL,
                // so a tap dismisses the notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        nManager.notify(0, notification);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both stay null when there is no data payload or no package-name key;
        // generateNotification then puts null extras on the intent.
        String packageName = null;
        String bannerUrl = null;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            // The banner URL is read only when the package-name key is present, so a payload
            // carrying only a banner URL leaves both values null.
            if (params.containsKey(Constants.APP_PACKAGE_NAME)) {
                packageName = params.get(Constants.APP_PACKAGE_NAME);
                bannerUrl = params.get(Constants.APP_BANNER_URL);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification();
            String msg_content = remoteMessage.getNotification().getBody();

            // Title or body is null if the payload omits it; the notification then shows no text
            // for that field.
            String titleonBanner = remoteMessage.getNotification().getTitle();
            generateNotification(titleonBanner, msg_content, packageName, bannerUrl);
        }
    }


}
