/*
 * Follows the interstitial gate through the game activity. Once the video ad caches, a show
 * request plays it and reports shown and closed. A second request is refused until 60 s of
 * computation time pass and interstitial_ready fires again. A stub InterstitialInterface then
 * stands in for a static ad to check that it is shown once per load. Events come from the wrapper
 * bus, and plays are counted from the VunglePub log.
 */
package com.ad.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.ssd.events.Event;
import com.ssd.events.SdkListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


/** A show request plays the cached video ad, the next one waits interstitial_delay (60 s). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    private final List<Map<String, Object>> seen = new ArrayList<>();

    @Test
    public void requestPlaysCachedVideoAndNextWaitsDelay() {
        Wrapper.events.subscribe(seen::add);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(3); // Vungle caches its ad
        // Caching reports loaded with type video and ready with value true.
        assertEquals(1, count("interstitial_loaded", "type", "video"));
        assertEquals(1, count("interstitial_ready", "value", true));
        Rx.publish(Wrapper.events, "is_commercial_loaded", "Test");
        idle(0);
        assertEquals(1, count("commercial_is_loaded", "value", true));

        Event.showInterstitial();
        idle(0);
        assertEquals(1, count("show_interstitial", "sender", "ShowInterstitial"));
        assertEquals(1, plays());
        assertEquals(1, count("interstitial_shown", "type", "video"));
        assertEquals(1, count("interstitial_closed"));
        Event.showInterstitial(); // countdown not passed
        idle(0);
        // Still one play while the delay runs.
        assertEquals(1, plays());

        idle(3); // next ad cached
        assertEquals(2, count("interstitial_loaded", "type", "video"));
        // At 59 s the gate is still shut; the 60th second sends interstitial_ready for the second
        // time.
        advance(59);
        assertEquals(1, count("interstitial_ready", "value", true));
        advance(1);
        assertEquals(2, count("interstitial_ready", "value", true));
        Event.showInterstitial();
        idle(0);
        assertEquals(2, plays());
        assertEquals(2, count("interstitial_shown", "type", "video"));

        // A static ad loads while the video ad is gone: the next request shows it, once.
        List<String> statics = new ArrayList<>();
        // The stub records each show call, so a second show would add a second entry.
        Interstitial.setInterstitialInterface(new InterstitialInterface() {
            public void loadInterstitial(Activity activity, SdkListener listener) {}
            public void showInterstitial() { statics.add("show"); }
            public void disableAd() {}
        });
        // Announces a static ad as loaded under sender Static, with the video ad already played.
        Rx.publish(Wrapper.events, "interstitial_loaded", "Static", "type", "static");
        advance(60);
        Event.showInterstitial();
        idle(0);
        assertEquals(List.of("show"), statics);
        // Shown and closed use up the static ad, so after another 60 s the request finds nothing
        // and the list stays at one entry.
        Rx.publish(Wrapper.events, "interstitial_shown", "Static", "type", "static");
        Rx.publish(Wrapper.events, "interstitial_closed", "Static");
        idle(0);
        advance(60);
        Event.showInterstitial();
        idle(0);
        assertEquals(List.of("show"), statics);
    }

    /**
     * With no extra arguments it counts by id only; otherwise only the first pair is used,
     * keyValue[0] as the key and keyValue[1] as the expected value, as in
     * count("interstitial_ready", "value", true).
     */
    private long count(String id, Object... keyValue) {
        return seen.stream().filter(e -> e.get("id").equals(id)
                && (keyValue.length == 0 || keyValue[1].equals(e.get(keyValue[0])))).count();
    }

    private static long plays() {
        return ShadowLog.getLogsForTag("VunglePub").stream().filter(l -> l.msg.startsWith("playAd: incentivized")).count();
    }

    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Steps one second at a time instead of one jump, so each tick's main-thread work runs before
     * the next; advance(60) is sixty steps.
     */
    private void advance(long seconds) {
        for (long s = 0; s < seconds; s++) { // each tick hops to the main looper
            schedulers.computation.advanceTimeBy(1, TimeUnit.SECONDS);
            idle(0);
        }
    }
}
