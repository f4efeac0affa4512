/*
 * Takes a conversation list, attaches any stored draft to each conversation, drops those with
 * neither a latest message nor a draft, and returns the sticky-top conversations first, then the
 * rest, each group newest first. Drafts are read from the database once per call and indexed by
 * conversation id. The beans are changed in place and placed into a new result list. The two
 * comparators differ only in that the sticky one also counts the conversation's modifyTime. An
 * input that CollectionUtil.isEmpty reports empty gives null rather than an empty list.
 */
package com.cydetec.sdk.im.function;

import androidx.collection.LongSparseArray;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Draft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Func1;

public class ConvBeanListFunc implements Func1<List<ConvBean>, List<ConvBean>> {
    /**
     * Orders normal conversations by activity time, which is the later of the latest message's
     * send time and the draft time, or 0 if there is neither. For example, A with a message at 100
     * and a draft at 300 scores 300, B with a message at 200 scores 200, so A comes before B.
     */
    private Comparator<ConvBean> mConvBeanComparator = new Comparator<ConvBean>() {
        private long getMaxTime(ConvBean convBean) {
            long maxTime = 0L;
            if (convBean.latestMsg != null) {
                maxTime = convBean.latestMsg.getSendTime();
            }
            if (convBean.draftBean != null) {
                maxTime = Math.max(maxTime, convBean.draftBean.getTime());
            }
            return maxTime;
        }

        @Override
        public int compare(ConvBean lhs, ConvBean rhs) {
            // Taking rhs minus lhs gives descending order, and signum folds the long difference
            // into -1, 0 or 1 so it fits the int return.
            return Long.signum(getMaxTime(rhs) - getMaxTime(lhs));
        }
    };

    /**
     * Same ordering as above, but the start value is modifyTime, so a sticky conversation with
     * modifyTime 500 and a message at 100 ranks as 500.
     */
    private Comparator<ConvBean> mConvBeanTopStickComparator = new Comparator<ConvBean>() {
        private long getMaxTime(ConvBean convBean) {
            long maxTime = convBean.modifyTime;
            if (convBean.latestMsg != null) {
                maxTime = Math.max(maxTime, convBean.latestMsg.getSendTime());
            }
            if (convBean.draftBean != null) {
                maxTime = Math.max(maxTime, convBean.draftBean.getTime());
            }
            return maxTime;
        }

        @Override
        public int compare(ConvBean lhs, ConvBean rhs) {
            return Long.signum(getMaxTime(rhs) - getMaxTime(lhs));
        }
    };

    @Override
    public List<ConvBean> call(List<ConvBean> convBeans) {
        if (CollectionUtil.isEmpty(convBeans)) {
            return null;
        }
        // A null result is replaced with an empty list so the indexing loop below needs no null
        // check.
        List<Draft> drafts = DBManager.getInstance().getDraftDaoHelper().getDraftList();
        if (drafts == null) {
            drafts = Collections.emptyList();
        }
        // If two drafts share a conversation id, put overwrites, so the one later in the list is
        // the one attached.
        LongSparseArray<Draft> draftLongSparseArray = new LongSparseArray<>(drafts.size());
        for (Draft draft : drafts) {
            draftLongSparseArray.put(draft.getConvId(), draft);
        }
        List<ConvBean> topStickedConvResultList = new ArrayList<>();
        List<ConvBean> topStickedConvBeanList = new ArrayList<>();
        List<ConvBean> normalConvBeanList = new ArrayList<>();
        for (ConvBean convBean : convBeans) {
            // When no draft is found the bean keeps whatever draftBean it already had.
            Draft draft = draftLongSparseArray.get(convBean.convId);
            if (draft != null) {
                convBean.draftBean = new DraftBean(draft);
            }
            // This check runs after the draft is attached, so a conversation with only a draft is
            // kept.
            if (convBean.latestMsg == null && convBean.draftBean == null) {
                continue;
            }
            // 1: conversation is stuck to the top
            if (convBean.stickyTopStatus == 1) {
                topStickedConvBeanList.add(convBean);
            } else {
                normalConvBeanList.add(convBean);
            }
        }
        // Collections.sort is stable, so conversations with equal times keep their input order.
        Collections.sort(topStickedConvBeanList, mConvBeanTopStickComparator);
        Collections.sort(normalConvBeanList, mConvBeanComparator);
        // All sticky conversations come before any normal one, whatever their times.
        topStickedConvResultList.addAll(topStickedConvBeanList);
        topStickedConvResultList.addAll(normalConvBeanList);
        return topStickedConvResultList;
    }
}
