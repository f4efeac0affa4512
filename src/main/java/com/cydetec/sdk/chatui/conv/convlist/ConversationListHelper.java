package com.cydetec.sdk.chatui.conv.convlist;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import java.util.List;

public class ConversationListHelper {
    /** Turns conversations into list rows: official accounts resolved and folded, pinned rows first. */
    public static List<IConvListItem> getSortedConvList(List<ConvBean> convBeans, boolean clearFoldedList, IChatConvListDependency convListDependency) {
        OfficialAccountConfigResolver resolver = OfficialAccountConfigResolver.getInstance();
        resolver.resolve(convBeans, clearFoldedList, convListDependency);
        return resolver.getSortedConvList();
    }

    public static List<IConvListItem> getSortedConvList(List<ConvBean> convBeans, IChatConvListDependency convListDependency) {
        return getSortedConvList(convBeans, true, convListDependency);
    }

    /** Drops a pressed state left on the rows, e.g. after a long click opened a menu. */
    public static void clearConvListItemClickState(RecyclerView recyclerView, ConversationListAdapter adapter) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.setPressed(false);
        }
    }
}
