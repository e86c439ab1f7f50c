/*
 * Robolectric tests drive the app end to end: each launches MainActivity or builds MyService,
 * sends command broadcasts whose gn extra names the command, and then reads the JSON the page
 * would get through the injectedObject bridge. The assertions compare exact JSON substrings, so
 * they depend on toJson's key order. Service starts are checked through the shadow application's
 * queue of started services.
 */
package com.wellazo.hywebviewdcltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;

import app.animation.AnimationCallbacks;
import app.animation.AnimatorCallbackListener;
import app.animation.SdkVersion;
import app.callnavi.WebBridge;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The broadcast is only queued on the main looper; idling it runs the receivers before the
     * caller asserts, and without it the page would still show the old values.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras come as alternating key and value: Integer values become int extras and anything else
     * is cast to String. send("updateETA", "updateETA", 12) yields gn=updateETA plus the int extra
     * updateETA=12. An odd count throws at extras[i + 1].
     */
    private void send(String gn, Object... extras) {
        Intent intent = new Intent("wellazo.carplay.gn").putExtra("gn", gn);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        send(intent);
    }

    /**
     * Calls the registered bridge object directly, getting the same string that page JavaScript
     * would get.
     */
    private static String page(MainActivity activity) throws Exception {
        return ((WebBridge) shadowOf(activity.webView).getJavascriptInterface("injectedObject")).getInfo();
    }

    @Test
    public void launchShowsThePageWithTheBridge() throws Exception {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("file:///android_asset/web/index.html", web.getLastLoadedUrl());
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        assertFalse(settings.supportZoom());
        assertTrue(settings.getUserAgentString().endsWith(" HYWebview"));
        assertTrue(web.getWebViewClient() instanceof ErrorRedirectClient);
        assertNull(ShadowToast.getLatestToast());
        try (InputStream in = activity.getAssets().open("web/index.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("injectedObject.getInfo()"));
        }

        // Calling the client's error callback directly, outside any real load, is expected to
        // replace the page with about:blank.
        new ErrorRedirectClient().onReceivedError(activity.webView, -2, "net::ERR", web.getLastLoadedUrl());
        assertEquals("about:blank", web.getLastLoadedUrl());
    }

    /**
     * Both the startService command and the boot broadcast are expected to start MyService with gn
     * set to "start".
     */
    @Test
    public void startServiceAndBootStartMyService() {
        send("startService");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, MyService.class), started.getComponent());
        assertEquals("start", started.getStringExtra("gn"));

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("start", shadowOf(app).getNextStartedService().getStringExtra("gn"));
    }

    /**
     * Once the shadow ActivityManager lists MyService as running, the same command must start
     * nothing.
     */
    @Test
    public void runningServiceIsNotStartedAgain() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        send("startService");
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * onStartCommand is expected to return START_STICKY and post a foreground notification with
     * this title, text, channel and icon; binding is refused.
     */
    @Test
    public void serviceRunsInForeground() {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("前台服务", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("服务正在运行...", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("MyForegroundServiceChannel", notification.getChannelId());
        assertEquals(R.drawable.iconw, notification.getSmallIcon().getResId());
        assertNull(service.onBind(new Intent()));
    }

    /**
     * Each update command carries its value in an extra of the same name, and updateDriveDirection
     * fills turnByTurnArrow. The substring spans the whole navi object, so every field and its
     * position are checked.
     */
    @Test
    public void naviBroadcastsReachThePage() throws Exception {
        MainActivity activity = launch();
        send("startNavi");
        send("updateDistanceToNextGuidancePoint", "updateDistanceToNextGuidancePoint", 120);
        send("updateDistanceToDestination", "updateDistanceToDestination", 5400);
        send("updateNextGuidancePointName", "updateNextGuidancePointName", "人民路");
        send("updateETA", "updateETA", 12);
        send("updateDriveDirection", "updateDriveDirection", 3);
        assertTrue(page(activity).contains("{\"navigating\":true,\"distanceToNextGuidancePoint\":120,"
                + "\"distanceToDestination\":5400,\"nextGuidancePointName\":\"人民路\",\"eta\":12,\"turnByTurnArrow\":3}"));
        send("stopNavi");
        assertTrue(page(activity).contains("\"navigating\":false"));
    }

    @Test
    public void callBroadcastsReachThePage() throws Exception {
        MainActivity activity = launch();
        // The extra keys here are card_id and CallTime, so they differ in case and style from the
        // JSON keys they fill.
        send("updatePhoneCallInfo", "card_id", 2, "callCount", 3, "CallTime", 4, "callState", 5,
                "username", "张三", "phone", "10086");
        // The later duration update must replace the 4 sent with the call info, so callTime reads
        // 65.
        send("updatePhoneCallTime", "updatePhoneCallTime", 65);
        assertTrue(page(activity).contains("{\"inCall\":true,\"cardId\":2,\"callCount\":3,\"callTime\":65,"
                + "\"callState\":5,\"username\":\"张三\",\"phone\":\"10086\"}"));
        send("closePhoneCall");
        assertTrue(page(activity).contains("\"inCall\":false"));
    }

    /**
     * With no extras, the receiver is expected to fall back to cardId 1, callCount 1, callTime 0,
     * callState 15 and empty strings.
     */
    @Test
    public void missingExtrasTakeTheDefaults() throws Exception {
        MainActivity activity = launch();
        send("updatePhoneCallInfo");
        send("updateNextGuidancePointName");
        assertTrue(page(activity).contains("\"nextGuidancePointName\":\"\""));
        assertTrue(page(activity).contains("{\"inCall\":true,\"cardId\":1,\"callCount\":1,\"callTime\":0,"
                + "\"callState\":15,\"username\":\"\",\"phone\":\"\"}"));
    }

    @Test
    public void missingOrUnknownGnChangesNothing() throws Exception {
        MainActivity activity = launch();
        // The snapshot is taken after launch, so any state the activity sets on start is part of
        // the baseline.
        String before = page(activity);
        // An intent with no gn at all, and then an unrecognised gn, must leave the JSON identical
        // and start no service.
        send(new Intent("wellazo.carplay.gn"));
        send("noSuchCommand");
        assertEquals(before, page(activity));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void animatorListenerForwardsStartAndEnd() {
        final StringBuilder calls = new StringBuilder();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(new AnimatorCallbackListener(new AnimationCallbacks() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            @Override
            public void onEnd() {
                calls.append("end");
            }
        }));
        // Under Robolectric, start() reports the start synchronously, so onStart has run before
        // end() is called.
        animator.start();
        assertEquals("start ", calls.toString());
        animator.end();
        assertEquals("start end", calls.toString());
    }

    @Test
    public void apiLevelIsTwoFromLollipopOn() {
        // Expects SdkVersion.apiLevel to be 2 at the SDK level Robolectric runs with.
        assertEquals(2, SdkVersion.apiLevel);
    }
}
