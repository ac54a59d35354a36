// Stand-in for the ad library's Unity Ads network: it shows nothing and serves the locations it is started with.
package com.synotor.wmads.networks;

import android.app.Activity;

import com.synotor.wmads.utils.WMDictionary;

public class WMUnityAds extends WMSuperAd {

    private WMUnityAds(WMDictionary zones) {
        super(zones);
    }

    public static WMUnityAds startFullScreenNetwork(Activity activity, String appId, WMDictionary zones) {
        return new WMUnityAds(zones);
    }
}
