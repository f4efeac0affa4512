package com.cydetec.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMEventBusIndex;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import imserver.ImServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM SDK through its facade against the IM server stand-in on this machine. One IM runs per
 * process, so two users take turns: one logs in, works, closes IM, then the other logs in. Each
 * test has its own users, since the SDK keeps per-user state in its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class IMTest {

    private Application app;
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ImServer();
        System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://localhost:" + server.getPort() + "/");
        System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "localhost:" + server.getPort());
        // What ChatUiSdk.init does before the first login.
        IMEventBus.init(new IMEventBusIndex());
    }

    @After
    public void tearDown() throws Exception {
        IM.getInstance().closeIM();
        server.close();
    }

    @Test
    public void messageReachesThePeerAndIsStoredOnBothSides() throws IOException {
        server.addUser("a1", "Alice", "token-a1");
        server.addUser("b1", "Bob", "token-b1");
        login("a1", "token-a1");
        long convId = createConv("b1");
        Msg sent = send(convId, "hello");
        assertEquals(2, sent.getStatus());
        assertEquals("hello", db().getMsgById(convId, sent.getMsgId()).getMsgContent());
        // A sync still running after closeIM would write into the next user's session.
        await("a1's sync is done", () -> syncedUpTo("token-a1"));
        IM.getInstance().closeIM();

        login("b1", "token-b1");
        await("the message synced to b1", () -> db().getMsgById(convId, sent.getMsgId()) != null);
        Msg received = db().getMsgById(convId, sent.getMsgId());
        assertEquals("hello", received.getMsgContent());
        assertEquals("a1", received.getMsgFrom());

        // A new message of a1 (from another device) comes over b1's long link while b1 is online.
        final List<Msg> pushed = new ArrayList<>();
        MsgListener listener = new MsgListener() {
            @Override
            public long getConvId() {
                return convId;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
                pushed.add(msg);
            }
        };
        IM.getInstance().registerMsgListener(listener);
        await("b1's long link is up", () -> IM.getInstance().isMarsConnected());
        sendFromOtherDevice("token-a1", convId, "again");
        await("the pushed message", () -> !pushed.isEmpty() && "again".equals(pushed.get(pushed.size() - 1).getMsgContent()));
        IM.getInstance().unregisterMsgListener(listener);
        Msg again = pushed.get(pushed.size() - 1);
        assertEquals("again", db().getMsgById(convId, again.getMsgId()).getMsgContent());
    }

    @Test
    public void convListPutsStickyTopFirstThenNewestAndCountsUnreadWithoutDisturbed() throws IOException {
        server.addUser("a2", "Alice", "token-a2");
        server.addUser("b2", "Bob", "token-b2");
        server.addUser("c2", "Carol", "token-c2");
        // Alice and Carol write to Bob from their devices before he logs in.
        long withAlice = createConvFromOtherDevice("token-a2", "b2");
        sendFromOtherDevice("token-a2", withAlice, "one");
        sendFromOtherDevice("token-a2", withAlice, "two");
        long withCarol = createConvFromOtherDevice("token-c2", "b2");
        sendFromOtherDevice("token-c2", withCarol, "three");

        login("b2", "token-b2");
        await("three unread messages", () -> this.<Integer>call(cb -> IM.getInstance().syncMsgUnreadCount(cb)) == 3);
        assertEquals(Arrays.asList(withCarol, withAlice), convIds(fetchConvList()));

        assertEquals(0, this.<BaseResponseInfo>call(cb -> IM.getInstance().setConvStickyTop(withAlice, 1, cb)).errno);
        assertEquals(Arrays.asList(withAlice, withCarol), convIds(fetchConvList()));
        this.<BaseResponseInfo>call(cb -> IM.getInstance().setDisturb(withAlice, 1, cb));
        assertEquals(1, this.<Integer>call(cb -> IM.getInstance().syncMsgUnreadCount(cb)).intValue());
    }

    @Test
    public void withdrawnMessageLeavesTheDatabase() {
        server.addUser("a3", "Alice", "token-a3");
        server.addUser("b3", "Bob", "token-b3");
        login("a3", "token-a3");
        long convId = createConv("b3");
        Msg sent = send(convId, "oops");

        BaseResponseInfo response = call(cb -> IM.getInstance().withdrawMsg(convId, sent.getMsgId(), cb));
        assertEquals(0, response.errno);
        await("the withdraw notice", () -> DBManager.getInstance().getConvDaoHelper().getConvById(convId)
                .getLatestMsg().getMsgType() == 802);
        assertNull(db().getMsgById(convId, sent.getMsgId()));
    }

    @Test
    public void refusedLoginIsReportedAndSendFails() {
        server.addUser("a4", "Alice", "token-a4");
        final AtomicReference<LoginInvalidInfo> invalid = new AtomicReference<>();
        IM.getInstance().registerLoginSignatureListener(new LoginSignatureListener() {
            @Override
            public void onLoginInvalid(LoginInvalidInfo info) {
                invalid.set(info);
            }

            @Override
            public void onOauthTokenRefreshed(OauthInfo oauthInfo) {
            }
        });
        login("a4", "stale-token");
        await("the refusal", () -> invalid.get() != null);
        IM.getInstance().unregisterLoginSignatureListener();

        Msg refused = send(1L, "lost");
        assertEquals(4, refused.getStatus());
        assertEquals("login invalid", refused.getErrorPrompt());
        assertEquals(4, db().getMsgById(1L, refused.getMsgId()).getStatus());
    }

    @Test
    public void sendFailsWithNetworkPromptWhenTheServerIsGone() throws Exception {
        server.addUser("a5", "Alice", "token-a5");
        server.addUser("b5", "Bob", "token-b5");
        login("a5", "token-a5");
        long convId = createConv("b5");
        await("the long link is up", () -> IM.getInstance().isMarsConnected());
        server.close();
        await("the long link is down", () -> !IM.getInstance().isMarsConnected());

        MsgException error = sendFailing(convId, "nobody there");
        assertEquals(4, error.msg.getStatus());
        assertNotNull(error.msg.getErrorPrompt());
        Msg stored = db().getMsgById(convId, error.msg.getMsgId());
        assertEquals(4, stored.getStatus());
        assertEquals(stored.getMsgId(), DBManager.getInstance().getConvDaoHelper().getConvById(convId).getLatestMsg().getMsgId());
    }

    private void login(String ucid, String token) {
        IM.getInstance().initIM(app, new IMParam(ucid, true, IMUri.SERVER_ENV_PREVIEW, token, "app", "key", null,
                "device-" + ucid));
    }

    /**
     * A user's other device works through the server's HTTP API; returns the answer's data.
     */
    private JsonObject fromOtherDevice(String token, String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("http://localhost:" + server.getPort() + "/" + path)
                .header("Cydetec-Access-Token", token);
        if (form.length > 0) {
            request.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(0, answer.get("errno").getAsInt());
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        }
    }

    private long createConvFromOtherDevice(String token, String peer) throws IOException {
        return fromOtherDevice(token, "conv/create", "members", peer, "conv_type", "1").get("conv_id").getAsLong();
    }

    private void sendFromOtherDevice(String token, long convId, String text) throws IOException {
        fromOtherDevice(token, "msg/send", "conv_id", String.valueOf(convId), "msg_local_id", String.valueOf(System.nanoTime()),
                "msg_type", "-1", "msg_payload", text);
    }

    /**
     * Whether the logged-in user has stored every entry the server holds for him.
     */
    private boolean syncedUpTo(String token) {
        try {
            int seq = UserConfigSP.getInstance(app).getLastestSeq();
            return fromOtherDevice(token, "msg/sync?seq=" + seq).getAsJsonArray("list").size() == 0;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static MsgDaoHelper db() {
        return DBManager.getInstance().getMsgDaoHelper();
    }

    private long createConv(String peer) {
        ConvCreateBean created = call(cb -> IM.getInstance().createConv(Collections.singletonList(peer), 1, cb));
        assertEquals(0, created.errno);
        return created.data.convId;
    }

    private Msg send(long convId, String text) {
        Msg msg = new MsgSendWrapper(IMManager.getInstance().getUserId()).buildMsg(convId, -1, text);
        return call(cb -> IM.getInstance().sendMsg(convId, msg, cb));
    }

    private MsgException sendFailing(long convId, String text) {
        Msg msg = new MsgSendWrapper(IMManager.getInstance().getUserId()).buildMsg(convId, -1, text);
        final AtomicReference<IMException> error = new AtomicReference<>();
        IM.getInstance().sendMsg(convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg response) {
                fail("sent " + response.getMsgContent());
            }

            @Override
            public void onError(IMException e) {
                error.set(e);
            }
        });
        await("the send failure", () -> error.get() != null);
        return (MsgException) error.get();
    }

    private List<ConvBean> fetchConvList() {
        return call(cb -> IM.getInstance().fetchConvList(cb));
    }

    private static List<Long> convIds(List<ConvBean> convs) {
        List<Long> ids = new ArrayList<>();
        for (ConvBean conv : convs) {
            ids.add(conv.convId);
        }
        return ids;
    }

    private interface Call<T> {
        void start(CallBackListener<T> callBack);
    }

    /**
     * Runs an SDK call and waits for its answer; an error fails the test.
     */
    private <T> T call(Call<T> call) {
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

    /**
     * The SDK answers on the main looper; it runs here until the condition holds.
     */
    private static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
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
}
