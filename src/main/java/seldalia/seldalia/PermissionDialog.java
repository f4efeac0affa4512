package seldalia.seldalia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The GPS prompt of the door opening: a title, a message and two buttons; the listener decides what
 * each button does (and dismisses the dialog).
 */
public class PermissionDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private String title;
    private String message;
    private String positive;
    private OnClickBottomListener listener;

    public PermissionDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button negative = new Button(getContext());
        negative.setText("取消");
        negative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegtiveClick();
            }
        });
        Button positiveButton = new Button(getContext());
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        buttons.addView(negative);
        buttons.addView(positiveButton);
        content.addView(titleView);
        content.addView(messageView);
        content.addView(buttons);
        setContentView(content);
    }
}
