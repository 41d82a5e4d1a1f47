package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ssd.events.Event;
import com.ssd.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Each subclass passed to create is built with its no-argument constructor and gets the activity
 * and parsed keys before it is registered for lifecycle callbacks.
 */
public abstract class Wrapper extends ActivityLifecycleListener {

    private static final String TAG = "SSDLOG-Wrapper";
    private static final String BUILD_TECH_VERSION = "build_tech_version";

    private static volatile AdInstance adInstance = null;
    public static SerializedSubject<Map<String, Object>, Map<String, Object>> events = new SerializedSubject<>(PublishSubject.create());

    /**
     * Runs once when the class loads, before create, so each module is handed the same shared
     * event bus before anything is published.
     */
    static
    {
        Event.init(events);
        AdManager.init(events);
        Analytic.init(events);
        Banner.init(events);

        /* Logging ALL Rx Events */
        events.filter(e -> !e.get("id").equals("interstitial_after_time"))
                .concatMap(e -> Observable.just(e.get("sender") + ": ")
                        .concatWith(Observable.just((String)e.get("id")))
                        .concatWith(Observable.from(e.entrySet())
                                .filter(kvp -> !kvp.getKey().equals("id"))
                                .filter(kvp -> !kvp.getKey().equals("sender"))
                                .map(kvp -> ", " + kvp.getKey() + ": " + kvp.getValue())
                        )
                        .collect(() -> new StringBuilder(), (sb, s) -> sb.append(s))
                        .map(sb -> sb.toString())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        msg -> Logger.d("Rx", msg),
                        error -> Logger.e("Rx", error));
    }

    protected Activity activity;
    protected JSONObject keysJson;


    /**
     * A malformed keys string is only printed and leaves keysJson empty for every wrapper and for
     * the app_json event.
     */
    @SafeVarargs
    public static void create(Activity activity, String keysJsonString, Class<? extends Wrapper>... wrapperClazz)
    {
        // Log.VERBOSE is used for debug builds and 8 otherwise, so release builds log far less.
        int logLevel = (getBuildConfigDebugValue(activity)) ? Log.VERBOSE : 8;
        Logger.setLogLevel(logLevel);

        JSONObject keysJson = new JSONObject();

        try
        {
            keysJson = new JSONObject(keysJsonString);
            Logger.d(TAG, "keysJson: " + keysJson.toString(2));
            if (keysJson.has(BUILD_TECH_VERSION))
                Logger.i(TAG, "build_tech_version: " + Integer.toString(keysJson.getInt(BUILD_TECH_VERSION)));

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        for (Class<? extends Wrapper> clazz : wrapperClazz)
        {
            Wrapper instance = null;

            try
            {
                // Requires each wrapper class to have an accessible no-argument constructor.
                instance = clazz.newInstance();

            } catch (InstantiationException e)
            {
                e.printStackTrace();

            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }

            // Assertions are normally off on Android, so if newInstance failed this line will not
            // stop; the next line then throws NullPointerException and no later wrapper is
            // created.
            assert instance != null;
            instance.activity = activity;
            instance.keysJson = keysJson;

            ActivityLifecycle.addActivityLifecycleListener(activity, instance);
            Logger.d(TAG, "Instantiated: " + clazz.getName());
        }

        /* Initializing AdInstance in any case */
        adInstance = AdInstance.getInstance(activity);

        if (adInstance.isAdDisabled())
        {
            Rx.publish(events, "disable_ad", TAG);
        }

        /* Getting Cross Promo parameters */
        try
        {
            // If the keys JSON did not parse, keysJson is empty here and this throws
            // JSONException.
            JSONObject crossPromoParams = keysJson.getJSONObject("crosspromo_parameters");
            // All three flags must be present; a missing one throws and leaves the remaining flags
            // at their earlier values.
            AdInstance.isCrossPromoStandardNeeded = crossPromoParams.getBoolean("standard");
            AdInstance.isCrossPromoInterstitialNeeded = crossPromoParams.getBoolean("interstitial");
            AdInstance.isCrossPromoVideoNeeded = crossPromoParams.getBoolean("video");

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Published last so listeners see the keys only after the cross-promo flags are set.
        Rx.publish(events, "app_json", TAG, "value", keysJson);
    }

    public static Boolean getBuildConfigDebugValue(Context context) {
        boolean debug = true;

        try
        {
            // Reads the app's own BuildConfig.DEBUG by reflection, so the result follows the host
            // app's build type. Any lookup failure leaves the default true, so logging stays
            // verbose.
            debug = (Boolean)Class.forName(context.getPackageName() + ".BuildConfig")
                    .getField("DEBUG")
                    .get(null);

        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();

        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();

        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return debug;
    }

    /**
     * Setter for setting Banner input.
     *
     * @param iBanner Interface for input Banner listener.
     */
    protected static void setBannerInterface(BannerInterface iBanner){ Banner.setBannerInterface(iBanner); }

    /**
     * Setter for setting Interstitial input.
     *
     * @param iInterstitial Interface for input Interstitial listener.
     */
    protected static void setInterstitialInterface(InterstitialInterface iInterstitial){ Interstitial.setInterstitialInterface(iInterstitial); }

    /**
     * Start backoff timer manually.
     */
    @Deprecated
    protected static void startCanShowTimer() { ShowInterstitial.startCanShowTimer(ShowInterstitial.INTERSTITIAL_COOLDOWN); }

    /**
     * Setter for setting Video input.
     *
     * @param iVideo Interface for input Video listener.
     */
    protected static void setVideoInterface(VideoInterface iVideo){ Video.setVideoInterface(iVideo); }

    /**
     * Setter for setting Rewarded Video input.
     *
     * @param iRewardedVideo Interface for input Rewarded Video listener.
     */
    protected static void setRewardedVideoInterface(RewardedVideoInterface iRewardedVideo){ RewardedVideo.setRewardedVideoInterface(iRewardedVideo); }

    /**
     * Setter for setting CacheCrossPromo input.
     *
     * @param cacheCrossPromoInterface Interface for input CacheCrossPromo listener.
     */
    protected static void setCacheCrossPromoInterface(CacheCrossPromoInterface cacheCrossPromoInterface){ CacheCrossPromo.setCacheCrossPromoInterface(cacheCrossPromoInterface); }

    /**
     * Setter for setting HardPromo input.
     *
     * @param hardPromoInterface Interface for input HardPromo listener.
     */
    protected static void setHardPromoInterface(HardPromoInterface hardPromoInterface){ HardPromo.setHardPromoInterface(hardPromoInterface); }
}
