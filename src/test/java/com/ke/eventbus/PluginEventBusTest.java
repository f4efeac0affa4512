package com.ke.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginEventBusTest {

    public static class Ping {
        String text;

        Ping(String text) {
            this.text = text;
        }
    }

    public static class Listener {
        final List<Ping> got = new ArrayList<>();

        @Subscribe
        public void onPing(Ping ping) {
            got.add(ping);
        }
    }

    @Before
    public void startEventBus() {
        // What the app's start does (PluginEventBusUtil.init).
        PluginEventBusIPC.init();
        PluginEventBusIPC.registerBinder(PluginEventBusIPC.MAIN_NAME);
    }

    @Test
    public void postReachesSubscriberThroughTheManagerUntilUnregistered() {
        Listener listener = new Listener();
        PluginEventBus.register(listener);
        Ping sent = new Ping("first");
        PluginEventBus.post(sent);
        PluginEventBus.unregister(listener);
        PluginEventBus.post(new Ping("second"));

        assertEquals(1, listener.got.size());
        assertEquals("first", listener.got.get(0).text);
        // Rebuilt from its JSON at the receiving bus, not handed over in memory.
        assertNotSame(sent, listener.got.get(0));
    }

    @Test
    public void postOnRegisterWaitsForTheSubscriberAndComesOnce() {
        PluginEventBusIPC.postOnRegister(PluginEventBusIPC.MAIN_NAME, new Ping("early"));
        Listener listener = new Listener();
        PluginEventBus.register(listener);
        PluginEventBus.unregister(listener);
        PluginEventBus.register(listener);
        PluginEventBus.unregister(listener);

        assertEquals(1, listener.got.size());
        assertEquals("early", listener.got.get(0).text);
    }
}
