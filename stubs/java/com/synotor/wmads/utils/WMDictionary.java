// Stand-in for the ad library's WMDictionary: the ad-unit or zone id of each ad location.
package com.synotor.wmads.utils;

import com.synotor.wmads.networks.WMSuperAd;

import java.util.HashMap;

public class WMDictionary extends HashMap<WMSuperAd.WMAdsLocation, String> {

    /**
     * keys[i] maps to values[i].
     */
    public static WMDictionary initWithKeysAndValues(WMSuperAd.WMAdsLocation[] keys, String[] values) {
        WMDictionary dictionary = new WMDictionary();
        for (int i = 0; i < keys.length; i++) {
            dictionary.put(keys[i], values[i]);
        }
        return dictionary;
    }
}
