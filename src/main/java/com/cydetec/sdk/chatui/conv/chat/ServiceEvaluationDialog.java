/*
 * Bottom dialog that collects a service evaluation. The user picks one switch option, toggles
 * labels tied to that switch within its min/max bounds and can type optional text. initDatas reads
 * the card models before initView builds the views. Each switch change replaces mLabels and the
 * bounds, clears selected labels and re-checks whether submit is enabled. Submit dismisses the
 * dialog and passes the chosen text item's and switch's uniq_flag, the selected label flags and
 * the raw text to the listener.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardBlock;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.bean.CardBlockLabel;
import com.cydetec.sdk.chatui.conv.bean.CardBlockLabelItem;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardElevenCardSwitchBlockAdapter;
import com.cydetec.sdk.chatui.conv.common.LabelAdapter;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceEvaluationDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only as the denominator in the character counter text.
     */
    private static final int TOTAL_NUM = 60;

    private final CardBlock mBasicCardBlock;
    private final CardDialogModel mCardDialogModel;
    private final ServiceEvaluationListener mServiceEvaluationListener;

    /**
     * These lists point at the model's own lists, so status changes made in this dialog update the
     * model items.
     */
    private List<CardBlockItem> mSwitchs;
    private List<CardBlockLabelItem> mLabels;
    private RecyclerView rv_evaluation_switch;
    private RecyclerView rv_evaluation_labels;

    /**
     * Selection bounds from the current switch's label setting; 0 or less means no bound on that
     * side.
     */
    private int mMinSelect;
    private int mMaxSelect;
    private CardBlockLabel mCurrentBlockLabel;
    private CardBlockItem mCurrentBlockSwitch;
    private CardBlockItem mCurrentBlockText;
    private LabelAdapter mLabelAdapter;
    /**
     * uniq_flag values of the selected labels, in the order they were picked. resetLabels clears
     * this list.
     */
    private List<String> mSelectedLabels = new ArrayList<>();

    private LinearLayout ll_edit_panel;
    private EditText et_content;
    private TextView tv_text_input_num;
    private Button btn_submit_evaluation;
    private SmoothInputLayout mInputLayout;

    public ServiceEvaluationDialog(Context context, CardBlock cardBlock,
                                   CardDialogModel cardDialogModel,
                                   ServiceEvaluationListener listener) {
        super(context, R.style.chatui_dialog_bottom);
        this.mBasicCardBlock = cardBlock;
        this.mCardDialogModel = cardDialogModel;
        this.mServiceEvaluationListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_service_evaluation);
        initDatas();
        initView();
    }

    /**
     * For a switch_block, the block's items are the switches, and the first one with status 1 is
     * preselected along with its labels and bounds. For a text_block, the first item with status 1
     * becomes the chosen text item. Switches then come from the dialog model's card_block when
     * that is a switch_block. Both paths expect non-null items, and the text_block path expects a
     * non-null mCardDialogModel.
     */
    private void initDatas() {
        if (mBasicCardBlock == null) {
            return;
        }
        if (TextUtils.equals(mBasicCardBlock.type, "switch_block")) {
            mSwitchs = mBasicCardBlock.items;
            for (CardBlockItem switchItem : mSwitchs) {
                if (switchItem.status == 1) {
                    resetCurrentCardBlockItem(switchItem);
                    break;
                }
            }
        } else if (TextUtils.equals(mBasicCardBlock.type, "text_block")) {
            for (CardBlockItem textItem : mBasicCardBlock.items) {
                if (textItem.status == 1) {
                    mCurrentBlockText = textItem;
                    break;
                }
            }
            // Every status is reset to 0, so no switch starts selected and setSubmitClickable
            // keeps submit disabled until one is tapped.
            if (mCardDialogModel.card_block != null
                    && TextUtils.equals(mCardDialogModel.card_block.type, "switch_block")) {
                for (CardBlockItem item : mCardDialogModel.card_block.items) {
                    item.status = 0;
                }
                mSwitchs = mCardDialogModel.card_block.items;
            }
        }
    }

    /**
     * Takes on the switch's labels and bounds. A label without a setting leaves both bounds at 0
     * (no limit), and a switch without a label leaves no labels. mSelectedLabels is not touched
     * here; resetLabels clears it.
     */
    private void resetCurrentCardBlockItem(CardBlockItem switchItem) {
        mCurrentBlockSwitch = switchItem;
        mCurrentBlockLabel = mCurrentBlockSwitch.label;

        mLabels = null;
        mMinSelect = 0;
        mMaxSelect = 0;
        if (mCurrentBlockLabel != null) {
            if (mCurrentBlockLabel.setting != null) {
                mMinSelect = mCurrentBlockLabel.setting.min_select;
                mMaxSelect = mCurrentBlockLabel.setting.max_select;
            }
            mLabels = mCurrentBlockLabel.items;
        }
    }

    private void initView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.ll_panel).setOnClickListener(this);
        initRecycleView();
        initInputView();
        initKeyboardView();
        btn_submit_evaluation = findViewById(R.id.btn_submit_evaluation);
        btn_submit_evaluation.setOnClickListener(this);
        setSubmitClickable();
    }

    /**
     * Submit is disabled while switches exist but none is chosen; otherwise it follows
     * labelSelectInBoundary. For example, with min 1 and max 3, no labels selected means disabled
     * and two selected means enabled.
     */
    private void setSubmitClickable() {
        btn_submit_evaluation.setEnabled(true);
        if (!CollectionUtils.isEmpty(mSwitchs) && mCurrentBlockSwitch == null) {
            btn_submit_evaluation.setEnabled(false);
        } else {
            btn_submit_evaluation.setEnabled(labelSelectInBoundary());
        }
    }

    /**
     * Checks only the bounds that are positive. For example, min 2 and max 0 needs at least two
     * labels, and min 0 and max 0 always passes.
     */
    private boolean labelSelectInBoundary() {
        int selectNum = mSelectedLabels.size();
        if (mMinSelect > 0 && mMaxSelect > 0) {
            return selectNum >= mMinSelect && selectNum <= mMaxSelect;
        } else if (mMinSelect > 0 && mMaxSelect <= 0) {
            return selectNum >= mMinSelect;
        } else if (mMinSelect <= 0 && mMaxSelect > 0) {
            return selectNum <= mMaxSelect;
        } else {
            return true;
        }
    }

    private void initRecycleView() {
        rv_evaluation_switch = findViewById(R.id.rv_evaluation_level);
        if (CollectionUtils.isEmpty(mSwitchs)) {
            rv_evaluation_switch.setVisibility(View.GONE);
        } else {
            rv_evaluation_switch.setVisibility(View.VISIBLE);
            GridLayoutManager switchLayoutManager = new GridLayoutManager(
                    getContext(), mSwitchs.size());
            rv_evaluation_switch.setLayoutManager(switchLayoutManager);
            UniversalCardElevenCardSwitchBlockAdapter switchBlockAdapter =
                    new UniversalCardElevenCardSwitchBlockAdapter(getContext());
            switchBlockAdapter.setItemClickListener(new OnItemClickListener<CardBlockItem>() {
                @Override
                public void onItemClick(int position, CardBlockItem item, View view) {
                    // resetCurrentCardBlockItem must run before resetLabels, because resetLabels
                    // rebuilds from the new mLabels. The loop marks only the tapped position with
                    // status 1. mInputLayout is set later in initView, which works because taps
                    // only arrive after setup.
                    resetCurrentCardBlockItem(item);
                    for (int i = 0; i < mSwitchs.size(); i++) {
                        CardBlockItem blockItem = mSwitchs.get(i);
                        if (i == position) {
                            blockItem.status = 1;
                        } else {
                            blockItem.status = 0;
                        }
                    }
                    switchBlockAdapter.notifyDataSetChanged();
                    mInputLayout.closeKeyboard(true);
                    resetLabels();
                    setSubmitClickable();
                }
            });
            rv_evaluation_switch.setAdapter(switchBlockAdapter);
            switchBlockAdapter.setItems(mSwitchs);
        }

        rv_evaluation_labels = findViewById(R.id.rv_evaluation_labels);
        GridLayoutManager labelLayoutManager = new GridLayoutManager(
                getContext(), 2);
        rv_evaluation_labels.setLayoutManager(labelLayoutManager);
        mLabelAdapter = new LabelAdapter(getContext());
        mLabelAdapter.setItemClickListener(new OnItemClickListener<LabelAdapter.LabelItem>() {
            @Override
            public void onItemClick(int position, LabelAdapter.LabelItem item, View view) {
                // The limit check uses the state before the toggle, so it can refuse the change.
                if (isSelectLimit(item)) {
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    // position indexes mLabels directly because resetLabels builds the adapter
                    // items one-to-one and in the same order. remove(Object) drops the first equal
                    // flag.
                    mSelectedLabels.add(mLabels.get(position).uniq_flag);
                } else {
                    mSelectedLabels.remove(mLabels.get(position).uniq_flag);
                }
                mLabelAdapter.notifyItemChanged(position);
                setSubmitClickable();
            }
        });
        rv_evaluation_labels.setAdapter(mLabelAdapter);

        resetLabels();
    }

    /**
     * Rebuilds every label as unselected from mLabels and clears the selections, so the count
     * starts inside the bounds. The list is hidden when there are no labels.
     */
    private void resetLabels() {
        mSelectedLabels.clear();
        if (CollectionUtils.isEmpty(mLabels)) {
            rv_evaluation_labels.setVisibility(View.GONE);
        } else {
            rv_evaluation_labels.setVisibility(View.VISIBLE);

            List<LabelAdapter.LabelItem> labelItems = new ArrayList<>(mLabels.size());
            for (CardBlockLabelItem labelItem : mLabels) {
                labelItems.add(new LabelAdapter.LabelItem(labelItem.text, false));
            }
            mLabelAdapter.setItems(labelItems);
        }
    }

    /**
     * Refuses a toggle, with a toast, when it would leave the bounds. Deselecting is refused when
     * the count equals min, and selecting is refused when the count equals max. For example, with
     * min 1, max 2 and two labels selected, tapping an unselected label is refused, while tapping
     * a selected one goes through because 2 is not 1.
     */
    private boolean isSelectLimit(LabelAdapter.LabelItem item) {
        if (mMinSelect > 0 || mMaxSelect > 0) {
            int selectNum = mSelectedLabels.size();
            if (item.isSelected) {
                // will cancel select
                if (mMinSelect > 0 && selectNum == mMinSelect) {
                    // toast min limit
                    ToastUtil.toast(getContext(),
                            getContext().getResources().getString(R.string.chatui_evaluation_label_limit_min, mMinSelect));
                    return true;
                }
            } else {
                // will select
                if (mMaxSelect > 0 && selectNum == mMaxSelect) {
                    // toast max limit
                    ToastUtil.toast(getContext(),
                            getContext().getResources().getString(R.string.chatui_evaluation_label_limit_max, mMaxSelect));
                    return true;
                }
            }
        }
        return false;
    }

    private void initInputView() {
        ll_edit_panel = findViewById(R.id.ll_edit_panel);
        et_content = findViewById(R.id.et_content);
        tv_text_input_num = findViewById(R.id.tv_text_input_num);
        tv_text_input_num.setText("0/" + TOTAL_NUM);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field hides the labels, and the keyboard listener shows them
                // again. Returning false lets the EditText still handle the touch.
                rv_evaluation_labels.setVisibility(View.GONE);
                return false;
            }
        });
        et_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length, but submitEvaluation sends the untrimmed
                // text.
                String input = StringUtil.trim(et_content.getText().toString());
                tv_text_input_num.setText(input.length() + "/" +TOTAL_NUM);
            }
        });
        // mCardDialogModel is dereferenced here without a null check.
        if (mCardDialogModel.show_input) {
            ll_edit_panel.setVisibility(View.VISIBLE);
            et_content.setHint(StringUtil.trim(mCardDialogModel.input_placeholder));
        } else {
            ll_edit_panel.setVisibility(View.GONE);
        }
    }

    private void initKeyboardView() {
        mInputLayout = findViewById(R.id.root);
        mInputLayout.setOnKeyboardChangeListener(new SmoothInputLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isKeyboardShowing) {
                if (isKeyboardShowing) {
                    return;
                }
                // The labels come back only once the keyboard hides and only if there are labels
                // to show. post() defers the change to the view's message queue.
                if (CollectionUtils.isEmpty(mLabels)) {
                    return;
                }
                rv_evaluation_labels.post(new Runnable() {
                    @Override
                    public void run() {
                        rv_evaluation_labels.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels the dialog without calling the listener.
        cancel();
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int viewId = v.getId();
        // Tapping the outer panel or the close button cancels without calling the listener.
        if (viewId == R.id.ll_panel || viewId == R.id.btn_close) {
            cancel();
        } else if (viewId == R.id.btn_submit_evaluation) {
            submitEvaluation();
        }
    }

    private void submitEvaluation() {
        // The dialog is dismissed even without a listener. Flags for items not chosen are passed
        // as null, and mSelectedLabels is passed as the live list, not a copy.
        dismiss();
        if (mServiceEvaluationListener == null) {
            return;
        }

        String currentBlockTextUniqFlag = (mCurrentBlockText != null) ? mCurrentBlockText.uniq_flag : null;
        String currentBlockSwitchUniqFlag = (mCurrentBlockSwitch != null) ? mCurrentBlockSwitch.uniq_flag : null;
        mServiceEvaluationListener.submitEvaluation(currentBlockTextUniqFlag,
                currentBlockSwitchUniqFlag,
                mSelectedLabels,
                et_content.getText().toString());
    }

    /**
     * Receives the chosen text item's flag, the chosen switch's flag, the selected label flags and
     * the raw input text.
     */
    public interface ServiceEvaluationListener {
        void submitEvaluation(String scoreUniqFlag, String labelSwitchUniqFlag,
                              List<String> labels, String input);
    }

}
