/*
 * Shows a grid of picture entries passed in through the fragment arguments, with a header and an
 * add cell, and lets the user reorder, delete and add pictures before handing the result back. Two
 * lists are kept: mBitmapUrlList is the committed list and mCacheBitmapUrlList is the working copy
 * given to SortPictureAdapter; sort and delete edit the copy, and confirm or cancel then copies
 * one list onto the other. An integer status (100 sort, 101 delete, 102 default) set through
 * updateStatus drives the title bar, the delete button, dragging and which clicks are accepted.
 * When PhotoMainActivity's data back is an OnDataBack2 that needs to control image display, new
 * and deleted pictures are forwarded to it instead of being applied to the local lists.
 */
package com.cydetec.photocollection;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for drag starts, camera results, gallery selection and adapter clicks, so
 * every path that adds or removes pictures ends in one of its callbacks.
 */
public class SortPicturePhotoFragment extends BasePhotoFragment implements OnStartDragListener, TakePicturePhotoFragment.OnPictureCallBack, GalleryFragment.OnSelectListener,
        SortPictureAdapter.OnItemClickListener {
    private static final String TAG = SortPicturePhotoFragment.class.getSimpleName();
    private static final String KEY_PHOTO_URL_LIST = "key_photo_url_list";
    private static final String KEY_PAGE_NAME = "key_page_name";
    private static final String KEY_IS_EDITABLE = "key_is_editable";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_NO_SORT_PAGE = "key_no_sort_page";
    /**
     * Number of grid columns; it is also the span an item must take to fill a whole row.
     */
    private static final int PICTURE_RAW = 3;

    private RecyclerView mPictureView;
    private SortPictureAdapter mAdapter;
    private TextView mTitleRightView;
    /**
     * Committed list, built from the arguments or as an empty list in onCreate; only confirmed
     * sorts, finished deletes, imports and external updates are copied into it.
     */
    private ArrayList<PictureEntity> mBitmapUrlList;
    /**
     * Working list shown by the adapter; a cancelled sort is undone by refilling it from
     * mBitmapUrlList.
     */
    private List<PictureEntity> mCacheBitmapUrlList;
    private PageName mPageName;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds 100, 101 or 102, written only by updateStatus, and compared against those values by
     * the title bar, click and drag handlers.
     */
    private int mCurrentStatus;
    private TextView mAddPictureSizeHint;
    private Button mDeleteButton;
    private boolean mIsEditable;
    private String mTitle;
    private boolean mNoSortPage;
    /**
     * Set by onBackPress the first time back is pressed in the default status; after that, back
     * presses are swallowed without further action.
     */
    private boolean mHasBack;

    /**
     * Receives the working list when the page is left from the default status, provided the
     * activity's data back does not need to control image display.
     */
    public interface OnDataBack {
        void onDataBack(List<PictureEntity> mBitmapUrlList);
    }

    /**
     * Packs all arguments into a Bundle so onCreate can read them back; the picture list goes in
     * as a parcelable list and the page name as a serializable value.
     */
    public static SortPicturePhotoFragment newInstance(ArrayList<PictureEntity> bitmapUrlList, PageName pageName, boolean isEditable, String title, boolean noSortPage) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PHOTO_URL_LIST, bitmapUrlList);
        bundle.putSerializable(KEY_PAGE_NAME, pageName);
        bundle.putBoolean(KEY_IS_EDITABLE, isEditable);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_NO_SORT_PAGE, noSortPage);
        SortPicturePhotoFragment sortPicturePhotoFragment = new SortPicturePhotoFragment();
        sortPicturePhotoFragment.setArguments(bundle);
        return sortPicturePhotoFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_sort_picture;
    }

    private CommonTitleBar mTitleBar;
    private OnDataBack mDataBack;

    /**
     * Reads the arguments, falls back to a default title string when the title is null or empty,
     * and seeds the working list with a copy of the committed entries before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmapUrlList = getArguments().getParcelableArrayList(KEY_PHOTO_URL_LIST);
        mPageName = (PageName) getArguments().getSerializable(KEY_PAGE_NAME);
        mIsEditable = getArguments().getBoolean(KEY_IS_EDITABLE, false);
        mTitle = getArguments().getString(KEY_TITLE);
        mNoSortPage = getArguments().getBoolean(KEY_NO_SORT_PAGE);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getResources().getString(R.string.lib_photo_id_photo);
        }
        mCacheBitmapUrlList = new ArrayList<>();
        // A missing list becomes an empty list so the later clear, addAll and size calls never
        // meet null.
        if (null == mBitmapUrlList) {
            mBitmapUrlList = new ArrayList<>();
        } else {
            mCacheBitmapUrlList.addAll(mBitmapUrlList);
        }
        setUpdateListener();
    }

    /**
     * 通过消息通道设置数据刷新
     */
    private void setUpdateListener() {
        // Registers a listener only when the activity's data back is an OnDataBack2; with any
        // other or no data back, external updates are never received.
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        if (null == dataBack || !(dataBack instanceof PhotoMainActivity.OnDataBack2)) {
            return;
        }
        ((PhotoMainActivity.OnDataBack2) dataBack).sendUpdateListener(new PhotoMainActivity.IUpdateListener() {
            @Override
            public void onUpdate(List<PictureEntity> data) {
                // Updates that arrive before init has built the adapter are dropped. Otherwise the
                // working list reference is replaced by the incoming list, copied into the
                // committed list, and handed to the adapter before a full refresh.
                if (null != mAdapter) {
                    mCacheBitmapUrlList = data;
                    updateBitmapUrlList();
                    mAdapter.mBitmapUrlList = data;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 是否为单选模式
     */
    private boolean isSingleChoice() {
        // Defaults to multi choice when there is no OnDataBack2 to ask.
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        if (null != dataBack && dataBack instanceof PhotoMainActivity.OnDataBack2) {
            return ((PhotoMainActivity.OnDataBack2) dataBack).isSingleChoice();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the import or sort hint so it does not linger when the page is paused
        // mid-animation.
        if (mAddPictureSizeHint.getVisibility() == View.VISIBLE) {
            mAddPictureSizeHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        // Builds the grid; the overridden layout pass catches IndexOutOfBoundsException and only
        // logs it, so a layout that fails that way returns early instead of throwing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), PICTURE_RAW) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        };
        // With 4 pictures in editable mode, position 0 is the header, 1 to 4 are pictures with
        // span 1, and position 5 (size + 1) is the add cell taking all 3 columns. An empty
        // editable list gets no full-width cell from this rule.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //这里加1是因为adapter在item的0位置处有一个header，所有的position应该都加1
                if (mCacheBitmapUrlList != null && mCacheBitmapUrlList.size() != 0
                        && mIsEditable && position == mCacheBitmapUrlList.size() + 1) {
                    //可编辑的情况下最后part显示添加按钮，跨越3个位置图片按钮占用一行
                    return PICTURE_RAW;
                }
                // In read-only mode the full-row item is expected at position size instead of size
                // + 1.
                if (!mIsEditable && position == mCacheBitmapUrlList.size()) {
                    return PICTURE_RAW;
                } else {
                    return 1;
                }
            }
        });
        mPictureView.setLayoutManager(gridLayoutManager);
        // The cell width and the single-choice flag are computed once here, so later changes to
        // either are not seen by the adapter.
        mAdapter = new SortPictureAdapter(this, this, mPictureView, mCacheBitmapUrlList, computeShowPictureWidth(), mIsEditable, mTitle, isSingleChoice());
        mPictureView.setAdapter(mAdapter);
        // The touch helper is attached for every status, but drags are only started through
        // onStartDrag while sorting.
        ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mPictureView);
        // Spacing is looked up on every call. Columns come from pos % 3, so the header at position
        // 0 counts as column 0.
        mPictureView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                int pos = parent.getChildLayoutPosition(view);
                // With an 8dp spacing of 24 px, column 0 gets 24 px on the left, column 1 gets 12
                // px on each side, and column 2 gets 24 px on the right; every item gets 24 px on
                // top. Position size + 1 receives only the top spacing.
                if (pos == mCacheBitmapUrlList.size() + 1) {
                    //最后一个占满整行
                    outRect.set(0, space, 0, 0);
                } else {
                    //中间位置
                    int column = pos % PICTURE_RAW;
                    //如果在第一列
                    if (column == 0) {
                        outRect.set(space, space, 0, 0);
                    } else if (column == 1) {
                        //如果在第二列
                        outRect.set(space / 2, space, space / 2, 0);
                    } else {
                        //如果在第三列
                        outRect.set(0, space, space, 0);
                    }
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the analytics bridge returns 1, the click is dropped; each click handler
                // below follows the same check.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                showDeleteDialog();
            }
        });

        // initTitleBar calls updateStatus, which needs mAdapter and mTitleRightView, so it must
        // run after the adapter is built. Opening the camera or album page comes last, after the
        // grid is ready to receive results.
        initTitleBar();
        updateAdjustButton();
        toPageFromPageName();
    }

    private void initTitleBar() {
        int color = getResources().getColor(R.color.white);
        mTitleBar.setLeftTextColor(color);
        mTitleBar.setMainTitleColor(color);
        CommonTitleBar.TextAction textAction = new CommonTitleBar.TextAction(getString(R.string.lib_photo_adjust), color);
        mTitleBar.addAction(textAction);
        mTitleRightView = (TextView) mTitleBar.getViewByAction(textAction);

        mTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // The right title action has one meaning per status: open the sort/delete menu,
                // select every item for deletion, or confirm the new order.
                if (mCurrentStatus == 102) {
                    //排序和删除状态变化
                    showSortDeleteMenu();
                } else if (mCurrentStatus == 101) {
                    //全选删除
                    mAdapter.deleteAll();
                } else if (mCurrentStatus == 100) {
                    //排序完成
                    dealSortStatus(true);
                }
            }
        });

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                backWithResult();
            }
        });
        // The immersive title bar is only turned on for KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setImmersive(true);
        }
        // Starts in the default status, which also sets the title texts and hides the delete
        // button.
        updateStatus(102);
    }

    /**
     * Sort and delete modes show a cancel text with no back icon (resource 0). The delete title
     * starts at a count of 0 and is refreshed by updateDeleteSelectSize as items are toggled.
     */
    private void updateTitleBar() {
        int backRes = 0;
        int leftRes, rightRes;
        String title;
        if (mCurrentStatus == 101) {
            leftRes = R.string.lib_photo_cancel;
            rightRes = R.string.lib_photo_all_select;
            title = getResources().getString(R.string.lib_photo_has_select_picture_size, 0);
        } else if (mCurrentStatus == 100) {
            leftRes = R.string.lib_photo_cancel;
            title = getResources().getString(R.string.lib_photo_sort);
            rightRes = R.string.lib_photo_complete;
        } else {
            leftRes = R.string.lib_photo_back;
            backRes = R.drawable.lib_photo_ic_arrow_left;
            title = mTitle;
            rightRes = R.string.lib_photo_adjust;
        }
        mTitleBar.setLeftText(leftRes);
        mTitleBar.setLeftImageResource(backRes);
        mTitleBar.setTitle(title);
        mTitleRightView.setText(rightRes);
    }

    /**
     * 100：排序，101：删除，其余：默认状态（102）
     */
    private void updateStatus(int status) {
        // Any value other than 100 or 101 is stored as 102. The adapter is told the new status
        // before the title bar is redrawn.
        if (status == 100) {
            mCurrentStatus = 100;
            mDeleteButton.setVisibility(View.GONE);
            showSortPictureHint();
        } else if (status == 101) {
            mCurrentStatus = 101;
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mCurrentStatus = 102;
            mDeleteButton.setVisibility(View.GONE);
        }
        mAdapter.setCurrentStatus(mCurrentStatus);
        updateTitleBar();
    }

    @Override
    public void initView(View view) {
        mDeleteButton = view.findViewById(R.id.btn_sort_delete);
        mPictureView = view.findViewById(R.id.rv_sort_picture);
        mAddPictureSizeHint = view.findViewById(R.id.tv_sort_header_hint);
        mTitleBar = view.findViewById(R.id.ctb_title_bar);
    }

    @Override
    public boolean onBackPress() {
        // Back presses are always consumed. A press in sort or delete mode only leaves that mode
        // and leaves mHasBack false, so a later press in the default status can still leave the
        // page exactly once.
        if (!mHasBack) {
            mHasBack = mCurrentStatus == 102;
            backWithResult();
        }
        return true;
    }

    public void backWithResult() {
        // In sort or delete mode, back cancels the mode instead of leaving the page. Leaving
        // happens only from the default status.
        if (mCurrentStatus == 100) {
            dealSortStatus(false);
        } else if (mCurrentStatus == 101) {
            dealDeleteStatus(false);
        } else {
            // If the OnDataBack2 intercepts the back event, the method returns before any result
            // is sent and before popBack.
            PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
            //可以截获返回事件，自行处理
            boolean result = null != dataBack && dataBack instanceof PhotoMainActivity.OnDataBack2 && ((PhotoMainActivity.OnDataBack2) dataBack).interceptBackEvent();
            if (result) {
                return;
            }
            //需要实时控制图片显示时不回传数据，直接结束界面
            if (null != mDataBack && !needControlImageShow()) {
                // The result goes to mDataBack only without display control; otherwise the
                // activity is finished. popBack runs after either branch.
                mDataBack.onDataBack(mCacheBitmapUrlList);
            } else {
                getActivity().finish();
            }
            popBack();
        }
    }

    private void toPageFromPageName() {
        // Only the album and camera page names open a page at once; any other value leaves the
        // grid alone.
        if (mPageName == PageName.AlbumPage) {
            startAlbumPage();
        } else if (mPageName == PageName.CameraPage) {
            startTakePicturePage();
        }
    }

    private void dealDeleteStatus(boolean isDelete) {
        if (!isDelete) {
            updateStatus(102);
        } else {
            // Entries in the set are adapter positions of the items selected for deletion.
            Set<Integer> set = mAdapter.getDeleteItemSet();
            //需要实时控制界面刷新返回状态
            if (needControlImageShow()) {
                ((PhotoMainActivity.OnDataBack2) PhotoMainActivity.getDataBack()).onDeleteImages(set);
                updateStatus(102);
            } else {
                int index = 0;
                // The index advances for every element, removed or not, so the set is matched
                // against the original positions: deleting {0, 2} from [A, B, C, D] leaves [B, D].
                for (Iterator<PictureEntity> iterator = mCacheBitmapUrlList.iterator(); iterator.hasNext(); index++) {
                    iterator.next();
                    if (set.contains(index)) {
                        iterator.remove();
                    }
                }
                mAdapter.clearDeleteItemList();
                updateBitmapUrlList();
                updateStatus(102);
            }
        }
    }

    private void dealSortStatus(boolean isConfirm) {
        // Confirming copies the working order into the committed list. Cancelling rebuilds the
        // working list from the committed one and redraws the whole grid.
        if (isConfirm) {
            mBitmapUrlList.clear();
            mBitmapUrlList.addAll(mCacheBitmapUrlList);
        } else {
            //取消排序，恢复原状
            mCacheBitmapUrlList.clear();
            mCacheBitmapUrlList.addAll(mBitmapUrlList);
            mAdapter.notifyDataSetChanged();
        }
        updateStatus(102);
    }

    private void updateAdjustButton() {
        //需要实时刷新界面时，按列表中是否存在位图决定是否显示
        if (needControlImageShow()) {
            // The adjust action is shown only if at least one committed entry holds a bitmap. An
            // empty or null list hides it.
            boolean needShow = false;
            if (CollectionUtil.isNotEmpty(mBitmapUrlList)) {
                //当前显示的列表仍然存在位图的图片需要显示修改
                for (PictureEntity pictureEntity : mBitmapUrlList) {
                    if (!pictureEntity.isEmptyBitmap()) {
                        needShow = true;
                        break;
                    }
                }
            }
            mTitleRightView.setVisibility(needShow ? View.VISIBLE : View.GONE);
        } else if (mBitmapUrlList == null || mBitmapUrlList.size() == 0 || !mIsEditable) {
            mTitleRightView.setVisibility(View.GONE);
        } else {
            mTitleRightView.setVisibility(View.VISIBLE);
        }
    }

    private int computeShowPictureWidth() {
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Divides the screen width into three cells after removing four width_15 gaps: a 1080 px
        // screen with 45 px gaps gives (1080 - 180) / 3 = 300 px.
        return (width - getResources().getDimensionPixelSize(R.dimen.width_15) * 4) / 3;
    }

    private void showSortDeleteMenu() {
        // Shows a small menu at the top end of the window, pushed down by the title height and in
        // by width_7.
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.lib_photo_dialog_adjust_menu, null, false);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.TOP | Gravity.END);
        dialogWindow.setBackgroundDrawableResource(R.color.color_transparent);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = getResources().getDimensionPixelSize(R.dimen.title_height);
        lp.x = getResources().getDimensionPixelSize(R.dimen.width_7);

        dialog.show();
        dialogView.findViewById(R.id.tv_menu_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                //如果不支持排序
                if (needControlImageShow()) {
                    // Sorting is refused under display control; the menu then stays open because
                    // dismiss is skipped.
                    ToastUtil.toast(getContext(), getResources().getString(R.string.lib_photo_not_support));
                    return;
                }
                updateStatus(100);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                updateStatus(101);
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示添加图片提示数量
     */
    private void showAddPictureSizeHint(int addPictureSize) {
        // The count is put into the localised string before a 2000 ms fade from fully visible to
        // transparent.
        mAddPictureSizeHint.setText(String.format(getString(R.string.lib_photo_success_import_picture_size), addPictureSize));
        AnimationUtils.Alpha(1f, 0.0f, 2000, true, mAddPictureSizeHint);
    }

    private void showSortPictureHint() {
        mAddPictureSizeHint.setText(R.string.lib_photo_sort_picture_hint);
        AnimationUtils.Alpha(1f, 0f, 2000, true, mAddPictureSizeHint);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drag requests from the adapter are ignored unless the page is in sort mode.
        if (mCurrentStatus == 100) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    private void updateBitmapUrlList() {
        // Copies the working list into the committed list and then recomputes whether the adjust
        // action is visible, so callers need no separate refresh.
        mBitmapUrlList.clear();
        mBitmapUrlList.addAll(mCacheBitmapUrlList);
        updateAdjustButton();
    }

    /**
     * 展示删除对话框提示
     */
    private void showDeleteDialog() {
        // No dialog appears when nothing is selected. Confirming runs the real delete, and
        // cancelling leaves the selection in place.
        int size = mAdapter.getDeleteItemSet().size();
        if (size > 0) {
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {
                    dealDeleteStatus(true);
                }

                @Override
                public void cancel() {
                }
            }, R.string.lib_photo_sure, R.string.lib_photo_cancel)
                    .setContent(String.format(getString(R.string.lib_photo_delete_some_dialog_content), size));
        }
    }

    @Override
    public void onPictureCallBack(List<String> cameraTempPicturePathList) {
        // A null or empty result does nothing; the empty-result path for the no-sort-page flow is
        // onBackWithoutResultFromCamera.
        if (CollectionUtil.isEmpty(cameraTempPicturePathList)) {
            return;
        }
        // Under display control, each path becomes an entry tagged with the add position and is
        // sent to the activity's data back. The local lists stay unchanged.
        if (needControlImageShow()) {
            ArrayList<PictureEntity> picturePathList = new ArrayList<>();
            for (int i = 0; i < cameraTempPicturePathList.size(); i++) {
                PictureEntity pictureEntity = new PictureEntity("", cameraTempPicturePathList.get(i));
                pictureEntity.setOriginalPath(cameraTempPicturePathList.get(i));
                pictureEntity.setAddPosition(mAddPosition);
                picturePathList.add(pictureEntity);
            }
            PhotoMainActivity.getDataBack().onDataBack(picturePathList);
        } else {
            // Each temp path is used as both the entry's path and its original path, tagged with
            // the position of the add button that was clicked.
            for (int i = 0; i < cameraTempPicturePathList.size(); i++) {
                PictureEntity pictureEntity = new PictureEntity("", cameraTempPicturePathList.get(i));
                pictureEntity.setOriginalPath(cameraTempPicturePathList.get(i));
                pictureEntity.setAddPosition(mAddPosition);
                mCacheBitmapUrlList.add(pictureEntity);
            }
            // Without a sort page the imported pictures are returned at once; from the default
            // status onBackPress delivers the working list that now holds them.
            if (mNoSortPage) {
                onBackPress();
                return;
            }
            updateBitmapUrlList();
            // The range starts at the new size minus the added count: 4 pictures plus 2 taken
            // gives a size of 6, so 2 insertions start at 4. The last adapter item is then
            // refreshed as well.
            mAdapter.notifyItemRangeInserted(mCacheBitmapUrlList.size() - cameraTempPicturePathList.size(), cameraTempPicturePathList.size());
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            showAddPictureSizeHint(cameraTempPicturePathList.size());
            // Only the camera path resets the full-screen status here; the gallery path does not.
            updateFullScreenStatus(false);
        }
    }

    @Override
    public void onSelect(List<String> cacheList, List<String> selectList) {
        if (CollectionUtil.isEmpty(cacheList)) {
            return;
        }
        if (needControlImageShow()) {
            ArrayList<PictureEntity> picturePathList = new ArrayList<>();
            for (int i = 0; i < cacheList.size(); i++) {
                PictureEntity pictureEntity = new PictureEntity("", cacheList.get(i));
                // cacheList and selectList are read index by index, so selectList must be at least
                // as long as cacheList or get throws.
                pictureEntity.setOriginalPath(selectList.get(i));
                pictureEntity.setAddPosition(mAddPosition);
                picturePathList.add(pictureEntity);
            }
            PhotoMainActivity.getDataBack().onDataBack(picturePathList);
        } else {
            for (int i = 0; i < cacheList.size(); i++) {
                PictureEntity pictureEntity = new PictureEntity("", cacheList.get(i));
                pictureEntity.setOriginalPath(selectList.get(i));
                pictureEntity.setAddPosition(mAddPosition);
                mCacheBitmapUrlList.add(pictureEntity);
            }
            if (mNoSortPage) {
                onBackPress();
                return;
            }
            updateBitmapUrlList();
            mAdapter.notifyItemRangeInserted(mCacheBitmapUrlList.size() - cacheList.size(), cacheList.size());
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            showAddPictureSizeHint(cacheList.size());
        }
    }

    @Override
    public void onBackWithoutResultFromCamera() {
        //无排序页的流程中，没有导入照片时直接返回
        if (mNoSortPage) {
            onBackPress();
        }
    }

    @Override
    public void onBackWithoutResultFromGallery() {
        if (mNoSortPage) {
            onBackPress();
        }
    }

    private void showAddPictureDialog(final Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.lib_photo_alert_dialog_add_picture, null, false);
        // Builds an action sheet whose window is stretched to the display width and pinned to the
        // bottom. The attributes are applied after show, once the window exists.
        final Dialog dialog = new Dialog(context, R.style.fill_width_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        contentView.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.btn_dialog_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                dialog.dismiss();
                startTakePicturePage();
            }
        });

        contentView.findViewById(R.id.btn_dialog_select_album_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                dialog.dismiss();
                startAlbumPage();
            }
        });
    }

    private void startTakePicturePage() {
        // The camera page is limited to the same number of additions as the album page.
        int maxPictureCount = getAddMaxCount();
        TakePicturePhotoFragment takePicturePhotoFragment = TakePicturePhotoFragment.newInstance(maxPictureCount, false);
        takePicturePhotoFragment.setImportPictureCallBack(this);
        takePicturePhotoFragment.showMe();
    }

    private void startAlbumPage() {
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.setMaxCount(getAddMaxCount());
        galleryFragment.setSelectListener(this);
        galleryFragment.showMeAdd();
    }

    private int getAddMaxCount() {
        int maxPictureCount = 0;
        if (!isSingleChoice()) {
            // Allows at most 10 per import and never more than the room left under the limit: with
            // a limit of 20, 15 existing pictures allow 5 and 4 allow 10. Single choice always
            // allows 1.
            maxPictureCount = Constant.MAX_PICTURE_COUNT - mBitmapUrlList.size() < 10 ? Constant.MAX_PICTURE_COUNT - mBitmapUrlList.size() : 10;
        } else {
            maxPictureCount = 1;
        }
        return maxPictureCount;
    }

    /**
     * Position of the add button last clicked, stamped onto every entry created from the next
     * camera or gallery result.
     */
    private int mAddPosition;

    @Override
    public void clickAddButton(View view, int position) {
        // Add clicks are ignored while sorting or deleting.
        if (mCurrentStatus != 102) {
            return;
        }
        mAddPosition = position;
        // Single choice opens the add sheet without checking the picture limit.
        if (isSingleChoice()) {
            showAddPictureDialog(getContext());
            return;
        }
        // At the limit, only an informational dialog is shown. Its callbacks do nothing and the
        // second button is -1, so nothing can be added from here.
        if (Constant.MAX_PICTURE_COUNT <= mBitmapUrlList.size()) {
            PhotoBaseDialog.newInstance(getContext(), new PhotoBaseDialog.CallBack() {
                @Override
                public void delete() {

                }

                @Override
                public void cancel() {

                }
            }, R.string.lib_photo_sure, -1).setContent(String.format(getString(R.string.lib_photo_max_upload_picture_hint), mTitle, Constant.MAX_PICTURE_COUNT));
        } else {
            showAddPictureDialog(getContext());
        }
    }

    @Override
    public void clickDeleteButton(int position, boolean selected) {
        // Only the selected count in the title is refreshed; the selection itself is tracked by
        // the adapter.
        updateDeleteSelectSize();
    }

    @Override
    public void onShowPictureBack() {
        // Copies the working list into the committed one after returning from the picture viewer,
        // which also refreshes the adjust action.
        updateBitmapUrlList();
    }

    private void updateDeleteSelectSize() {
        if (mCurrentStatus == 101) {
            // A null selection set is shown as a count of 0; outside delete mode the title is left
            // alone.
            int count = mAdapter.getDeleteItemSet() == null ? 0 : mAdapter.getDeleteItemSet().size();
            mTitleBar.setTitle(getString(R.string.lib_photo_has_select_picture_size, count));
        }
    }

    /**
     * Must be set before leaving the page, or backWithResult finishes the activity instead of
     * sending the list.
     */
    public void setDataBack(OnDataBack dataBack) {
        mDataBack = dataBack;
    }

    /**
     * 是否需要操作返回图片刷新，需要实时返回数据
     */
    private boolean needControlImageShow() {
        // False whenever the data back is missing or is not an OnDataBack2.
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        return null != dataBack && dataBack instanceof PhotoMainActivity.OnDataBack2 && ((PhotoMainActivity.OnDataBack2) dataBack).needControlImageShow();
    }
}
