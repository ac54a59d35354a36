// Stand-in for the ad library's interstitial callbacks.
package com.synotor.wmads.interfaces;

public interface IWMFullScreenAdDelegate {
    void adDidShow();

    void adDidHide();
}
