package com.prirevio.m_servicer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydetec.sdk.push.client.huawei.HuaweiPushService;
import com.huawei.hms.push.HmsMessageService;
import com.prirevio.servicer.AppStart;
import com.prirevio.m_servicer.activity.HomeRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A push with a text to speak (its tts), after the app's start: the text goes to the speech server (its
 * stand-in) and the audio it answers is played; a second push's text is spoken when the first has
 * played to its end. The player here is Robolectric's, which the start (AppStart.App) has play the
 * speech file, in the app's data directory, for the length that its WAV header gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class DispatchSpeechTest {
    private final HomeRig rig = new HomeRig();
    /** The app's players, in the order made. */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aPushsTextIsSpokenAndTheNextOneWhenItHasPlayed() {
        rig.logIn("li");
        push("rpc-1", "您有一个新的维修订单");
        push("rpc-2", "请尽快联系客户");

        HomeRig.waitFor(() -> playing(0));
        assertEquals(Collections.singletonList("您有一个新的维修订单"), AppStart.tts.texts());
        int length = players.get(0).getMediaInfo().duration;
        assertTrue(length > 0);
        ShadowLooper.idleMainLooper(length, TimeUnit.MILLISECONDS);
        HomeRig.waitFor(() -> playing(1));
        assertEquals(Arrays.asList("您有一个新的维修订单", "请尽快联系客户"), AppStart.tts.texts());
    }

    private boolean playing(int player) {
        return players.size() > player && players.get(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** A dispatch push (a notification) as the vendor's service delivers it. */
    private void push(String rpcid, String text) {
        String data = "{\"t\":\"新派单\",\"d\":\"" + text + "\",\"o\":\"default\",\"r\":\"" + rpcid + "\",\"tts\":\"" + text + "\"}";
        Intent intent = new Intent(rig.app, HuaweiPushService.class).putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, data);
        Robolectric.buildService(HuaweiPushService.class, intent).create().startCommand(0, 1);
    }
}
