/*
 * Builds an alert dialog from the gallery_dialog_base layout and shows it at once, with optional
 * positive and negative buttons that dismiss it and report to a CallBack. The returned object
 * keeps only the content text view, so the caller fills in the message after the dialog is on
 * screen.
 */
package com.cydetec.imageselector.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetec.imageselector.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class PhotoBaseDialog {

    private TextView mContent;

    public static PhotoBaseDialog newInstance(Context context, CallBack callBack, int positiveButton, int negativeButton) {
        return new PhotoBaseDialog(context, callBack, positiveButton, negativeButton);
    }

    private PhotoBaseDialog(Context activity, final CallBack callBack, int positiveButton, int negativeButton) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.gallery_dialog_base, null, false);
        mContent = contentView.findViewById(R.id.tv_content);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(contentView);
        // A button resource id of 0 or less leaves that button out; the fragment passes -1 to get
        // a single-button dialog.
        if (positiveButton > 0) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the analytics bridge returns 1 the click counts as consumed: the dialog
                    // stays open and delete is not called.
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                        return;
                    dialog.dismiss();
                    callBack.delete();
                }
            });
        }
        if (negativeButton > 0) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                        return;
                    dialog.dismiss();
                    callBack.cancel();
                }
            });
        }

        // The dialog is shown inside the constructor, so newInstance both creates and displays it.
        builder.create().show();
    }

    public void setContent(int res) {
        mContent.setText(res);
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    /**
     * The positive button maps to delete and the negative to cancel, whatever the button labels
     * say.
     */
    public interface CallBack {
        void delete();

        void cancel();
    }
}
