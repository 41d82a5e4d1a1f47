package com.ad.wrapper;

import android.app.Activity;

import com.ssd.events.SdkListener;

/**
 * Input of a video ad network, driven by Video.
 */
public interface VideoInterface {
    /**
     * The load result comes back through sdkListener, not as a return value.
     */
    void loadVideo(Activity activity, SdkListener sdkListener);

    void showVideo();

    void disableAd();
}
