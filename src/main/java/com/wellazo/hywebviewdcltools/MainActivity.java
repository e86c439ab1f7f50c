/*
 * Hosts a WebView that shows a bundled HTML page and exposes a WebBridge to its scripts. Before
 * the layout is inflated, hookWebView uses reflection on the hidden WebViewFactory to build the
 * WebView provider itself. It stores that provider in the factory's static cache, so later WebView
 * creation reuses it. onCreate then loads the asset page, enables JavaScript and storage, tags the
 * user agent and installs the error client. Any failure in that setup is shown as a toast instead
 * of crashing.
 */
package com.wellazo.hywebviewdcltools;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import base.BaseActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.callnavi.WebBridge;
import helper.WebSettingsHelper;

public class MainActivity extends BaseActivity {

    public WebView webView;

    // 通过反射提前创建 WebView provider 实例
    private boolean hookWebView() {
        // Returns true when a provider is already cached, when the SDK is below Lollipop MR1, or
        // when a new provider was stored. Every reflection failure is caught and logged, and the
        // method then returns false.
        int sdkInt = Build.VERSION.SDK_INT;

        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");

            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);

            if (sProviderInstance != null) {
                Log.i("test", "sProviderInstance isn't null");
                return true;
            } else if (sdkInt < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.i("test", "Don't need to Hook WebView");
                return true;
            }


            Method staticFactory = null;
            // Only SDK levels above Lollipop MR1 use getProviderClass. Exactly Lollipop MR1 falls
            // to getFactoryClass, because lower levels have already returned.
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                staticFactory = factoryClass.getDeclaredMethod("getProviderClass");
            } else {
                staticFactory = factoryClass.getDeclaredMethod("getFactoryClass");
            }
            staticFactory.setAccessible(true);
            Class<?> providerClass = (Class<?>) staticFactory.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Below Android O the provider is built through its public constructor that takes a
            // WebViewDelegate. From O on, a static factory method is called instead.
            if (sdkInt < Build.VERSION_CODES.O) {//低于Android O版本
                Constructor<?> constructor = providerClass.getConstructor(delegateClass);
                if (constructor != null) {
                    constructor.setAccessible(true);
                    sProviderInstance = constructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                // If the factory method name constant reads null, create is tried as the method
                // name.
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";
                }
                Method staticMethod = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticMethod != null) {
                    sProviderInstance = staticMethod.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The field is static, so Field.set ignores its first argument; the string passed
                // there is not used as a target.
                sProviderInstanceField.set("sProviderInstance", sProviderInstance);
                Log.i("test", "Hook success!");
                return true;
            } else {
                Log.i("test", "Hook failed!");
            }
        } catch (Throwable e) {
            Log.w("test", e);
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so the provider is cached before the layout creates its
        // WebView. The result is ignored, so a failed hook only leaves a log entry.
        hookWebView();

        setContentView(R.layout.activity_main);

        // Configurar el WebView
        try {
            webView = findViewById(R.id.web);
            webView.loadUrl("file:///android_asset/web/index.html");

            WebSettings settings = webView.getSettings();
            settings.setAppCacheEnabled(false);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettingsHelper.applyLollipopSettings(settings);
            }
            // Appends a marker to the existing user agent, which lets pages tell they are running
            // inside this app.
            settings.setUserAgentString(settings.getUserAgentString() + " HYWebview");
            settings.setSupportZoom(false);


            // Page scripts reach the WebBridge under the global name injectedObject. This needs
            // JavaScript, which is enabled above.
            webView.addJavascriptInterface(new WebBridge(this), "injectedObject");

            webView.setWebViewClient(new ErrorRedirectClient());

        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
