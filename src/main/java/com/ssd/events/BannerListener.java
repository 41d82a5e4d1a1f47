package com.ssd.events;

/**
 * Banner callbacks for the game.
 */
public interface BannerListener {
    /**
     * Neither callback takes arguments, so the listener can't tell which network's banner fired.
     */
    void onBannerShown();

    void onBannerClicked();
}
