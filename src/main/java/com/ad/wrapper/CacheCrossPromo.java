/*
 * Every static method forwards to the one interface held in a volatile field. A new
 * setCacheCrossPromoInterface call redirects all later calls at once, and passing null brings back
 * the fallbacks. Callers need no particular order, since querying before any interface is set is
 * allowed.
 */
package com.ad.wrapper;

import android.view.View;

/**
 * Static front of the cross-promotion input used by AdInstance. While no interface is set nothing
 * is cached, views are null and sizes 0.
 */
final class CacheCrossPromo {
    /**
     * Volatile, so an interface set on one thread is seen by calls made on another.
     */
    private static volatile CacheCrossPromoInterface cacheCrossPromoInterface;

    static void setCacheCrossPromoInterface(CacheCrossPromoInterface cacheCrossPromoInterfaceSdk) {
        cacheCrossPromoInterface = cacheCrossPromoInterfaceSdk;
    }

    /**
     * False without an interface, so a has-check before a Show call never passes while nothing is
     * set.
     */
    static boolean hasCachedVideo() {
        return cacheCrossPromoInterface != null && cacheCrossPromoInterface.hasCachedVideo();
    }

    static void ShowVideoBanner() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.ShowVideoBanner();
        }
    }

    static void changeVideo() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeVideo();
        }
    }

    /**
     * The interface must not return null here: the conditional pairs Integer with int 0, so Java
     * unboxes the result and a null throws NullPointerException, as in the three other size
     * getters.
     */
    static Integer GetVideoWidth() {
        return cacheCrossPromoInterface != null ? cacheCrossPromoInterface.GetVideoWidth() : 0;
    }

    static Integer GetVideoHeight() {
        return cacheCrossPromoInterface != null ? cacheCrossPromoInterface.GetVideoHeight() : 0;
    }

    static boolean hasCachedInterstitial() {
        return cacheCrossPromoInterface != null && cacheCrossPromoInterface.hasCachedInterstitial();
    }

    static void ShowInterstitial() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.ShowInterstitial();
        }
    }

    static void changeInterstitial() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeInterstitial();
        }
    }

    static boolean hasCachedBanner() {
        return cacheCrossPromoInterface != null && cacheCrossPromoInterface.hasCachedBanner();
    }

    static View GetBanner() {
        return cacheCrossPromoInterface != null ? cacheCrossPromoInterface.GetBanner() : null;
    }

    static void changeBanner() {
        if (cacheCrossPromoInterface != null) {
            cacheCrossPromoInterface.changeBanner();
        }
    }

    static Integer GetBannerWidth() {
        return cacheCrossPromoInterface != null ? cacheCrossPromoInterface.GetBannerWidth() : 0;
    }

    static Integer GetBannerHeight() {
        return cacheCrossPromoInterface != null ? cacheCrossPromoInterface.GetBannerHeight() : 0;
    }
}
