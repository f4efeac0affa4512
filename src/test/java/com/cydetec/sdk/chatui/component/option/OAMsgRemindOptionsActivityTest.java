package com.cydetec.sdk.chatui.component.option;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.view.wheelview.TimeWheelLayout;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The official-account reminder days and hours, saved to the IM server replacement and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class OAMsgRemindOptionsActivityTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Opens the screen with nothing kept on the phone, so it shows what the server answers. */
    private static OAMsgRemindOptionsActivity openFromServer(String date) {
        ChatUiSp.getInstance().setMsgConfigOARemind(null);
        OAMsgRemindOptionsActivity screen = Robolectric.buildActivity(OAMsgRemindOptionsActivity.class).setup().get();
        await("the server's options", () -> date.equals(text(screen, R.id.chatui_official_account_msg_options_remind_date_value)));
        return screen;
    }

    private static String text(OAMsgRemindOptionsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Ticks or unticks the days (0 is Monday) in the date dialog and confirms; waits for the save. */
    private static void toggleDays(OAMsgRemindOptionsActivity screen, String saved, int... days) {
        screen.findViewById(R.id.chatui_official_account_msg_options_remind_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.chatui_rv_item_list);
        for (int day : days) {
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.rl_date).performClick();
        }
        dialog.findViewById(R.id.chatui_btn_confirm).performClick();
        await("the days saved", () -> saved.equals(ChatUiSp.getInstance().getMsgConfigOARemind().date));
    }

    /** Picks an hour for the start or end row. */
    private static void pickHour(OAMsgRemindOptionsActivity screen, int row, int hour) {
        screen.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((TimeWheelLayout) picker.findViewById(R.id.chatui_time_wheel_layout)).getChildAt(0)).setValue(hour);
        picker.findViewById(R.id.chatui_btn_confirm).performClick();
    }

    @Test
    public void daysChosenAreSavedAsWorkdayAListOrNoneAndReadBack() {
        OAMsgRemindOptionsActivity screen = openFromServer(string(R.string.chatui_oa_msg_remind_every_day));
        toggleDays(screen, "workday", 5, 6);
        OAMsgRemindOptionsActivity again = openFromServer(string(R.string.chatui_oa_msg_remind_work_day));
        // Five days with Saturday in them are no work week: the days are listed.
        toggleDays(again, "mon,tue,wed,thu,sat", 4, 5);
        String week = string(R.string.chatui_oa_msg_remind_week);
        assertEquals(week + "一,二,三,四,六", text(again, R.id.chatui_official_account_msg_options_remind_date_value));
        await("the user config", () -> UserConfigSP.getInstance(RuntimeEnvironment.getApplication()).getMsgConfig() != null);
        ReminderSettingsActivity settings = Robolectric.buildActivity(ReminderSettingsActivity.class).setup().get();
        assertEquals(week + "一,二,三,... 09:00-21:00", ((TextView) settings.findViewById(R.id.chatui_msg_options_oa_remind_value)).getText().toString());

        toggleDays(again, "none", 0, 1, 2, 3, 5);
        OAMsgRemindOptionsActivity third = openFromServer(string(R.string.chatui_oa_msg_remind_no));
        assertFalse(third.findViewById(R.id.chatui_official_account_options_start_time).isClickable());
        assertFalse(third.findViewById(R.id.chatui_official_account_msg_options_end_time).isClickable());
    }

    @Test
    public void theStartHourMustBeBeforeTheEndHour() {
        OAMsgRemindOptionsActivity screen = openFromServer(string(R.string.chatui_oa_msg_remind_every_day));
        pickHour(screen, R.id.chatui_official_account_options_start_time, 21);
        assertEquals(string(R.string.chatui_oa_msg_remind_time_error), ShadowToast.getTextOfLatestToast());
        assertEquals("09:00", text(screen, R.id.chatui_official_account_options_start_time_value));
        pickHour(screen, R.id.chatui_official_account_options_start_time, 10);
        await("the start saved", () -> "10:00".equals(ChatUiSp.getInstance().getMsgConfigOARemind().start));
        ShadowToast.reset();
        pickHour(screen, R.id.chatui_official_account_msg_options_end_time, 10);
        assertEquals(string(R.string.chatui_oa_msg_remind_time_error), ShadowToast.getTextOfLatestToast());
        pickHour(screen, R.id.chatui_official_account_msg_options_end_time, 23);
        await("the end saved", () -> "23:00".equals(ChatUiSp.getInstance().getMsgConfigOARemind().end));

        OAMsgRemindOptionsActivity again = openFromServer(string(R.string.chatui_oa_msg_remind_every_day));
        assertEquals("10:00", text(again, R.id.chatui_official_account_options_start_time_value));
        assertEquals("23:00", text(again, R.id.chatui_official_account_msg_options_end_time_value));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
