package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.CameraActivity;
import com.cydetec.sdk.chatui.component.location.ChooseLocationMapActivity;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media messages of the chat screen: sent through ChatFragment's own paths (function panel, camera, gallery, voice
 * button, location map) to a peer of the IM server, and the peer's shown with their row handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatTestRig rig;
    private Activity screen;
    private String peer;

    @After
    public void tearDown() throws Exception {
        AudioMsgHelper.clear();
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    private void open(String me, String peer) throws IOException {
        if (rig == null) {
            rig = new ChatTestRig();
        }
        this.peer = peer;
        screen = rig.openChat(me, peer);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void picturesVideoVoiceAndPlaceSentFromTheChatReachThePeer() throws Exception {
        open("b1", "a1");
        FakeMediaStore media = FakeMediaStore.install();
        File video = file("clip.mp4", "a video".getBytes());
        Uri videoUri = media.add(video, true);
        ShadowMediaMetadataRetriever.addFrame(app, videoUri, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        File picture = file("picture.jpg", jpeg());
        media.add(picture, false);

        // A picture of the gallery (the newest item), sent as the original.
        GalleryActivity picker = pickInGallery(0);
        ((CheckBox) picker.findViewById(R.id.cb_original_image)).setChecked(true);
        JsonObject image = sendFromGallery(picker, -2);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(image.get("original").getAsString()));

        // A photo of the camera, which saved it where the chat asked.
        Intent camera = clickFunction(R.string.chatui_function_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        FakeMediaStore.saved(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), file("photo.jpg", jpeg()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        JsonObject photo = peerGets(-2, 2);
        assertTrue(download(photo.get("original").getAsString()).length > 0);

        // The video of the gallery, with its first frame as the thumbnail.
        JsonObject clip = sendFromGallery(pickInGallery(1), -8);
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(clip.get("url").getAsString()));
        assertTrue(download(clip.get("thumbnail_url").getAsString()).length > 0);

        // A voice clip, as the voice button hands it to the chat.
        File voice = file("voice.amr", "a voice".getBytes());
        AudioMsgBean audio = new AudioMsgBean();
        audio.duration = 3;
        audio.size = voice.length();
        audio.type = "amr";
        IMEventBus.get().post(new SendAudioMsgEvent(MsgContentUtils.formatAudioBean(audio), voice.getAbsolutePath(), null));
        JsonObject clipOfVoice = peerGets(-3, 1);
        assertEquals(3, clipOfVoice.get("duration").getAsInt());
        assertArrayEquals(Files.readAllBytes(voice.toPath()), download(clipOfVoice.get("url").getAsString()));

        // Where the phone is, chosen on the location map (a chat link asks for it so).
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        IMEventBus.get().post(new OpenSendLocationEvent(rig.convId, null));
        Intent map = started(screen, ChooseLocationMapActivity.class);
        Activity chooser = Robolectric.buildActivity(ChooseLocationMapActivity.class, map).setup().get();
        find(chooser.getWindow().getDecorView(), chooser.getString(R.string.chatui_send)).performClick();
        shadowOf(screen).receiveResult(map, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        JsonObject place = peerGets(-9, 1);
        assertEquals(39.9, place.get("lat").getAsDouble(), 1e-9);
        assertEquals(116.4, place.get("lon").getAsDouble(), 1e-9);
        assertTrue(download(place.get("url").getAsString()).length > 0);

        await("the rows of the sent messages", () -> handlers().equals(Arrays.asList("RightImageMsgHandler",
                "RightImageMsgHandler", "RightVideoMsgHandler", "RightAudioMsgHandler", "RightLocationMsgHandler")));
    }

    /** The phone's camera, which takes a picture at once. */
    @Implements(Camera.class)
    public static class InstantCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    @Test
    @Config(shadows = InstantCamera.class)
    public void aPhotoOfTheInAppCameraReachesThePeer() throws Exception {
        rig = new ChatTestRig();
        rig.server.setChatPolicy("video_policy", "enable");
        open("b6", "a6");
        await("the chat's policies", () -> "enable".equals(ChatUiSp.getInstance().getVideoPolicy()));
        Intent camera = clickFunction(R.string.chatui_function_take_picture);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity shooter = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        clickable(find(shooter.getWindow().getDecorView(), shooter.getString(R.string.chatui_camera_capture))).performClick();
        shadowOf(screen).receiveResult(camera, shadowOf(shooter).getResultCode(), shadowOf(shooter).getResultIntent());
        assertTrue(download(peerGets(-2, 1).get("original").getAsString()).length > 0);
    }

    @Test
    public void mediaMessagesOfThePeerShowWithTheirRowsWhichOpenThePlaceAndPlayTheVoice() throws Exception {
        open("b2", "a2");
        String base = "http://localhost:" + rig.server.getPort() + "/file/";
        rig.send("a2", rig.convId, -2, "{\"original\":\"" + base + "0\",\"thumbnail\":\"" + base + "0\"}");
        rig.send("a2", rig.convId, -3, "{\"url\":\"" + base + "1\",\"duration\":7,\"type\":\"amr\"}");
        rig.send("a2", rig.convId, -8, "{\"url\":\"" + base + "2\",\"thumbnail_url\":\"" + base + "3\",\"md5\":\"m\"}");
        rig.send("a2", rig.convId, -9, "{\"url\":\"" + base + "4\",\"level\":16,\"name\":\"Office\",\"address\":\"1 Main St\"}");
        rig.send("a2", rig.convId, 109, "{\"emoticonId\":1,\"emoticonBagId\":2,\"emoticonRemoteUrl\":\"" + base + "5\"}");
        await("the peer's rows", () -> handlers().equals(Arrays.asList("LeftImageMsgHandler", "LeftAudioMsgHandler",
                "LeftVideoMsgHandler", "LeftLocationMsgHandler", "LeftGifEmoticonMsgHandler")));
        View list = screen.findViewById(R.id.chat_list_view);
        assertTrue(find(list, "1 Main St") != null);
        clickable(find(list, "Office")).performClick();
        started(screen, LocationDetailMapActivity.class);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "1"), new ShadowMediaPlayer.MediaInfo(7000, 0));
        View voice = find(list, screen.getString(R.string.chatui_chat_audio_duration, 7));
        voice = clickable(voice);
        voice.performClick();
        assertEquals(-3, AudioMsgHelper.sCurrentPlayMsg.getMsgType());
        voice.performClick();
        assertEquals(null, AudioMsgHelper.sCurrentPlayMsg);
    }

    @Test
    public void aPictureWhoseDownloadFailsShowsTheFailurePlaceholderInsteadOfTheSpinner() throws Exception {
        open("b4", "a4");
        rig.send("a4", rig.convId, -2, "{\"original\":\"http://localhost:" + rig.server.getPort() + "/file/9\"}");
        await("the picture's row", () -> handlers().equals(Arrays.asList("LeftImageMsgHandler")));
        View list = screen.findViewById(R.id.chat_list_view);
        await("the spinner stopped", () -> layout(list).findViewById(R.id.chatui_chat_loading_image).getVisibility() == View.GONE);
        ImageView picture = list.findViewById(R.id.chatui_chat_image);
        assertEquals(R.drawable.chatui_default_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aVoiceHeardAtTheEarLeavesTheSpeakerAndItsVolumeAsTheyWere() throws Exception {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(proximity);
        open("b3", "a3");
        AudioManager audio = screen.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        String clip = "http://localhost:" + rig.server.getPort() + "/file/0";
        rig.send("a3", rig.convId, -3, "{\"url\":\"" + clip + "\",\"duration\":7,\"type\":\"amr\"}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(7000, 0));
        View list = screen.findViewById(R.id.chat_list_view);
        String length = screen.getString(R.string.chatui_chat_audio_duration, 7);
        await("the voice", () -> find(layout(list), length) != null);
        View voice = clickable(find(list, length));

        // Bob plays it and holds the phone to his ear: it moves to the earpiece; then he stops it.
        voice.performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        voice.performClick();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private GalleryActivity pickInGallery(int index) throws InterruptedException {
        Intent gallery = clickFunction(R.string.chatui_function_send_photo);
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_gallery);
        await("the gallery's items", () -> layout(grid).getChildCount() > index);
        grid.getChildAt(index).performClick();
        picker.getIntent().putExtra("request", gallery);
        return picker;
    }

    /** Sends what is picked; returns the payload the peer gets. */
    private JsonObject sendFromGallery(GalleryActivity picker, int type) throws IOException {
        int before = peerPayloads(type).size();
        picker.findViewById(R.id.tv_send).performClick();
        await("the gallery's result", picker::isFinishing);
        shadowOf(screen).receiveResult(picker.getIntent().getParcelableExtra("request"), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return peerGets(type, before + 1);
    }

    /** Clicks the item of the chat's function panel; returns the screen it starts. */
    private Intent clickFunction(int name) throws InterruptedException {
        ChatTestRig.clickFunction(screen, screen.getString(name));
        return started(screen, null);
    }

    static Intent started(Activity screen, Class<?> screenClass) {
        Intent[] started = new Intent[1];
        await("a started screen", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        if (screenClass != null) {
            assertEquals(screenClass.getName(), started[0].getComponent().getClassName());
        }
        return started[0];
    }

    /** Waits for the peer's count-th message of the type; returns its payload. */
    private JsonObject peerGets(int type, int count) {
        await("the peer's message of type " + type, () -> peerPayloads(type).size() >= count);
        return peerPayloads(type).get(count - 1);
    }

    private List<JsonObject> peerPayloads(int type) {
        List<JsonObject> payloads = new ArrayList<>();
        try {
            for (JsonElement msg : rig.listOf(peer, rig.convId)) {
                if (msg.getAsJsonObject().get("msg_type").getAsInt() == type) {
                    payloads.add(0, JsonParser.parseString(msg.getAsJsonObject().get("msg_payload").getAsString()).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return payloads;
    }

    /** The handler classes of the chat's rows, top to bottom. */
    private List<String> handlers() {
        return handlers(screen);
    }

    /** The handler classes of the chat's rows, top to bottom. */
    static List<String> handlers(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        layout(list);
        List<String> handlers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            handlers.add(((ChatAdapter.ChatItemViewHolder) list.getChildViewHolder(list.getChildAt(i))).mMsgItemHandler
                    .getClass().getSimpleName());
        }
        return handlers;
    }

    static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The view a tap on the given one goes to. */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static File file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] jpeg() {
        return jpeg(64, 48);
    }

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
