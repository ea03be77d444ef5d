/*
 * Broadcast receiver that posts a workout reminder notification each time it fires. On every
 * broadcast it loads three content texts and three summary texts from string resources, picks one
 * of each at random, and makes sure the reminder channel exists. It then posts a big-picture
 * notification with the notification_banner drawable. Tapping it opens CrossPromoMainActivity.
 */
package com.evnonex.plankworkout.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Channel id shared by createNotificationChannel and the builder; both must use the same value
     * or the notification is posted to a channel that does not exist.
     */
    private final String CHANNEL_ID = "reminder_notification";

    /**
     * Overwritten with the broadcast's context on every onReceive before the string arrays read
     * from it.
     */
    public Context context;

    public String[] contentTexts;
    public String[] summaryTexts;

    public String contentText;
    public String summaryText;


    /**
     * Channels exist only from Oreo on, so older releases skip this step; repeating it for an
     * existing id only updates the channel's name and description.
     */
    private void createNotificationChannel(Context context){
        if(Build.VERSION.SDK_INT  >=Build.VERSION_CODES.O){
            CharSequence name = "Reminder Notification";
            String description = "Include all the notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {



        this.context = context;

        // Rebuilt on each broadcast from resources, so the texts follow the device's current
        // locale.
        contentTexts = new String[] {
                context.getString(R.string.local1),
                this.context.getString(R.string.local2),
                this.context. getString(R.string.local3),
        };

        summaryTexts = new String[] {
                this.context.getString(R.string.local4),
                this.context.getString(R.string.local5),
                this.context.getString(R.string.local6)

        };

        // Content and summary are chosen independently: nextInt(3) gives 0, 1 or 2, so any of the
        // 3×3 = 9 pairings can appear.
        contentText = contentTexts[new Random().nextInt(contentTexts.length)];
        summaryText = summaryTexts[new Random().nextInt(summaryTexts.length)];

        createNotificationChannel(context);
        Log.d("TAG","Notification in receiver came");
        // The banner bitmap is decoded again on every broadcast and handed to BigPictureStyle for
        // the expanded view.
        Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_banner);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent(context, CrossPromoMainActivity.class);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders;
        // FLAG_IMMUTABLE stops other apps from altering its intent.
        PendingIntent pit = PendingIntent.getActivity(context,100,it,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pit)
                .setSmallIcon(R.mipmap.ic_stat_name)
                .setContentTitle("Hey! it's Workout time")
                .setContentText(contentText)
                .setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .setBigContentTitle("Hi guys! Let's start")
                                .setSummaryText(summaryText)
                )
                .setAutoCancel(true);
        // Fixed id 100 makes each new reminder replace the previous one instead of stacking.
        manager.notify(100, builder.build());
    }
}
