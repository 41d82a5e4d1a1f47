// Stand-in for the MobFox banner ad network's banner view: no network is reached. load() fills
// the view with a plain solid colour on the next main-looper turn and reports it loaded; a
// click on it is reported as a banner click. Each call is logged with tag "MobfoxBanner".
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class Banner extends View {
    private static final String TAG = "MobfoxBanner";
    static final int FILLED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    private String inventoryHash;
    private int adspaceWidth;
    private int adspaceHeight;
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "clicked");
                if (listener != null) {
                    listener.onBannerClicked(view);
                }
            }
        });
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setAdspace_width(int width) {
        this.adspaceWidth = width;
    }

    public void setAdspace_height(int height) {
        this.adspaceHeight = height;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    // The answer comes on a later main-looper turn, as from a network, after the caller has set
    // up its own listener.
    public void load() {
        new Handler(Looper.getMainLooper()).post(this::answerLoad);
    }

    private void answerLoad() {
        if (inventoryHash == null || inventoryHash.isEmpty()) {
            Log.i(TAG, "load: no inventory hash");
            if (listener != null) {
                listener.onBannerError(this, new IllegalStateException("No inventory hash"));
            }
            return;
        }
        Log.i(TAG, "load: " + inventoryHash + " " + adspaceWidth + "x" + adspaceHeight);
        setBackgroundColor(FILLED_COLOR);
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
