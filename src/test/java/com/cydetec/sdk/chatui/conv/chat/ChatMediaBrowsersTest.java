package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.clickable;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.file;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.find;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.handlers;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.jpeg;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.layout;
import static com.cydetec.sdk.chatui.conv.chat.ChatMediaMessagesTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.media.VideoPlayActivty;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The chat's media viewers: the image browser and the video player opened from a tapped message, and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaBrowsersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        if (rig != null) {
            ChatUiSdk.closeIM();
            rig.server.close();
        }
    }

    @Test
    public void anImageTappedInTheChatOpensTheBrowserOverTheChatsImagesWhichSavesThemToThePhone() throws Exception {
        rig = new ChatTestRig();
        Activity screen = rig.openChat("b4", "a4");
        FakeMediaStore media = FakeMediaStore.install();
        byte[] first = jpeg(40, 30);
        for (byte[] image : Arrays.asList(first, jpeg(30, 40))) {
            JsonObject uploaded = rig.upload("a4", "media/image/upload", "image", file(image.length + ".jpg", image));
            rig.send("a4", rig.convId, -2, uploaded.toString());
        }
        await("the images", () -> handlers(screen).equals(Arrays.asList("LeftImageMsgHandler", "LeftImageMsgHandler")));

        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        clickable(list.getChildAt(1).findViewById(R.id.chatui_chat_image)).performClick();
        Intent browse = started(screen, ChatImageBrowseActivity.class);
        assertEquals(2, browse.getStringArrayListExtra("data").size());
        Activity browser = Robolectric.buildActivity(ChatImageBrowseActivity.class, browse).setup().get();
        assertEquals("2", text(browser, R.id.tv_index));
        assertEquals("/2", text(browser, R.id.tv_number));
        ((ImageBrowser) browser.findViewById(R.id.imageBrowser)).setPagerIndex(0);
        assertEquals("1", text(browser, R.id.tv_index));

        browser.findViewById(R.id.btn_menu).performClick();
        View menu = layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        clickable(find(menu, browser.getString(R.string.chatui_save))).performClick();
        await("saved", () -> browser.getString(R.string.chatui_group_name_card_save_qr_code_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(first, Files.readAllBytes(media.newest().toPath())); // in the phone's pictures
    }

    @Test
    public void aVideoTappedInTheChatIsDownloadedThenPlayed() throws Exception {
        rig = new ChatTestRig();
        Activity screen = rig.openChat("b5", "a5");
        File clip = file("clip.mp4", "the video".getBytes());
        JsonObject uploaded = rig.upload("a5", "media/video/upload", "video", clip, "video_thumbnail", file("thumb.jpg", jpeg(32, 24)));
        uploaded.addProperty("md5", "dadc6d75574e132f16c9d42fde54cfc5");
        rig.send("a5", rig.convId, -8, uploaded.toString());
        await("the video", () -> handlers(screen).equals(Collections.singletonList("LeftVideoMsgHandler")));

        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        clickable(list.getChildAt(0).findViewById(R.id.iv_chat_video_thumbnail)).performClick();
        Activity player = Robolectric.buildActivity(VideoPlayActivty.class, started(screen, VideoPlayActivty.class)).setup().get();
        File local = FileUtils.getLocalVideoFile("dadc6d75574e132f16c9d42fde54cfc5");
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.chatui_video_view)).getChildAt(0);
        await("the video played", () -> local.getAbsolutePath().equals(shadowOf(video).getVideoPath()));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(local.toPath()));
        assertEquals(View.GONE, player.findViewById(R.id.chatui_round_pb).getVisibility());
    }

    @Test
    public void theGalleryPicksPicturesOrOneVideoNeverBoth() throws Exception {
        FakeMediaStore media = FakeMediaStore.install();
        media.add(file("clip.mp4", "a video".getBytes()), true);
        media.add(file("picture.jpg", jpeg(40, 30)), false);
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.buildStartIntent(app, null, 9))
                .setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_gallery);
        await("the gallery's items", () -> layout(grid).getChildCount() == 2);
        View picture = grid.getChildAt(0);
        View video = grid.getChildAt(1);
        String notBoth = picker.getString(R.string.chatui_chat_gallery_no_photo_video);

        picture.performClick();
        video.performClick();
        assertEquals(notBoth, ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(picker, R.id.tv_selected_num));
        assertTrue(picker.findViewById(R.id.tv_send).isEnabled());

        picture.performClick();
        assertFalse(picker.findViewById(R.id.tv_send).isEnabled());
        video.performClick();
        ShadowToast.reset();
        picture.performClick();
        assertEquals(notBoth, ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(picker, R.id.tv_selected_num));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
