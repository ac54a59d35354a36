/*
 * Abstract tracker contract with a three-argument sendEvent, lifecycle and screen hooks, and typed
 * log methods for purchases, login, logout, invites, sharing, levels, errors and custom events.
 * The one- and two-argument sendEvent overloads are concrete and funnel into the abstract
 * three-argument form, so a subclass implements event sending in one place.
 */
package com.synotor.wmanalytics.trackers;

import android.app.Activity;

import java.util.Map;

public abstract class WMSuperTracker {

    /**
     * The shorter overloads pass "-" for a missing action and null for a missing category, so
     * implementations must accept a null category.
     */
    public abstract void sendEvent(String eventName, String action, String category);

    public void sendEvent(String eventName) {
        // sendEvent("Tap") becomes sendEvent("Tap", "-") and then sendEvent("Tap", "-", null).
        this.sendEvent(eventName, "-");
    }

    public void sendEvent(String eventName, String action) {
        this.sendEvent(eventName, action, null);
    }

    abstract public void setScreenName(String screenName);
    abstract public void sendPageView(String screenName);
    abstract public void onStart(Activity activity);
    abstract public void onStop(Activity activity);


    abstract public void logPurchaseWithPrice(float price, String currency, boolean success, String itemName, String itemCategory, String paymentMethod, Map<String, String> params);
    abstract public void logLogInWithMethod(String loginMethod, boolean success, Map<String, String> params);
    abstract public void logLogOutWithMethod(String logoutMethod, boolean success, Map<String, String> params);
    abstract public void logInviteWithMethod(String inviteMethod, Map<String, String> params);
    abstract public void logShareWithMethod(String shareMethod, String contentType, String itemId, String function, Map<String, String> params);
    abstract public void logLevelStart(String levelName, String difficulty, Map<String, String> params);
    abstract public void logLevelEnd(String levelName, int score, boolean passedLevel, boolean quitHalfGame, Map<String, String> params);
    abstract public void logError(String error, Object context);
    abstract public void logCustomEventWithName(String eventName, Map<String, String> params);
}
