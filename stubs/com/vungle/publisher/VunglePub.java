// Stand-in for the Vungle video ad network's SDK entry point: no network is reached. After init,
// and again after each ad ends, it "caches" an ad after CACHE_DELAY_MS on the main looper and
// tells the listeners it is playable; playAd plays the cached ad at once (start, then a completed
// end). Each step is logged with tag "VunglePub".
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    private static final String TAG = "VunglePub";
    static final long CACHE_DELAY_MS = 3000;

    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private boolean adPlayable = false;
    private boolean caching = false;

    private final Runnable cacheAd = new Runnable() {
        @Override
        public void run() {
            caching = false;
            adPlayable = true;
            Log.i(TAG, "ad cached");
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(true);
            }
        }
    };

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        Log.i(TAG, "init: " + appId);
        cacheNextAd();
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig adConfig) {
        if (!adPlayable) {
            Log.i(TAG, "playAd: no ad cached");
            for (EventListener listener : listeners) {
                listener.onAdUnavailable("No cached ad to play");
            }
            return;
        }
        Log.i(TAG, "playAd: incentivized = " + adConfig.isIncentivized());
        adPlayable = false;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(false);
        }
        for (EventListener listener : listeners) {
            listener.onAdStart();
        }
        for (EventListener listener : listeners) {
            listener.onAdEnd(true, false);
        }
        cacheNextAd();
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    // One ad at a time: nothing is scheduled while an ad is cached or already being cached.
    private void cacheNextAd() {
        if (appId == null || adPlayable || caching) {
            return;
        }
        caching = true;
        handler.postDelayed(cacheAd, CACHE_DELAY_MS);
    }
}
