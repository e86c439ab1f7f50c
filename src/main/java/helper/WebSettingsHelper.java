/*
 * Holds one static settings tweak; callers must check the API level first, because
 * setMixedContentMode exists only from API 21.
 */
package helper;

import android.annotation.TargetApi;
import android.webkit.WebSettings;

public final class WebSettingsHelper {

    // Android 5.0 起默认阻止混合内容, 这里允许
    @TargetApi(21)
    public static void applyLollipopSettings(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
