package com.ssd.events;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.subjects.SerializedSubject;

/**
 * The game's entry to the ad wrapper. The wrapper hands in its event bus and its listeners; each
 * call from the game is forwarded to the listener in charge and does nothing while none is set.
 */
public final class Event {
    private static final String TAG = "Event";
    private static final String SHOW_INNER_IN_APP = "show_inner_in_app";

    private static SerializedSubject<Map<String, Object>, Map<String, Object>> events;
    private static DisableAdAppListener disableAdAppListener;
    /**
     * Set only while auto interstitials are allowed, so the game's showInterstitial is ignored
     * when the project disables them.
     */
    private static InterstitialAppListener unityAppListener;
    private static InterstitialAppListener interstitialAppListener;
    private static InterstitialAppListener videoAppListener;
    private static RewardedVideoAppListener rewardedVideoAppListener;

    private Event() {}

    public static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> bus) {
        // With a null bus, showInnerInApp does nothing.
        events = bus;
    }

    public static void setDisableAdAppListener(DisableAdAppListener listener) {
        disableAdAppListener = listener;
    }

    public static void setUnityAppListener(InterstitialAppListener listener) {
        // Passing null makes the game's showInterstitial do nothing.
        unityAppListener = listener;
    }

    public static void setInterstitialAppListener(InterstitialAppListener listener) {
        interstitialAppListener = listener;
    }

    public static void setVideoAppListener(InterstitialAppListener listener) {
        videoAppListener = listener;
    }

    public static void setRewardedVideoAppListener(RewardedVideoAppListener listener) {
        rewardedVideoAppListener = listener;
    }

    /**
     * Returns nothing, so the game can't learn whether an ad was actually shown.
     */
    public static void showInterstitial() {
        if (unityAppListener != null) {
            unityAppListener.showInterstitial();
        }
    }

    public static boolean isRewardedVideoReady() {
        // False without a listener, so the game need not check for one first.
        return rewardedVideoAppListener != null && rewardedVideoAppListener.isRewardedVideoReady();
    }

    public static void showRewardedVideo() {
        if (rewardedVideoAppListener != null) {
            rewardedVideoAppListener.showRewardedVideo();
        }
    }

    /**
     * Dropped rather than kept while no rewarded listener is set, so setRewardedVideoAppListener
     * has to come first.
     */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        if (rewardedVideoAppListener != null) {
            rewardedVideoAppListener.setRewardedVideoListener(listener);
        }
    }

    public static boolean isAdDisabled() {
        return disableAdAppListener != null && disableAdAppListener.isAdDisabled();
    }

    public static void disableAd(DisableAdListener listener) {
        if (disableAdAppListener != null) {
            // Without a listener the request is dropped.
            disableAdAppListener.disableAd(listener);
        }
    }

    /**
     * Asks the game for its remove-ads offer, as the banner's close cross does.
     */
    public static void showInnerInApp() {
        if (events != null) {
            // LinkedHashMap keeps id before sender in whatever logs or prints the event.
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("id", SHOW_INNER_IN_APP);
            event.put("sender", TAG);
            // The bus is a SerializedSubject, so concurrent calls from different threads are
            // delivered one at a time.
            events.onNext(event);
        }
    }
}
