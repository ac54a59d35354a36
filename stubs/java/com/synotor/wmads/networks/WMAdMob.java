// Stand-in for the ad library's AdMob network: it shows nothing and serves the locations it is started with.
package com.synotor.wmads.networks;

import android.content.Context;

import com.synotor.wmads.utils.WMDictionary;

public class WMAdMob extends WMSuperAd {

    private WMAdMob(WMDictionary zones) {
        super(zones);
    }

    public static WMAdMob startFullScreenNetwork(Context context, WMDictionary zones) {
        return new WMAdMob(zones);
    }
}
