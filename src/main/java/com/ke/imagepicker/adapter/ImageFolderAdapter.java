/*
 * Shows image folders by name in a RecyclerView. The constructor and refreshData copy the given
 * folders into the adapter's own list, one row is inflated and bound per folder, and a row click
 * is passed to an optional listener with that row's position. The divider is hidden only on the
 * last row.
 */
package com.ke.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.imagepicker.R;
import com.ke.imagepicker.bean.ImageFolder;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:ImageFolderAdapter
 * <pre>
 *     1、图片列表中，文件夹选择视图：文件夹名称；
 * </pre>
 */

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ImageFolderViewHolder> {

    private Context mContext;
    private List<ImageFolder> mData;

    private OnImageFolderItemOnClickListener mListener;

    public ImageFolderAdapter(Context context, List<ImageFolder> data) {
        mContext = context;
        // The adapter keeps its own list, so null or empty input leaves it empty and getItemCount
        // returns 0.
        mData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
    }

    @Override
    public ImageFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_image_folder, parent, false);
        return new ImageFolderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ImageFolderViewHolder holder, final int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        final ImageFolder imageFolder = mData.get(position);

        //显示文件名称
        holder.tvFolderName.setText(imageFolder.name);

        //设置item触摸事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the analytics bridge returns 1, the click stops here and the listener is not
                // called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mListener != null) {
                    // The position passed is the one captured when this row was bound.
                    mListener.onImageFolderItemOnClick(ImageFolderAdapter.this, holder.itemView, position);
                }
            }
        });

        //隐藏最后一个分割线
        if (position == mData.size() - 1) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            // Holders are reused, so a holder that was last before must show its divider again.
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void refreshData(List<ImageFolder> data) {
        // The list is cleared first, so passing null or an empty list empties the adapter.
        mData.clear();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setOnImageFolderItemOnClickListener(OnImageFolderItemOnClickListener listener) {
        mListener = listener;
    }

    class ImageFolderViewHolder extends RecyclerView.ViewHolder {

        // 文件夹名称
        private TextView tvFolderName;
        //分割线
        private View viewDivider;

        ImageFolderViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.item_image_folder_tv_folder_name);
            viewDivider = itemView.findViewById(R.id.item_image_folder_view_divider);
        }
    }

    /**
     * Gets the adapter, the clicked row view and its position.
     */
    public interface OnImageFolderItemOnClickListener {
        void onImageFolderItemOnClick(RecyclerView.Adapter adapter, View view, int position);
    }

}
