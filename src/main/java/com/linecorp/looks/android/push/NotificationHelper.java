/*
 * Posts the app's push notification. triggerNotificationBar downloads the optional large-icon and
 * big-picture images on a new thread. It then hands a task to DelayedRunner that calls
 * startNotification with a pending intent from NotificationUtils. startNotification builds the
 * notification with sound, lights, vibration, icons and either a big-picture or a big-text style,
 * and posts it under one fixed id. Since every post uses that id, a new notification replaces the
 * previous one, and cancelNotification clears it.
 */
package com.linecorp.looks.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.linecorp.looks.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DelayedRunner;
import unnamed.Logger;
import unnamed.SdkVersion;

/**
 * The suppression covers the theme-less getColor and getDrawable resource lookups used below.
 */
@SuppressWarnings("deprecation")
public class NotificationHelper {

    /**
     * Shared by every post and by cancelNotification, so at most one notification from this class
     * shows at a time.
     */
    private static final int NOTIFICATION_ID = 100;

    /**
     * Returns at once; the notification appears later, after both downloads finish or fail. An
     * empty or failed URL leaves that bitmap null, which startNotification handles by falling back
     * to the launcher icon or by skipping the picture style.
     */
    @SuppressWarnings("unused")
    public static void triggerNotificationBar(final Context context,
                                              final Intent intent,
                                              Bundle data,
                                              final String title,
                                              final String content,
                                              final String largeIconUrl,
                                              final String bigPictureUrl) {
        // Images are downloaded on a worker thread before the notification is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The two downloads run one after the other on this thread, so the delay is their
                // sum.
                final Bitmap largeIconBitmap = TextUtils.isEmpty(largeIconUrl) ? null : getBitmapFromURL(largeIconUrl);
                final Bitmap bigPictureBitmap = TextUtils.isEmpty(bigPictureUrl) ? null : getBitmapFromURL(bigPictureUrl);

                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // content fills both the normal text and the expanded text, so both views
                        // show the same body.
                        startNotification(context,
                                System.currentTimeMillis(),
                                title,
                                content,
                                content,
                                NotificationUtils.getPendingIntent(context, intent),
                                largeIconBitmap,
                                bigPictureBitmap);
                    }
                });
            }
        }).start();
    }

    public static void triggerNotificationBarWithBigPicture(
            Context context,
            Intent intent,
            final String advertisementID,
            final Bundle data) {
        NotificationUtils.createBigPictureUrlString(data);
        NotificationUtils.createLargeIconUrlString(data);
        NotificationUtils.createPushTitleString(context, data);
        NotificationUtils.createContentTextString(data);
    }

    private static void startNotification(final Context context, long timestamp, String title, String text, PendingIntent contentIntent) {
        startNotification(context, timestamp, title, text, text, contentIntent, null, null);
    }

    private static void startNotification(final Context context,
                                          long timestamp,
                                          String title,
                                          String text,
                                          String bigStyleTextContents,
                                          PendingIntent contentIntent,
                                          Bitmap bitmapIcon,
                                          Bitmap pictureBitmap) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setWhen(timestamp)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setTicker(text)
                .setVibrate(new long[]{0})
                .setAutoCancel(true);

        // Sound comes from both DEFAULT_SOUND and the default notification ringtone URI played on
        // the notification audio stream.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSound(notificationSound, AudioManager.STREAM_NOTIFICATION);

        if (SdkVersion.isLollipopOrLater()) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // API 21 and later use the white launcher variant as the small icon, tinted by the color.
        // The pattern {1000, 1000, 1000} waits one second, vibrates one second, then pauses one
        // second, and it replaces the {0} set above.
        mBuilder.setSmallIcon(android.os.Build.VERSION.SDK_INT >= 21 ? R.mipmap.ic_launcher_white : R.mipmap.ic_launcher)
                .setColor(context.getResources().getColor(R.color.icon_color))
                .setVibrate(new long[]{1000, 1000, 1000});

        // With no downloaded icon, the launcher bitmap becomes the large icon; if that drawable is
        // not a BitmapDrawable, no large icon is set.
        if (bitmapIcon == null) {
            Drawable appDrawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
            if (appDrawable instanceof BitmapDrawable) {
                Bitmap bit = ((BitmapDrawable) appDrawable).getBitmap();
                if (bit != null) mBuilder.setLargeIcon(bit);
            }
        } else {
            mBuilder.setLargeIcon(bitmapIcon);
        }

        // With a picture, the expanded layout shows the image under the title and the text;
        // without one, the expanded view shows the full text.
        if (pictureBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(text);
            bigPictureStyle.bigPicture(pictureBitmap);

            mBuilder.setStyle(bigPictureStyle);

            // On Jelly Bean and later the collapsed line uses the separate expanded text; calls
            // from triggerNotificationBar pass the same content for both.
            if (SdkVersion.isJellyBeanOrLater()) {
                mBuilder.setContentText(bigStyleTextContents);
            } else {
                mBuilder.setContentText(text);
            }
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(text);

            mBuilder.setStyle(bigTextStyle);
        }

        // A failure while posting is only printed, so the caller never learns of it.
        try {
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * A blocking download that returns null on any exception, or when the stream cannot be
     * decoded; triggerNotificationBar calls it from its worker thread.
     */
    public static Bitmap getBitmapFromURL(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("getBmpFromUrl error: " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Removes whatever notification is showing under the shared id, and does nothing if none is
     * shown.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
