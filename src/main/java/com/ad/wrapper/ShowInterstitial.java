package com.ad.wrapper;

import com.ssd.events.InterstitialAppListener;

/**
 * Game-facing side of Interstitial and Video: a show request from the game goes out as a
 * "show_interstitial" event, and AdManager decides which ad, if any, is shown.
 */
public abstract class ShowInterstitial implements InterstitialAppListener {
    private static final String TAG = "ShowInterstitial";
    /**
     * Seconds between two interstitials, the same as AdManager's default delay.
     */
    public static final long INTERSTITIAL_COOLDOWN = 60;

    /**
     * Starts AdManager's countdown again; it counts whole seconds and waits its own
     * interstitial_delay, whatever cooldown is passed along.
     */
    public static void startCanShowTimer(long cooldown) {
        Rx.publish(Wrapper.events, Rx.RESTART_TIMER, TAG, "value", cooldown);
    }

    @Override
    public void showInterstitial() {
        // Only publishes and returns at once. Any ad appears later, from AdManager's side.
        Rx.publish(Wrapper.events, Rx.SHOW_INTERSTITIAL, TAG);
    }
}
