package com.cydetec.router2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.interceptor.IRouteInterceptor;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The router as the Application starts it: Router.init loads the test's route table and
 * interceptors, listed under META-INF/services in the test resources, as a module's would be.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class PageActivity extends Activity {
    }

    public static class TestRouteTable implements RouteTableHelper {
        @Override
        public void fillMapping(RouteTable table) {
            table.insert("bjservicer://routertest/page", PageActivity.class, false, 0);
            table.insert("bjservicer://routertest/secure", PageActivity.class, false, 0);
            for (Method method : RouterTest.class.getDeclaredMethods()) {
                if (method.getName().equals("sum")) {
                    // one path under two schemes, as the app registers its method routes
                    table.insert("lianjialink://routertest/method/sum", method, false, 2);
                    table.insert("linkalliance://routertest/method/sum", method, false, 2);
                }
            }
        }
    }

    public static String sum(@Param("a") int a, @Param({"b", "second"}) int b,
                             @Param(value = "c", userDef = "10") int c, @Param("callBack") IRouterCallback callBack) {
        String result = String.valueOf(a + b + c);
        if (callBack != null) {
            callBack.callback(result);
        }
        return result;
    }

    public static class TestInterceptorTable implements RouteInterceptorTableHelper {
        @Override
        public void fillMapping(Map<String, Class<? extends IRouteInterceptor>> table) {
            table.put("routertest-login", LoginInterceptor.class);
            table.put("routertest-seen", SeenInterceptor.class);
        }
    }

    /** Sends the secure page to the plain page instead, as a login check would. */
    public static class LoginInterceptor implements IRouteInterceptor {
        @Override
        public boolean intercept(Context context, RouteRequest request) {
            if (request.mUri.startsWith("bjservicer://routertest/secure")) {
                Router.create("bjservicer://routertest/page?from=secure").navigate(context);
                return true;
            }
            return false;
        }
    }

    /** Lower priority: records the test routes it is asked about. */
    public static class SeenInterceptor implements IRouteInterceptor {
        static final List<String> SEEN = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean intercept(Context context, RouteRequest request) {
            if (request.mUri.contains("routertest")) {
                SEEN.add(request.mUri);
            }
            return false;
        }

        @Override
        public int priority() {
            return PRIORITY_LIBRARY_LOW;
        }
    }

    @Test
    public void navigateOpensTheRegisteredPageWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "bjservicer://routertest/page?id=7&tag=a&tag=b";

        assertTrue(Router.create(url).with("id", "8").with("count", 3).navigate(app));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("id"));
        assertArrayEquals(new String[]{"a", "b"}, intent.getStringArrayExtra("tag"));
        assertEquals(3, intent.getIntExtra("count", 0));
        assertEquals(Uri.parse(url), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // from a page, with a request code: started for its result
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        assertTrue(Router.create("bjservicer://routertest/page").requestCode(5).navigate(activity));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        assertEquals(PageActivity.class.getName(), forResult.intent.getComponent().getClassName());
        page.pause().stop().destroy();
    }

    @Test
    public void aRouteMatchesItsWholePathUnderTheSchemesItWasRegisteredWith() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals("13", Router.create("lianjialink://routertest/method/sum?a=1&b=2").call());
        assertEquals("13", Router.create("linkalliance://routertest/method/sum?a=1&b=2").call());
        assertNull(Router.create("other://routertest/method/sum?a=1&b=2").call());

        assertFalse(Router.create("other://routertest/page").navigate(app));
        assertFalse(Router.create("bjservicer://routertest").navigate(app));
        assertFalse(Router.create("bjservicer://routertest/page/more").navigate(app));
        // a method route is no page
        assertFalse(Router.create("linkalliance://routertest/method/sum").navigate(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUriWithoutPathFindsNoRoute() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(Router.create("tel:10086").navigate(app));
        assertNull(Router.create("mailto:someone@example.com").call());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMethodRouteGetsItsParametersByNameTypeAndDefault() {
        final List<String> answers = new ArrayList<>();
        IRouterCallback callBack = new IRouterCallback() {
            @Override
            public void callback(String result) {
                answers.add(result);
            }
        };

        Object result = Router.create("linkalliance://routertest/method/sum?a=1&second=4")
                .with("c", 5).with("callBack", callBack).call();

        assertEquals("10", result);
        assertEquals(Collections.singletonList("10"), answers);
        assertTrue(Router.isMethod("linkalliance://routertest/method/sum"));
        assertTrue(Router.isActivity("bjservicer://routertest/page"));
    }

    @Test
    public void anInterceptorBlocksARouteBeforeLowerPrioritiesAndOpensItsOwnPage() {
        Application app = RuntimeEnvironment.getApplication();
        SeenInterceptor.SEEN.clear();

        assertTrue(Router.create("bjservicer://routertest/secure?id=1").navigate(app));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("secure", intent.getStringExtra("from"));
        assertNull(intent.getStringExtra("id"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("bjservicer://routertest/page?from=secure"), SeenInterceptor.SEEN);
    }

    @Test
    public void registerModulesLoadsAModulesTableByItsNameAndSkipsAModuleWithout() {
        Application app = RuntimeEnvironment.getApplication();

        Router.registerModules("absent", "routertest-module");

        assertTrue(Router.create("bjservicer://routertest/module/page").navigate(app));
        assertEquals(PageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
