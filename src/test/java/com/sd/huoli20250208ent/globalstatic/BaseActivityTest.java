package com.sd.huoli20250208ent.globalstatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertTrue;

/** The base of the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A subscription handed to the screen ends when the screen is destroyed. */
    @Test
    public void destroyDisposesTheSubscriptions() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        Disposable subscription = Observable.never().subscribe();
        controller.get().subscribe(subscription);
        controller.pause().stop().destroy();
        assertTrue(subscription.isDisposed());
    }
}
