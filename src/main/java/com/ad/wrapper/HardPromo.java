package com.ad.wrapper;

/**
 * Static holder of the hard promo input; AdManager polls hasListener and calls show.
 */
final class HardPromo {
    /**
     * volatile, so a module registered on the main thread is seen by whatever thread polls
     * hasListener.
     */
    private static volatile HardPromoInterface hardPromoInterface;

    static void setHardPromoInterface(HardPromoInterface hardPromoInterfaceSdk) {
        hardPromoInterface = hardPromoInterfaceSdk;
    }

    /**
     * True from a non-null setHardPromoInterface until it is set to null again.
     */
    static boolean hasListener() {
        return hardPromoInterface != null;
    }

    static void show() {
        if (hardPromoInterface != null) {
            hardPromoInterface.show();
        }
    }
}
