/*
 * Activity that shows a dialog described by a JSON extra. onCreate parses the extra into a
 * DialogVo, or finishes at once if parsing yields nothing. It then fills the title, subtitle,
 * message and one or two buttons from HTML text and makes configured phrases in the message
 * clickable. Button types decide whether a click closes the screen, with or without a result
 * message, or opens a routed page for a result. Every finish posts a SecurityResultEvent carrying
 * mResultMsg, which stays null unless a type 3 button or a RESULT_OK reply from a routed page set
 * it.
 */
package com.cydetec.lib.network.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ke.eventbus.PluginEventBus;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.lib.network.R;
import com.cydetec.lib.network.event.SecurityResultEvent;
import com.cydetec.lib.network.model.DialogVo;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.StringReader;
import java.util.List;

public class SecurityDialog extends Activity {

    /**
     * Request code for routed pages; onActivityResult reads the "msg" extra only for replies
     * carrying this code.
     */
    private static final int REQUEST_CODE_INNER_JUMP = 300;

    public static final String EXTRA_DIALOG_VO = "extra_dialog_vo";// json数据

    private DialogVo mDialogVo;
    private String mResultMsg;// 结果消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData throws when the extra is missing but only logs a parse failure, leaving
        // mDialogVo null; the check below then finishes, posting an event with a null message.
        initData();
        if (mDialogVo == null) {
            finish();
            return;
        }
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String dialogData = intent.getStringExtra(EXTRA_DIALOG_VO);
        if (TextUtils.isEmpty(dialogData)) {
            throw new IllegalArgumentException("no dialog extra data");
        }

        // Every occurrence of this fixed marker text is removed before the JSON is trimmed and
        // parsed.
        dialogData = dialogData.replace("(501179)", "");

        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new StringReader(StringUtil.trim(dialogData)));
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
            // single-quoted strings.
            jsonReader.setLenient(true);
            mDialogVo = new Gson().fromJson(jsonReader, DialogVo.class);
        } catch (Exception e) {
            LogUtil.e("SecurityDialog", "parse data failed", e);
        } finally {
            CloseableUtil.closeSilently(jsonReader);
        }
    }

    private void initView() {
        setContentView(R.layout.common_dialog_layout);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        TextView btn1 = (TextView) findViewById(R.id.tv_left_button);
        TextView btn2 = (TextView) findViewById(R.id.tv_right_button);
        // mDialogVo is checked for null in onCreate before this runs.
        setTextFromHtmlEmptyGone(tvTitle, mDialogVo.reasonTitle);
        setTextFromHtmlEmptyGone(tvSubTitle, mDialogVo.reasonSubTitle);
        setTextFromHtmlEmptyGone(tvMessage, mDialogVo.reason);
        if (CollectionUtil.isNotEmpty(mDialogVo.buttons)) {
            // With one button only the right-hand view is used and the left one is hidden, so a
            // single button keeps the right-hand slot.
            if (mDialogVo.buttons.size() == 1) {
                DialogVo.ButtonVo buttonVo = mDialogVo.buttons.get(0);
                if (null != buttonVo) {
                    btn1.setVisibility(View.GONE);
                    setTextFromHtml(btn2, buttonVo.desc);
                    btn2.setVisibility(View.VISIBLE);
                    handleJumpAction(btn2, buttonVo);
                }
            } else if (mDialogVo.buttons.size() >= 2) {
                DialogVo.ButtonVo buttonVo1 = mDialogVo.buttons.get(0);
                DialogVo.ButtonVo buttonVo2 = mDialogVo.buttons.get(1);
                if (null != buttonVo1) {
                    btn1.setVisibility(View.VISIBLE);
                    setTextFromHtml(btn1, buttonVo1.desc);
                    handleJumpAction(btn1, buttonVo1);
                }
                if (null != buttonVo2) {
                    btn2.setVisibility(View.VISIBLE);
                    setTextFromHtml(btn2, buttonVo2.desc);
                    handleJumpAction(btn2, buttonVo2);
                }
            }
            // Links are only added when the buttons list is non-empty, so a dialog without buttons
            // shows its message with no clickable phrases.
            interceptHyperLink(tvMessage, mDialogVo.reasonUrls);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只有结果为RESULT_OK时，才finish掉弹出框
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_INNER_JUMP && data != null) {
                mResultMsg = data.getStringExtra("msg");
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A single type 3 button anywhere in the list, not only among the first two shown,
        // disables the back key.
        if (mDialogVo != null && CollectionUtil.isNotEmpty(mDialogVo.buttons)) {
            for (DialogVo.ButtonVo buttonVo : mDialogVo.buttons) {
                // 存在type为3的按钮时，点击返回无效
                if (buttonVo.type == 3) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Overriding finish means every exit path, whether from a button, a result, back or a
        // parse failure, posts the result event exactly once before closing.
        PluginEventBus.post(new SecurityResultEvent(mResultMsg));
        super.finish();
    }

    private void handleJumpAction(TextView buttonView, final DialogVo.ButtonVo buttonVo) {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Type 3 finishes with result "2". Types 2 and 4 keep the dialog open and route to
                // the button's url for a result. Any other type finishes with mResultMsg
                // unchanged.
                switch (buttonVo.type) {
                    case 3:
                        mResultMsg = "2";
                        finish();
                        break;
                    // 内跳
                    case 2:
                    case 4:
                        Router.create(buttonVo.url).
                                requestCode(REQUEST_CODE_INNER_JUMP)
                                .navigate(SecurityDialog.this);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
    }

    private void interceptHyperLink(TextView tvMessage, List<DialogVo.ReasonUrlVo> reasonUrls) {
        if (CollectionUtil.isEmpty(reasonUrls)) {
            return;
        }

        // Each entry re-reads the TextView's current text, so spans from earlier entries carry
        // over into the next builder and accumulate.
        for (final DialogVo.ReasonUrlVo reasonUrlVo : reasonUrls) {
            if (TextUtils.isEmpty(reasonUrlVo.url) || TextUtils.isEmpty(reasonUrlVo.urlDesc)) {
                continue;
            }

            // 设置LinkMovementMethod，否则Span无法响应点击
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence charSequence = tvMessage.getText();
            // Only Spannable text gets spans, so a message that is not Spannable keeps the link
            // movement method but gains no clickable phrases.
            if (charSequence instanceof Spannable) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.main_color));
                        ds.setUnderlineText(false);

                        float fontSize = getResources().getDimensionPixelSize(R.dimen.textsize_12);
                        ds.setTextSize(fontSize);
                    }

                    @Override
                    public void onClick(View widget) {
                        Router.create(reasonUrlVo.url)
                                .requestCode(REQUEST_CODE_INNER_JUMP)
                                .navigate(SecurityDialog.this);
                    }
                };
                String messageStr = charSequence.toString();
                // Only the first occurrence is linked. For example, the message "Read the rules
                // here" with urlDesc "rules" gives index 9, and the span covers characters 9 to
                // 14.
                int index = messageStr.indexOf(reasonUrlVo.urlDesc);
                // 文本中不含链接文字时不设置Span
                if (index < 0) {
                    continue;
                }
                ssb.setSpan(clickableSpan, index, index + reasonUrlVo.urlDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvMessage.setText(ssb);
            }
        }
    }

    /**
     * Empty content leaves the view's existing text and visibility as they are; unlike the
     * EmptyGone variant, it does not hide the view.
     */
    private void setTextFromHtml(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        textView.setText(Html.fromHtml(content));
    }

    private void setTextFromHtmlEmptyGone(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(Html.fromHtml(content));
        textView.setVisibility(View.VISIBLE);
    }
}
