/*
 * Turns each incoming Firebase data message into a system notification that opens Splash when
 * tapped. onMessageReceived reads the title, message, image and image_available keys. When
 * image_available parses as true, it downloads the picture with fetchBitmap and shows it in a
 * big-picture notification that carries a share action; otherwise it shows the message as
 * expandable big text. Both paths create the notification channel on Android 8.0 and later before
 * posting, and choose builder settings by API level. A message with no data payload posts nothing.
 */
package com.melnenex.quizapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.activity.Splash;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class FirebaseMessagingService extends
        com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String body, title = "", bitUrl;
        boolean checking;
        // Only the data map is read, so a message carrying just a notification payload is ignored
        // here.
        if (remoteMessage.getData().size() > 0) {
            // Missing keys come back as null, so title and body may be null and are passed on as
            // such.
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("message");
            bitUrl = remoteMessage.getData().get("image");
            // parseBoolean is true only for the text true in any letter case; a missing key or any
            // other text selects the text-only branch.
            checking = Boolean.parseBoolean(remoteMessage.getData().get("image_available"));
            Bitmap bm = null;
            if (checking) {
                // The download runs inline before the notification is built, so a slow server
                // delays the notification; a null result is still handed to bigPicture.
                bm = fetchBitmap(bitUrl);
                // Plain-text share intent carrying the notification_share string, wrapped as the
                // pending intent behind the share action.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.notification_share));
                intent.setType("text/plain");
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Tapping the notification starts Splash. NEW_TASK is needed because the activity
                // is started from outside any existing activity task, and SINGLE_TOP reuses Splash
                // if it is already on top.
                Intent i = new Intent(this, Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder noBuilder;

                // Channels exist only from API 26. Creating a channel with an id that already
                // exists is not an error and adds no second channel. requireNonNull throws here
                // when the manager is null, so the later null check only matters below API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.channel_id),
                            getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(getResources().getString(R.string.channel_desc));
                    channel.setName(getResources().getString(R.string.app_name));
                    Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
                }

                // Shows the downloaded bitmap, headed by title, when the notification is expanded.
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setBigContentTitle(title);
                style.bigPicture(bm);
                // The API 24+ branch adds the share action and the priority; otherwise both
                // branches set the same fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.channel_id))
                            .setSmallIcon(R.drawable.notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                            .setContentTitle(title)
                            .setStyle(style)
                            .setContentText(body)
                            .addAction(R.drawable.share, getResources().getString(R.string.share), pIntent);
                    noBuilder.setAutoCancel(true);
                    noBuilder = noBuilder.setSound(notificationSound);
                    noBuilder.setContentIntent(pendingIntent);
                    noBuilder = noBuilder.setDefaults(Notification.DEFAULT_ALL);

                    noBuilder.setPriority(5);
                    noBuilder.setOnlyAlertOnce(true);
                    // On API 26 and later, the channel id passed here and to the builder must
                    // match the channel created above, or the notification is not shown.
                    noBuilder.setChannelId(getResources().getString(R.string.channel_id));
                    noBuilder.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.notif));
                } else {
                    noBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.channel_id))
                            .setSmallIcon(R.drawable.notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                            .setContentTitle(title)
                            .setStyle(style)
                            .setContentText(body);
                    noBuilder.setAutoCancel(true);
                    noBuilder = noBuilder.setSound(notificationSound);
                    noBuilder.setContentIntent(pendingIntent);
                    noBuilder = noBuilder.setDefaults(Notification.DEFAULT_ALL);

                    noBuilder.setOnlyAlertOnce(true);
                    noBuilder.setChannelId(getResources().getString(R.string.channel_id));
                    noBuilder.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.notif));
                }


                if (notificationManager != null) {
                    // The id is the low 32 bits of the current time in milliseconds, so messages
                    // at least a millisecond apart get separate notifications instead of replacing
                    // each other. Ids repeat only after the 32-bit value wraps, about every 49.7
                    // days.
                    notificationManager.notify((int) System.currentTimeMillis(), noBuilder.build());
                }
            } else {

                // The text-only branch repeats the same manager, tap intent, sound and channel
                // setup, but has no share intent.
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent i = new Intent(this, Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder noBuilder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.channel_id),
                            getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(getResources().getString(R.string.channel_desc));
                    channel.setName(getResources().getString(R.string.app_name));
                    Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
                }

                // Here the style is BigTextStyle over body, so a long message can be read in full
                // when expanded. As in the image branch, only the API 24+ builder sets the
                // priority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.channel_id))
                            .setSmallIcon(R.drawable.notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                            .setContentText(body);
                    noBuilder.setAutoCancel(true);
                    noBuilder = noBuilder.setSound(notificationSound);
                    noBuilder.setContentIntent(pendingIntent);
                    noBuilder = noBuilder.setDefaults(Notification.DEFAULT_ALL);

                    noBuilder.setPriority(5);
                    noBuilder.setOnlyAlertOnce(true);
                    noBuilder.setChannelId(getResources().getString(R.string.channel_id));
                    noBuilder.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.notif));
                } else {
                    noBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.channel_id))
                            .setSmallIcon(R.drawable.notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                            .setContentTitle(title)
                            .setContentText(body)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                    noBuilder.setAutoCancel(true);
                    noBuilder = noBuilder.setSound(notificationSound);
                    noBuilder.setContentIntent(pendingIntent);
                    noBuilder = noBuilder.setDefaults(Notification.DEFAULT_ALL);

                    noBuilder.setOnlyAlertOnce(true);
                    noBuilder.setChannelId(getResources().getString(R.string.channel_id));
                    noBuilder.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.notif));
                }


                if (notificationManager != null) {
                    notificationManager.notify((int) System.currentTimeMillis(), noBuilder.build());
                }
            }
        }
    }


    /**
     * Downloads url and decodes it into a Bitmap. Any failure is printed and turns into null: a
     * null or malformed url, a connection error, or a response whose getInputStream throws. A body
     * that BitmapFactory cannot decode also yields null. Once the connection is open,
     * try-with-resources closes the stream and the finally block disconnects, on success and on
     * failure.
     */
    private static Bitmap fetchBitmap(String bitUrl) {
        try {
            URL url = new URL(bitUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
