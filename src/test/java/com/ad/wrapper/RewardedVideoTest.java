/*
 * Registers a recording RewardedVideoListener through Event after the game activity launches, then
 * steps the main looper to check readiness and callback order. The first cache brings DidReady. A
 * show brings WillAppear, DidClosed and Rewarded(3) within one looper pass, and readiness stays
 * off until the next ad caches 3 s later.
 */
package com.ad.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.ssd.events.Event;
import com.ssd.events.RewardedVideoListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The game's rewarded video through Event hears ready, appear, closed and a reward of 3. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();
    @Test
    public void gameHearsReadyAppearClosedAndRewardOfThree() {
        List<String> heard = new ArrayList<>();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Registered after setup but before any looper time passes, so the first ready callback is
        // still heard.
        Event.setRewardedVideoListener(new RewardedVideoListener() {
            @Override public void onRewardedVideoRewarded(int amount) { heard.add("Rewarded(" + amount + ")"); }
            @Override public void onRewardedVideoDidClosed() { heard.add("DidClosed"); }
            @Override public void onRewardedVideoDidReady() { heard.add("DidReady"); }
            @Override public void onRewardedVideoWillAppear() { heard.add("WillAppear"); }
        });
        assertFalse(Event.isRewardedVideoReady());
        idle(3); // Vungle caches its ad
        assertTrue(Event.isRewardedVideoReady());
        assertEquals(List.of("DidReady"), heard);

        Event.showRewardedVideo();
        idle(0);
        // The reward arrives after DidClosed, not before it.
        assertEquals(List.of("DidReady", "WillAppear", "DidClosed", "Rewarded(3)"), heard);
        // Showing uses up the cached ad.
        assertFalse(Event.isRewardedVideoReady());

        idle(3); // next ad cached
        assertTrue(Event.isRewardedVideoReady());
        // Each new cache brings one more DidReady.
        assertEquals(List.of("DidReady", "WillAppear", "DidClosed", "Rewarded(3)", "DidReady"), heard);
    }

    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
