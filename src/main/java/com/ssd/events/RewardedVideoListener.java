package com.ssd.events;

/**
 * Rewarded video callbacks for the game.
 */
public interface RewardedVideoListener {
    /**
     * Carries the earned amount. The other three callbacks carry no data.
     */
    void onRewardedVideoRewarded(int amount);

    void onRewardedVideoDidClosed();

    void onRewardedVideoDidReady();

    void onRewardedVideoWillAppear();
}
