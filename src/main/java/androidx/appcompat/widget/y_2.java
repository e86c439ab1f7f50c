package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

public final class y_2 {

    // 启动前台服务 (Android O 起)
    @TargetApi(26)
    public static void e(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
