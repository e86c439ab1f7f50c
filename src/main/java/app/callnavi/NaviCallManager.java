/*
 * Holds the latest navigation and phone-call values in one lazily created per-process object.
 * Broadcast handling writes fields through the update methods, and the page bridge reads them all
 * at once via toJson. Every method is synchronized on the instance, so a snapshot never catches
 * updatePhoneCallInfo half applied.
 */
package app.callnavi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航和通话信息: 每个进程只有一个实例, 由广播更新, 页面通过 WebBridge 读取.
 */
public final class NaviCallManager {

    private static NaviCallManager instance;

    // 导航信息
    private boolean navigating;
    private int distanceToNextGuidancePoint;
    private int distanceToDestination;
    private String nextGuidancePointName = "";
    private int eta;
    private int turnByTurnArrow;

    // 通话信息
    private boolean inCall;
    private int cardId;
    private int callCount;
    private int callTime;
    private int callState;
    private String username = "";
    private String phone = "";

    /**
     * The class-level lock makes the null check and the creation one step, so concurrent first
     * calls still share one object.
     */
    public static synchronized NaviCallManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaviCallManager();
        }
        return instance;
    }

    public synchronized void startNavigation() {
        navigating = true;
    }

    public synchronized void stopNavigation() {
        navigating = false;
    }

    public synchronized void updateDistanceToNextGuidancePoint(int distance) {
        distanceToNextGuidancePoint = distance;
    }

    public synchronized void updateDistanceToDestination(int distance) {
        distanceToDestination = distance;
    }

    public synchronized void updateNextGuidancePointName(String name) {
        nextGuidancePointName = name;
    }

    public synchronized void updateETA(int eta) {
        this.eta = eta;
    }

    public synchronized void updateTurnByTurnArrow(int arrow) {
        turnByTurnArrow = arrow;
    }

    /**
     * Marks a call active and replaces every call field together; a later updatePhoneCallTime
     * changes only the duration.
     */
    public synchronized void updatePhoneCallInfo(int cardId, int callCount, int callTime, int callState, String username, String phone) {
        inCall = true;
        this.cardId = cardId;
        this.callCount = callCount;
        this.callTime = callTime;
        this.callState = callState;
        this.username = username;
        this.phone = phone;
    }

    public synchronized void updatePhoneCallTime(int callTime) {
        this.callTime = callTime;
    }

    /**
     * Only clears the flag; card, names and times keep their last values and still appear in
     * toJson.
     */
    public synchronized void endCall() {
        inCall = false;
    }

    /**
     * Builds fresh objects on every call; if a caller stored a null name, org.json drops that key
     * instead of writing null.
     */
    public synchronized JSONObject toJson() throws JSONException {
        JSONObject navi = new JSONObject()
                .put("navigating", navigating)
                .put("distanceToNextGuidancePoint", distanceToNextGuidancePoint)
                .put("distanceToDestination", distanceToDestination)
                .put("nextGuidancePointName", nextGuidancePointName)
                .put("eta", eta)
                .put("turnByTurnArrow", turnByTurnArrow);
        JSONObject call = new JSONObject()
                .put("inCall", inCall)
                .put("cardId", cardId)
                .put("callCount", callCount)
                .put("callTime", callTime)
                .put("callState", callState)
                .put("username", username)
                .put("phone", phone);
        // The shape is {navi:{...},call:{...}}, and Android's org.json keeps insertion order,
        // which the tests' exact substring checks rely on.
        return new JSONObject().put("navi", navi).put("call", call);
    }
}
