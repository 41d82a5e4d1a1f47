package com.ssd.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The banner popup's content: places each view at a side or the centre of the popup, keeping the
 * view's own width and height.
 */
public class Substrate extends RelativeLayout {

    /**
     * Horizontal placement. Each constant carries the RelativeLayout verb that addView sets on the
     * view.
     */
    public enum HPosition {
        LEFT(RelativeLayout.ALIGN_PARENT_LEFT),
        CENTER(RelativeLayout.CENTER_HORIZONTAL),
        RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        private final int rule;

        HPosition(int rule) {
            this.rule = rule;
        }

        /**
         * "left", "center" or "right" in any case; anything else is the centre.
         */
        public static HPosition detectPosition(String position) {
            for (HPosition hPosition : values()) {
                if (hPosition.name().equalsIgnoreCase(position)) {
                    return hPosition;
                }
            }
            // Null or unmatched text gives the centre, because equalsIgnoreCase(null) is false.
            return CENTER;
        }
    }

    /**
     * Vertical placement. Each constant carries the RelativeLayout verb that addView sets on the
     * view.
     */
    public enum VPosition {
        TOP(RelativeLayout.ALIGN_PARENT_TOP),
        CENTER(RelativeLayout.CENTER_VERTICAL),
        BOTTOM(RelativeLayout.ALIGN_PARENT_BOTTOM);

        private final int rule;

        VPosition(int rule) {
            this.rule = rule;
        }

        /**
         * "top", "center" or "bottom" in any case; anything else is the bottom, as for the
         * banner's gravity.
         */
        public static VPosition detectPosition(String position) {
            for (VPosition vPosition : values()) {
                if (vPosition.name().equalsIgnoreCase(position)) {
                    return vPosition;
                }
            }
            // Null or unmatched text gives the bottom. Horizontal parsing falls back to the centre
            // instead.
            return BOTTOM;
        }
    }

    public Substrate(Context context) {
        super(context);
    }

    public void addView(View view, HPosition hPosition, VPosition vPosition) {
        ViewGroup.LayoutParams source = view.getLayoutParams();
        // Only width and height carry over; margins and any earlier rules are dropped. A view
        // without params wraps its content.
        LayoutParams params = source == null
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(source.width, source.height);
        // Both verbs go on fresh params, so the view sits at exactly one horizontal and one
        // vertical place.
        params.addRule(hPosition.rule);
        params.addRule(vPosition.rule);
        addView(view, params);
    }
}
