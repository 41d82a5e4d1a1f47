package com.ssd.events;

/**
 * Remove-ads state and action; AdInstance keeps the state, the ad modules react to the action.
 */
public interface DisableAdAppListener {
    boolean isAdDisabled();

    /**
     * The listener is handed along with the request. This method returns nothing.
     */
    void disableAd(DisableAdListener listener);
}
