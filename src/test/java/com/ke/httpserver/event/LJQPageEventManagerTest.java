package com.ke.httpserver.event;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydetec.common.utils.threadpool.LJThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The pages that the Application's page monitor counts as open (it watches the first Application
 * of the process only, so this class holds one test).
 */
@RunWith(RobolectricTestRunner.class)
public class LJQPageEventManagerTest {

    @Test
    public void aPageOpenedAndClosedWhileThePoolIsBusyLeavesNoPageOpen() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        holdPool(new CountDownLatch(4), busy);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        busy.countDown();
        // the four threads all take the next tasks only when the page's queued work has run
        CountDownLatch free = new CountDownLatch(4);
        holdPool(free, free);
        assertTrue(free.await(10, TimeUnit.SECONDS));
        assertTrue(LJQPageEventManager.getInstance(RuntimeEnvironment.getApplication()).isPageEmpty());
    }

    /** Each of the common pool's four threads counts arrived down, then waits for until. */
    private static void holdPool(CountDownLatch arrived, CountDownLatch until) {
        for (int i = 0; i < 4; i++) {
            LJThreadPool.post(() -> {
                arrived.countDown();
                try {
                    until.await();
                } catch (InterruptedException e) {
                }
            });
        }
    }
}
