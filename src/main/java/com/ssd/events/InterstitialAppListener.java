package com.ssd.events;

/**
 * What the game calls to ask for an interstitial.
 */
public interface InterstitialAppListener {
    /**
     * Returns nothing. With ShowInterstitial the request becomes a bus event.
     */
    void showInterstitial();
}
