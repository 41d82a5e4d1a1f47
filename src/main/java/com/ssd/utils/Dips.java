package com.ssd.utils;

import android.content.Context;

public final class Dips {
    private Dips() {}

    /**
     * Rounds to the nearest pixel, e.g. 320 dips at density 2.0 gives 640.
     */
    public static int dipsToIntPixels(float dips, Context context) {
        // The +0.5 and truncation round half up only for non-negative dips.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
