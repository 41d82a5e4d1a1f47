package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListenerReward;

/**
 * Input of a rewarded video network, driven by RewardedVideo. It has no disableAd, since rewarded
 * video stays available after ads are disabled.
 */
public interface RewardedVideoInterface {
    /**
     * The earned amount comes back through sdkListener.rewarded.
     */
    void loadRewarded(Activity activity, SdkListenerReward sdkListener);

    void showRewarded();
}
