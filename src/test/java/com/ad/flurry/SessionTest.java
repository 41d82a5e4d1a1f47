/*
 * Launches the app three times against the same preferences to check the session counters. The
 * first launch sends session_first. then session_start., and later ones send only session_start.,
 * with session_number rising by one each launch. session_day_number counts launches within the
 * stored day. Backdating that day makes the next launch a new day, so session_day_number starts
 * again at 1 while session_number keeps counting.
 */
package com.ad.flurry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ad.wrapper.TestSchedulers;

import com.lanvetor.DJPartyMixer.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


/** The session counters persist across launches and go out as session_first. / session_start. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final TestSchedulers schedulers = new TestSchedulers();

    /** Launches the app, lets the analytics session start, closes the app; returns the session events sent. */
    private static List<String> launch() {
        ShadowLog.clear();
        ActivityController<UnityPlayerActivity> app =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Runs the main-looper work that setup queued, so the session events go out before the
        // activity is torn down.
        shadowOf(getMainLooper()).idle();
        // The preferences outlive the activity within the test, so the next launch reads the
        // counters this one left.
        app.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // Keeps only session events, so other analytics lines from the launch don't break the
        // equality checks.
        return ShadowLog.getLogsForTag("FlurryAgent").stream()
                .map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent: session_"))
                .collect(Collectors.toList());
    }

    @Test
    public void sessionCountersPersistAcrossLaunchesAndRestartEachDay() {
        assertEquals(List.of(
                "logEvent: session_first. {session_day_number=1, session_number=1}",
                "logEvent: session_start. {session_day_number=1, session_number=1}"), launch());

        assertEquals(List.of("logEvent: session_start. {session_day_number=2, session_number=2}"), launch());

        // An old last_session_day puts the third launch on a new day; commit writes synchronously,
        // so the launch already reads the new value.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("flurry_session_storage", Context.MODE_PRIVATE)
                .edit().putString("last_session_day", "2000-01-01").commit();
        assertEquals(List.of("logEvent: session_start. {session_day_number=1, session_number=3}"), launch());
    }
}
