package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.List;

import rx.Subscription;

/**
 * The unsent text kept per conversation.
 */
public interface IDraft {

    Subscription syncDraftList(CallBackListener<List<DraftBean>> listener);

    Subscription fetchDraftByConvId(long convId, CallBackListener<DraftBean> listener);

    Subscription insertOrUpdateDraft(DraftBean draftBean, CallBackListener<Boolean> listener);

    Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> listener);

    Subscription deleteDraftByConvId(long convId, CallBackListener<Boolean> listener);
}
