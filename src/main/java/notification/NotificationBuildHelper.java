/*
 * Turns a NotificationBuilder's fields into a platform Notification, using the channel constructor
 * only from API 26, where channels exist, and taking the small icon from the embedded
 * Notification's icon field.
 */
package notification;

import android.app.Notification;
import android.os.Build;

public final class NotificationBuildHelper {

    private final NotificationBuilder b;

    public NotificationBuildHelper(NotificationBuilder b) {
        this.b = b;
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(b.context, b.channelId)
                : new Notification.Builder(b.context);
        return builder.setContentTitle(b.contentTitle)
                .setContentText(b.contentText)
                .setSmallIcon(b.notification.icon)
                .build();
    }
}
