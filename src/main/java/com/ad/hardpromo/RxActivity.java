package com.ad.hardpromo;

import android.app.Activity;

import rx.subjects.PublishSubject;

/**
 * Activity whose lifecycle callbacks are also emitted as observables. Each callback emits every
 * time it runs. Back only emits: the subclass decides when a back press closes the activity.
 */
public class RxActivity extends Activity {
    /**
     * PublishSubject only replays nothing: a subscriber sees the callbacks that run after it
     * subscribes.
     */
    protected final PublishSubject<Void> onResumed = PublishSubject.create();
    protected final PublishSubject<Void> onPaused = PublishSubject.create();
    protected final PublishSubject<Void> onDestroyed = PublishSubject.create();
    protected final PublishSubject<Void> onBack = PublishSubject.create();

    @Override
    protected void onResume() {
        super.onResume();
        // Emits after super, so subscribers see an activity that has already resumed.
        onResumed.onNext(null);
    }

    @Override
    protected void onPause() {
        // Pause and destroy emit before super, while the activity is still intact.
        onPaused.onNext(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        onDestroyed.onNext(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBack.onNext(null);
    }
}
