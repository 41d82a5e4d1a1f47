package com.ssd.events;

/**
 * SdkListener of a rewarded network, which also reports the reward earned.
 */
public interface SdkListenerReward extends SdkListener {
    /**
     * Comes in addition to the SdkListener callbacks of the same network.
     */
    void rewarded(String name, int amount);
}
