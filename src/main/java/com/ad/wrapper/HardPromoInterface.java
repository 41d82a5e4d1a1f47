package com.ad.wrapper;

/**
 * Input of the hard promo module, which AdManager shows when no paid ad is loaded.
 */
public interface HardPromoInterface {
    /**
     * No result comes back, so whether anything was shown is left to the module.
     */
    void show();
}
