package com.prirevio.m_servicer.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydetec.lib.network.ui.SafeDialog;
import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.AppUpdateVersionBean;

/**
 * Tells of a new app version (its display version and content): the update button, and for an
 * update that is not forced ({@link #NOT_FORCED_UPGRADE}) a button to leave it for later; a button
 * shows only once its listener is set.
 */
public class UpdateAlertDialog extends SafeDialog {
    /** Values of AppUpdateVersionBean.is_force. */
    public static final String NOT_FORCED_UPGRADE = "0";
    public static final String FORCED_UPGRADE = "1";

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvConfirm;
    private final TextView mTvCancel;

    public UpdateAlertDialog(Context context) {
        super(context, R.style.m_c_dialog);
        setContentView(R.layout.layout_update_alert_dialog);
        mTvTitle = findViewById(R.id.tv_update_title);
        mTvContent = findViewById(R.id.tv_update_content);
        mTvConfirm = findViewById(R.id.tv_update_confirm);
        mTvCancel = findViewById(R.id.tv_update_cancel);
    }

    public void setVersionInfo(AppUpdateVersionBean version) {
        mTvTitle.setText(getContext().getString(R.string.m_l_update_title,
                version.display_version == null ? "" : version.display_version));
        mTvContent.setText(version.content);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        mTvCancel.setVisibility(View.VISIBLE);
        mTvCancel.setOnClickListener(listener);
    }
}
