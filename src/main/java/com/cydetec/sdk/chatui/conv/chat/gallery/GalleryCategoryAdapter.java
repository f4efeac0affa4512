package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

public class GalleryCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Action1<List<FolderEntity>> {
    /** The albums of the gallery with their sizes; the album shown is marked. */
    private final Context mContext;
    private final List<FolderEntity> mFolders = new ArrayList<>();
    private OnItemClickListener<FolderEntity> mListener;

    public GalleryCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<FolderEntity> listener) {
        mListener = listener;
    }

    @Override
    public void call(List<FolderEntity> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void updateItem(FolderEntity oldFolder, FolderEntity newFolder) {
        notifyItemChanged(mFolders.indexOf(oldFolder));
        notifyItemChanged(mFolders.indexOf(newFolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final FolderEntity folder = mFolders.get(position);
        int count = folder.getImageEntities() == null ? 0 : folder.getImageEntities().size();
        ((TextView) holder.itemView.findViewById(R.id.tv_gallery_category_name)).setText(folder.getFolderName() + " (" + count + ")");
        holder.itemView.findViewById(R.id.iv_gallery_category_checked).setVisibility(folder.checked ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition(), folder, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }
}
