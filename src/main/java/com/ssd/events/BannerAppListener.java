package com.ssd.events;

/**
 * Banner size and callbacks for the game.
 */
public interface BannerAppListener {
    /**
     * Both sizes are in pixels. Use Dips.dipsToIntPixels to convert from dips before comparing.
     */
    int getBannerWidthPixel();

    int getBannerHeightPixel();

    void setBannerListener(BannerListener listener);
}
