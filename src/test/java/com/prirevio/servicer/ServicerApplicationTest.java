package com.prirevio.servicer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.preferenceconfig.AbAppBasicInfoPreferenceConfig;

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

    @Test
    public void startSetsTheCommonContextDependencyAndNetworkConfig() {
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.appContext());
        assertFalse(CommonSdk.getDependency().isDebug());
        assertNotNull(RetrofitClient.mAppConfig.getAppConfig(AbAppBasicInfoPreferenceConfig.TAG,
                AbAppBasicInfoPreferenceConfig.class));
        assertFalse(LogSdk.getDependency().isDebug());
    }
}
