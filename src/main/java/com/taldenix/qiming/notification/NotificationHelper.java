/*
 * Posts app notifications through the system NotificationManager and picks the builder by SDK
 * level. On Android O and later it first creates the high-importance channel "com.example.order"
 * and builds with that channel id. Earlier versions use the support-library NotificationCompat
 * builder, which takes no channel. Both builders set the same title, text, launcher icons,
 * auto-cancel, default sound and tap intent.
 */
package com.taldenix.qiming.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.taldenix.qiming.R;

public class NotificationHelper extends ContextWrapper {


    /**
     * Fetched from the wrapped context on first use, then reused.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public Notification.Builder buildNotification(String title, String content, PendingIntent pendingIntent) {
        // The Notification.Builder constructor taking a channel id exists only from API 26, so
        // this must be called only on O or later, as showNotification does.
        return new Notification.Builder(getApplicationContext(), "com.example.order")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);
    }

    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel id that already exists adds no second channel, so
            // showNotification can call this for every notification.
            NotificationChannel notificationChannel = new NotificationChannel("com.example.order", "", NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String content, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);
    }

    public void showNotification(String title, String content, PendingIntent pendingIntent) {
        // Casting the millisecond clock to int keeps its low 32 bits, so calls in different
        // milliseconds get separate notifications, while two in the same millisecond replace each
        // other.
        int id = (int) System.currentTimeMillis();
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            notification = buildNotification(title, content, pendingIntent).build();
        } else {
            notification = buildCompatNotification(title, content, pendingIntent).build();
        }
        getNotificationManager().notify(id, notification);
    }

}
