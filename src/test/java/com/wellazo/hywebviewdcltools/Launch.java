/*
 * Prints what the page would read after each broadcast listed in the send system property. It also
 * starts any services those broadcasts requested, so their foreground notifications can be shown.
 */
package com.wellazo.hywebviewdcltools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import app.callnavi.WebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): runs the app in Robolectric and sends it the broadcasts in -Dsend.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("page: " + shadowOf(activity.webView).getLastLoadedUrl());
        WebBridge page = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("injectedObject");
        // Broadcasts are separated by semicolons, and blank entries are skipped, so with the
        // property unset nothing is sent.
        for (String broadcast : System.getProperty("send", "").split(";")) {
            if (broadcast.trim().isEmpty()) {
                continue;
            }
            Intent intent = new Intent("wellazo.carplay.gn");
            String[] words = broadcast.trim().split("\\s+");
            // Words are read in triples of flag, key and value: "--ei" makes an int extra, any
            // other flag a string extra, and trailing words short of a full triple are ignored.
            // For example, "--ei updateETA 12" gives the int extra updateETA=12. The gn command
            // itself must be passed as one of these extras.
            for (int i = 0; i + 2 < words.length; i += 3) {
                if (words[i].equals("--ei")) {
                    intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
                } else {
                    intent.putExtra(words[i + 1], words[i + 2]);
                }
            }
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + broadcast.trim());
            System.out.println("page reads: " + page.getInfo());
            Intent started;
            // Drains the queue of requested starts, running each through create and onStartCommand
            // with its own intent before printing its notification.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
                Notification notification = shadowOf(service).getLastForegroundNotification();
                System.out.println("service " + started.getComponent().getShortClassName() + " started, notification: "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
