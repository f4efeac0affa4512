package com.cydetec.sdk.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import imserver.ImServer;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM server replacement for the chat screens' tests: one user works through the screens (ChatUiSdk), the
 * other through the server's HTTP API as the SDK would call it from his device.
 */
public class ChatTestRig {
    public final ImServer server;
    public MyInfoBean me;

    public ChatTestRig() throws IOException {
        server = new ImServer();
        System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://localhost:" + server.getPort() + "/");
        System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "localhost:" + server.getPort());
    }

    /** A user of the server, whose token is "token-" + ucid. */
    public void addUser(String ucid, String name) {
        server.addUser(ucid, name, "token-" + ucid);
    }

    /** The host app's dependency: the signed-in user, once set. */
    public IChatUiSdkDependency dependency() {
        return new IChatUiSdkDependency() {
            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public MyInfoBean getMyInfo() {
                return me;
            }
        };
    }

    /** The IM's parameters as the app's start gives them against the replacements: a release build, the preview environment. */
    public static IMParam param(String ucid) {
        return new IMParam(ucid, false, IMUri.SERVER_ENV_PREVIEW, "token-" + ucid, "app", "key", null, "device-" + ucid);
    }

    /** A call of the other user's device; returns the answer's data. */
    public JsonObject fromOtherDevice(String ucid, String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("http://localhost:" + server.getPort() + "/" + path)
                .header("Cydetec-Access-Token", "token-" + ucid);
        if (form.length > 0) {
            request.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(0, answer.get("errno").getAsInt());
            return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        }
    }

    public long createConv(String ucid, String peer) throws IOException {
        return fromOtherDevice(ucid, "conv/create", "members", peer, "conv_type", "1").get("conv_id").getAsLong();
    }

    public void send(String ucid, long convId, String text) throws IOException {
        fromOtherDevice(ucid, "msg/send", "conv_id", String.valueOf(convId), "msg_local_id",
                String.valueOf(System.nanoTime()), "msg_type", "-1", "msg_payload", text);
    }

    /** Signs the user in to the IM screens (init, then openIM as the app does) and waits for the long link. */
    public void signIn(String ucid, String name) {
        Application app = RuntimeEnvironment.getApplication();
        me = new MyInfoBean(ucid, name, null);
        ChatUiSdk.init(app, dependency(), null);
        ChatUiSdk.openIM(app, param(ucid));
        await("the long link", () -> IM.getInstance().isMarsConnected());
    }

    public interface Call<T> {
        void start(CallBackListener<T> callBack);
    }

    /** Runs an SDK call and waits for its answer; an error fails the test. */
    public static <T> T call(Call<T> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<IMException> error = new AtomicReference<>();
        final boolean[] done = {false};
        call.start(new CallBackListener<T>() {
            @Override
            public void onResponse(T response) {
                result.set(response);
                done[0] = true;
            }

            @Override
            public void onError(IMException e) {
                error.set(e);
                done[0] = true;
            }
        });
        await("the answer", () -> done[0]);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** The SDK answers on the main looper; it runs here until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000; // once seen past 15 s on a loaded machine
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- added for the chat input's tests (at, phrases, emoticons, speech input, reminders) ----

    /** The signed-in user opens a conversation's chat through the router screen, as the app does. */
    public static androidx.fragment.app.FragmentActivity openChat(long convId) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent open = new android.content.Intent(app, com.cydetec.sdk.chatui.conv.chat.ChatActivity.class)
                .putExtras(com.cydetec.sdk.chatui.conv.chat.ChatActivity.buildExtras().convId(convId).get());
        android.app.Activity router = org.robolectric.Robolectric.buildActivity(
                com.cydetec.sdk.chatui.conv.chat.ChatActivity.class, open).setup().get();
        android.content.Intent[] chat = new android.content.Intent[1];
        await("the chat screen", () -> (chat[0] = org.robolectric.Shadows.shadowOf(router).getNextStartedActivity()) != null);
        return entered(org.robolectric.Robolectric.buildActivity(
                com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity.class, chat[0]).setup().get());
    }

    /**
     * The chat screen once it entered its conversation: it shows at once, but its list and input (the "@" picker,
     * the panels) are set up only when the conversation's detail comes from another thread (onConversationEnter).
     */
    private static <T extends Activity> T entered(T screen) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(com.cydetec.sdk.chatui.R.id.chat_list_view);
        await("the conversation's detail", () -> list.getAdapter() != null);
        return screen;
    }

    /** Taps the item of the chat's function panel (the "+" button's) once the IM server's items show in it. */
    public static void clickFunction(Activity screen, String name) throws InterruptedException {
        Thread.sleep(1000); // the panel takes one tap a second
        View panel = screen.findViewById(com.cydetec.sdk.chatui.R.id.panel_function_more);
        View[] item = new View[1];
        await("the function " + name, () -> {
            if (!panel.isShown()) {
                screen.findViewById(com.cydetec.sdk.chatui.R.id.btn_chat_more_function).performClick();
            }
            return (item[0] = findText(panel, name)) != null;
        });
        while (!(item[0].getParent() instanceof android.widget.AbsListView)) {
            item[0] = (View) item[0].getParent();
        }
        android.widget.AbsListView grid = (android.widget.AbsListView) item[0].getParent();
        grid.performItemClick(item[0], grid.indexOfChild(item[0]), 0);
    }

    /** The conversation's messages (payload, attr or null) as a member's device lists them, newest first. */
    public java.util.List<String[]> messagesOf(String ucid, long convId) {
        java.util.List<String[]> list = new java.util.ArrayList<>();
        try {
            for (com.google.gson.JsonElement msg : fromOtherDevice(ucid, "msg/list", "conv_id", String.valueOf(convId),
                    "max_send_time", String.valueOf(Long.MAX_VALUE), "limit", "20").getAsJsonArray("list")) {
                JsonObject m = msg.getAsJsonObject();
                list.add(new String[]{m.get("msg_payload").getAsString(),
                        !m.has("msg_attr") || m.get("msg_attr").isJsonNull() ? null : m.get("msg_attr").getAsString()});
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    /** The texts shown under the view, top to bottom, each list laid out on a tall screen. */
    public static java.util.List<String> texts(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView) {
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown text view under the view whose text is the one given, or null. */
    public static android.view.View findText(android.view.View view, String text) {
        texts(view);
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The conversation the last openChat opened. */
    public long convId;

    /**
     * {@code me} signs in through ChatUiSdk and opens the chat with {@code peer} as the app does (the router screen
     * creates the conversation and opens the chat screen of its type); returns the chat screen.
     */
    public Activity openChat(String me, String peer) {
        Application app = RuntimeEnvironment.getApplication();
        addUser(peer, "Peer " + peer);
        addUser(me, "Me " + me);
        signIn(me, "Me " + me);
        Intent open = new Intent(app, ChatActivity.class).putExtras(ChatActivity.buildExtras().userId(peer).get());
        Activity router = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent[] chat = new Intent[1];
        await("the chat screen", () -> (chat[0] = shadowOf(router).getNextStartedActivity()) != null);
        assertEquals(CommonAndGroupConvChatActivity.class.getName(), chat[0].getComponent().getClassName());
        convId = chat[0].getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0);
        return entered(Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, chat[0]).setup().get());
    }

    /** The conversation's messages as the user's other device lists them, newest first. */
    public JsonArray listOf(String ucid, long convId) throws IOException {
        return fromOtherDevice(ucid, "msg/list", "conv_id", String.valueOf(convId),
                "max_send_time", String.valueOf(Long.MAX_VALUE), "limit", "20").getAsJsonArray("list");
    }

    /** A message of the user's device, of any type: its payload as the SDK would have put it. */
    public void send(String ucid, long convId, int type, String payload) throws IOException {
        fromOtherDevice(ucid, "msg/send", "conv_id", String.valueOf(convId), "msg_local_id",
                String.valueOf(System.nanoTime()), "msg_type", String.valueOf(type), "msg_payload", payload);
    }

    /** A file the server serves (an upload, at the url the server gave for it). */
    public static byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    /** An upload of the user's device, as the SDK's media calls make it: (field name, file) pairs; returns the answer's data. */
    public JsonObject upload(String ucid, String path, Object... fieldsAndFiles) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fieldsAndFiles.length; i += 2) {
            java.io.File file = (java.io.File) fieldsAndFiles[i + 1];
            body.addFormDataPart((String) fieldsAndFiles[i], file.getName(), RequestBody.create(null, file));
        }
        Request request = new Request.Builder().url("http://localhost:" + server.getPort() + "/" + path)
                .header("Cydetec-Access-Token", "token-" + ucid).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(0, answer.get("errno").getAsInt());
            return answer.getAsJsonObject("data");
        }
    }
}
