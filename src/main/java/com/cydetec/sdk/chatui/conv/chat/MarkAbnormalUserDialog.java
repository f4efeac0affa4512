/*
 * Shows a dialog where the user picks labels from a two-column grid, optionally types text and
 * ticks a check box, then hands the choices to a MarkAbnormalUserListener. onCreate copies the
 * label, input, check and button settings out of the DialogUiModel into fields, then builds each
 * view from them, hiding the input panel, check box, button or grid when its setting or list is
 * missing. Selected label flags live in mSelectedLabels, and each label tap or text change re-runs
 * setSubmitClickable, so submit is enabled only while the selection count is within bounds and any
 * required text is present. Submitting dismisses the dialog before calling the listener.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardBlockLabelItem;
import com.cydetec.sdk.chatui.conv.bean.CardBlockLabelSetting;
import com.cydetec.sdk.chatui.conv.bean.DialogButton;
import com.cydetec.sdk.chatui.conv.bean.DialogCheckPanel;
import com.cydetec.sdk.chatui.conv.bean.DialogInputPanel;
import com.cydetec.sdk.chatui.conv.bean.DialogUiModel;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.common.LabelAdapter;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkAbnormalUserDialog extends Dialog implements View.OnClickListener {
    private final MarkAbnormalUserListener mMarkAbnormalUserListener;
    private final DialogUiModel mUiModel;
    private List<CardBlockLabelItem> mLabels;
    /**
     * Zero or less means no lower bound; see labelSelectInBoundary.
     */
    private int mMinSelect;
    /**
     * Zero or less means no upper bound.
     */
    private int mMaxSelect;
    /**
     * Stays 0 when there is no input panel, and the counter then shows 0 as the limit.
     */
    private int mMaxInputLength;
    /**
     * Holds uniq_flag values of the selected labels in tap order, kept in step with each
     * LabelItem.isSelected by the grid's click handler and passed as-is to the listener on submit.
     */
    private final List<String> mSelectedLabels = new ArrayList<>();

    private DialogInputPanel mDialogInputPanel;
    private DialogCheckPanel mDialogCheckPanel;
    private DialogButton mDialogButton;
    private CardBlockLabelSetting mLabelSetting;
    private RecyclerView rv_labels;
    private EditText et_content;
    private LinearLayout ll_edit_panel;
    private CheckBox cb_function;
    private TextView tv_text_input_num;
    private Button btn_submit;
    private SmoothInputLayout mInputLayout;

    public MarkAbnormalUserDialog(Context context, DialogUiModel uiModel,
                                  MarkAbnormalUserListener listener) {
        super(context, R.style.chatui_dialog_bottom);
        mUiModel = uiModel;
        mMarkAbnormalUserListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_mark_abnormal_user);

        // initData must run first because every init*View method reads the fields it fills.
        initData();
        initView();
    }

    private void initData() {
        if (mUiModel.label_panel != null) {
            mLabelSetting = mUiModel.label_panel.setting;
            mLabels = mUiModel.label_panel.items;

            if (mLabelSetting != null) {
                mMinSelect = mLabelSetting.min_select;
                mMaxSelect = mLabelSetting.max_select;
            }
        }

        mDialogInputPanel = mUiModel.input_panel;
        if (mDialogInputPanel != null) {
            mMaxInputLength = mDialogInputPanel.max_num;
        }
        mDialogCheckPanel = mUiModel.check_panel;
        mDialogButton = mUiModel.button;
    }

    private void initView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        // Tapping the outer panel cancels the dialog just like the close button; both ids lead to
        // cancel() in onClick.
        findViewById(R.id.ll_panel).setOnClickListener(this);
        initTextView();
        initRecycleView();
        initInputView();
        initKeyboardView();
        initCheckBoxView();
        // initButton runs after initInputView because its setSubmitClickable call can read
        // et_content.
        initButton();
    }

    private void initTextView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(mUiModel.title);
    }

    private void initCheckBoxView() {
        cb_function = findViewById(R.id.cb_function);
        if (mDialogCheckPanel != null) {
            cb_function.setVisibility(View.VISIBLE);
            cb_function.setText(mDialogCheckPanel.text);
            // The default state is set before the listener is attached, so it is not reported
            // through onFunctionCheckChanged.
            cb_function.setChecked(mDialogCheckPanel.default_state);
            cb_function.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // When the analytics bridge returns 1 the change is not forwarded to the
                    // listener.
                    if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(compoundButton, isChecked)) {
                        return;
                    }
                    if (mMarkAbnormalUserListener == null) {
                        return;
                    }

                    // Each toggle is reported at once; submit separately reads the final checked
                    // state.
                    mMarkAbnormalUserListener.onFunctionCheckChanged(mDialogCheckPanel.uniq_flag, isChecked);
                }
            });
        } else {
            cb_function.setVisibility(View.GONE);
        }
    }

    private void initButton() {
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        if (mDialogButton != null) {
            btn_submit.setVisibility(View.VISIBLE);
            btn_submit.setText(mDialogButton.text);
        } else {
            btn_submit.setVisibility(View.GONE);
        }
        // Sets the starting state: with min_select 2 and nothing picked yet, the button starts
        // disabled.
        setSubmitClickable();
    }

    private void initInputView() {
        ll_edit_panel = findViewById(R.id.ll_edit_panel);
        et_content = findViewById(R.id.et_content);
        tv_text_input_num = findViewById(R.id.tv_text_input_num);
        // The counter starts at zero against the limit, e.g. "0/200" when max_num is 200.
        tv_text_input_num.setText("0" + "/" + mMaxInputLength);

        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The grid is hidden while typing and shown again by the keyboard listener in
                // initKeyboardView; returning false lets the EditText handle the touch normally.
                rv_labels.setVisibility(View.GONE);
                return false;
            }
        });

        et_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String msgText = StringUtil.trim(et_content.getText().toString());
                // The counter shows the length after StringUtil.trim, which may differ from the
                // raw length the LengthFilter caps.
                tv_text_input_num.setText(msgText.length() + "/" + mMaxInputLength);
                setSubmitClickable();
            }
        });

        if (mDialogInputPanel != null) {
            ll_edit_panel.setVisibility(View.VISIBLE);
            // Caps typed and pasted text at max_num characters.
            et_content.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(mMaxInputLength)});
            et_content.setHint(StringUtil.trim(mDialogInputPanel.input_placeholder));
        } else {
            ll_edit_panel.setVisibility(View.GONE);
        }
    }

    private void initKeyboardView() {
        mInputLayout = findViewById(R.id.root);
        mInputLayout.setOnKeyboardChangeListener(new SmoothInputLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isShow) {
                // Only the keyboard closing matters, and the grid stays hidden when there are no
                // labels to show.
                if (isShow) return;
                if (CollectionUtils.isEmpty(mLabels)) return;
                // Posting defers the visibility change to a later message on the view's queue
                // instead of applying it inside the keyboard callback.
                rv_labels.post(new Runnable() {
                    @Override
                    public void run() {
                        rv_labels.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void initRecycleView() {
        rv_labels = this.findViewById(R.id.rv_labels);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rv_labels.setLayoutManager(layoutManager);

        LabelAdapter labelAdapter = new LabelAdapter(getContext());
        labelAdapter.setItemClickListener(new OnItemClickListener<LabelAdapter.LabelItem>() {
            @Override
            public void onItemClick(final int position, LabelAdapter.LabelItem item, View view) {
                // The limit is checked against the state before the toggle, so a blocked tap
                // leaves both the item and mSelectedLabels unchanged.
                if (isSelectLimit(item)) return;
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    // position also indexes mLabels because the adapter items are built from
                    // mLabels one-to-one and in the same order below.
                    mSelectedLabels.add(mLabels.get(position).uniq_flag);
                } else {
                    mSelectedLabels.remove(mLabels.get(position).uniq_flag);
                }
                // Redraws only the tapped cell.
                labelAdapter.notifyItemChanged(position);

                setSubmitClickable();
            }
        });
        rv_labels.setAdapter(labelAdapter);
        if (CollectionUtils.isEmpty(mLabels)) {
            rv_labels.setVisibility(View.GONE);
        } else {
            rv_labels.setVisibility(View.VISIBLE);
            // Every label starts unselected, matching the empty mSelectedLabels.
            List<LabelAdapter.LabelItem> items = new ArrayList<>(mLabels.size());
            for (CardBlockLabelItem labelItem : mLabels) {
                items.add(new LabelAdapter.LabelItem(labelItem.text, false));
            }
            labelAdapter.setItems(items);
        }
    }

    /**
     * Label bounds are checked first, then required input; the text check uses the raw text, so
     * spaces alone count as input.
     */
    private void setSubmitClickable() {
        if (!labelSelectInBoundary()) {
            btn_submit.setEnabled(false);
            return;
        }

        if (mDialogInputPanel != null
                && mDialogInputPanel.need_input
                && TextUtils.isEmpty(et_content.getText().toString())) {
            btn_submit.setEnabled(false);
            return;
        }

        btn_submit.setEnabled(true);
    }

    /**
     * Example: min 1 and max 3 give false for 0 or 4 selected and true for 2; with both at zero or
     * less any count passes.
     */
    private boolean labelSelectInBoundary() {
        int selectLabelSize = mSelectedLabels.size();
        if (mMinSelect > 0 && mMaxSelect > 0) {
            return selectLabelSize >= mMinSelect && selectLabelSize <= mMaxSelect;
        } else if (mMinSelect > 0) {
            return selectLabelSize >= mMinSelect;
        } else if (mMaxSelect > 0) {
            return selectLabelSize <= mMaxSelect;
        } else {
            return true;
        }
    }

    /**
     * Returns true and shows a toast when the tap would break a limit: deselecting is blocked once
     * the count equals min_select, selecting once it equals max_select. Example with min 1, max 2
     * and two selected: tapping a third label is blocked; deselecting one leaves one, after which
     * deselecting that last one is blocked.
     */
    private boolean isSelectLimit(LabelAdapter.LabelItem item) {
        if (mMinSelect > 0 || mMaxSelect > 0) {
            int selectLabelSize = mSelectedLabels.size();
            if (item.isSelected) {
                if (mMinSelect > 0) {
                    if (selectLabelSize == mMinSelect) {
                        // 选中个数受限
                        ToastUtil.toast(getContext(), getContext().getResources().
                                getString(R.string.chatui_evaluation_label_limit_min, mMinSelect));
                        return true;
                    }
                }
            } else if (mMaxSelect > 0) {
                if (selectLabelSize == mMaxSelect) {
                    // 可选标签个数受限
                    ToastUtil.toast(getContext(), getContext().getResources().
                            getString(R.string.chatui_evaluation_label_limit_max, mMaxSelect));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back acts like the close button.
        cancel();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is not handled here.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.ll_panel || id == R.id.btn_close) {
            cancel();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        // The dialog closes even when no listener is set.
        dismiss();
        if (mMarkAbnormalUserListener == null) {
            return;
        }

        // Stays null unless the check panel exists and the box is ticked at submit time.
        String uniqFlag = null;
        if (mDialogCheckPanel != null) {
            if (cb_function.isChecked()) {
                uniqFlag = mDialogCheckPanel.uniq_flag;
            }
        }

        // This path is reached only through btn_submit, which initButton hides when mDialogButton
        // is null; the labels passed are the live mSelectedLabels list.
        mMarkAbnormalUserListener.markAbnormalUser(mDialogButton.callback_scheme, mSelectedLabels,
                et_content.getText().toString(), uniqFlag);
    }

    /**
     * markAbnormalUser is called once on submit; onFunctionCheckChanged on every check box toggle.
     */
    public interface MarkAbnormalUserListener {
        void markAbnormalUser(String schemeUrl, List<String> labels, String inputContent, String uniqFlag);

        void onFunctionCheckChanged(String uniqFlag, boolean isChecked);
    }
}
