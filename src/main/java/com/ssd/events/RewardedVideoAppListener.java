package com.ssd.events;

/**
 * Rewarded video as the game uses it.
 */
public interface RewardedVideoAppListener {
    boolean isRewardedVideoReady();

    void showRewardedVideo();

    /**
     * Event forwards this only once an implementation is set through setRewardedVideoAppListener.
     */
    void setRewardedVideoListener(RewardedVideoListener listener);
}
