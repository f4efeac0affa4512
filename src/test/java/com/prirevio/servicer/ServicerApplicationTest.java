package com.prirevio.servicer;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicerApplicationTest {

    @Test
    public void startsTheManifestsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ServicerApplication);
    }
}
