package com.cydetec.sdk.chatui.component.option;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static com.cydetec.sdk.chatui.component.ScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailActivity;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.UserConfigSP;

import androidx.recyclerview.widget.RecyclerView;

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

/** The message option screens save to the IM server replacement and read back what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class MsgOptionsScreensTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Drops what the phone keeps, so a screen shows only what the server answers. */
    private static void forgetLocal() {
        MsgOptionsConfigSP.getInstance().getPersonalConfigSPM().clearAll();
    }

    private static AutoReplyActivity openAutoReply() {
        AutoReplyActivity screen = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        await("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void autoReplySavedIsReadBackBlankTextFallsBackAndOverlongTextIsRefused() {
        AutoReplyActivity screen = openAutoReply();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_reply)).isChecked());
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.btn_add_min).performClick();
        }
        tap(screen, screen.getString(R.string.chatui_edit_item));
        EditText text = screen.findViewById(R.id.et_reply_content);
        text.setText(new String(new char[71]).replace('\0', 'x'));
        tap(screen, screen.getString(R.string.chatui_finish));
        assertEquals(screen.getString(R.string.chatui_text_beyond_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        text.setText("  In a meeting  ");
        screen.findViewById(R.id.base_title_right_text_btn).performClick();
        await("the save", screen::isFinishing);

        forgetLocal();
        AutoReplyActivity again = openAutoReply();
        assertEquals(again.getString(R.string.chatui_minute_unit, 10), ((TextView) again.findViewById(R.id.tv_auto_reply_min)).getText().toString());
        assertEquals("In a meeting", ((EditText) again.findViewById(R.id.et_reply_content)).getText().toString());

        // Off, with a blank text, which is saved as the default text.
        again.findViewById(R.id.cb_reply).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_auto_reply).getVisibility());
        again.findViewById(R.id.btn_edit).performClick();
        ((EditText) again.findViewById(R.id.et_reply_content)).setText("   ");
        again.findViewById(R.id.base_title_right_text_btn).performClick();
        await("the second save", again::isFinishing);
        forgetLocal();
        AutoReplyActivity third = openAutoReply();
        assertFalse(((CheckBox) third.findViewById(R.id.cb_reply)).isChecked());
        assertEquals(third.getString(R.string.chatui_chat_reply_content_default), ((EditText) third.findViewById(R.id.et_reply_content)).getText().toString());
    }

    @Test
    public void autoReplySaveShowsTheLoadingViewUntilTheServerAnswers() {
        AutoReplyActivity screen = openAutoReply();
        screen.findViewById(R.id.base_title_right_text_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await("the save", screen::isFinishing);
    }

    @Test
    public void theOptionsRowsOpenTheAutoReplyAndTheUsersCard() {
        MsgOptionsActivity options = Robolectric.buildActivity(MsgOptionsActivity.class).setup().get();
        tap(options, options.getString(R.string.chatui_msg_options_auto_reply));
        assertEquals(AutoReplyActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        tap(options, options.getString(R.string.chatui_my_user_card_title));
        assertEquals(UserCardDetailActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void strongReminderSwitchAndFrequencySavedAreReadBack() {
        MsgStrongeRemindOptionsActivity screen = Robolectric.buildActivity(MsgStrongeRemindOptionsActivity.class).setup().get();
        TextView frequency = screen.findViewById(R.id.chatui_msg_options_stronge_remind_frequency_value);
        await("the server's options", () -> UserConfigSP.getInstance(screen).getMsgConfigStrongeRemind() != null);
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_stronge_remind)).isChecked());
        tap(screen, screen.getString(R.string.chatui_msg_options_stronge_remind));
        tap(screen, screen.getString(R.string.chatui_msg_options_stronge_remind_frequency_title));
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.chatui_rv_item_list);
        ShadowLooper.idleMainLooper();
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        String every = frequency.getText().toString();
        await("the server's answer", () -> every.equals(strategyOn()));
        screen.finish();

        UserConfigSP.getInstance(screen).setMsgConfigStrongeRemind(null);
        MsgStrongeRemindOptionsActivity again = Robolectric.buildActivity(MsgStrongeRemindOptionsActivity.class).setup().get();
        CheckBox on = again.findViewById(R.id.cb_stronge_remind);
        await("the saved switch", on::isChecked);
        assertEquals(every, ((TextView) again.findViewById(R.id.chatui_msg_options_stronge_remind_frequency_value)).getText().toString());
        // The reminder settings show it switched on.
        ReminderSettingsActivity settings = Robolectric.buildActivity(ReminderSettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.chatui_msg_options_switch_opened),
                ((TextView) settings.findViewById(R.id.chatui_msg_options_force_remind_value)).getText().toString());
    }

    private static String strategyOn() {
        StrongeRemindOptionBean saved = UserConfigSP.getInstance(RuntimeEnvironment.getApplication()).getMsgConfigStrongeRemind();
        for (StrongeRemindOptionBean.StrategyBean strategy : saved.strategy) {
            if (strategy.switch_status == 1 && saved.switch_status == 1) {
                return strategy.detail;
            }
        }
        return null;
    }

    @Test
    public void textSizeChosenScalesTheScreensText() {
        TextSizeSettingActivity screen = Robolectric.buildActivity(TextSizeSettingActivity.class).setup().get();
        View slider = screen.findViewById(R.id.text_size_setting);
        float x = slider.getWidth() * 2 / 3f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        TextView sample = screen.findViewById(R.id.tv_text1);
        assertEquals(16 * 1.4f * screen.getResources().getDisplayMetrics().density, sample.getTextSize(), 0.5f);
        screen.findViewById(R.id.base_title_right_text_btn).performClick();
        assertTrue(screen.isFinishing());

        TextSizeSettingActivity again = Robolectric.buildActivity(TextSizeSettingActivity.class).setup().get();
        assertEquals(1.4f, again.getResources().getConfiguration().fontScale, 0.001f);
        assertEquals(sample.getTextSize(), ((TextView) again.findViewById(R.id.tv_text1)).getTextSize(), 0.5f);
    }
}
