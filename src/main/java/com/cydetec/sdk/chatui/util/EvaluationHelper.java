package com.cydetec.sdk.chatui.util;

import android.app.Activity;

import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.chat.ServiceEvaluationDialog;

public class EvaluationHelper {
    /** Opens the service (NPS) evaluation that a chat function's action data describes. */
    public static void showNPSEvaluationDialog(Activity activity, CardDialogModel model) {
        if (activity == null || activity.isFinishing() || model == null || model.card_block == null) {
            return;
        }
        new ServiceEvaluationDialog(activity, model.card_block, model, null).show();
    }
}
