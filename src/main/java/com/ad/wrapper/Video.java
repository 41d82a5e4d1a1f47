/*
 * Drives a video interstitial SDK and keeps one video preloaded unless ads are disabled. The
 * constructor stores the AdInstance and Activity statically and registers with AdInstance for ad
 * disabling. It also registers with Event as the video and interstitial listener, and as the unity
 * listener unless auto interstitial is disabled. start posts adCheckRunnable, which calls
 * videoInterface.loadVideo with sdkListener. That listener republishes SDK callbacks as Rx events
 * tagged type=video and queues the next load 10 s after a close or 15 s after a failure.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.events.SdkListener;
import com.ssd.utils.Logger;

public class Video extends ShowInterstitial implements DisableAdAppListener {
    private final static String TAG = "SSDLOG-Wrapper-video";
    static VideoInterface videoInterface;
    static AdInstance adInstance;
    private static volatile Video instance = null;
    private static Activity activity;
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static SdkListener sdkListener = new SdkListener() {
        @Override
        public void request(String s) {
            Rx.publish(Wrapper.events, Rx.REQUEST_INTERSTITIAL, s);
        }

        @Override
        public void closed(String s) {
            Rx.publish(Wrapper.events, Rx.INTERSTITIAL_CLOSED, s);
            // The reload after a close is queued only when a bridge exists and ads are still
            // enabled, checked on the UI thread.
            if (videoInterface != null) {
                adInstance.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!adInstance.isAdDisabled()) {
                            handler.removeCallbacks(adCheckRunnable);
                            handler.postDelayed(adCheckRunnable, 10000);
                        }
                    }
                });
            }
        }

        @Override
        public void loaded(String s) {
            Rx.publish(Wrapper.events, Rx.INTERSTITIAL_LOADED, s,Rx.TYPE, Rx.VIDEO);

        }

        @Override
        public void failed(String s) {
            Rx.publish(Wrapper.events, Rx.INTERSTITIAL_FAILED, s, Rx.TYPE, Rx.VIDEO);
            // Failure queues the retry without checking the disabled flag; adCheckRunnable makes
            // that check when it fires.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable,15000);
        }

        @Override
        public void shown(String s) {
            Rx.publish(Wrapper.events, Rx.INTERSTITIAL_SHOWN, s, Rx.TYPE, Rx.VIDEO);
        }

        @Override
        public void clicked(String s) {
            Logger.d(TAG ,"video clicked: "+ s);
        }

    };
    static Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked at run time, so a retry queued before ads were disabled loads nothing, and a
            // skipped run posts no further retry.
            if (adInstance.isAdDisabled()) {
                Logger.i(TAG, "Can't load video banner, ads disabled");
            } else {
                if (videoInterface!=null) {
                    // Uses the activity given at construction, whereas show runs on
                    // adInstance.currentActivity.
                    videoInterface.loadVideo(activity, sdkListener);
                }
            }
        }
    };
    /**
     * Only the first call constructs; later calls return the existing instance and ignore their
     * arguments.
     */
    public static Video getInstance(AdInstance adinstance, Activity cActivity) {
        if (instance == null) {
            synchronized (Video.class) {
                try {
                    instance = new Video(adinstance, cActivity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }
    public Video(AdInstance adinstance, Activity cActivity) {
        adInstance = adinstance;
        activity = cActivity;
        Logger.d(TAG, "Video initialization");
        adInstance.addDisableAdAppListener(this);
        Event.setVideoAppListener(this);
        if (!adInstance.isDisableAutoInterstitial()){
            Event.setUnityAppListener(this);
        }
        Event.setInterstitialAppListener(this);
    }
    public void start() {
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }
    @Override
    public boolean isAdDisabled() {
        return adInstance.isAdDisabled();
    }

    @Override
    public void disableAd(DisableAdListener disableAdListener) {
        // Publishes {id=disable_ad, sender=TAG}, cancels any queued load, then asks the bridge to
        // disable its own ads.
        Rx.publish(Wrapper.events, Rx.DISABLE_AD, TAG);
        handler.removeCallbacks(adCheckRunnable);
        if (videoInterface != null) {
            videoInterface.disableAd();
        }
    }

    public static void show() {
        Logger.d(TAG, "Try to show video");
        if (videoInterface!=null) {
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The disabled check happens on the UI thread when the runnable executes, not
                    // when show was called.
                    if (!adInstance.isAdDisabled()) {
                        videoInterface.showVideo();
                    } else {
                        Logger.i(TAG,"can't show video, ads disabled");
                    }
                }
            });

        }else{
            Logger.d(TAG, "Video didn't integrated");
        }

    }
    public static void setVideoInterface(VideoInterface videoInterfaceSdk) {
        if (videoInterfaceSdk!=null){
            videoInterface=videoInterfaceSdk;
        }
    }

}
