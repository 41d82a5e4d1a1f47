/*
 * Keeps a rewarded-video SDK loaded and exposes it through RewardedVideoAppListener. getInstance
 * builds one shared instance that stores the AdInstance and Activity in static fields and
 * registers with Event. setRewardedVideoInterface supplies the SDK bridge. start posts
 * adCheckRunnable, which loads through the bridge with sdkListenerReward. That listener sets
 * isLoaded, publishes Rx events on Wrapper.events and forwards to the app's RewardedVideoListener,
 * and a close or failure queues another load 15 seconds later.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ssd.events.Event;
import com.ssd.events.RewardedVideoAppListener;
import com.ssd.events.RewardedVideoListener;
import com.ssd.events.SdkListenerReward;
import com.ssd.utils.Logger;

public class RewardedVideo implements RewardedVideoAppListener {
    private static final String TAG="SSDLOG-Wrapper-rv";
    private static volatile RewardedVideo instance=null;
    private static AdInstance adInstance;
    private static Activity activity;
    private static RewardedVideoListener rewardedVideoListener;
    private static RewardedVideoInterface rewardedVideoInterface;
    /**
     * Readiness flag read by isRewardedVideoReady: set by the loaded callback and cleared by
     * failed and by show, so it stays false between a show and the next successful load.
     */
    private static boolean isLoaded=false;
    private static  final String BANNER_TYPE = "2";
    static boolean isStart = false;
    static boolean isShow = false;
    /**
     * Bound to the main looper, so the reload runnable runs on the UI thread whichever thread
     * posts it.
     */
    static final Handler handler= new Handler(Looper.getMainLooper());
    private static SdkListenerReward sdkListenerReward = new SdkListenerReward() {
        @Override
        public void rewarded(String s, int i) {
            Logger.d(TAG ,"rewarded video rewarded = "+ i  +": "+ s);
            if (rewardedVideoListener!=null){
                rewardedVideoListener.onRewardedVideoRewarded(i);
            }
        }

        @Override
        public void request(String  s) {
            Logger.d(TAG, "rewarded video request: " + s);
        }

        @Override
        public void closed(String s) {
            Logger.d(TAG, "rewarded video closed: ");
            if (rewardedVideoListener!=null){
                rewardedVideoListener.onRewardedVideoDidClosed();
            }
            // Removing before posting keeps at most one pending reload, so a close followed by a
            // failure still yields a single load 15000 ms after the later event.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable,15000);
        }
        @Override
        public void loaded(String s) {
            Logger.d(TAG, "reward video loaded: "+s);
            // Publishes a map such as {id=rewarded_loaded, sender=s}.
            Rx.publish(Wrapper.events, Rx.REWARDED_LOADED, s);
            isLoaded=true;
            if (rewardedVideoListener!=null){
                rewardedVideoListener.onRewardedVideoDidReady();
            }

        }

        @Override
        public void failed(String s) {
            Logger.d(TAG, "reward video failed: "+s);
            Rx.publish(Wrapper.events, Rx.REWARDED_FAILED, s);
            isLoaded=false;
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable, 15000);
        }

        @Override
        public void shown(String s) {
            Rx.publish(Wrapper.events, Rx.REWARDED_SHOWN, s);
            Logger.d(TAG, "reward video shown: " + s );
            if (rewardedVideoListener!=null){
                rewardedVideoListener.onRewardedVideoWillAppear();
            }
        }

        @Override
        public void clicked(String s) {
            Logger.d(TAG,"reward video clicked: "+s);
        }
    };
    private static Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            Logger.d(TAG, "try load rewarded");
            if (rewardedVideoInterface != null) {
                // Loads against adInstance.currentActivity rather than the stored activity field,
                // so getInstance must have run first. With no bridge set, nothing loads and
                // nothing is rescheduled until start is called again.
                rewardedVideoInterface.loadRewarded(adInstance.currentActivity, sdkListenerReward);
            }
        }
    };

    /**
     * Only the first call constructs; later calls return the existing instance and ignore their
     * arguments.
     */
    public static RewardedVideo getInstance(AdInstance sInstance, Activity cActivity) {
        if (instance == null) {
            synchronized (Banner.class) {
                try {
                    instance = new RewardedVideo(sInstance, cActivity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    public RewardedVideo(AdInstance sInstance, Activity cActivity) {
        adInstance = sInstance;

        activity = cActivity;
        Logger.d(TAG, "Rewarded  initialization");
        Event.setRewardedVideoAppListener(this);
    }
    public void start(){
        isStart = true;
        // Cancelling first means a repeated start, or a start during a pending 15 s retry,
        // replaces the queued load with one immediate load.
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }


    @Override
    public boolean isRewardedVideoReady() {
        return isLoaded;
    }

    @Override
    public void showRewardedVideo() {
        show();
    }

    @Override
    public void setRewardedVideoListener(RewardedVideoListener listener) {
        if (listener!=null){
            rewardedVideoListener=listener;
        }
    }
    public static void show(){
        Logger.d(TAG,"Try to show rewarded video");
        if (rewardedVideoInterface!=null){
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                        // Cleared before showRewarded so readiness reads false from here until the
                        // SDK reports a new load.
                        isLoaded = false;
                        rewardedVideoInterface.showRewarded();
                        isShow = true;
                }
            });
        }else {
            Logger.d(TAG, "Rewarded video didn't integrated");
        }
    }

    /**
     * Null is ignored; until a non-null bridge is set, show only logs and adCheckRunnable does
     * nothing.
     */
    public static void setRewardedVideoInterface(RewardedVideoInterface rewardedVideoInterfaceSdk) {
        if (rewardedVideoInterfaceSdk!=null){
            rewardedVideoInterface=rewardedVideoInterfaceSdk;
        }
    }
}
