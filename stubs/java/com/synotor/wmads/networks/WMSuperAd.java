// Stand-in for the ad library's base network: a started network serves the locations in its dictionary.
package com.synotor.wmads.networks;

import com.synotor.wmads.utils.WMDictionary;

public class WMSuperAd {

    public enum WMAdsLocation {
        FullScreenDefault,
        VideoDefault
    }

    private final WMDictionary zones;

    protected WMSuperAd(WMDictionary zones) {
        this.zones = zones;
    }

    /**
     * A stand-in network always has an ad ready for a location it was started with.
     */
    public boolean servesLocation(WMAdsLocation location) {
        return zones.containsKey(location);
    }
}
