package com.cydetec.common.ui.gallery.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.imageloader2.loader.LJImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album: a grid of the media store's pictures, newest first; up to maxCount of them are
 * checked and handed to the OnSelectListener. The title bar shows the checked count.
 */
public class AlbumFragment extends Fragment {

    private static final String KEY_MAX_COUNT = "key_max_count";

    private final List<String> mPaths = new ArrayList<>();
    private final List<String> mChecked = new ArrayList<>();
    private CommonTitleBar mTitleBar;
    private OnSelectListener mSelectListener;
    private int mMaxCount;

    public static AlbumFragment newInstance(int maxCount, boolean immersive, CommonTitleBar titleBar) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MAX_COUNT, maxCount);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        fragment.mTitleBar = titleBar;
        return fragment;
    }

    public void setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMaxCount = getArguments().getInt(KEY_MAX_COUNT, 9);
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.common_ui_fragment_album, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        loadPictures();
        grid.setAdapter(new Adapter());
        return grid;
    }

    private void loadPictures() {
        mPaths.clear();
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } catch (SecurityException e) {
            // no storage permission: the album stays empty
        }
    }

    private void toggle(String path) {
        if (mChecked.remove(path)) {
            notifyChange();
        } else if (mChecked.size() >= mMaxCount) {
            ToastUtil.toast(getContext(), getString(R.string.common_ui_max_select_picture, mMaxCount));
        } else {
            mChecked.add(path);
            notifyChange();
        }
    }

    private void notifyChange() {
        if (mTitleBar != null) {
            mTitleBar.setTitle(mChecked.isEmpty() ? "" : mChecked.size() + "/" + mMaxCount);
        }
        if (mSelectListener != null) {
            mSelectListener.onSelectChange(mChecked.size());
        }
    }

    /** Always false: the album has no inner page to close. */
    public boolean onBackPress() {
        return false;
    }

    public void backWithResult() {
        if (mSelectListener != null && !mChecked.isEmpty()) {
            mSelectListener.onSelect(new ArrayList<>(mChecked));
        }
    }

    public void backWithoutResult() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_ui_item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final String path = mPaths.get(position);
            LJImageLoader.with(holder.itemView.getContext()).file(new File(path)).into(holder.image);
            holder.check.setImageResource(mChecked.contains(path) ? R.drawable.common_ui_icon_album_selected : R.drawable.common_ui_icon_album_unselected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPaths.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_media_image);
            check = view.findViewById(R.id.image_check);
        }
    }

    public interface OnSelectListener {
        void onSelect(List<String> imageUrlList);

        void onSelectChange(int selectNumber);
    }
}
