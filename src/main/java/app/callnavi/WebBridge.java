/*
 * Exposes the shared navigation and call snapshot to page JavaScript as one JSON string,
 * serialized anew on each getInfo call.
 */
package app.callnavi;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;

/**
 * 注入页面的 injectedObject.
 */
public final class WebBridge {

    private final Context context;

    public WebBridge(Context context) {
        this.context = context;
    }

    // 导航和通话信息, JSON 字符串
    @JavascriptInterface
    public String getInfo() throws JSONException {
        return NaviCallManager.getInstance(context).toJson().toString();
    }
}
