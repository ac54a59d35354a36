/*
 * Fans analytics calls from static entry points out to one shared static list of trackers, so any
 * screen can log without holding a tracker. Trackers must be registered through addTracker before
 * calls reach them; a call made while the list is empty does nothing. Every method reads the same
 * unsynchronized ArrayList.
 */
package com.synotor.wmanalytics;

import android.app.Activity;

import com.synotor.wmanalytics.trackers.WMSuperTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Passes every analytics call on to each registered tracker, in the order they were added.
 */
public class WMAnalyticsManager {

    /**
     * Static and never cleared in this class, so a tracker stays registered for the life of the
     * process.
     */
    private static final List<WMSuperTracker> trackers = new ArrayList<>();

    /**
     * The trackers are singletons, so registering one again (a later initAnalytics) adds nothing.
     */
    public static void addTracker(WMSuperTracker tracker) {
        // contains compares with equals, so whether two trackers count as the same depends on how
        // WMSuperTracker defines equality.
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    /**
     * Each tracker gets the same activity, one after another in registration order.
     */
    public static void onStart(Activity activity) {
        for (WMSuperTracker tracker : trackers) {
            tracker.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (WMSuperTracker tracker : trackers) {
            tracker.onStop(activity);
        }
    }

    /**
     * A screen name reaches every tracker as a page view.
     */
    public static void logScreen(String screenName) {
        for (WMSuperTracker tracker : trackers) {
            tracker.sendPageView(screenName);
        }
    }

    public static void sendEvent(String eventName, String action) {
        for (WMSuperTracker tracker : trackers) {
            tracker.sendEvent(eventName, action);
        }
    }

    /**
     * The same params map object goes to every tracker, so a tracker that changes it changes what
     * later trackers receive.
     */
    public static void logLogInWithMethod(String loginMethod, boolean success, Map<String, String> params) {
        for (WMSuperTracker tracker : trackers) {
            tracker.logLogInWithMethod(loginMethod, success, params);
        }
    }

    public static void logLogOutWithMethod(String logoutMethod, boolean success, Map<String, String> params) {
        for (WMSuperTracker tracker : trackers) {
            tracker.logLogOutWithMethod(logoutMethod, success, params);
        }
    }

    /**
     * Forwards all five values unchanged, in registration order, like the other forwarding
     * methods.
     */
    public static void logLevelEnd(String levelName, int score, boolean passedLevel, boolean quitHalfGame, Map<String, String> params) {
        for (WMSuperTracker tracker : trackers) {
            tracker.logLevelEnd(levelName, score, passedLevel, quitHalfGame, params);
        }
    }
}
