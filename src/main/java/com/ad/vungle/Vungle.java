/*
 * Connects the Vungle publisher SDK to the wrapper's video and rewarded-video contracts. onCreate
 * initialises the SDK with the application ID from the keys JSON, attaches one shared event
 * listener and registers one or both interfaces. The load methods store the caller's listeners in
 * static fields; the show methods pick which of them becomes commonSDKListener before playing, and
 * the shared event listener sends start and end events to that choice, while availability and
 * failure go to both stored listeners. Because the listeners are static, every instance of this
 * class shares them.
 */
package com.ad.vungle;

import android.app.Activity;
import android.os.Bundle;

import com.ad.wrapper.RewardedVideoInterface;
import com.ad.wrapper.VideoInterface;
import com.ad.wrapper.Wrapper;
import com.ssd.events.SdkListener;
import com.ssd.events.SdkListenerReward;
import com.ssd.utils.Logger;
import com.ssd.utils.Strings;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class Vungle extends Wrapper {

    private static final String VUNGLE_REWARDED_ONLY = "vungle_rewarded_only";
    private static final String VUNGLE_VIDEO_ONLY = "vungle_video_only";

    private final static String TAG = "SSDLOG-Vungle";

    /**
     * onPause, onResume and onDestroy all forward to this one SDK instance.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();

    private static SdkListenerReward rewardedVideoSDKListener;
    private static SdkListener videoSDKListener;
    private static SdkListener commonSDKListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String vungleApplicationId = keysJson.optString("VungleApplicationID");

        if (!Strings.isStringEmptyOrNull(vungleApplicationId)) {
            //init Vungle SDK
            vunglePub.init(activity, vungleApplicationId);
            vunglePub.setEventListeners(commonVungleListener);
            Logger.d(TAG, "VungleApplicationID = " + vungleApplicationId);

            // The rewarded-only flag is checked first, so when both flags are true only the
            // rewarded interface is registered; with neither flag set, both are.
            if (keysJson.optBoolean(VUNGLE_REWARDED_ONLY)) {
                Wrapper.setRewardedVideoInterface(rewardedVideoInterface);
                Logger.i(TAG, "Rewarded only");
            } else if (keysJson.optBoolean(VUNGLE_VIDEO_ONLY)) {
                Wrapper.setVideoInterface(videoInterface);
                Logger.i(TAG, "Video only");
            } else {
                Wrapper.setRewardedVideoInterface(rewardedVideoInterface);
                Wrapper.setVideoInterface(videoInterface);
                Logger.i(TAG, "Video and rewarded");
            }

        } else if (keysJson.has("VungleApplicationID") && Strings.isStringEmptyOrNull(vungleApplicationId)) {
            Logger.e(TAG, "VungleApplicationID is empty");
        }
    }

    private static EventListener commonVungleListener = new EventListener() {
        @Override
        @Deprecated
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            Logger.d(TAG, String.format("Deprecate method onVideoView. isCompletedView = %s, watchedMillis = %s, videoDurationMillis = %s", isCompletedView, watchedMillis, videoDurationMillis));
        }

        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Logger.d(TAG, "onAdEnd. vungle = " + wasSuccessfulView + "\t wasCallToActionClicked = " + wasCallToActionClicked);
            // The close goes to whichever listener the last show call selected.
            commonSDKListener.closed(Vungle.class.getSimpleName());
            // The reward amount 3 is sent only when the rewarded listener was the one selected and
            // the SDK reports a successful view.
            if (commonSDKListener.equals(rewardedVideoSDKListener) && wasSuccessfulView) {
                rewardedVideoSDKListener.rewarded(Vungle.class.getSimpleName(), 3);
            }
        }

        @Override
        public void onAdStart() {
            Logger.d(TAG, "onAdStart");
            commonSDKListener.shown(Vungle.class.getSimpleName());
        }

        @Override
        public void onAdUnavailable(String reason) {
            // Reported to every registered listener, like a playable change.
            Logger.d(TAG, " VunglePub.playAd() was called, but no ad was available to play.\t" + reason);
            if (rewardedVideoSDKListener != null) {
                rewardedVideoSDKListener.failed(Vungle.class.getSimpleName());
            }
            if (videoSDKListener != null) {
                videoSDKListener.failed(Vungle.class.getSimpleName());
            }
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Logger.d(TAG, "onAdPlayableChanged. isAdPlayable = " + isAdPlayable);
            // Only a change to playable is reported; a change to not playable produces no
            // callback.
            if (rewardedVideoSDKListener != null) {
                if (isAdPlayable)
                    rewardedVideoSDKListener.loaded(Vungle.class.getSimpleName());
            }
            if (videoSDKListener != null) {
                if (isAdPlayable)
                    videoSDKListener.loaded(Vungle.class.getSimpleName());
            }
        }
    };

    private RewardedVideoInterface rewardedVideoInterface = new RewardedVideoInterface() {
        @Override
        public void showRewarded() {
            // When no ad is playable the call does nothing and no listener is told.
            if (vunglePub.isAdPlayable()) {
                if (rewardedVideoSDKListener != null) {
                    // Selecting the rewarded listener makes onAdStart and onAdEnd report to it and
                    // lets onAdEnd grant the reward.
                    commonSDKListener = rewardedVideoSDKListener;
                }
                final AdConfig overrideConfig = new AdConfig();
                // The incentivized flag travels with this play request; showVideo plays with no
                // config.
                overrideConfig.setIncentivized(true);
                vunglePub.playAd(overrideConfig);
            }
        }

        @Override
        public void loadRewarded(Activity activity, SdkListenerReward sdkListener) {
            // Only the first non-null listener is kept; later calls with another listener are
            // ignored while one is stored.
            if (sdkListener != null && rewardedVideoSDKListener == null) {
                rewardedVideoSDKListener = sdkListener;
                // An ad the SDK already holds is reported as loaded at once, since
                // onAdPlayableChanged may have fired before this listener was stored.
                if (vunglePub.isAdPlayable()) {
                    rewardedVideoSDKListener.loaded(Vungle.class.getSimpleName());
                }
            }
        }
    };


    private VideoInterface videoInterface = new VideoInterface() {
        @Override
        public void showVideo() {
            if (vunglePub.isAdPlayable()) {
                if (videoInterface != null) {
                    commonSDKListener = videoSDKListener;
                }
                vunglePub.playAd();
            }
        }

        @Override
        public void loadVideo(Activity activity, SdkListener sdkListener) {
            if (sdkListener != null && videoSDKListener == null) {
                videoSDKListener = sdkListener;
                // Unlike the rewarded path, the video path reports a request before checking
                // availability.
                videoSDKListener.request(Vungle.class.getSimpleName());
                if (vunglePub.isAdPlayable()) {
                    videoSDKListener.loaded(Vungle.class.getSimpleName());
                }
                Logger.d(TAG, "try reload listener");
            }
        }

        @Override
        public void disableAd() {
            Logger.d(TAG, "DisableAd");
            // Clearing the listener lets the next loadVideo register a new one and stops
            // availability events from reaching the old one.
            videoSDKListener = null;
        }
    };

    @Override
    public void onPause() {
        vunglePub.onPause();
    }

    @Override
    public void onResume() {
        vunglePub.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the shared event listener so SDK events stop reaching the stored listeners.
        vunglePub.clearEventListeners();
    }
}
