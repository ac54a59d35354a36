// Stand-in for the ad library's WMAdManager: a network registered for a location always has an ad
// ready, and the ad "shows" at once, calling its delegate back on the main thread as a network would.
package com.synotor.wmads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;
import com.synotor.wmads.networks.WMSuperAd;

import java.util.ArrayList;
import java.util.List;

public class WMAdManager {

    /**
     * A premium user is shown no interstitials.
     */
    public static boolean isPremium = false;
    public static List<WMSuperAd> fullScreenNetworks = new ArrayList<>();
    public static List<WMSuperAd> rewardVideosNetworks = new ArrayList<>();

    private static boolean mode;
    // The ad on screen: it stays there until its last callback has run.
    private static Handler adHandler;
    private static Runnable adHide;

    public static void setMode(Context context, boolean mode) {
        WMAdManager.mode = mode;
    }

    // The stand-in's ads have no views of their own, so the activities' lifecycle needs nothing here.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * True while an ad is on screen: the ad takes the press.
     */
    public static boolean onBackPressed() {
        return adHandler != null && adHandler.hasCallbacks(adHide);
    }

    /**
     * Ads are always ready, so there is nothing to load.
     */
    public static void loadFullScreenAds(Activity activity, WMSuperAd.WMAdsLocation location) {
    }

    /**
     * Shows an interstitial, then calls adDidShow and adDidHide. False when none is shown.
     */
    public static boolean showFullScreenAdsWithDelegate(final IWMFullScreenAdDelegate delegate, WMSuperAd.WMAdsLocation location) {
        if (isPremium || !isReady(fullScreenNetworks, location)) {
            return false;
        }
        show(new Runnable() {
            @Override
            public void run() {
                delegate.adDidShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                delegate.adDidHide();
            }
        });
        return true;
    }

    public static boolean checkRewardVideoForZone(WMSuperAd.WMAdsLocation location) {
        return isReady(rewardVideosNetworks, location);
    }

    /**
     * Plays a reward video to its end: onWillDisplayRewardVideo, rewardVideoGiveReward(true),
     * videoDidHide. False when none is shown.
     */
    public static boolean showRewardVideoWithDelegate(final IWMRewardVideoDelegate delegate, WMSuperAd.WMAdsLocation location) {
        if (!checkRewardVideoForZone(location)) {
            return false;
        }
        show(new Runnable() {
            @Override
            public void run() {
                delegate.onWillDisplayRewardVideo();
            }
        }, new Runnable() {
            @Override
            public void run() {
                delegate.rewardVideoGiveReward(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                delegate.videoDidHide();
            }
        });
        return true;
    }

    private static boolean isReady(List<WMSuperAd> networks, WMSuperAd.WMAdsLocation location) {
        for (WMSuperAd network : networks) {
            if (network.servesLocation(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the ad's callbacks in order on the main thread; the last one hides it.
     */
    private static void show(Runnable... callbacks) {
        adHandler = new Handler(Looper.getMainLooper());
        adHide = callbacks[callbacks.length - 1];
        for (Runnable callback : callbacks) {
            adHandler.post(callback);
        }
    }
}
