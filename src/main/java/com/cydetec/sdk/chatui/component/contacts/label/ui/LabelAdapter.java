/*
 * Flattens label data into one list with inserted header rows for a label screen. When default
 * labels exist, position 0 is a default-label header, then the default labels, then a create-label
 * row, then the custom labels. When there are none, position 0 is the create row, followed by the
 * data. getDataCount adds the extra rows, getIndexInDataList maps an adapter position back into
 * mData, and taps go to an ItemClickListener. The data list must begin with the default labels,
 * because only the size of the default list decides where rows sit and which click callback fires.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.LabelInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.adapter.CommonViewHolder;

import java.util.List;

public class LabelAdapter extends CommonAdapter<LabelInfo> {
    /**
     * Only its size is read, to place the headers and split default from custom clicks.
     */
    List<LabelInfo> mDefaultLabels;
    List<LabelInfo> mCustomLabels;
    ItemClickListener mListener;

    private static final int VIEW_TYPE_DEFUALT_LABEL = 1;
    private static final int VIEW_TYPE_CREATE_NEW_LABEL = 2;
    private static final int VIEW_TYPE_NAMAL = 3;


    /**
     * The rows are read from datas; defualtLabels only sets the layout through its size.
     */
    public LabelAdapter(Context context, List<LabelInfo> datas, List<LabelInfo> defualtLabels, List<LabelInfo> customLabels) {
        super(context, datas);
        mCustomLabels = customLabels;
        mDefaultLabels = defualtLabels;
    }

    @Override
    protected int getViewTypeOfItem(int position) {
        // Example with 2 default labels: position 0 is the header, 1 and 2 are defaults, 3 (1 + 2)
        // is the create row, and 4 onward are custom labels.
        if (getDefualtLableSize() > 0) {
            if (position == 0) {
                return VIEW_TYPE_DEFUALT_LABEL;
            } else {
                if (position == (1 + getDefualtLableSize())) {
                    return VIEW_TYPE_CREATE_NEW_LABEL;
                } else {
                    return VIEW_TYPE_NAMAL;
                }
            }
        } else if (position == 0) {
            return VIEW_TYPE_CREATE_NEW_LABEL;
        } else {
            return VIEW_TYPE_NAMAL;
        }
    }

    private int getDefualtLableSize() {
        // A null list counts as zero defaults, which gives the layout without a default header.
        return mDefaultLabels != null ? mDefaultLabels.size() : 0;
    }


    @Override
    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder;
        if (VIEW_TYPE_DEFUALT_LABEL == viewType) {
            viewHolder = CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_category_item);
        } else if (VIEW_TYPE_CREATE_NEW_LABEL == viewType) {
            viewHolder = CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_addlabel_item);
        } else {
            viewHolder = CommonViewHolder.createViewHolder(parent.getContext(), parent, R.layout.chatui_contacts_labe_item);
        }

        return viewHolder;
    }

    @Override
    public void bindData(CommonViewHolder holder, final int position) {
        // The view type decides which layout the holder was built from, and so which ids can be
        // looked up in it.
        final int viewType = getItemViewType(position);
        if (VIEW_TYPE_CREATE_NEW_LABEL == viewType) {
            TextView tvLabelName = holder.getView(R.id.chatui_tv_contacts_labe_name);
            tvLabelName.setText(R.string.chatui_contacts_label_custom);
            TextView tvAddLabel = holder.getView(R.id.chatui_contacts_label_tv_add_label);
            tvAddLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onCreatLabelClick();
                    }
                }
            });
        } else if (VIEW_TYPE_DEFUALT_LABEL == viewType) {
            TextView tvLabelName = holder.getView(R.id.chatui_tv_contacts_labe_name);
            tvLabelName.setText(R.string.chatui_contacts_label_defualt);
        } else if (VIEW_TYPE_NAMAL == viewType) {
            // Only this row type maps to an entry in mData. The header and create rows have no
            // backing item.
            final int indexIndataList = getIndexInDataList(position);
            final LabelInfo data = mData.get(indexIndataList);
            TextView tvLabelName = holder.getView(R.id.chatui_tv_contacts_labe_name);
            TextView tvLabelCount = holder.getView(R.id.chatui_contact_label_tv_count);
            // A null or empty ucids list shows (0).
            int count = CollectionUtil.isNotEmpty(data.ucids) ? data.ucids.size() : 0;
            tvLabelCount.setText("(" + count + ")");
            tvLabelName.setText(data.label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (mListener != null) {
                        // Data indexes below the default count belong to default labels. For
                        // example, with 2 defaults, index 0 or 1 goes to onDefualtLabelItemClick
                        // and index 2 or higher goes to onCustomLableItemClick.
                        if (indexIndataList < getDefualtLableSize()) {
                            mListener.onDefualtLabelItemClick(data, indexIndataList);
                        } else {
                            mListener.onCustomLableItemClick(data, indexIndataList);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getDataCount() {
        // 加上新建标签和默认标签的分类行
        int defualtLabelPositionCount = (getDefualtLableSize() > 0 ? 2 : 1);
        // With 2 defaults and 3 custom labels in a 5-item list, the count is 5 + 2 = 7. With no
        // defaults it is 5 + 1 = 6.
        return super.getDataCount() + defualtLabelPositionCount;
    }

    /**
     * 根据在组装后的数据列表（间隔加了2行新建标签，默认标签），获取在实际数据列表中的位置
     */
    private int getIndexInDataList(int position) {
        int defualtLableSize = getDefualtLableSize();
        // Positions after the default block skip both the header and the create row (position 4
        // maps to index 2 with 2 defaults). Earlier positions skip only the first row.
        if (defualtLableSize > 0 && position > defualtLableSize) {
            return position - 2;
        } else {
            return position - 1;
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onCreatLabelClick();

        void onDefualtLabelItemClick(LabelInfo labelInfo, int position);

        void onCustomLableItemClick(LabelInfo labelInfo, int position);
    }


}
