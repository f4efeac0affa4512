/*
 * Shows a dialog fragment with a title, a content text and up to two text buttons, all taken from
 * a GSDialogInfo stored in its arguments under BUNDLE_KEY_DATA. onCreateView fills the views,
 * hides buttons that have no text, then adds click handlers. Each handler reports which side was
 * pressed to the listener given to setOnBtnClickListener.
 */
package com.ke.imagepicker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ke.imagepicker.R;
import com.ke.imagepicker.bean.GSDialogInfo;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class GSDialog extends DialogFragment {

    public static final String BUNDLE_KEY_DATA = "Data";
    public static final int DIALOG_TYPE_LEFT = 0;
    public static final int DIALOG_TYPE_RIGHT = 1;
    private TextView mContent;
    private TextView mTitle;
    private TextView mTvLeft;
    private View mDivider;
    private TextView mTvRight;
    private View view;
    private OnDialogBtnClick mListener;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Applies the Dialog_FullScreen theme. It must be set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gs, container, false);

        // Starts from an empty GSDialogInfo. If the argument is missing or is not a GSDialogInfo,
        // the instanceof test fails and this default is kept.
        GSDialogInfo info = new GSDialogInfo();
        if (getArguments().getSerializable(BUNDLE_KEY_DATA) instanceof GSDialogInfo) {
            info = (GSDialogInfo) getArguments().getSerializable(BUNDLE_KEY_DATA);
        }

        mTitle = (TextView) view.findViewById(R.id.tv_title);
        if (info != null) {
            mTitle.setText(info.getTitle());
        }


        mContent = (TextView) view.findViewById(R.id.tv_content);
        if (info != null) {
            mContent.setText(info.getContent());
        }
        mTvLeft = (TextView) view.findViewById(R.id.tv_left_btn);
        mDivider = view.findViewById(R.id.btn_divider);
        mTvRight = (TextView) view.findViewById(R.id.tv_right_btn);


        // A button is shown only when its text is non-null and non-empty. The divider between the
        // buttons is hidden when either button is hidden, so it appears only when both show.
        if (info != null && info.getBtnLeftContent() != null && info.getBtnLeftContent().length() != 0) {
            mTvLeft.setText(info.getBtnLeftContent());
        } else {
            mTvLeft.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        if (info != null && info.getBtnRightContent() != null && info.getBtnRightContent().length() != 0) {
            mTvRight.setText(info.getBtnRightContent());
        } else {
            mTvRight.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }

        setListener();

        return view;
    }

    private void setListener() {
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the analytics bridge's onViewClick returns 1, the click ends here and the
                // listener is not called.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // mListener is read when the click happens, so a listener set after the view is
                // created still takes effect. With no listener set, clicks do nothing.
                if (null != mListener) {
                    mListener.onClick(DIALOG_TYPE_LEFT, GSDialog.this);
                }
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                if (null != mListener) {
                    mListener.onClick(DIALOG_TYPE_RIGHT, GSDialog.this);
                }
            }
        });
    }

    public void setOnBtnClickListener(OnDialogBtnClick listener) {
        mListener = listener;
    }

    /**
     * type is DIALOG_TYPE_LEFT or DIALOG_TYPE_RIGHT, and dialog is the fragment that was clicked.
     */
    public interface OnDialogBtnClick {
        void onClick(int type, DialogFragment dialog);
    }

}
