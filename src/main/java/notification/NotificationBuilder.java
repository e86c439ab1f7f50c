/*
 * Plain holder: context and channel are fixed at construction, title and text are set afterwards,
 * and the small icon is set through notification.icon.
 */
package notification;

import android.app.Notification;
import android.content.Context;

/**
 * What a notification shows, set field by field and built by {@link NotificationBuildHelper}.
 */
public final class NotificationBuilder {

    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }
}
