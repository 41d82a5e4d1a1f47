package com.ssd.utils;

import android.view.View;
import android.view.ViewGroup;

public final class Views {
    private Views() {}

    /**
     * Detaches the view from its parent; a null or parentless view is left as it is.
     */
    public static void removeFromParent(View view) {
        // instanceof is false for a null parent, so no separate null check is needed.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
