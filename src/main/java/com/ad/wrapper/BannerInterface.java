package com.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ssd.events.SdkListener;

/**
 * Input of a banner ad network: Banner asks it to load and takes its view once loaded.
 */
public interface BannerInterface {
    /**
     * Progress comes back through sdkListener, with this network's name in each callback.
     */
    void loadBanner(Activity activity, SdkListener sdkListener);

    View getBanner();

    void disableAd();
}
