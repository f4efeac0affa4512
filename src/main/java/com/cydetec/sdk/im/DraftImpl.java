package com.cydetec.sdk.im;

import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Draft;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.IDraft;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Drafts are kept in the local table only. A change posts a ConvEvent, since the conversation
 * list shows and orders conversations by their drafts too.
 */
public class DraftImpl implements IDraft {

    @Override
    public Subscription syncDraftList(CallBackListener<List<DraftBean>> callBack) {
        return run(new Func0<List<DraftBean>>() {
            @Override
            public List<DraftBean> call() {
                List<Draft> drafts = DBManager.getInstance().getDraftDaoHelper().getDraftList();
                List<DraftBean> beans = new ArrayList<>(drafts.size());
                for (Draft draft : drafts) {
                    beans.add(new DraftBean(draft));
                }
                return beans;
            }
        }, callBack);
    }

    @Override
    public Subscription fetchDraftByConvId(final long convId, CallBackListener<DraftBean> callBack) {
        return run(new Func0<DraftBean>() {
            @Override
            public DraftBean call() {
                Draft draft = DBManager.getInstance().getDraftDaoHelper().getDraftByConvId(convId);
                return draft != null ? new DraftBean(draft) : null;
            }
        }, callBack);
    }

    @Override
    public Subscription insertOrUpdateDraft(final DraftBean draftBean, CallBackListener<Boolean> callBack) {
        return run(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                DBManager.getInstance().getDraftDaoHelper().insertOrUpdateDraft(draftBean.buildDraft());
                IMEventBus.get().post(new ConvEvent());
                return true;
            }
        }, callBack);
    }

    @Override
    public Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> callBack) {
        return deleteDraftByConvId(draftBean.convId, callBack);
    }

    @Override
    public Subscription deleteDraftByConvId(final long convId, CallBackListener<Boolean> callBack) {
        return run(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                boolean deleted = DBManager.getInstance().getDraftDaoHelper().deleteDraftByConvId(convId);
                if (deleted) {
                    IMEventBus.get().post(new ConvEvent());
                }
                return deleted;
            }
        }, callBack);
    }

    /**
     * Runs the database work on the IM executor and answers on the main thread.
     */
    private <T> Subscription run(Func0<T> work, final CallBackListener<T> callBack) {
        return Observable.fromCallable(work)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T result) {
                        if (callBack != null) {
                            callBack.onResponse(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }
}
