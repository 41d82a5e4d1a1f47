package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListener;

/**
 * Input of an interstitial ad network, driven by Interstitial.
 */
public interface InterstitialInterface {
    /**
     * The load result comes back through sdkListener, not as a return value.
     */
    void loadInterstitial(Activity activity, SdkListener sdkListener);

    void showInterstitial();

    void disableAd();
}
