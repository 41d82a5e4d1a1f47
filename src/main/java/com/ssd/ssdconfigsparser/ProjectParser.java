package com.ssd.ssdconfigsparser;

import android.content.Context;

import com.ssd.utils.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's ad settings, read once from the asset am_project.txt. A missing file or bad JSON
 * throws from getInstance, and the next call tries again.
 */
public final class ProjectParser {
    private static final String AM_PROJECT_FILE = "am_project.txt";
    private static final String DISABLE_AUTO_INTERSTITIAL = "disable_auto_interstitial";
    private static final String CROSS_AD = "cross_ad";
    private static final String VERTICAL_BANNER_POSITION = "vertical_banner_position";
    private static final String HORIZONTAL_BANNER_POSITION = "horizontal_banner_position";

    /**
     * volatile is needed for the double-checked lock. Without it, another thread could see the
     * reference before the parser is fully built.
     */
    private static volatile ProjectParser instance;

    private final JSONObject project;

    private ProjectParser(JSONObject project) {
        this.project = project;
    }

    public static ProjectParser getInstance(Context context) throws IOException, JSONException {
        // The outer check skips the lock once loaded. The inner check stops two threads from both
        // reading the file.
        if (instance == null) {
            synchronized (ProjectParser.class) {
                if (instance == null) {
                    // context is used only until a load succeeds. Later calls ignore it.
                    instance = new ProjectParser(new JSONObject(AssetsUtils.getAllFileData(context, AM_PROJECT_FILE)));
                }
            }
        }
        return instance;
    }

    public boolean getDisableAutoInterstitial() {
        // optBoolean also accepts the strings "true" and "false". Any other value gives false.
        return project.optBoolean(DISABLE_AUTO_INTERSTITIAL, false);
    }

    public boolean getCrossAd() {
        return project.optBoolean(CROSS_AD, false);
    }

    /**
     * "top", "center" or "bottom"; "bottom" when absent.
     */
    public String getVerticalBannerPosition() {
        // The value is not checked against the three names. Whatever string the file holds is
        // returned as is.
        return project.optString(VERTICAL_BANNER_POSITION, "bottom");
    }

    /**
     * "left", "center" or "right"; "center" when absent.
     */
    public String getHorizontalBannerPosition() {
        return project.optString(HORIZONTAL_BANNER_POSITION, "center");
    }
}
