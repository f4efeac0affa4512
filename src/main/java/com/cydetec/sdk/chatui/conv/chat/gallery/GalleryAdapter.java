package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Action1<List<ImageItem>> {
    /** The picture grid of the gallery: thumbnail, selection mark and a video mark; a tap goes to the listener. */
    private final Context mContext;
    private final int mFrom;
    private final List<ImageItem> mItems = new ArrayList<>();
    private OnItemClickListener<ImageItem> mListener;

    public GalleryAdapter(Context context, int from) {
        mContext = context;
        mFrom = from;
    }

    public void setOnItemClickListener(OnItemClickListener<ImageItem> listener) {
        mListener = listener;
    }

    @Override
    public void call(List<ImageItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Takes over the selection state of the item with the same id, e.g. a copy back from the preview. */
    public void updateItem(ImageItem item, boolean notify) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).imageId == item.imageId) {
                mItems.get(i).setSelected(item.isSelected());
                if (notify) {
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ImageItem item = mItems.get(position);
        ImageView image = holder.itemView.findViewById(R.id.iv_gallery_image);
        CydetecImageLoader.loadCenterCrop(mContext, item.getUri() != null ? item.getUri() : item.getImagePath(),
                R.drawable.chatui_default_image, R.drawable.chatui_default_image, image);
        CheckBox check = holder.itemView.findViewById(R.id.cb_gallery_select);
        check.setChecked(item.isSelected());
        check.setVisibility(mFrom == GalleryActivity.FROM_EMOTION_MANAGE_ACTIVITY ? View.GONE : View.VISIBLE);
        holder.itemView.findViewById(R.id.tv_gallery_video).setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition(), item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
