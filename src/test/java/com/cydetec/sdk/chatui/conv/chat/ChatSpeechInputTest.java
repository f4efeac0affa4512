package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.ljasr.http.AsrStreamUploadManager;
import com.cydetec.sdk.ljasr.http.AsrUrlUploadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import asrserver.AsrServer;

/**
 * The speech recognition of the chat, through the ASR server stand-in (which recognises no words), which the IM's
 * preview environment chooses: Bob speaks into the speech input of the function panel and sends the text, edited, to
 * Alice; a voice clip of Alice's is turned into text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSpeechInputTest {

    private ChatTestRig rig;
    private AsrServer asr;
    /** The chat that speechInputOfBob opened. */
    private long convId;

    @After
    public void tearDown() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!BKEngine.getInstance().idIdleState() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        System.clearProperty(AsrStreamUploadManager.DEV_SERVER_SETTING);
        System.clearProperty(AsrUrlUploadManager.DEV_SERVER_SETTING);
        asr.close();
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void speechHeldAndReleasedLandsInTheInputAndIsEditedAndSent() throws Exception {
        // A microphone that hears a 440 Hz tone from 0.3 s to 1.5 s, 16 kHz mono PCM at four times real time.
        AtomicInteger position = new AtomicInteger();
        FragmentActivity screen = speechInputOfBob("a13", "b13", new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(size / 32 / 4);
                for (int i = 0; i + 1 < size; i += 2) {
                    int sample = position.getAndAdd(2) / 2;
                    short value = sample >= 300 * 16 && sample < 1500 * 16
                            ? (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0)) : 0;
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });

        View press = screen.findViewById(R.id.speechinput_press_icon);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long released = System.currentTimeMillis() + 1000;
        await("speaking", () -> System.currentTimeMillis() > released);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TextView content = screen.findViewById(R.id.speechinput_content);
        View send = screen.findViewById(R.id.speechinput_send);
        await("the recognised text", () -> send.getVisibility() == View.VISIBLE
                && content.getText().toString().contains("[no speech recognition on this server]"));
        String text = content.getText().toString();

        // Tapped, the text opens in the edit panel, where Bob adds to it and sends it.
        content.performClick();
        View edit = screen.findViewById(R.id.panel_speechinput_edit);
        ShadowLooper.idleMainLooper();
        EditText input = edit.findViewById(R.id.speechinput_content);
        assertEquals(text, input.getText().toString());
        input.append(" ok");
        edit.findViewById(R.id.speechinput_send).performClick();
        await("Alice has it", () -> !rig.messagesOf("a13", convId).isEmpty());
        assertEquals(text + " ok", rig.messagesOf("a13", convId).get(0)[0]);
    }

    @Test
    public void aPressTooShortForAnyAudioLeavesNothingToSend() throws Exception {
        // A microphone that has delivered no audio yet when the finger is lifted.
        FragmentActivity screen = speechInputOfBob("a15", "b15", new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(10);
                return 0;
            }
        });

        View press = screen.findViewById(R.id.speechinput_press_icon);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        long ended = System.currentTimeMillis() + 3000; // past the round's 2 s fallback and the server's last answer
        await("the round's end", () -> System.currentTimeMillis() > ended);
        assertEquals("", ((TextView) screen.findViewById(R.id.speechinput_content)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.speechinput_send).getVisibility());
    }

    /** Bob's chat with Alice, its speech input open, with the microphone reading from the source. */
    private FragmentActivity speechInputOfBob(String alice, String bob, ShadowAudioRecord.AudioRecordSource microphone) throws Exception {
        asr = new AsrServer();
        System.setProperty(AsrStreamUploadManager.DEV_SERVER_SETTING, asr.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(microphone);
        rig = new ChatTestRig();
        rig.addUser(alice, "Alice");
        rig.addUser(bob, "Bob");
        convId = rig.createConv(alice, bob);
        rig.signIn(bob, "Bob");
        FragmentActivity screen = ChatTestRig.openChat(convId);
        ChatTestRig.clickFunction(screen, "语音输入");
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void aVoiceClipOfThePeerIsTurnedIntoTextFromItsMenu() throws Exception {
        asr = new AsrServer();
        System.setProperty(AsrUrlUploadManager.DEV_SERVER_SETTING, asr.getUrl());
        rig = new ChatTestRig();
        rig.addUser("a14", "Alice");
        rig.addUser("b14", "Bob");
        long convId = rig.createConv("a14", "b14");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
        Files.write(clip.toPath(), new byte[1234]);
        String url = rig.upload("a14", "media/audio/upload", "audio", clip).get("url").getAsString();
        rig.send("a14", convId, -3, "{\"url\":\"" + url + "\",\"duration\":2,\"type\":\"amr\"}");
        rig.signIn("b14", "Bob");
        // The clip synced (the chat's row then holds the stored message, which the text menu changes).
        await("the clip unread", () -> ChatTestRig.<Integer>call(ChatUiSdk::syncMsgUnreadCount) == 1);
        FragmentActivity screen = ChatTestRig.openChat(convId);
        View list = screen.findViewById(R.id.chat_list_view);
        String length = screen.getString(R.string.chatui_chat_audio_duration, 2);
        await("the clip", () -> ChatTestRig.findText(list, length) != null);

        // The user config that the server gave offers the clip's text in its menu.
        View row = ChatTestRig.findText(list, length);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ChatTestRig.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.chatui_menu_audio_2_text)).performClick();
        await("the clip's text", () -> ChatTestRig.texts(list).contains("[no speech recognition on this server] 1234 bytes"));
    }
}
