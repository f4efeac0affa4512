package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonCreateActivity;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManageActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Bob's own emoticons, kept by the IM server: made from a picture, sent to Alice, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChatEmoticonTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void anEmoticonMadeFromAPictureIsSentAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a12", "Alice");
        rig.addUser("b12", "Bob");
        long convId = rig.createConv("a12", "b12");
        rig.signIn("b12", "Bob");

        // The picture tapped in the gallery opened from the manage screen.
        File picture = new File(app.getCacheDir(), "smile.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.setImagePath(picture.getPath());
        Activity create = Robolectric.buildActivity(EmoticonCreateActivity.class,
                EmoticonCreateActivity.getStartIntent(app, item)).setup().get();
        create.findViewById(R.id.base_title_right_text_btn).performClick();
        await("uploaded", create::isFinishing);
        assertEquals(EmoticonCreateActivity.CREATE, shadowOf(create).getResultCode());
        JsonObject mine = rig.fromOtherDevice("b12", "emoticon/list").getAsJsonArray("list").get(0).getAsJsonObject();

        // Sent from the emoticon panel's own page (after the manage entry), which the server's emoticon policy offers.
        FragmentActivity screen = ChatTestRig.openChat(convId);
        screen.findViewById(R.id.btn_chat_emoticon).performClick();
        RecyclerView tabs = screen.findViewById(R.id.list_functions);
        await("the tab of Bob's own emoticons", () -> ChatTestRig.texts(tabs) != null && tabs.getAdapter().getItemCount() > 1);
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_emotion_tab_item).performClick();
        ShadowLooper.idleMainLooper();
        GridView own = ownPage(screen.findViewById(R.id.vp_face));
        own.performItemClick(own.getChildAt(1), 1, 1);
        await("Alice has it", () -> !rig.messagesOf("a12", convId).isEmpty());
        JsonObject sent = JsonParser.parseString(rig.messagesOf("a12", convId).get(0)[0]).getAsJsonObject();
        assertEquals(mine.get("emoticonId"), sent.get("emoticonId"));
        assertEquals(mine.get("emoticonRemoteUrl"), sent.get("emoticonRemoteUrl"));

        // Managed: chosen and deleted.
        own.performItemClick(own.getChildAt(0), 0, 0);
        Activity manage = Robolectric.buildActivity(EmoticonManageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView list = manage.findViewById(R.id.emotion_list);
        await("listed", () -> list.getAdapter().getItemCount() == 1);
        manage.findViewById(R.id.base_title_right_text_btn).performClick();
        ChatTestRig.texts(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        manage.findViewById(R.id.emotion_func_btn).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), manage.getString(R.string.chatui_group_detail_ok_btn)).performClick();
        await("deleted", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, rig.fromOtherDevice("b12", "emoticon/list").getAsJsonArray("list").size());
    }

    /** The page of the panel with Bob's own emoticons: four columns, the manage entry first. */
    private static GridView ownPage(ViewGroup pager) {
        ChatTestRig.texts(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof GridView && ((GridView) page).getNumColumns() == 4) {
                ChatTestRig.texts(page);
                page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1080, 1000);
                return (GridView) page;
            }
        }
        throw new AssertionError("no page of own emoticons");
    }
}
