/*
 * Checks disabling ads across the app's life. Event calls made before the app sets its listeners
 * change nothing. After launch, a disable request writes disable_ad to amad_storage, closes the
 * banner popup and empties the substrate. From then on interstitial requests never reach the video
 * player while rewarded videos still play, and a pause and resume leaves the banner alone. A fresh
 * AdInstance reads the flag back.
 */
package com.ad.wrapper;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.ssd.events.Event;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


/** Event.disableAd persists, removes the banner, stops interstitial and video ads, keeps rewarded. */
@RunWith(RobolectricTestRunner.class)
public class DisableAdTest {
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    @Test
    public void disableAdPersistsRemovesBannerStopsInterstitialsKeepsRewarded() {
        // The preferences file that holds the disable flag, read directly to check that it
        // persists.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("amad_storage", MODE_PRIVATE);
        // The game's calls before any listener is set do nothing.
        Event.showInterstitial();
        Event.showRewardedVideo();
        assertFalse(Event.isAdDisabled());
        assertFalse(Event.isRewardedVideoReady());
        // A disable before launch stores nothing.
        Event.disableAd(null);
        assertFalse(prefs.contains("disable_ad"));

        List<Map<String, Object>> seen = new ArrayList<>();
        Wrapper.events.subscribe(seen::add);
        ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(3); // banner shown, Vungle ad cached
        assertFalse(Event.isAdDisabled());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup substrate = (ViewGroup) popup.getContentView();
        View banner = substrate.getChildAt(0);
        assertTrue(banner instanceof com.mobfox.sdk.bannerads.Banner);

        // With the app running, the same call now takes effect.
        Event.disableAd(null);
        idle(0);
        assertTrue(seen.stream().anyMatch(e -> e.get("id").equals("disable_ad")));
        assertTrue(prefs.getBoolean("disable_ad", false));
        assertTrue(Event.isAdDisabled());
        assertFalse(popup.isShowing());
        assertEquals(0, substrate.getChildCount());
        assertNull(banner.getParent());

        // No play with incentivized = false is logged, so the interstitial request plays nothing.
        Rx.publish(Wrapper.events, "show_interstitial", "Test");
        idle(0);
        assertEquals(0, plays("false"));
        assertTrue(Event.isRewardedVideoReady());
        // The rewarded path is unaffected and logs one incentivized play.
        Event.showRewardedVideo();
        idle(0);
        assertEquals(1, plays("true"));

        idle(3); // next ad cached: rewarded only
        assertTrue(Event.isRewardedVideoReady());
        // The count is still the single interstitial_loaded from before the disable, so caching a
        // new ad announces no interstitial.
        assertEquals(1, seen.stream().filter(e -> e.get("id").equals("interstitial_loaded")).count());
        Event.showInterstitial();
        idle(0);
        assertEquals(0, plays("false"));

        // Mobfox lost its banner: resuming reaches it no more, and the popup stays away.
        int mobfoxLogs = ShadowLog.getLogsForTag("MobfoxBanner").size();
        // The log size is compared around a pause and resume, so any call into the banner would
        // show up as a new line.
        app.pause().resume();
        idle(0);
        assertEquals(mobfoxLogs, ShadowLog.getLogsForTag("MobfoxBanner").size());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Built afresh, the instance can learn the state only from amad_storage.
        assertTrue(new AdInstance(app.get()).isAdDisabled()); // as after a restart
    }

    /**
     * Counts VunglePub play lines with the given flag: false for interstitial plays, true for
     * rewarded ones.
     */
    private static long plays(String incentivized) {
        return ShadowLog.getLogsForTag("VunglePub").stream()
                .filter(l -> l.msg.equals("playAd: incentivized = " + incentivized)).count();
    }

    /**
     * Moves the main looper's clock on by the given seconds and runs every task due by then; 0
     * runs only what is already due.
     */
    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
