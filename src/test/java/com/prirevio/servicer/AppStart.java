package com.prirevio.servicer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.push.net.api.PushUri;
import com.cydetec.sdk.ljasr.http.AsrStreamUploadManager;
import com.cydetec.sdk.ljasr.http.AsrUrlUploadManager;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.business.LogInCfgInitActivity;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ke.crashly.globalinfo.UploadClient;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.non_fatal_error.error.CustomErrorUpload;
import com.ke.shadow.common.http.SdkShadowApi;
import com.prirevio.m_servicer.activity.MainActivity;
import com.prirevio.m_servicer.analytics.AnalyticsEnv;
import com.prirevio.m_servicer.manager.SpeechManager;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.utils.SchemeRouteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import asrserver.AsrServer;
import collector.Collector;
import imserver.ImServer;
import pushserver.PushServer;
import ttsserver.TtsServer;
import ucserver.UcServer;

/**
 * The program's start here (the README's Start), with Robolectric as its host: the replacements of
 * the login service, the app backend (from stubs/appserver/sample-data.json, or the file of
 * -Dstart.data), IM, the diagnostics collector (from stubs/collector/sample-data.json; also the cloud
 * config's server), the speech (TTS) and ASR servers and the push backend, the app from its
 * manifest (ServicerApplication pointed at them, then the launcher activity), the login page typed
 * into with -Dstart.user and -Dstart.password, a link of -Dstart.link opened after the log-in; the
 * page that shows is printed and saved as a PNG under target/start/. Not in the test run (its name is
 * not one surefire includes): mvn -B test -Dtest=AppStart. The tests start the app through this class too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h800dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static UcServer uc;
    public static AppServer server;
    public static ImServer im;
    public static Collector collector;
    public static TtsServer tts;
    public static AsrServer asr;
    public static PushServer push;

    /** The app with the settings that point it at the replacements, which it starts once per process. */
    public static class App extends ServicerApplication {
        /** The tester's pick of the backend in the debug menu, again when the app's store is emptied. */
        private final SharedPreferences.OnSharedPreferenceChangeListener mBackendPick = (store, key) -> {
            if (key == null) { // cleared: a log-out or a password change
                UriEnv.setBeiJiaDomain(server.getUrl());
            }
        };

        @Override
        public void onCreate() {
            // Retrofit answers on the main thread where the VM is Android's (Dalvik), as on a device.
            System.setProperty("java.vm.name", "Dalvik");
            // the user has let the app locate the phone (else its location scenes ask at the start)
            shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (uc == null) {
                startReplacements();
            }
            // the login SDK reads its host when the Application starts it
            getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("choosed_ucsdk_env_url", uc.getUrl()).commit();
            super.onCreate();
            uploadTo(collector);
            UriEnv.setBeiJiaDomain(server.getUrl());
            getSharedPreferences("beijia_servicer_sp", Context.MODE_PRIVATE) // SPManager's store
                    .registerOnSharedPreferenceChangeListener(mBackendPick);
            // Android starts an app's process in "/", where the dispatch speech's relative path is the app's data directory;
            // the host's player plays that file for the length its WAV header gives (the speech server's audio).
            SpeechManager.location = new File(getDataDir(), new File(SpeechManager.location).getName()).getPath();
            ShadowMediaPlayer.setMediaInfoProvider(AppStart::speechInfo);
        }
    }

    /** The length of the dispatch speech's file, from its WAV header (byte rate and data size); none of another or no file. */
    private static ShadowMediaPlayer.MediaInfo speechInfo(DataSource source) {
        if (!source.equals(DataSource.toDataSource(SpeechManager.location))) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(SpeechManager.location, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            return new ShadowMediaPlayer.MediaInfo((int) (fields.getInt(40) * 1000L / fields.getInt(28)), 0);
        } catch (IOException e) {
            return null;
        }
    }

    /** A collector of the data (JSON), started, with the APM gateway's setting pointed at it. */
    public static Collector gateway(String data) {
        try {
            Collector collector = new Collector(data);
            System.setProperty(LJGatewayConstants.SERVER_SETTING, collector.getUrl());
            return collector;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points each upload type of the app's crash and telemetry store at the collector, at the path of its own URL. */
    public static void uploadTo(Collector collector) {
        LJQUploadUtils uploads = LJQUploadUtils.getInstance();
        for (String type : new String[] {"crash", "basic", "anr", "netstats", "custom_reporter", "flutter_error_reporter",
                "custom_event", "system_log"}) {
            String url = collector.getUrl() + Uri.parse(uploads.fetchUrl(type, false)).getLastPathSegment();
            uploads.updateUrl(type, url, url);
        }
    }

    /** The app backend's data file: -Dstart.data, else the sample. */
    public static File dataFile() {
        return new File(System.getProperty("start.data", "stubs/appserver/sample-data.json"));
    }

    private static void startReplacements() {
        try {
            uc = new UcServer("employee");
            uc.configure("employee", "phone-code", "username-password");
            server = new AppServer(dataFile(), uc::ticketOwner);
            for (JsonElement e : server.state().getAsJsonArray("staff")) {
                JsonObject staff = e.getAsJsonObject();
                if (staff.has("password")) {
                    uc.addUser(staff.get("username").getAsString(), staff.get("mobile").getAsString(),
                            staff.get("password").getAsString(), staff.get("name").getAsString(),
                            staff.has("cityCode") ? staff.get("cityCode").getAsString() : null);
                }
            }
            im = new ImServer();
            server.setTokenListener((ucid, token) -> im.addUser(ucid, server.findStaff("ucid", ucid).get("name").getAsString(), token));
            System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://127.0.0.1:" + im.getPort() + "/");
            System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "127.0.0.1:" + im.getPort());
            collector = gateway(Files.readString(Paths.get("stubs/collector/sample-data.json")));
            SdkShadowApi.Companion.customShadowUrl(collector.getUrl());
            System.setProperty(CustomErrorUpload.SERVER_SETTING, collector.getUrl());
            System.setProperty(AnalyticsEnv.UPLOAD_SERVER_SETTING, collector.getUrl() + "alliance.gif");
            System.setProperty(UploadClient.SERVER_SETTING, collector.getUrl());
            tts = new TtsServer();
            System.setProperty(UriEnv.TTS_DEV_SERVER_SETTING, tts.getUrl());
            asr = new AsrServer();
            System.setProperty(AsrStreamUploadManager.DEV_SERVER_SETTING, asr.getUrl());
            System.setProperty(AsrUrlUploadManager.DEV_SERVER_SETTING, asr.getUrl());
            push = new PushServer();
            PushUri.setUriBase(push.getUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws IOException {
        launch();
        Activity page = openLoginPage().get();
        String user = System.getProperty("start.user");
        if (user != null) {
            logIn(page, user, System.getProperty("start.password", ""));
            Intent home = waitForStarted(MainActivity.class);
            if (home != null) {
                page = open(home).get();
                runUntil(() -> false, 3000); // the page loads its data
                String link = System.getProperty("start.link");
                if (link != null) {
                    // The manifest has no filter for the app's schemes: its links (push taps, chat
                    // links, profile entries) open through SchemeRouteUtil, an http link in the web
                    // page, another as the router's intent with the link's route as its data and
                    // its query as extras.
                    ShadowToast.reset();
                    SchemeRouteUtil.INSTANCE.open(page, link);
                    Intent linked = waitForStarted(Activity.class);
                    if (linked != null) {
                        page = open(linked).get();
                        runUntil(() -> false, 3000);
                    }
                }
            }
        }
        show(page);
    }

    /** Opens the manifest's launcher activity, as the system starts the app. */
    public static ActivityController<Activity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the pages the app starts up to the login page (the login SDK's config page first while it has none). */
    public static ActivityController<Activity> openLoginPage() {
        Intent intent = waitForStarted(Activity.class);
        if (intent != null && LogInCfgInitActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<Activity> cfgPage = open(intent);
            runUntil(() -> cfgPage.get().isFinishing(), 10000);
            cfgPage.pause().stop().destroy();
            intent = waitForStarted(Activity.class);
        }
        if (intent == null || !LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new IllegalStateException("no login page but " + intent);
        }
        return open(intent);
    }

    /** Types the user name and password into the login page, ticks its agreement and clicks log-in. */
    public static void logIn(Activity login, String user, String password) {
        ((ClearableEditTextView) login.findViewById(R.id.uc_login_cet_account)).setText(user);
        ((ClearableEditTextView) login.findViewById(R.id.uc_login_cet_pwd)).setText(password);
        CheckView agreement = login.findViewById(R.id.uc_login_cb);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        login.findViewById(R.id.uc_login_tv_login).performClick();
    }

    /** Opens the activity of a started intent, as the system does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the app starts an activity of this type (others are passed over); null after 10 s. */
    public static Intent waitForStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                if (intent != null && type.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                    found[0] = intent;
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Runs the main looper in steps of 100 ms while the app's threads work, until the condition holds; false after the time. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /**
     * Prints the page's intent, the shown texts of the page (a web view's address) and of its dialogs, and its last toast,
     * and saves the page with its dialogs as a PNG.
     */
    private static void show(Activity page) throws IOException {
        View root = page.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        Bundle extras = page.getIntent().getExtras();
        if (extras != null) {
            extras.keySet(); // unparcels them, so that they print
        }
        String data = page.getIntent().getDataString();
        System.out.println("== " + page.getClass().getName() + (data == null ? "" : " " + data) + (extras == null ? "" : " " + extras));
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == page) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("== dialog " + dialog.getClass().getName());
                printTexts(window);
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        File file = new File("target/start/" + page.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view instanceof WebView && view.isShown()) {
            System.out.println("  " + ((WebView) view).getUrl()); // it draws nothing here
            return;
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) { // hidden, or out of the window (a pager's other pages)
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 ? text.getHint()
                    : text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text); // e.g. a password's dots
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
