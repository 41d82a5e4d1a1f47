/*
 * Drives interstitial loading and showing through a pluggable InterstitialInterface and reports
 * lifecycle events on Wrapper.events. All state is static and shared: the main-thread handler,
 * adInstance and interstitialInterface. start() posts adCheckRunnable, which asks the interface to
 * load with sdkListener. That listener publishes events and reposts the runnable 10 s after a
 * close or 15 s after a failure, forming a retry loop. setInterstitialInterface must be called
 * before the runnable runs, or nothing loads. disableAd breaks the loop by removing pending
 * callbacks.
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

public class Interstitial extends ShowInterstitial implements DisableAdAppListener {

    /**
     * Bound to the main looper, so adCheckRunnable always runs on the UI thread.
     */
    final static Handler handler = new Handler(Looper.getMainLooper());
    private final static String TAG = "SSDLOG-Wrapper-interstitial";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile Interstitial instance;
    static AdInstance adInstance;
    static InterstitialInterface interstitialInterface;
    private static Activity activity;

    /**
     * Once an instance exists, later calls return it and their arguments are ignored.
     */
    public static Interstitial getInstance(AdInstance adInstanceAd, Activity activityAd) {
        if (instance == null) {
            synchronized (Interstitial.class) {
                if (instance == null) {
                    try {
                        instance = new Interstitial(adInstanceAd, activityAd);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the static adInstance, which the show and reload logic reads.
     */
    public Interstitial(AdInstance adInstanceAd, Activity activityAd) {
        adInstance = adInstanceAd;
        Logger.d(TAG, "Interstitial initialization");
        adInstanceAd.addDisableAdAppListener(this);
        if (!adInstance.isDisableAutoInterstitial()) {
            Event.setUnityAppListener(this);
        }
        Event.setInterstitialAppListener(this);
    }

    public void start() {
        // Removing first leaves at most one pending check, so repeated start calls do not stack
        // loads.
        handler.removeCallbacks(adCheckRunnable);
        handler.post(adCheckRunnable);
    }

    @Deprecated()
    public static boolean isReady() {
        return false;
    }


    /**
     * The disabled check runs inside the posted Runnable, so it reflects the state at execution
     * time, not at call time.
     */
    public static void show() {
        if (interstitialInterface != null) {
            Logger.d(TAG, "Try to show interstitial");
            adInstance.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!adInstance.isAdDisabled()) {
                        interstitialInterface.showInterstitial();
                    } else {
                        Logger.i(TAG, "can't show video, ads disabled");
                    }
                }
            });
        } else {
            Logger.d(TAG, "interstitial didn't integrated");
        }
    }

    @Override
    public boolean isAdDisabled() {
        return adInstance.isAdDisabled();
    }

    @Override
    public void disableAd(DisableAdListener listener) {
        Rx.publish(Wrapper.events, "disable_ad", TAG);
        // Removing only pending posts does not stop a load already in progress; its listener
        // callbacks can still fire.
        handler.removeCallbacks(adCheckRunnable);
        if (interstitialInterface != null) {
            interstitialInterface.disableAd();
        }
    }

    /**
     * A null argument is ignored, so an already set interface is kept.
     */
    public static void setInterstitialInterface(InterstitialInterface interstitialInterfaceSdk) {
        if (interstitialInterfaceSdk != null) {
            interstitialInterface = interstitialInterfaceSdk;
        }
    }

    private static SdkListener sdkListener = new SdkListener() {
        @Override
        public void request(String name) {
            Rx.publish(Wrapper.events,"request_interstitial", name);
        }

        @Override
        public void closed(String name) {
            // The reload is scheduled only when an interface exists and ads are not disabled at
            // the moment the UI-thread task runs.
            Rx.publish(Wrapper.events,"interstitial_closed", name);
            if (interstitialInterface != null) {
                adInstance.currentActivity.runOnUiThread(() -> {
                    if (!adInstance.isAdDisabled()) {
                        handler.removeCallbacks(adCheckRunnable);
                        handler.postDelayed(adCheckRunnable, 10000);
                    }
                });
            }
        }

        @Override
        public void loaded(String sdkName) {
            Rx.publish(Wrapper.events,"interstitial_loaded", sdkName, "type", "static");
        }

        @Override
        public void failed(String sdkName) {
            // Unlike closed, this reschedules without checking the disabled state; adCheckRunnable
            // checks it itself when it runs.
            handler.removeCallbacks(adCheckRunnable);
            handler.postDelayed(adCheckRunnable, 15000);
            Rx.publish(Wrapper.events,"interstitial_failed", sdkName, "type", "static");
        }

        @Override
        public void shown(String name) {
            Rx.publish(Wrapper.events,"interstitial_shown", name, "type", "static");
        }

        @Override
        public void clicked(String name) {
            Logger.d(TAG, "interstitial clicked: " + name);
        }

    };

    static Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (adInstance.isAdDisabled()) {
                Logger.i(TAG, "Can't show banner, ads disabled");
            } else {
                Logger.d(TAG, "load interstitial");
                // With no interface, nothing loads and no callback arrives to reschedule, so the
                // loop stays idle until start is called again.
                if (interstitialInterface != null) {
                    interstitialInterface.loadInterstitial(adInstance.currentActivity, sdkListener);
                }
            }
        }
    };
}
