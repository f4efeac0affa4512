package com.cydetec.sdk.chatui.component.option;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static com.cydetec.sdk.chatui.component.ScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.OptionUtil;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The white-list guide: read from the IM server replacement for the phone's brand, its entry with the red point, its pages. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListScreensTest {

    /** A 2x1 PNG. */
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";
    private static final String NOTIFICATIONS = "{\"img\":\"" + IMAGE + "\",\"btnText\":\"Open notifications\",\"isNotification\":true}";
    private static final String AUTOSTART = "{\"img\":\"b.png\",\"btnText\":\"Allow autostart\",\"intentUri\":\"intent:#Intent;action=com.example.AUTOSTART;end\"}";

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private static List<WhiteListInfo> fetch() {
        return com.cydetec.sdk.chatui.ChatTestRig.call(OptionUtil::fetchWhiteList);
    }

    /** The reminder settings, once the user config that they read has come from the server. */
    private static ReminderSettingsActivity openSettings() {
        ScreenRig.await("the user config", () -> UserConfigSP.getInstance(RuntimeEnvironment.getApplication()).getMsgConfig() != null);
        return Robolectric.buildActivity(ReminderSettingsActivity.class).setup().get();
    }

    private static WhiteListActivity openGuide() {
        return Robolectric.buildActivity(WhiteListActivity.class).setup().get();
    }

    @Test
    public void entriesReadFromTheServerArePagedAndEachButtonRunsItsSetting() {
        rig.server.addWhiteListEntry(Build.BRAND, NOTIFICATIONS);
        rig.server.addWhiteListEntry(Build.BRAND, AUTOSTART);
        rig.server.addWhiteListEntry("other-brand", "{\"btnText\":\"Not this phone\"}");
        // The IM opened again (the app's next start) reads the white list of the phone's brand.
        ChatUiSdk.closeIM();
        rig.rig.signIn("u0", "Alice");
        await("the white list", () -> MsgOptionsConfigSP.getInstance().getWhiteListInfo() != null
                && MsgOptionsConfigSP.getInstance().getWhiteListInfo().size() == 2);

        // The reminder settings show the entry with its red point until it is opened once.
        ReminderSettingsActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.chatui_white_list_setting).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.chatui_white_list_red_point).getVisibility());
        settings.findViewById(R.id.chatui_white_list_setting).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        ReminderSettingsActivity again = openSettings();
        assertEquals(View.GONE, again.findViewById(R.id.chatui_white_list_red_point).getVisibility());

        WhiteListActivity guide = openGuide();
        ImageView page = guide.findViewById(R.id.iv_img);
        // The loading placeholder shows until the entry's own image is loaded.
        await("the entry's image", () -> page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == 2);
        assertEquals(2, page.getDrawable().getIntrinsicWidth());
        Button setting = guide.findViewById(R.id.btn_setting);
        assertEquals("Open notifications", setting.getText().toString());
        tap(guide, "Open notifications");
        Intent notifications = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(guide.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        ((ImageBrowser) guide.findViewById(R.id.ib_white_list)).setPagerIndex(1);
        assertEquals("Allow autostart", setting.getText().toString());
        tap(guide, "Allow autostart");
        Intent autostart = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.example.AUTOSTART", autostart.getAction());
        assertEquals(guide.getApplicationInfo().packageName, autostart.getStringExtra("package_name"));
        tap(guide, guide.getString(R.string.chatui_action_back));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anEntryRemovedGoesWithTheNextReadButAnEmptyListKeepsWhatWasRead() {
        rig.server.addWhiteListEntry(Build.BRAND, NOTIFICATIONS);
        rig.server.addWhiteListEntry(Build.BRAND, AUTOSTART);
        fetch();
        rig.server.removeWhiteListEntry(Build.BRAND, NOTIFICATIONS);
        assertEquals(1, fetch().size());
        assertEquals("Allow autostart", ((Button) openGuide().findViewById(R.id.btn_setting)).getText().toString());

        rig.server.removeWhiteListEntry(Build.BRAND, AUTOSTART);
        assertTrue(fetch().isEmpty());
        assertEquals("Allow autostart", ((Button) openGuide().findViewById(R.id.btn_setting)).getText().toString());

        // Nothing kept: the entry is hidden and the guide closes at once.
        MsgOptionsConfigSP.getInstance().getPersonalConfigSPM().clearAll();
        ReminderSettingsActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.chatui_white_list_setting).getVisibility());
        assertTrue(openGuide().isFinishing());
    }
}
