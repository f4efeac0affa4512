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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A push with a text to speak (its tts), after the app's start: the text goes to the speech server (its
 * stand-in) and the audio it answers is played; a second push's text is spoken when the first has
 * played to its end. The player here is Robolectric's, which plays for the length that the played
 * file's WAV header gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class DispatchSpeechTest {
    private final HomeRig rig = new HomeRig();
    /** The length (ms) of each audio file the player was given. */
    private final List<Integer> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Android starts an app's process in "/", where this relative path is the app's data directory.
        SpeechManager.location = new File(rig.app.getDataDir(), "tts_bk.mp3").getPath();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (!source.equals(DataSource.toDataSource(SpeechManager.location))) {
                return null;
            }
            played.add(wavMillis(SpeechManager.location));
            return new ShadowMediaPlayer.MediaInfo(played.get(played.size() - 1), 0);
        });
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

        HomeRig.waitFor(() -> played.size() == 1);
        assertEquals(Collections.singletonList("您有一个新的维修订单"), AppStart.tts.texts());
        assertTrue(played.get(0) > 0);
        ShadowLooper.idleMainLooper(played.get(0), TimeUnit.MILLISECONDS);
        HomeRig.waitFor(() -> played.size() == 2);
        assertEquals(Arrays.asList("您有一个新的维修订单", "请尽快联系客户"), AppStart.tts.texts());
    }

    /** A dispatch push (a notification) as the vendor's service delivers it. */
    private void push(String rpcid, String text) {
        String data = "{\"t\":\"新派单\",\"d\":\"" + text + "\",\"o\":\"default\",\"r\":\"" + rpcid + "\",\"tts\":\"" + text + "\"}";
        Intent intent = new Intent(rig.app, HuaweiPushService.class).putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, data);
        Robolectric.buildService(HuaweiPushService.class, intent).create().startCommand(0, 1);
    }

    /** The length of a WAV file's audio, from its header (byte rate and data size). */
    private static int wavMillis(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (fields.getInt(40) * 1000L / fields.getInt(28));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
