package com.lanvetor.DJPartyMixer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.ad.wrapper.Wrapper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app (not a test; run with `mvn -q test -Dtest=StartApp`): builds UnityPlayerActivity,
 * runs its main looper for 20 s of app time, prints every event on Wrapper.events, then destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Subscribed before the activity is built, so events from create are printed too.
        Wrapper.events.subscribe(event -> System.out.println("event " + event));
        ActivityController<UnityPlayerActivity> app = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Twenty steps of one second each. Moving the looper clock lets delayed main-looper posts
        // run at their due time.
        for (int second = 0; second < 20; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        app.pause().stop().destroy();
        // Runs what pause, stop and destroy posted before the test ends.
        shadowOf(getMainLooper()).idle();
    }
}
