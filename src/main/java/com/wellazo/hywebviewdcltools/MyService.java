/*
 * Runs as a foreground service whose only job is to stay running. Each start command makes sure a
 * notification channel exists, builds a running notification and promotes the service to the
 * foreground. It offers no binding.
 */
package com.wellazo.hywebviewdcltools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import notification.NotificationBuildHelper;
import notification.NotificationBuilder;

public class MyService extends Service {

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // String.valueOf turns a null intent, as sent when the system restarts a sticky service,
        // into the text null instead of throwing.
        Log.e("服务", String.valueOf(intent));

        String CHANNEL_ID = "MyForegroundServiceChannel";
        // Notification channels exist only from Android O. Creating a channel again with an
        // existing ID does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "My Foreground Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        // 创建前台服务通知
        NotificationBuilder notificationBuilder = new NotificationBuilder(this, CHANNEL_ID);
        notificationBuilder.contentTitle = "前台服务";
        notificationBuilder.contentText = "服务正在运行...";
        notificationBuilder.notification.icon = R.drawable.iconw;

        Notification notification = new NotificationBuildHelper(notificationBuilder).build();
        // Notification ID 1 is reused on every start, so repeated start commands update the same
        // notification instead of adding new ones.
        startForeground(1, notification);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null; // 返回null表示不支持绑定
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.e("服务", "onCreate");
    }
}
