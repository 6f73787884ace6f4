/*
 * Builds and posts notifications that open a given intent when tapped. Both public methods share
 * builder() and show(), and the image variant only adds a big picture when downloading and
 * decoding it succeed. The channel is created inside show() before every notify, so it exists on
 * Android 8 and later whichever method runs first.
 */
package app.ixlator.superservervpn.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts the push messages as notifications that open the given intent.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "messages";
    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        show(builder(title, message, intent));
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        NotificationCompat.Builder builder = builder(title, message, intent);
        // Opens the URL synchronously on the calling thread, and try-with-resources closes the
        // stream even when decoding fails.
        try (InputStream in = new URL(imageUrl).openStream()) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeStream(in)));
        } catch (Exception e) {
            Log.e("NotificationUtils", "No picture: " + e.getMessage());
        }
        show(builder);
    }

    private NotificationCompat.Builder builder(String title, String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that match apart from their extras
        // share one pending intent, whose extras become the latest ones. FLAG_IMMUTABLE keeps the
        // receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    private void show(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it, so repeating this on each
            // notification is allowed. Android versions below 8 have no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the current time cast to int, so posts made in different milliseconds do not
        // replace one another. Two posts in the same millisecond share an id, and the later one
        // replaces the earlier.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
