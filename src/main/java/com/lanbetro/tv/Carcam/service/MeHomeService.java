/*
 * Holds static helpers for screens and the download notification. startDefault opens an activity,
 * setNotiType posts an ongoing notification under a fixed id, and CancelNoti removes it by that
 * same id. The service itself refuses binding.
 */
package com.lanbetro.tv.Carcam.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.custom.wifidvr.R;

import org.videolan.libvlc.VLCApplication;

/** The app's background service: opens screens and shows the downloads' notification. */
public class MeHomeService extends Service {
    /**
     * setNotiType and CancelNoti must share this id, or the ongoing notification cannot be
     * removed.
     */
    private static final int NOTI_ID = 1;
    private static final String CHANNEL = "downloads";

    public static void startDefault(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** Removes the downloads' notification. */
    public static void CancelNoti(Context context) {
        Context ctx = context != null ? context : VLCApplication.getAppContext();
        ((NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE)).cancel(NOTI_ID);
    }

    /** Shows that downloads are running. */
    public static void setNotiType() {
        Context ctx = VLCApplication.getAppContext();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating one that already exists changes
            // nothing, so calling this each time is harmless, and low importance shows it without
            // sound.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, ctx.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(ctx, CHANNEL);
        } else {
            builder = new Notification.Builder(ctx);
        }
        // Ongoing means the user cannot swipe it away, so it stays until CancelNoti clears it.
        nm.notify(NOTI_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(ctx.getString(R.string.app_name)).setContentText(ctx.getString(R.string.noti_downloading))
                .setOngoing(true).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
