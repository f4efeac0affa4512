package com.cydetec.sdk.chatui.component;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import imserver.ImServer;

/** The IM server replacement with users "u<n>" (token "token-u<n>"); the first is signed in to the IM screens. */
public class ScreenRig implements Closeable {
    public final ImServer server = new ImServer();

    public ScreenRig(String... names) throws IOException {
        System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://localhost:" + server.getPort() + "/");
        System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "localhost:" + server.getPort());
        for (int i = 0; i < names.length; i++) {
            server.addUser("u" + i, names[i], "token-u" + i);
        }
        Application app = RuntimeEnvironment.getApplication();
        MyInfoBean me = new MyInfoBean("u0", names[0], null);
        ChatUiSdk.init(app, new IChatUiSdkDependency() {
            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public MyInfoBean getMyInfo() {
                return me;
            }
        }, null);
        ChatUiSdk.openIM(app, new IMParam("u0", true, IMUri.SERVER_ENV_PREVIEW, "token-u0", "app", "key", null, "device-u0"));
        await("the long link", () -> IM.getInstance().isMarsConnected());
    }

    @Override
    public void close() throws IOException {
        ChatUiSdk.closeIM();
        server.close();
    }

    /** The screens answer on the main looper; it runs here until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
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

    /** The view showing text (a part of it), or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View shown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        await("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(root, text) != null);
        return find(root, text);
    }
}
