/*
 * Adapts a Mobfox Banner view to the wrapper's banner contract. onCreate builds and sizes the
 * banner only when the keys JSON holds an inventory hash, then registers this object as the banner
 * interface, and loadBanner later starts the request. The Banner reports back through the
 * BannerListener callbacks, which forward to the SdkListener saved by loadBanner, tagged with SDK.
 * Once disableAd drops the banner, loading, pausing and resuming do nothing.
 */
package com.ad.mobfox;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ad.wrapper.BannerInterface;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.ssd.events.SdkListener;
import com.ssd.utils.Dips;
import com.ssd.utils.Logger;
import com.ssd.utils.info.DeviceInfo;

public class Mobfox extends Wrapper implements BannerInterface, BannerListener {

    public final static String SDK = "Mobfox";
    private final static String TAG = "SSDLOG-Mobfox";

    private final static int SMALL_WIDTH = 320;
    private final static int SMALL_HEIGHT = 50;
    private final static int LARGE_WIDTH = 728;
    private final static int LARGE_HEIGHT = 90;
    /**
     * Static, so the size picked by the latest onCreate is shared by every instance and reused by
     * loadBanner.
     */
    private static int width;
    private static int height;

    private final static String MOB_FOX_INVENTORY_HASH = "MobFoxInventoryHash";

    private SdkListener sdkListener;
    private Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without the hash no banner is made and no interface is registered, so getBanner returns
        // null.
        if (keysJson.has(MOB_FOX_INVENTORY_HASH)) {
            Logger.i(TAG, MOB_FOX_INVENTORY_HASH + ": " + keysJson.optString(MOB_FOX_INVENTORY_HASH));
            banner = new Banner(activity);
            banner.setInventoryHash(keysJson.optString(MOB_FOX_INVENTORY_HASH));

            width = SMALL_WIDTH;
            height = SMALL_HEIGHT;

            // Only a tablet in landscape gets 728x90; a phone in either orientation, or a tablet
            // in portrait, keeps 320x50.
            if (DeviceInfo.isTablet(activity) && DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                width = LARGE_WIDTH;
                height = LARGE_HEIGHT;
            }

            // The layout uses pixels converted from these dip sizes, while loadBanner passes the
            // raw dip values as the ad space size.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(width, activity),
                            Dips.dipsToIntPixels(height, activity));

            Logger.i(TAG, "Banner size: " + width + "x" + height);
            banner.setLayoutParams(layoutParams);
            banner.setListener(this);

            Wrapper.setBannerInterface(this);
        }
    }

    @Override
    public void loadBanner(Activity activity, SdkListener sdkListener) {
        if (banner != null) {
            banner.setAdspace_width(width);
            banner.setAdspace_height(height);
            banner.load();
        }

        // The listener is stored even when no banner exists.
        this.sdkListener = sdkListener;

    }

    @Override
    public void onBannerError(View view, Exception e) {
        if (sdkListener != null) {
            sdkListener.failed(Mobfox.SDK);
        }
    }

    @Override
    public void onBannerLoaded(View view) {
        // A loaded banner is reported as both loaded and shown in one step.
        if (sdkListener != null) {
            sdkListener.loaded(Mobfox.SDK);
            sdkListener.shown(Mobfox.SDK);
        }
    }

    @Override
    public void onBannerClosed(View view) {
        if (sdkListener != null) {
            sdkListener.closed(Mobfox.SDK);
        }
    }

    @Override
    public void onBannerFinished() {
        Logger.d(Mobfox.TAG, "Banner finished");
    }

    @Override
    public void onBannerClicked(View view) {
        if (sdkListener != null) {
            sdkListener.clicked(Mobfox.SDK);
        }
    }

    @Override
    public void onNoFill(View view) {
        // No fill goes out as an event on the events stream rather than through the SdkListener.
        Rx.publish(events, "banner_no_fill", SDK);
    }

    @Override
    public View getBanner() {
        return banner;
    }

    @Override
    public void disableAd() {
        this.banner = null;
    }

    @Override
    public void onPause() {
        if (banner != null) {
            banner.onPause();
        }
    }

    @Override
    public void onResume() {
        if (banner != null) {
            banner.onResume();
        }
    }
}
