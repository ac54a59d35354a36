// Stand-in for the ad library's reward video callbacks.
package com.synotor.wmads.interfaces;

public interface IWMRewardVideoDelegate {
    void onWillDisplayRewardVideo();

    void rewardVideoGiveReward(boolean reachedEnd);

    void videoDidHide();

    void onVideoError();
}
