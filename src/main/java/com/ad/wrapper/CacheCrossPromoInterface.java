package com.ad.wrapper;

import android.view.View;

/**
 * Input of the cross-promotion module: cached video, interstitial and banner creatives.
 */
public interface CacheCrossPromoInterface {
    boolean hasCachedVideo();

    void ShowVideoBanner();

    void changeVideo();

    /**
     * Sizes are boxed. CacheCrossPromo reports 0 for them while no module is set.
     */
    Integer GetVideoWidth();

    Integer GetVideoHeight();

    boolean hasCachedInterstitial();

    void ShowInterstitial();

    void changeInterstitial();

    boolean hasCachedBanner();

    View GetBanner();

    void changeBanner();

    Integer GetBannerWidth();

    Integer GetBannerHeight();
}
