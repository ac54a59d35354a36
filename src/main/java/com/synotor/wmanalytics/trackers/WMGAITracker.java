/*
 * Forwards analytics calls to Firebase Analytics. Each typed log method maps its arguments onto
 * the three-argument sendEvent, which builds a Bundle and logs it. One shared instance is created
 * by init and holds the FirebaseAnalytics handle, and onStart replaces that handle using the
 * activity that is starting. The screen-name, page-view and onStop callbacks do nothing, and none
 * of the log methods forward their params map.
 */
package com.synotor.wmanalytics.trackers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class WMGAITracker extends WMSuperTracker {
    FirebaseAnalytics tracker;
    private static WMGAITracker _instance;

    /**
     * Creates the shared instance on the first call only. Later calls return that instance
     * unchanged and ignore their context.
     */
    public static WMGAITracker init(Context context) {
        if (_instance == null) {
            _instance = new WMGAITracker();
            _instance.tracker = FirebaseAnalytics.getInstance(context);
        }

        return _instance;
    }

    public WMGAITracker (){}


@Override
public void sendEvent(String eventName, String action, String category) {
    // A null event name logs nothing. A null action or category just leaves that key out of the
    // bundle.
    if (eventName != null) {
        Bundle bundle = new Bundle();
        if (action != null) {
            bundle.putString("Action", action);
        }

        if (category != null) {
            // The category argument is stored under the "Label" key, not under a category key.
            bundle.putString("Label", category);
        }

        // Spaces become underscores, so "Level End" is logged as "Level_End" and "Log Out" as
        // "Log_Out".
        eventName = eventName.replace(" ", "_");
        this.tracker.logEvent(eventName, bundle);
    }

}

@Override public void setScreenName(String screenName) {

}

    @Override
    public void sendPageView(String screenName) {

    }

    @Override
    public void onStart(Activity activity) {
        // Sets the handle on the static instance rather than on this object's own field.
        _instance.tracker = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void logPurchaseWithPrice(float price, String currency, boolean success, String itemName, String itemCategory, String paymentMethod, Map<String, String> params) {
        // Only the success flag and the item name reach the event; price, currency, item category
        // and payment method are not sent.
        sendEvent("ecommerce_purchase", success ? "Success" : "Fail", itemName);
    }

    @Override
    public void logLogInWithMethod(String loginMethod, boolean success, Map<String, String> params) {
        sendEvent("login", loginMethod, success ? "Success" : "Fail");
    }

    @Override
    public void logLogOutWithMethod(String logoutMethod, boolean success, Map<String, String> params) {
        sendEvent("Log Out", logoutMethod, success ? "Success" : "Fail");
    }

    @Override
    public void logInviteWithMethod(String inviteMethod, Map<String, String> params) {
        sendEvent("Invite", inviteMethod, "-");
    }

    @Override
    public void logShareWithMethod(String shareMethod, String contentType, String itemId, String function, Map<String, String> params) {
        sendEvent("share", shareMethod, contentType);
    }

    @Override
    public void logLevelStart(String levelName, String difficulty, Map<String, String> params) {
        sendEvent("Level Start", difficulty, levelName);
    }

    @Override
    public void logLevelEnd(String levelName, int score, boolean passedLevel, boolean quitHalfGame, Map<String, String> params) {
        // Sends only whether the player quit midway. Level name, score and the passed flag are not
        // sent.
        sendEvent("Level End", quitHalfGame ? "Quit Half Game" : "Finished Game", "-");
    }

    @Override
    public void logError(String error, Object context) {
        // The label is the simple class name of the context object, for example "MainActivity" for
        // an activity of that class, or "-" when the context is null.
        sendEvent("Error", error, context != null ? context.getClass().getSimpleName() : "-");
    }

    @Override
    public void logCustomEventWithName(String eventName, Map<String, String> params) {
        // Custom events carry "-" for both the action and the label.
        sendEvent(eventName, "-", "-");
    }
}
