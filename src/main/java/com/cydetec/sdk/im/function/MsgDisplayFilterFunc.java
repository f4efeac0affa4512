package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Keeps the messages that are shown (hidden 0); null stays null.
 */
public class MsgDisplayFilterFunc implements Func1<List<Msg>, List<Msg>> {

    @Override
    public List<Msg> call(List<Msg> msgs) {
        if (msgs == null) {
            return null;
        }
        List<Msg> shown = new ArrayList<>(msgs.size());
        for (Msg msg : msgs) {
            if (msg.getHidden() == 0) {
                shown.add(msg);
            }
        }
        return shown;
    }
}
