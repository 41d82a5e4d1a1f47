/*
 * Holds the process-wide ad controller, a lazily created singleton that reads a persisted
 * disable-ads flag, starts the ad components and answers configuration queries from ProjectParser.
 * Cross-promo calls pass through to CacheCrossPromo, gated by the disable flag and by public
 * static switches. disableAd persists the flag, updates the in-memory copy and notifies registered
 * listeners on the UI thread. Because the constructor reads that persisted flag, the choice
 * carries over to later constructions.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.ssdconfigsparser.ProjectParser;
import com.ssd.utils.Logger;
import com.ssd.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

public class AdInstance implements DisableAdAppListener {
    private static final String TAG = "SSDLOG-" + "Wrapper-" + "adinstans";
    public Activity currentActivity;
    /**
     * Set by the constructor, so it keeps the activity passed to the first getInstance call.
     */
    public static Activity firstActivity;
    private boolean isAdDisabled;
    static final String AD_PREFERENCE = "amad_storage";
    static final String DISABLE_AD_KEY = "disable_ad";

    private static volatile AdInstance instance;

    private Set<DisableAdAppListener> disableAdAppListeners;

    AdInstance(Activity activity) {
        this.disableAdAppListeners = new LinkedHashSet<>();
        this.currentActivity = activity;
        firstActivity = this.currentActivity;
        // Reads the value written by disableAd, so once ads are disabled, later constructions skip
        // starting interstitial and video.
        this.isAdDisabled = SharedPreferenceUtils.getBoolean(this.currentActivity, AD_PREFERENCE, DISABLE_AD_KEY);

        if (this.isAdDisabled) {
            Logger.i(TAG, "Ads disabled");
        } else {
            Logger.i(TAG, "Ads not disabled");
            Interstitial.getInstance(this, activity).start();
            Video.getInstance(this, activity).start();
        }

        Event.setDisableAdAppListener(this);

        // Started outside the disable check, so rewarded video runs even when ads are disabled.
        RewardedVideo.getInstance(this, activity).start();
    }

    /**
     * Double-checked locking on the volatile field: the outer check avoids the lock once the
     * instance exists, and the inner check stops two threads from both constructing. The activity
     * is used only on the first successful call, and later calls ignore it. A constructor failure
     * is rethrown unchecked and leaves instance null, so the next call tries again.
     */
    public static AdInstance getInstance(Activity activity) {
        if (instance == null) {
            AdInstance localInstance = null;
            synchronized (AdInstance.class) {
                if (instance == null) {
                    try {
                        localInstance = new AdInstance(activity);
                        instance = localInstance;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The video and interstitial switches gate the two Show methods below. Each Show method needs
     * its switch set and cached content before it displays anything.
     */
    public static boolean isCrossPromoVideoNeeded = false;
    public static boolean isCrossPromoInterstitialNeeded = false;
    public static boolean isCrossPromoStandardNeeded = false;

    public boolean hasCrossPromoVideoCached() {
        return CacheCrossPromo.hasCachedVideo();
    }

    /**
     * Returns silently when ads are disabled, the switch is off or nothing is cached. After
     * showing, it calls changeVideo to advance the cache.
     */
    public void ShowCrossPromoVideoBanner() {
        if (isAdDisabled) return;
        if (isCrossPromoVideoNeeded && hasCrossPromoVideoCached()) {
            CacheCrossPromo.ShowVideoBanner();
            ChangeCrossPromoVideoBanner();
        }
    }

    public void ChangeCrossPromoVideoBanner() {
        CacheCrossPromo.changeVideo();
    }

    public Integer GetCrossPromoVideoWidth() {
        return CacheCrossPromo.GetVideoWidth();
    }

    public Integer GetCrossPromoVideoHeight() {
        return CacheCrossPromo.GetVideoHeight();
    }


    public boolean hasCrossPromoInterstitialCached() {
        return CacheCrossPromo.hasCachedInterstitial();
    }

    public void ShowCrossPromoInterstitial() {
        if (isAdDisabled) return;
        if (isCrossPromoInterstitialNeeded && hasCrossPromoInterstitialCached()) {
            CacheCrossPromo.ShowInterstitial();
            ChangeCrossPromoInterstitialBanner();
        }
    }

    public void ChangeCrossPromoInterstitialBanner() {
        CacheCrossPromo.changeInterstitial();
    }

    public boolean hasCrossPromoBannerCached() {
        return CacheCrossPromo.hasCachedBanner();
    }

    public View GetCrossPromoBanner() {
        return CacheCrossPromo.GetBanner();
    }

    public void ChangeCrossPromoBanner() {
        CacheCrossPromo.changeBanner();
    }

    public Integer GetCrossPromoBannerWidth() {
        return CacheCrossPromo.GetBannerWidth();
    }

    public Integer GetCrossPromoBannerHeight() {
        return CacheCrossPromo.GetBannerHeight();
    }

    public boolean isAdDisabled() {
        return this.isAdDisabled;
    }

    public void disableAd(DisableAdListener disableAdListener) {
        Rx.publish(Wrapper.events, "disable_ad", "AdInstance");
        SharedPreferenceUtils.putBoolean(this.currentActivity, AD_PREFERENCE, DISABLE_AD_KEY, true);
        this.isAdDisabled = true;
        // The flag is saved and set before notifying, so listeners that query isAdDisabled see
        // true. Each listener is posted separately to the current activity's UI thread rather than
        // called inline, and it receives a null argument.
        for (final DisableAdAppListener disableAdAppListener : this.disableAdAppListeners) {
            this.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    disableAdAppListener.disableAd(null);
                }
            });
        }
    }

    void addDisableAdAppListener(DisableAdAppListener disableAdAppListener) {
        // The LinkedHashSet keeps registration order for disableAd and ignores a listener added
        // twice.
        this.disableAdAppListeners.add(disableAdAppListener);
    }

    /**
     * Falls back to false and logs the error when the project config cannot be read or parsed.
     */
    public boolean isDisableAutoInterstitial() {
        boolean disableAutoInterstitial = false;
        try {
            disableAutoInterstitial = ProjectParser.getInstance(this.currentActivity).getDisableAutoInterstitial();
        } catch (IOException e) {
            Logger.e(TAG, e);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return disableAutoInterstitial;
    }

    /**
     * Returns false if the config cannot be read or parsed. The stack trace is printed rather than
     * logged.
     */
    public boolean enableCross() {
        boolean crossAd = false;
        try {
            crossAd = ProjectParser.getInstance(this.currentActivity).getCrossAd();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return crossAd;
    }

    /**
     * Keeps the default "bottom" on a read or parse failure and otherwise returns the parser's
     * value as is.
     */
    public String verticalBannerPosition() {
        String verticalBannerPosition = "bottom";
        try {
            verticalBannerPosition = ProjectParser.getInstance(this.currentActivity).getVerticalBannerPosition();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return verticalBannerPosition;
    }

    /**
     * Keeps the default "center" on a read or parse failure.
     */
    public String horizontalBannerPosition() {
        String horizontalBannerPosition = "center";
        try {
            horizontalBannerPosition = ProjectParser.getInstance(this.currentActivity).getHorizontalBannerPosition();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return horizontalBannerPosition;
    }

}
