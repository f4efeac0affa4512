package com.bk.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.dynamic.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.libra.virtualview.common.StringBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The dynamic cards of IM messages: DynamicManager set up as the chat SDK does (a JSON processor,
 * the templates it ships loaded into the ViewManager), and a DynamicView per message that renders
 * the template named "im_card_<cardID>" with the card's uiModel; templates the app lacks come from
 * the dynamic-UI server (here a MockWebServer, through the setting dynamic.server).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicViewTest {

    /** what the server holds: path (with query) to JSON or template bytes */
    private final Map<String, Object> serverFiles = new ConcurrentHashMap<>();
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final List<Integer> renderResults = new ArrayList<>();
    private Context context;
    private ActivityController<Activity> chat;

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                Object file = serverFiles.get(request.getPath());
                if (file == null) {
                    return new MockResponse().setResponseCode(404);
                }
                return file instanceof byte[] ? new MockResponse().setBody(new Buffer().write((byte[]) file))
                        : new MockResponse().setBody((String) file);
            }
        });
        server.start();
        serverFiles.put("/model/list", "{\"errno\":\"0\",\"data\":{\"list\":[]}}");
        String host = server.url("/").toString();
        System.setProperty(Net.SERVER_SETTING, host.substring(0, host.length() - 1));
        GsonProcess gsonProcess = new GsonProcess();
        DynamicManager.getInstance().init(RuntimeEnvironment.getApplication(), null, gsonProcess);
        JsonUtil.setJsonProcess(gsonProcess);
        DynamicManager.getInstance().setAbnormalHandler((code, e, info) -> renderResults.add(code));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws IOException {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        DynamicManager.getInstance().setAbnormalHandler(null);
        System.clearProperty(Net.SERVER_SETTING);
        server.shutdown();
    }

    @Test
    public void aShippedTemplateRendersTheCardAndANewMessageRebindsIt() throws Exception {
        DynamicManager.getInstance().getViewManager().loadBinBufferSync(template("im_card_1", "${title}"));
        DynamicView card = new DynamicView(context);
        card.setTemplateName("im_card_1");

        card.render(new JSONObject("{\"title\":\"Order 42 is done\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order 42 is done", text(card));

        card.render(new JSONObject("{\"title\":\"Order 43 is done\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order 43 is done", text(card));
        assertEquals(List.of(200, 200), renderResults);
    }

    @Test
    public void aTemplateTheAppLacksIsFetchedByNameThenServedFromItsCache() throws Exception {
        putModule("im_card_2", "m2", 3, "1.0.0");
        View loading = new View(context);
        DynamicView card = new DynamicView(context);
        card.setTemplateName("im_card_2");
        card.setLoadingView(loading);

        card.render(new JSONObject("{\"title\":\"Pickup at 10:00\"}"));
        assertSame(loading, card.getChildAt(0));
        awaitText(card);
        assertEquals("Pickup at 10:00", text(card));
        List<String> fetched = List.of("/model/get_by_name?name=im_card_2", "/files/m2_3");
        assertEquals(fetched, requested.stream().filter(path -> !path.equals("/model/list")).collect(Collectors.toList()));

        DynamicView next = new DynamicView(context);
        next.setTemplateName("im_card_2");
        next.render(new JSONObject("{\"title\":\"Pickup at 11:00\"}"));
        awaitText(next);
        assertEquals("Pickup at 11:00", text(next));
        assertEquals(1, requested.stream().filter(path -> path.contains("m2_3")).count());
    }

    @Test
    public void aTemplateTooNewForTheSdkShowsTheFailedViewAndATapLoadsItAgain() throws Exception {
        putModule("im_card_3", "m3", 1, "9.0.0");
        View failed = new View(context);
        failed.setClickable(true);
        DynamicView card = new DynamicView(context);
        card.setTemplateName("im_card_3");
        card.setFailedView(failed);
        // The card is on screen in the chat, where the failed view can be tapped.
        chat = Robolectric.buildActivity(Activity.class).setup();
        chat.get().setContentView(card);

        card.render(new JSONObject("{\"title\":\"Delivered\"}"));
        for (int i = 0; i < 250 && card.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(failed, card.getChildAt(0));
        assertEquals(List.of(DynamicDownloadManager.DownloadErrorCode.MODULE_MISS), renderResults);
        assertNull(text(card));

        putModule("im_card_3", "m3", 2, "1.1.0");
        failed.performClick();
        awaitText(card);
        assertEquals("Delivered", text(card));
    }

    @Test
    public void aTemplateFileTheServerFailsToSendIsNotKeptAndLoadsOnceServed() throws Exception {
        putModule("im_card_4", "m4", 1, "1.0.0");
        byte[] file = (byte[]) serverFiles.remove("/files/m4_1");
        View failed = new View(context);
        DynamicView card = new DynamicView(context);
        card.setTemplateName("im_card_4");
        card.setFailedView(failed);

        card.render(new JSONObject("{\"title\":\"Keys handed over\"}"));
        for (int i = 0; i < 250 && card.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(failed, card.getChildAt(0));
        assertEquals(List.of(DynamicDownloadManager.DownloadErrorCode.FILE_MISS), renderResults);

        serverFiles.put("/files/m4_1", file);
        DynamicView next = new DynamicView(context);
        next.setTemplateName("im_card_4");
        next.render(new JSONObject("{\"title\":\"Keys handed over\"}"));
        awaitText(next);
        assertEquals("Keys handed over", text(next));
    }

    private void putModule(String name, String id, int version, String minSdk) {
        String url = server.url("/files/" + id + "_" + version).toString();
        serverFiles.put("/model/get_by_name?name=" + name, "{\"errno\":\"0\",\"data\":{\"id\":\"" + id + "\",\"name\":\""
                + name + "\",\"url\":\"" + url + "\",\"version\":" + version + ",\"minSdkVersion\":\"" + minSdk + "\"}}");
        serverFiles.put("/files/" + id + "_" + version, template(name, "${title}"));
    }

    private static void awaitText(DynamicView card) throws InterruptedException {
        for (int i = 0; i < 250 && text(card) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** the text of the first TextView in the card, or null */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * A VirtualView binary template (format 1.0): a VHLayout holding one native text whose text is
     * the given expression.
     */
    static byte[] template(String name, String textExpression) {
        try {
            int textId = textExpression.hashCode();
            ByteArrayOutputStream code = new ByteArrayOutputStream();
            DataOutputStream c = new DataOutputStream(code);
            node(c, 2, StringBase.STR_ID_layoutWidth, -1, 0, 0);          // VHLayout, match_parent
            node(c, 7, StringBase.STR_ID_layoutWidth, -2, StringBase.STR_ID_text, textId); // NativeText
            c.writeByte(1);                                                 // end of the text
            c.writeByte(1);                                                 // end of the layout

            ByteArrayOutputStream ui = new ByteArrayOutputStream();
            DataOutputStream u = new DataOutputStream(ui);
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            u.writeInt(1);
            u.writeShort(nameBytes.length);
            u.write(nameBytes);
            u.writeShort(code.size());
            u.write(code.toByteArray());

            ByteArrayOutputStream strings = new ByteArrayOutputStream();
            DataOutputStream s = new DataOutputStream(strings);
            byte[] text = textExpression.getBytes(StandardCharsets.UTF_8);
            s.writeInt(1);
            s.writeInt(textId);
            s.writeShort(text.length);
            s.write(text);

            int header = 5 + 2 * 3 + 4 * 8 + 2 * 2;
            int stringsStart = header + ui.size();
            int exprStart = stringsStart + strings.size();
            int end = exprStart + 4;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write("ALIVV".getBytes(StandardCharsets.US_ASCII));
            o.writeShort(1);
            o.writeShort(0);
            o.writeShort(1);
            o.writeInt(header);
            o.writeInt(ui.size());
            o.writeInt(stringsStart);
            o.writeInt(strings.size());
            o.writeInt(exprStart);
            o.writeInt(4);
            o.writeInt(end);
            o.writeInt(0);
            o.writeShort(0);
            o.writeShort(0);
            o.write(ui.toByteArray());
            o.write(strings.toByteArray());
            o.writeInt(0);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** a node's start: its type, one int attribute and, when strKey is not 0, one string attribute */
    private static void node(DataOutputStream c, int type, int intKey, int intValue, int strKey, int strId) throws IOException {
        c.writeByte(0);
        c.writeShort(type);
        c.writeByte(2);
        c.writeInt(intKey);
        c.writeInt(intValue);
        c.writeInt(StringBase.STR_ID_layoutHeight);
        c.writeInt(-2);
        c.writeByte(0);
        c.writeByte(0);
        c.writeByte(0);
        c.writeByte(strKey == 0 ? 0 : 1);
        if (strKey != 0) {
            c.writeInt(strKey);
            c.writeInt(strId);
        }
        c.writeByte(0);
        c.writeByte(0);
    }

    /** the JSON processor the app hands to DynamicManager, on Gson */
    static class GsonProcess implements JsonUtil.OnJsonProcess {
        private final Gson gson = new Gson();

        @Override
        public <T> T parse(String json, Class<T> clazz) {
            return gson.fromJson(json, clazz);
        }

        @Override
        public String toJson(Object data) {
            return gson.toJson(data);
        }

        @Override
        public <T> List<T> parseArray(String json, Class<T> clazz) {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        }
    }
}
