package com.cydetec.common.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.model.BaseShareEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web page of the app as its fragments build on this library: a WithTitleBarWebViewFragment
 * subclass gives the url and its bridge callback; the page calls window.HybridBridgeLJ, whose calls
 * the WebView makes on its own bridge thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String URL = "https://pages.example/rent/list?city=12";

    /** what the app's page fragment does: its url, post params and bridge callback */
    public static class PageFragment extends WithTitleBarWebViewFragment {
        final List<String> calls = new ArrayList<>();
        Map<String, String> header;

        @Override
        protected String initUrl() {
            return URL;
        }

        @Override
        protected Map<String, String> initHeader() {
            return header;
        }

        @Override
        protected void onClickRightButton(BaseRightButtonBean bean) {
        }

        @Override
        protected BaseJsBridgeCallBack initCommonJsCallback() {
            return new AbBaseJsBridgeCallBack() {
                @Override
                public String getStaticData() {
                    return "{\"appVersion\":\"1.0\"}";
                }

                @Override
                public void actionWithUrlInNative(String url) {
                    calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main: " : "other: ") + url);
                }

                @Override
                public void actionShareInNative(BaseShareEntity shareEntity) {
                    calls.add("share: " + shareEntity.getTitle());
                }
            };
        }
    }

    private final List<ActivityController<FragmentActivity>> activities = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<FragmentActivity> activity : activities) {
            activity.pause().stop().destroy();
        }
    }

    private PageFragment show(PageFragment fragment) {
        show(fragment, open());
        return fragment;
    }

    private ActivityController<FragmentActivity> open() {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        activities.add(activity);
        return activity;
    }

    private static void show(PageFragment fragment, ActivityController<FragmentActivity> activity) {
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** calls a method of the page's JS object as the page does, from the WebView's bridge thread */
    private static Object callFromPage(WebView webView, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        assertNotNull(method + " is not callable from the page", m.getAnnotation(JavascriptInterface.class));
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                result[0] = m.invoke(bridge, (Object[]) args);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void thePageLoadsAndItsBridgeCallsReachTheFragmentOnTheMainThread() throws Exception {
        PageFragment fragment = show(new PageFragment());
        WebView webView = fragment.getWebView();

        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("{\"appVersion\":\"1.0\"}", callFromPage(webView, "getStaticData"));
        callFromPage(webView, "actionWithUrlInNative", "bjservicer://iot/scan/page?deviceId=7");
        assertEquals(List.of("main: bjservicer://iot/scan/page?deviceId=7"), fragment.calls);
    }

    @Test
    public void thePageSetsTheTitleAndWhatIsShared() throws Exception {
        PageFragment fragment = show(new PageFragment());
        WebView webView = fragment.getWebView();
        BaseShareEntity fallback = fragment.getShareData();
        assertEquals(URL, fallback.getWebUrl());

        callFromPage(webView, "setPageTitleInNative", "Room 301");
        callFromPage(webView, "actionShareInNative", "{\"title\":\"Room 301\",\"webUrl\":\"https://pages.example/r/301\"}");
        callFromPage(webView, "actionShareInNative", "not json");

        assertEquals("Room 301", ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://pages.example/r/301", fragment.getShareData().getWebUrl());
        assertEquals(List.of("share: Room 301"), fragment.calls);
    }

    @Test
    public void thePageIsToldWhenItShowsAgainAfterAnotherPage() {
        ActivityController<FragmentActivity> activity = open();
        PageFragment fragment = new PageFragment();
        show(fragment, activity);
        assertNull(shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());

        activity.pause().stop().restart().start().resume();

        assertTrue(shadowOf(fragment.getWebView()).getLastEvaluatedJavascript().contains("window.h5WillReAppearFromBeforePage()"));
    }

    @Test
    public void aPageWithHeadersIsLoadedWithThem() {
        PageFragment fragment = new PageFragment();
        fragment.header = Map.of("Authorization", "Bearer t1");
        show(fragment);

        assertEquals(URL, shadowOf(fragment.getWebView()).getLastLoadedUrl());
        assertEquals(Map.of("Authorization", "Bearer t1"), shadowOf(fragment.getWebView()).getLastAdditionalHttpHeaders());
    }
}
