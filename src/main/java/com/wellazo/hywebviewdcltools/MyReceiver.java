/*
 * Receives broadcasts that drive the navigation and phone-call display and keep MyService running.
 * A boot-completed broadcast, or a wellazo.carplay.gn broadcast whose gn extra is startService,
 * starts MyService unless it already appears among the running services. Other gn values are
 * forwarded to the NaviCallManager singleton, using values read from same-named extras. When an
 * extra is absent, a default value is used.
 */
package com.wellazo.hywebviewdcltools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.callnavi.NaviCallManager;

public class MyReceiver extends BroadcastReceiver {


    public NaviCallManager naviController;


    // 检查服务是否在运行
    public static void startServiceIfNotRunning(Context context) {
        // Detects the service by comparing each running service's class name with MyService; the
        // first match stops the scan.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;

        // 遍历所有正在运行的服务
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyService.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        // The gn extra set to start is carried to the service, whose onStartCommand only logs the
        // intent.
        if (!isServiceRunning) {
            Intent serviceIntent = new Intent(context, MyService.class);
            serviceIntent.putExtra("gn", "start");
            try {
                // From Android O on, a background start has to go through startForegroundService,
                // and MyService then calls startForeground to meet that requirement. Failures are
                // shown as a short toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 启动前台服务
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("aaa", "服务已启动");
        }
    }


    @Override
    public final void onReceive(Context context, Intent intent) {

        Log.e("aa", intent.getAction());

        // 接收系统启动完成的广播并启动服务
        naviController = NaviCallManager.getInstance(context);
        // The manager is looked up again on every broadcast before dispatch. Only the two actions
        // below are handled; any other action is ignored.
        switch (intent.getAction()) {
            case "wellazo.carplay.gn":
                // A missing gn extra becomes an empty string, which matches no case, so the
                // broadcast does nothing. Unknown gn values are ignored the same way.
                switch (intent.getStringExtra("gn") == null ? "" : intent.getStringExtra("gn")) {
                    case "startService":
                        startServiceIfNotRunning(context);
                        break;
                    case "startNavi":
                        naviController.startNavigation();
                        break;
                    case "updatePhoneCallInfo":
                        // Absent extras default to card 1, one call, time 0, call state 15, and an
                        // empty name and number. The extra key for the call time is CallTime, with
                        // a capital C.
                        naviController.updatePhoneCallInfo(
                                intent.getIntExtra("card_id", 1),
                                intent.getIntExtra("callCount", 1),
                                intent.getIntExtra("CallTime", 0),
                                intent.getIntExtra("callState", 15),
                                intent.getStringExtra("username") == null ? "" : intent.getStringExtra("username")
                                , intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone"));
                        break;
                    case "updatePhoneCallTime":
                        naviController.updatePhoneCallTime(intent.getIntExtra("updatePhoneCallTime", 0));
                        break;
                    case "closePhoneCall":
                        naviController.endCall();
                        break;
                    case "updateDistanceToNextGuidancePoint":
                        naviController.updateDistanceToNextGuidancePoint(intent.getIntExtra("updateDistanceToNextGuidancePoint", 0));
                        break;
                    case "updateDistanceToDestination":
                        naviController.updateDistanceToDestination(intent.getIntExtra("updateDistanceToDestination", 0));
                        break;
                    case "updateNextGuidancePointName":
                        naviController.updateNextGuidancePointName(intent.getStringExtra("updateNextGuidancePointName") == null ? "" : intent.getStringExtra("updateNextGuidancePointName"));
                        break;
                    case "updateETA":
                        naviController.updateETA(intent.getIntExtra("updateETA", 0));
                        break;
                    case "updateDriveDirection":
                        // The updateDriveDirection extra is passed on as the turn-by-turn arrow
                        // value, with 0 as the default.
                        naviController.updateTurnByTurnArrow(intent.getIntExtra("updateDriveDirection", 0));
                        break;
                    case "stopNavi":
                        naviController.stopNavigation();
                        break;
                }
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                startServiceIfNotRunning(context);
                break;
        }
    }
}
