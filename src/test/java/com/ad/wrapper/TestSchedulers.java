package com.ad.wrapper;

import org.junit.rules.ExternalResource;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * For the length of a test, RxJava's computation work (AdManager's countdown and polls, Banner's
 * timers, the promo pick) runs on a TestScheduler and its io work at once. Set before the app is
 * built.
 */
public class TestSchedulers extends ExternalResource {
    /**
     * Computation work runs only when the test advances this scheduler's clock or triggers its due
     * actions.
     */
    public final TestScheduler computation = new TestScheduler();

    @Override
    protected void before() {
        // These hooks are process-wide; as a Rule, before() runs ahead of the test body, so ahead
        // of building the app.
        RxJavaHooks.setOnComputationScheduler(s -> computation);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @Override
    protected void after() {
        // Restores the default schedulers so later tests do not keep the test ones.
        RxJavaHooks.reset();
    }
}
