package com.ad.flurry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ad.wrapper.Rx;
import com.ad.wrapper.TestSchedulers;
import com.ad.wrapper.Wrapper;
import com.lanvetor.DJPartyMixer.UnityPlayerActivity;
import com.ssd.analytics.EventGenerator;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


/** Game events and shown ads reach the analytics SDK under Flurry's names with session and custom data. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    /**
     * The first launch in a fresh test is day 1, session 1. Every event carries this pair.
     */
    private static final String SESSION = "session_day_number=1, session_number=1";
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();

    /** The analytics events logged since the last call. */
    private static List<String> sent() {
        // Queued analytics calls run on the main looper and have to log before the read.
        shadowOf(getMainLooper()).idle();
        List<String> logs = ShadowLog.getLogsForTag("FlurryAgent").stream()
                .map(l -> l.msg)
                .filter(m -> m.contains("Event"))
                .collect(Collectors.toList());
        // Clearing means each call returns only what was logged since the previous call.
        ShadowLog.clear();
        return logs;
    }

    @Test
    public void gameEventsAndShownAdsReachTheAnalyticsLog() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Discards the start-up events, so the assertions below see only this test's calls.
        sent();

        // Custom data set first is merged into the parameters of every later event.
        EventGenerator.generateSetCustomData(Map.of("level", "7"));
        EventGenerator.generateButtonClickEvent("play");
        EventGenerator.generateLootConsumeEvent("gem", "soft", 5);
        EventGenerator.generateCustomEvent("{\"custom_event_name\":\"bonus\",\"coins\":\"10\"}");
        EventGenerator.generateLogTimedEvent("match");
        EventGenerator.generateEndTimedEvent("match");
        // Parameters print in key order. The custom event's own coins=10 sits alongside level and
        // the session pair.
        assertEquals(List.of(
                "logEvent: button_click.play {level=7, " + SESSION + "}",
                "logEvent: loot_consume.gem.5.soft {level=7, " + SESSION + "}",
                "logEvent: bonus. {coins=10, level=7, " + SESSION + "}",
                "logEvent (timed): match. {level=7, " + SESSION + "}",
                "endTimedEvent: match. {level=7, " + SESSION + "}"), sent());

        // An analytic event whose name is no String is skipped; the next one still goes out.
        Rx.publish(Wrapper.events, "analytic_event", "Test", "value", 5);
        // This publish has the same shape as the one above, but its value is a String, so it is
        // logged under the name tap.
        Rx.publish(Wrapper.events, "analytic_event", "Test", "value", "tap");
        assertEquals(List.of("logEvent: tap. {level=7, " + SESSION + "}"), sent());

        // The video ad is cached 3 s after start; a shown ad sends video_show. with the versions from the keys.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Discards what the 3 s of start-up produced, so only the show request's events remain.
        sent();
        Rx.publish(Wrapper.events, "show_interstitial", "Test");
        assertEquals(List.of("logEvent: video_show. {analytiall-adapter=2.0.0, crosspromo=1.2.4, dummywrapper=4.1.2,"
                + " flurry=2.1.0, hardpromo=1.3.1, level=7, mobfox=1.2.0, " + SESSION + ", video_type=Vungle, vungle=2.3.1}"),
                sent());
    }
}
