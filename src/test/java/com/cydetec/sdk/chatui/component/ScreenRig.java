package com.cydetec.sdk.chatui.component;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import imserver.ImServer;

/** The IM server replacement with users "u<n>" (token "token-u<n>"); the first is signed in to the IM screens. */
public class ScreenRig implements Closeable {
    public final ChatTestRig rig = new ChatTestRig();
    public final ImServer server = rig.server;

    public ScreenRig(String... names) throws IOException {
        for (int i = 0; i < names.length; i++) {
            rig.addUser("u" + i, names[i]);
        }
        rig.signIn("u0", names[0]);
    }

    @Override
    public void close() throws IOException {
        ChatUiSdk.closeIM();
        server.close();
    }

    /** The screens answer on the main looper; it runs here until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        ChatTestRig.await(what, condition);
    }

    /** The view showing text (a part of it), or null. */
    public static View find(View view, String text) {
        return first(view, shown -> shown.getText().toString().contains(text));
    }

    /** The first shown text view under the view (itself included) that passes the test, or null. */
    private static View first(View view, java.util.function.Predicate<TextView> test) {
        if (view instanceof TextView && view.isShown() && test.test((TextView) view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown controls under the view (clickable, inputs aside) that show neither a word nor a picture on the screen. */
    public static java.util.List<View> wordless(View view) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view.isShown() && view.isClickable() && !(view instanceof android.widget.EditText) && !shows(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wordless(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static boolean shows(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 || java.util.Arrays.stream(((TextView) view).getCompoundDrawables()).anyMatch(d -> d != null);
        }
        if (view instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) view).getDrawable() != null || view.getBackground() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps the control that shows exactly the text, as a finger would: the text must be drawn within the window (a row
     * of no height, a page pushed off the screen or a control with no word fails), and the tap goes to the control
     * around it that has a listener.
     */
    public static View tap(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        View[] control = new View[1];
        await("\"" + text + "\" within " + screen.getClass().getSimpleName() + ", wired", () -> {
            control[0] = drawn(root, text);
            while (control[0] != null && !control[0].hasOnClickListeners()) {
                control[0] = control[0].getParent() instanceof View ? (View) control[0].getParent() : null;
            }
            return control[0] != null;
        });
        control[0].performClick();
        return control[0];
    }

    private static View drawn(View view, String text) {
        return first(view, shown -> text.equals(shown.getText().toString()) && shown.getGlobalVisibleRect(new Rect()));
    }

    /** Taps the row of a list view (AdapterView) that shows the text, as a finger would; returns the row. */
    public static View tapRow(Activity screen, String text) {
        View row = shown(screen, text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    public static View shown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        await("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(root, text) != null);
        return find(root, text);
    }
}
