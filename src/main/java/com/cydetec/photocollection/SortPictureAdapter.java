/*
 * Shows a list of PictureEntity items as RecyclerView cells whose kind and behaviour depend on a
 * status code. In 102, the starting value, the pictures are followed by an add cell when editable
 * and by a count footer, and tapping a picture opens a preview. In 100 and 101 only pictures are
 * shown: 100 numbers them by position, and 101 adds a delete checkbox whose ticked positions
 * collect in a set. getItemCount and getItemViewType must agree on this layout, and binding relies
 * on getItemViewType. In single-choice mode the list alone defines the cells, and drag moves reach
 * onItemMove, which reorders the shared list in place.
 */
package com.cydetec.photocollection;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SortPictureAdapter extends RecyclerView.Adapter implements ItemTouchAdapterListener,
        ShowPicturePhotoFragment.OnPictureBack {
    //展示图片
    private final static int TYPE_PICTURE = 1;
    //添加图片
    private final static int TYPE_ADD = 2;
    //展示多少张图片的View
    private final static int TYPE_FOOTER = 3;
    /**
     * The list is read and reordered in place, handed to the preview as an ArrayList, and replaced
     * when the preview returns; placeholder entries in it are skipped by deleteAll and drawn as
     * add cells in single-choice mode.
     */
    public List<PictureEntity> mBitmapUrlList;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    /**
     * Read when counting, typing and binding cells; only setCurrentStatus changes it, and 102 is
     * the value in which taps open the preview.
     */
    private int mCurrentStatus = 102;
    private OnStartDragListener mOnStartDragListener;
    /**
     * Item width used for this adapter's cells and image loads.
     */
    private int mWidth;
    /**
     * Adapter positions ticked for deletion; null until setCurrentStatus(101) first runs, and a
     * HashSet, so adding the same position again has no effect.
     */
    private Set<Integer> mDeleteItemList;
    private boolean mIsSingleChoice;
    private boolean mIsEditable;
    private String mSortPageTitle;

    public SortPictureAdapter(OnItemClickListener itemClickListener, OnStartDragListener startDragListener,
                              RecyclerView recyclerView, List<PictureEntity> list, int itemWidth,
                              boolean isEditable, String sortPageTitle, boolean isSingleChoice) {
        mBitmapUrlList = list;
        mRecyclerView = recyclerView;
        mOnStartDragListener = startDragListener;
        mItemClickListener = itemClickListener;
        mWidth = itemWidth;
        mIsEditable = isEditable;
        mSortPageTitle = sortPageTitle;
        mIsSingleChoice = isSingleChoice;
    }

    /**
     * Every status change rebinds all cells because the count, cell kinds, checkboxes and numbers
     * depend on the status; entering 101 always starts from an empty selection.
     */
    public void setCurrentStatus(int currentStatus) {
        mCurrentStatus = currentStatus;
        // 如果切换成删除状态，清除存储中的数据并重新实例化
        if (mCurrentStatus == 101) {
            mDeleteItemList = new HashSet<>();
        }
        // 更新界面数据
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, not a copy, so later ticks show up in it and clearDeleteItemList
     * empties it for the caller as well.
     */
    public Set<Integer> getDeleteItemSet() {
        return mDeleteItemList;
    }

    public void clearDeleteItemList() {
        if (mDeleteItemList != null) {
            mDeleteItemList.clear();
        }
    }

    /**
     * Expects setCurrentStatus(101) to have run so the set exists. Off-screen cells show the tick
     * when bound, since binding checks the set; ticking a visible unchecked box fires the listener
     * set at bind, which adds the same position again and calls clickDeleteButton.
     */
    public void deleteAll() {
        for (int i = 0; i < mBitmapUrlList.size(); i++) {
            //占位图无法删除
            if (!mBitmapUrlList.get(i).isEmptyBitmap()) {
                mDeleteItemList.add(i);
                // Only the holder bound to adapter position i is checked, when it is laid out.
                SortPictureViewHolder holder = (SortPictureViewHolder)
                        mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.mDeleteView.setChecked(true);
                }
            }
        }
    }

    @NonNull
    @Override
    public SortPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three view types share SortPictureViewHolder; any other type yields null.
        if (viewType == TYPE_PICTURE) {
            SortPictureViewHolder holder = new SortPictureViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lib_photo_item_sort_picture, parent, false), mWidth);
            //启动拖拽设置
            if (mOnStartDragListener != null) {
                // Returning false leaves the touch unconsumed, so the click listener set during
                // binding still receives the tap.
                holder.mPicView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 手指触摸点击View时触发该方法，这时调用startDrag()开启拖动
                        mOnStartDragListener.onStartDrag(holder);
                        return false;
                    }

                });
            }
            return holder;
        } else if (viewType == TYPE_ADD) {
            return new SortPictureViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lib_photo_item_add_pciture, parent, false), mWidth);
        } else if (viewType == TYPE_FOOTER) {
            return new SortPictureViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lib_photo_item_picture_size, parent, false), mWidth);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // In single-choice mode every position indexes the list, so a placeholder entry becomes
        // the add cell in place of a picture.
        if (mIsSingleChoice) {
            return mBitmapUrlList.get(position).isEmptyBitmap() ?
                    TYPE_ADD : TYPE_PICTURE;
        }
        //排序或删除状态下只展示图片
        if (mCurrentStatus == 100 || mCurrentStatus == 101) {
            return TYPE_PICTURE;
        }
        // Past the pictures, the first extra position is the add cell only when editable,
        // otherwise the footer. With 3 pictures, editable gives 0–2 pictures, 3 add and 4 footer;
        // not editable gives 3 footer.
        if (position < mBitmapUrlList.size()) {
            return TYPE_PICTURE;
        } else if (position == mBitmapUrlList.size() && mIsEditable) {
            return TYPE_ADD;
        } else {
            return TYPE_FOOTER;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The analytics bridge sees each bind before the typed overload does the work; the cast
        // holds because onCreateViewHolder builds only SortPictureViewHolder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        onBindViewHolder((SortPictureViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull final SortPictureViewHolder holder, final int position) {
        // The type is recomputed rather than read from the holder, so it reflects the current
        // status and list.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_PICTURE:
                //显示删除Icon
                if (mCurrentStatus == 101) {
                    holder.mDeleteView.setVisibility(View.VISIBLE);
                    // The listener is removed before setChecked, so restoring a recycled box does
                    // not fire the previous binding's listener and add or drop a position in the
                    // set.
                    holder.mDeleteView.setOnCheckedChangeListener(null);
                    if (mDeleteItemList != null && mDeleteItemList.contains(position)) {
                        holder.mDeleteView.setChecked(true);
                    } else {
                        holder.mDeleteView.setChecked(false);
                    }
                } else {
                    holder.mDeleteView.setVisibility(View.GONE);
                }
                PictureEntity entity = mBitmapUrlList.get(position);
                // A null entry stops binding here, after the checkbox state but before the image,
                // label and new click listeners.
                if (entity == null){
                    return;
                }
                //是否显示编号
                if (mCurrentStatus == 100) {
                    // Status 100 labels cells with the one-based position, so position 0 reads 1;
                    // other statuses show the entity's description text or hide the label.
                    holder.mNumberView.setText(String.valueOf(position + 1));
                    holder.mNumberView.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(entity.getDescText())) {
                        holder.mNumberView.setText(entity.getDescText());
                        holder.mNumberView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mNumberView.setVisibility(View.GONE);
                    }
                }
                //区分已保存的图片和缓存的图片
                String imageUri;
                //缓存的图片没有ID
                if (TextUtils.isEmpty(mBitmapUrlList.get(position).getId())) {
                    // Entries without an ID use their raw path, the others their scaled path.
                    imageUri = mBitmapUrlList.get(position).getPath();
                } else {
                    imageUri = mBitmapUrlList.get(position).getScalePath();
                }
                //从云端获取图片或者Uri获取图片
                if (TextUtils.isEmpty(imageUri)) {
                    // An empty URI clears the image so a recycled cell does not keep the old
                    // picture; URIs starting with http load as network addresses, others as local
                    // files, both center-cropped to mWidth by mWidth/3*4, e.g. 300 by 400.
                    holder.mPicView.setImageDrawable(null);
                } else if (imageUri.startsWith("http")){
                    ImageManager.getInstance().loadCenCrop(holder.mPicView,
                            imageUri, mWidth, (int) (mWidth / 3f * 4));
                }else{
                    ImageManager.getInstance().loadCenCrop(holder.mPicView,
                            new File(imageUri), mWidth, (int) (mWidth / 3f * 4));
                }
                //获取右下角View
                View tabelView = getTabelView(entity);
                //防止重用，必须移除上面自己加的View
                if (tabelView == null) {
                    holder.mTabelContainer.setVisibility(View.GONE);
                } else {
                    // A View can have only one parent, so when the supplied view still sits in
                    // another container, that container is emptied to detach it before it is added
                    // here.
                    if (tabelView.getParent() != null) {
                        if (tabelView.getParent() != holder.mTabelContainer) {
                            ((ViewGroup) tabelView.getParent()).removeAllViews();

                        }

                    }
                    // The container is cleared even when the view already sits in it, so exactly
                    // one corner view is attached after binding.
                    holder.mTabelContainer.removeAllViews();
                    holder.mTabelContainer.addView(tabelView);
                    holder.mTabelContainer.setVisibility(View.VISIBLE);
                }
                holder.mDeleteView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) {
                            return;
                        }
                        // 保存被选中的删除Item位置
                        if (isChecked) {
                            // Positions come from getAdapterPosition at the moment of the change,
                            // not the bound position, so the set follows cells moved by drag after
                            // binding.
                            mDeleteItemList.add(holder.getAdapterPosition());
                        } else {
                            mDeleteItemList.remove(holder.getAdapterPosition());
                        }
                        mItemClickListener.clickDeleteButton(holder.getAdapterPosition(), isChecked);
                    }
                });
                holder.mPicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Previews open only in status 102; the list is cast to ArrayList, so it
                        // must be one, and the preview reports back through onBackWithEntity.
                        if (mCurrentStatus == 102) {
                            ShowPicturePhotoFragment showPicturePhotoFragment =
                                    ShowPicturePhotoFragment.newInstanceWithEntity((ArrayList<PictureEntity>) mBitmapUrlList,
                                            holder.getAdapterPosition(), mIsEditable, mSortPageTitle);
                            showPicturePhotoFragment.setPictureBack(SortPictureAdapter.this);
                            showPicturePhotoFragment.showMe();
                        }
                    }
                });
                break;
            case TYPE_ADD:
                // In the grid layout the add cell sits one past the list and has no entity; only
                // in single-choice mode does it map to a placeholder entry, whose description
                // shows in status 102.
                if (position >= 0 && position < mBitmapUrlList.size()) {
                    PictureEntity entity1 = mBitmapUrlList.get(position);

                    if (entity1 != null && mCurrentStatus == 102) {
                        if (!TextUtils.isEmpty(entity1.getDescText())) {
                            holder.mNumberView.setVisibility(View.VISIBLE);
                            holder.mNumberView.setText(entity1.getDescText());
                        } else {
                            holder.mNumberView.setVisibility(View.GONE);
                        }
                    }
                }
                holder.mAddPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Passes the bound position, which for the trailing add cell equals the
                        // list size at bind time.
                        mItemClickListener.clickAddButton(v, position);
                    }
                });
                break;
            case TYPE_FOOTER:
                // The format argument is the full list size.
                holder.mPictureSize.setText(String.format(Locale.getDefault(),
                        holder.mPictureSize.getContext().getString(R.string.lib_photo_has_picture_size),
                        mBitmapUrlList.size()));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Single-choice counts only list entries, 0 when CollectionUtil reports the list empty.
        // Otherwise an empty list still gives the lone add cell when editable outside 100 and 101.
        // Below Constant.MAX_PICTURE_COUNT, other statuses add the add cell when editable plus the
        // footer: 3 pictures give 5 editable or 4 not, while 100 or 101 give 3. At or above the
        // limit the limit replaces the size.
        if (mIsSingleChoice) {
            return CollectionUtil.isNotEmpty(mBitmapUrlList) ? mBitmapUrlList.size() : 0;
        }
        if (CollectionUtil.isEmpty(mBitmapUrlList)) {
            return mIsEditable && mCurrentStatus != 100 && mCurrentStatus != 101 ? 1 : 0;
        }
        if (mBitmapUrlList.size() < Constant.MAX_PICTURE_COUNT) {
            if (mCurrentStatus != 100 && mCurrentStatus != 101) {
                return mIsEditable ? mBitmapUrlList.size() + 2 : mBitmapUrlList.size() + 1;
            } else {
                return mBitmapUrlList.size();
            }
        } else {
            if (mCurrentStatus != 100 && mCurrentStatus != 101) {
                return mIsEditable ? Constant.MAX_PICTURE_COUNT + 2 : Constant.MAX_PICTURE_COUNT + 1;
            } else {
                return Constant.MAX_PICTURE_COUNT;
            }
        }
    }

    /**
     * Item 替换更新position编号
     */
    private void changeViewNumber(int fromPosition, int toPosition) {
        // Covers every position between the two ends inclusive and writes its one-based index, so
        // a move from 5 to 2 relabels positions 2 to 5 as 3 to 6; each of those holders must be
        // laid out.
        int min = fromPosition < toPosition ? fromPosition : toPosition;
        int max = min + Math.abs(fromPosition - toPosition);
        for (int i = min; i <= max; i++) {
            SortPictureViewHolder holder = (SortPictureViewHolder)
                    mRecyclerView.findViewHolderForAdapterPosition(i);
            holder.mNumberView.setText(String.valueOf(i + 1));
        }
    }


    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Animates the move, relabels the cells in between, then moves the entity in the list; it
     * returns true in every case.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // 替换数据定位
        notifyItemMoved(fromPosition, toPosition);
        // 更新位置
        changeViewNumber(fromPosition, toPosition);
        // 更新图片list
        changeDataPosition(fromPosition, toPosition);
        return true;
    }

    /**
     * Item 更新数据位置
     */
    private void changeDataPosition(int fromPosition, int toPosition) {
        // Removing first shifts later items down, so inserting at toPosition lands the entity at
        // its target in either direction: moving index 1 to 3 in A,B,C,D gives A,C,D,B.
        PictureEntity fromEntity = mBitmapUrlList.get(fromPosition);
        mBitmapUrlList.remove(fromPosition);
        mBitmapUrlList.add(toPosition, fromEntity);
    }

    @Override
    public void onBackWithBitmap(List<String> bitmaps) {

    }

    @Override
    public void onBackWithEntity(List<PictureEntity> bitmaps) {
        // The preview's list replaces the adapter's outright and all cells rebind before the
        // listener is told; the delete set is left as it is.
        mBitmapUrlList = bitmaps;
        notifyDataSetChanged();
        mItemClickListener.onShowPictureBack();
    }

    //获取右下角的TabelView
    private View getTabelView(PictureEntity pictureEntity) {
        // A corner view is supplied only when the activity's registered data callback implements
        // OnDataBack2; otherwise null hides the container.
        PhotoMainActivity.OnDataBack onDataBack = PhotoMainActivity.getDataBack();
        if (onDataBack != null && onDataBack instanceof PhotoMainActivity.OnDataBack2) {
            return ((PhotoMainActivity.OnDataBack2) onDataBack).getTabelView(pictureEntity);
        }
        return null;
    }

    /**
     * clickAddButton receives the add cell's bound position, clickDeleteButton the adapter
     * position and the new checked state.
     */
    public interface OnItemClickListener {
        //增加按钮
        void clickAddButton(View v, int position);

        void clickDeleteButton(int position, boolean isChecked);

        void onShowPictureBack();
    }
}
