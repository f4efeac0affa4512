/*
 * A bottom-sheet dialog where the user picks labels from a two-column grid and can type free text,
 * then confirms. On confirm, both the chosen labels and the text go to a BlockConfirmListener.
 * Touching the text field hides the grid, and the grid comes back once SmoothInputLayout reports
 * that the keyboard has closed. mSelectedLabels mirrors each grid item's isSelected flag in the
 * order the items were tapped.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BlockSettingDialog extends Dialog implements View.OnClickListener {
    private final List<String> mLabels;
    /**
     * Holds label strings in the order they were tapped; deselecting one removes its first
     * matching string.
     */
    private final List<String> mSelectedLabels = new ArrayList<>();
    private final BlockConfirmListener mBlockConfirmListener;
    /**
     * Assigned in onCreate, so confirmBlock can run only after the dialog has been shown.
     */
    private EditText et_content;

    public BlockSettingDialog(Context context, List<String> labels, BlockConfirmListener blockConfirmListener) {
        super(context, R.style.chatui_dialog_bottom);
        mLabels = labels;
        mBlockConfirmListener = blockConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.setupFullScreen(this);
        setContentView(R.layout.chatui_dialog_block_setting);

        findViewById(R.id.ll_panel).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_block_labels);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the grid as the keyboard is about to open; returning false lets the
                // EditText still take focus and place its cursor.
                recyclerView.setVisibility(View.GONE);
                return false;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        final LabelAdapter adapter = new LabelAdapter(getContext());
        adapter.setItemClickListener(new OnItemClickListener<LabelAdapter.LabelItem>() {
            @Override
            public void onItemClick(int position, LabelAdapter.LabelItem item, View view) {
                // The item's flag drives how the row is drawn, and mSelectedLabels is kept in step
                // with it; notifyItemChanged rebinds only the tapped row.
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    mSelectedLabels.add(item.label);
                } else {
                    mSelectedLabels.remove(item.label);
                }
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);

        // A null or empty label list skips setItems entirely, and every item starts unselected.
        if (!CollectionUtils.isEmpty(mLabels)) {
            List<LabelAdapter.LabelItem> whiteListLabelItems = new ArrayList<>(mLabels.size());
            for (String label : mLabels) {
                whiteListLabelItems.add(new LabelAdapter.LabelItem(label, false));
            }
            adapter.setItems(whiteListLabelItems);
        }

        SmoothInputLayout root = (SmoothInputLayout) findViewById(R.id.root);
        root.setOnKeyboardChangeListener(new SmoothInputLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isKeyboardShown) {
                if (!isKeyboardShown) {
                    // Posting defers the reveal to a later turn of the UI message queue, after the
                    // layout change that follows the keyboard closing.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels the dialog without calling the confirm listener.
        cancel();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is consumed and no action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        int id = v.getId();
        // Tapping ll_panel behaves the same as the close button.
        if (id == R.id.ll_panel || id == R.id.btn_close) {
            cancel();
        } else if (id == R.id.btn_confirm) {
            confirmBlock();
        }
    }

    private void confirmBlock() {
        if (mBlockConfirmListener != null) {
            // Hands over the live mSelectedLabels list, and the text may be empty; the dialog is
            // dismissed whether or not a listener is set.
            mBlockConfirmListener.confirmBlock(mSelectedLabels, et_content.getText().toString());
        }
        dismiss();
    }

    /**
     * Package-private callback that receives the selected labels and the typed text when the user
     * confirms.
     */
    interface BlockConfirmListener {
        void confirmBlock(List<String> selectedLabels, String di_content);
    }
}
