/*
 * Shows the media items passed in its arguments as a swipeable full-screen pager, where the user
 * can select or deselect items, switch original-size mode, crop an image and play a video.
 * onCreate copies the item list and builds the selected subset from it. onViewCreatedOk binds the
 * views, then init wires the title bar, the pager, the optional thumbnail strip and the click
 * handlers. mPageIndex is the current page: onPageSelected writes it, and the click handlers and
 * onActivityResult read it. Selection, crop and original-mode changes are posted as RxBus events,
 * and the original-mode flag and checked list are read from the hosting MediaActivity.
 */
package com.cydetec.imageselector.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.imageselector.R;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.adapder.ImagePagerAdapter;
import com.cydetec.imageselector.adapder.PreviewPicturePhotoAdapter;
import com.cydetec.imageselector.bean.Configuration;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.crop.ImageEditActivity;
import com.cydetec.imageselector.rxbus.RxBus;
import com.cydetec.imageselector.rxbus.event.CloseMediaViewPageFragmentEvent;
import com.cydetec.imageselector.rxbus.event.MediaCheckChangeEvent;
import com.cydetec.imageselector.rxbus.event.MediaCropResultEvent;
import com.cydetec.imageselector.rxbus.event.MediaOriginalChangeEvent;
import com.cydetec.imageselector.utils.DeviceUtils;
import com.cydetec.imageselector.view.ImageViewPager;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own ViewPager so the title bar selector, counters and thumbnail highlight follow
 * the visible page.
 */
public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Request code for ImageEditActivity; onActivityResult handles only results that carry this
     * code together with RESULT_OK.
     */
    private static final int TYPE_CROP_CODE = 400;
    /**
     * Argument key for the page to open first; onCreate falls back to 0 when it is absent.
     */
    private static final String INDEX = "index";
    private static final String DATA = "data";

    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * File paths in the same order as mImageList, using the compress path when it is non-empty and
     * the original path otherwise; both the pager adapter and the thumbnail adapter are built from
     * it.
     */
    private ArrayList<String> mBitmapList;
    /**
     * Tap handler given to the pager adapter when the adapter is constructed, so it has to be
     * assigned before the adapter is created.
     */
    private PhotoViewAttacher.OnViewTapListener mClickListener;
    private OnPictureSizeListener mPictureSizeListener;
    private Drawable mPlaceHolderDrawable;

    private CommonTitleBar mTitleBarView;
    /**
     * 数据集合
     **/
    private List<String> mImagePaths;
    /**
     * 数据集合
     **/
    private List<MediaBean> mImageList;
    /**
     * 数据集合
     **/
    private List<MediaBean> mSelectedImageList;
    /**
     * ViewPager
     **/
    private ImageViewPager mViewPager;
    /**
     * 底部缩略图列表
     **/
    private RecyclerView rlPreviewPhoto;
    /**
     * 预览大图的适配器
     **/
    private ImagePagerAdapter mAdapter;
    /**
     * Thumbnail strip adapter; onPageSelected moves its highlight only while the strip is visible.
     */
    private PreviewPicturePhotoAdapter mPictureAdapter;
    /**
     * 图片标号
     **/
    private TextView mImageIndex;
    /**
     * 图片总数
     **/
    private TextView mImageNum;
    /**
     * 已选择数量
     **/
    private TextView mSendNum;
    /**
     * 发送按钮控件
     **/
    private TextView mSendBtn;
    /**
     * 选中按钮
     **/
    private ImageView mSelectorBtn;
    /**
     * 编辑按钮
     **/
    private TextView mImageEdit;//编辑按钮
    /**
     * 视频播放
     **/
    private ImageView mVideoPlayer;
    /**
     * 底部工具条
     **/
    private LinearLayout mLlImagePreviewBottom;
    /**
     * 相册工具条
     **/
    private RelativeLayout mRlImagePreview;
    /***和相册处拿到的参数**/
    private int mPageIndex;

    /**
     * Set whenever the selection changes here; the back button posts
     * CloseMediaViewPageFragmentEvent only when it is true.
     */
    private boolean isNeedRefresh;
    /**
     * Assigned in onAttach only when the host is a MediaActivity, otherwise it stays null.
     */
    private MediaActivity mMediaActivity;

    /**
     * Original-size toggle; its label, tvOriginalPic, shows the total size of the checked items in
     * MB while the mode is on.
     */
    private ImageView ivOriginalPic;
    private TextView tvOriginalPic;
    /**
     * 用于表明是否来自预览界面
     **/
    private boolean fromPreview=false;

    /**
     * Leaves out the fromPreview flag, so onCreate reads it as false and the thumbnail strip stays
     * hidden.
     */
    public static PhotoPreviewFragment newInstance(Configuration configuration, ArrayList<MediaBean> data, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putParcelableArrayList(DATA, data);
        bundle.putParcelable("Configuration", configuration);
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
        photoPreviewFragment.setArguments(bundle);
        return photoPreviewFragment;
    }
    /**
     * Passing true for fromPreview keeps the bottom thumbnail strip visible.
     */
    public static PhotoPreviewFragment newInstance(Configuration configuration, ArrayList<MediaBean> data, int index,boolean fromPreview) {
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putParcelableArrayList(DATA, data);
        bundle.putParcelable("Configuration", configuration);
        bundle.putBoolean("fromPreview",fromPreview);
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
        photoPreviewFragment.setArguments(bundle);
        return photoPreviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Uses the field's initial 0 as the default, so a missing index opens the first item.
        mPageIndex = bundle.getInt(INDEX, mPageIndex);
        mImageList = bundle.getParcelableArrayList(DATA);
        fromPreview=bundle.getBoolean("fromPreview",false);
        // Wraps the items in a separate ArrayList that holds the same bean references as the
        // argument list.
        mImageList = new ArrayList<>(mImageList);
        mImagePaths = new ArrayList<>();
        mSelectedImageList = new ArrayList<>();
        // Builds the selected subset from each bean's checked flag, so it starts in step with what
        // the pager shows.
        for (MediaBean mediaBean : mImageList) {
            if (mediaBean.isChecked()) {
                mSelectedImageList.add(mediaBean);
            }
        }
        if (mImageList != null && !mImageList.isEmpty()) {
            for (MediaBean image : mImageList) {
                mImagePaths.add("file:///" + (TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath()));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaActivity) {
            mMediaActivity = (MediaActivity) context;
        }
    }

    @Override
    public void onViewCreatedOk(View view, Bundle savedInstanceState) {
        // The views must be bound first, because init dereferences them.
        initView(view);
        init();
    }

    @Override
    public int getContentView() {
        return R.layout.gallery_fragment_preview_album;
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores positions outside the item list, so no get() call can go out of range.
        if (position >= 0 && position < CollectionUtil.size(mImageList)) {
            mPageIndex = position;
            // Displays a one-based index, e.g. position 0 shows "1".
            mImageIndex.setText(String.valueOf(position + 1));
            MediaBean bean = mImageList.get(position);
            if (bean.isChecked()) {
                mSelectorBtn.setImageResource(R.drawable.gallery_crop_select);
            } else {
                mSelectorBtn.setImageResource(R.drawable.gallery_crop_select_no);
            }
            // Sums the checked items in the activity's mCheckedList, while init and the click
            // handlers sum over mImageList. Bytes are divided by 1024 twice and formatted with
            // "#.#", e.g. 1572864 bytes gives "原图(1.5MB)" and 0 bytes gives "原图(0MB)".
            if(!mMediaActivity.isOriginalPic){
                ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select_no);
                tvOriginalPic.setText("原图");
            }else{
                ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select);
                long size=0;
                for (MediaBean item : mMediaActivity.mCheckedList) {
                    if(item.isChecked()){
                        size+=item.getLength();
                    }
                }
                DecimalFormat df = new DecimalFormat("#.#");
                tvOriginalPic.setText("原图("+df.format(size*1.0/1024/1024)+"MB)");
            }
            // A MIME type that starts with "video" swaps the edit button for the play button.
            if (bean.getMimeType().startsWith("video")) {
                mImageEdit.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
            } else {
                mImageEdit.setVisibility(View.VISIBLE);
                mVideoPlayer.setVisibility(View.GONE);
            }
            // Keeps the thumbnail strip scrolled to the current page and highlighted, but only
            // while the strip is shown.
            if(rlPreviewPhoto!=null&&mPictureAdapter!=null&&rlPreviewPhoto.getVisibility()==View.VISIBLE){
                rlPreviewPhoto.scrollToPosition(position);
                mPictureAdapter.setSelectImage(position);
            }
        }
    }

    private void init() {
        initCommonTitleBar();

        // The original-size label is set here for the first page, because onPageSelected is not
        // called for the initial setCurrentItem.
        if(ivOriginalPic!=null){
            if(!mMediaActivity.isOriginalPic){
                ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select_no);
                tvOriginalPic.setText("原图");
            }else{
                ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select);
                long size=0;
                for (MediaBean item : mImageList) {
                    if(item.isChecked()){
                        size+=item.getLength();
                    }
                }
                DecimalFormat df = new DecimalFormat("#.#");
                tvOriginalPic.setText("原图("+df.format(size*1.0/1024/1024)+"MB)");
            }
        }

        // 填充数据
        if (mImagePaths != null) {
            // Shows the total next to the one-based index, e.g. "3" and "/10" for the third of ten
            // items.
            mImageNum.setText("/" + mImagePaths.size());//多少张图片
            mImageIndex.setText(String.valueOf(mPageIndex + 1));//在第几张图片
            // The badge and the send button are shown only while at least one item is selected.
            if (mSelectedImageList.size() > 0) {
                mSendNum.setVisibility(View.VISIBLE);
                mSendNum.setText(String.valueOf(mSelectedImageList.size()));
                mSendBtn.setEnabled(true);
            } else {
                mSendNum.setVisibility(View.GONE);
                mSendNum.setText(String.valueOf(mSelectedImageList.size()));
                mSendBtn.setEnabled(false);
            }
        }
        if (!mConfiguration.isCrop()) {
            mImageEdit.setVisibility(View.GONE);
        }
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here before doing anything
                // else; every handler in this class starts with the same check.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mMediaActivity != null) {
                    // Hands the result back to the activity along with the current original-size
                    // flag.
                    mMediaActivity.dataBack(mMediaActivity.isOriginalPic);
                }
            }
        });
        mImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Logs whether the list is null or empty, then does nothing, so get() is never
                // called on an empty list.
                if (mImageList == null || mImageList.size() == 0) {
                    KeLog.release(1, 1, "MediaActivity", mImageList == null ? "数据为空" : "数组长度为0");
                    return;
                }
                MediaBean bean = mImageList.get(mPageIndex);
                Intent intent = new Intent(getContext(), ImageEditActivity.class);
                // Sends the current item's file as a file Uri, preferring the compress path;
                // onActivityResult receives the cropped result through TYPE_CROP_CODE.
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(TextUtils.isEmpty(bean.getCompressPath()) ? bean.getOriginalPath() : bean.getCompressPath())));
                PhotoPreviewFragment.this.startActivityForResult(intent, TYPE_CROP_CODE);
            }
        });
        mSelectorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mImageList == null || mImageList.size() == 0) {
                    KeLog.release(1, 1, "MediaActivity", mImageList == null ? "数据为空" : "数组长度为0");
                    return;
                }
                // Guards against a page index that is out of range for the list before get() is
                // called.
                if (mPageIndex >= mImageList.size()) {
                    KeLog.release(1, 1, "MediaActivity", mImageList.size() + " " + mPageIndex);
                    return;
                }

                MediaBean bean = mImageList.get(mPageIndex);
                // Deselecting always succeeds; the event carries the bean and its page index so
                // other views can mirror the change.
                if (bean.isChecked()) {
                    isNeedRefresh = true;
                    bean.setChecked(false);
                    mSelectedImageList.remove(bean);
                    mSelectorBtn.setImageResource(R.drawable.gallery_crop_select_no);
                    RxBus.getDefault().post(new MediaCheckChangeEvent(bean, mPageIndex));
                } else {
                    // 已达到设置的最大数量时
                    if (mMediaActivity.mConfiguration.getMaxSize() == mSelectedImageList.size()) {
                        bean.setChecked(false);
                        ToastUtil.toast(mSelectorBtn.getContext(), "超过最大数量");
                    } else {
                        isNeedRefresh = true;
                        bean.setChecked(true);
                        mSelectedImageList.add(bean);
                        mSelectorBtn.setImageResource(R.drawable.gallery_crop_select);
                        RxBus.getDefault().post(new MediaCheckChangeEvent(bean, mPageIndex));
                    }
                }
                // Refreshes the badge and the send button from the new selection count.
                if (mSelectedImageList.isEmpty()) {
                    mSendNum.setVisibility(View.GONE);
                    mSendBtn.setEnabled(false);
                } else {
                    mSendNum.setVisibility(View.VISIBLE);
                    mSendNum.setText(String.valueOf(mSelectedImageList.size()));
                    mSendBtn.setEnabled(true);
                }
                // The selection just changed, so the total shown in original-size mode is
                // recalculated from the checked items.
                if(!mMediaActivity.isOriginalPic){
                    ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select_no);
                    tvOriginalPic.setText("原图");
                }else{
                    ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select);
                    long size=0;
                    for (MediaBean item : mImageList) {
                        if(item.isChecked()){
                            size+=item.getLength();
                        }
                    }
                    DecimalFormat df = new DecimalFormat("#.#");
                    tvOriginalPic.setText("原图("+df.format(size*1.0/1024/1024)+"MB)");
                }
            }
        });
        // Sets the edit and play buttons for the first page here, because the page listener is
        // registered after the first page is set.
        if (mImageList.get(mPageIndex).getMimeType().startsWith("video")) {
            mImageEdit.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.VISIBLE);
        } else {
            mImageEdit.setVisibility(View.VISIBLE);
            mVideoPlayer.setVisibility(View.GONE);
        }
        mVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mImageList.get(mPageIndex).getOriginalPath()),"video/*");
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                }
            }
        });

        ivOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Reads the flag before flipping it: if the mode is on, the label is reset,
                // otherwise the new size total is shown. The flag is flipped afterwards and its
                // new value is broadcast.
                if(mMediaActivity.isOriginalPic){
                    ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select_no);
                    tvOriginalPic.setText("原图");
                }else{
                    ivOriginalPic.setBackgroundResource(R.drawable.gallery_crop_select);
                    long size=0;
                    for (MediaBean item : mImageList) {
                        if(item.isChecked()){
                            size+=item.getLength();
                        }
                    }
                    DecimalFormat df = new DecimalFormat("#.#");
                    tvOriginalPic.setText("原图("+df.format(size*1.0/1024/1024)+"MB)");
                }
                mMediaActivity.isOriginalPic=!mMediaActivity.isOriginalPic;
                RxBus.getDefault().post(new MediaOriginalChangeEvent(mMediaActivity.isOriginalPic));
            }
        });
    }

    /**
     * Besides the title bar, this builds the selector action, the path list, the pager and the
     * thumbnail strip, so everything that depends on them must run after it.
     */
    private void initCommonTitleBar() {
        mTitleBarView.setLeftTextColor(
                getResources().getColor(R.color.white));
        mTitleBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Goes back through the activity first, then signals a refresh only when the
                // selection changed on this screen.
                mMediaActivity.backAction();
                if (isNeedRefresh) {
                    RxBus.getDefault().post(new CloseMediaViewPageFragmentEvent());
                }
            }
        });

        // The selector is an image action in the title bar, so mSelectorBtn exists only after this
        // call.
        CommonTitleBar.ImageAction imageAction = new CommonTitleBar.ImageAction(
                R.drawable.gallery_crop_select);
        mTitleBarView.addAction(imageAction);
        mSelectorBtn = (ImageView) mTitleBarView.getViewByAction(imageAction);
        mBitmapList = new ArrayList<>();
        if (mImageList != null && mImageList.size() > 0) {
            for (MediaBean image : mImageList) {
                mBitmapList.add(TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath());
            }
        }

        // Shows the checked icon only when the start index is valid and the item there is checked.
        if (mImageList != null && mPageIndex < mImageList.size() && mImageList.get(mPageIndex).isChecked()) {
            mSelectorBtn.setImageResource(R.drawable.gallery_crop_select);
        } else {
            mSelectorBtn.setImageResource(R.drawable.gallery_crop_select_no);

        }
        // Tapping a picture hides or shows the title bar and bottom toolbar together; it must be
        // registered before the adapter is built, since the adapter captures mClickListener.
        setOnClickListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mTitleBarView != null && mLlImagePreviewBottom != null) {
                    if (mTitleBarView.getVisibility() == View.VISIBLE) {
                        mTitleBarView.setVisibility(View.GONE);
                        mLlImagePreviewBottom.setVisibility(View.GONE);
                    } else {
                        mTitleBarView.setVisibility(View.VISIBLE);
                        mLlImagePreviewBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

        // The adapter gets mBitmapList and the tap listener; the null argument is passed exactly
        // as written.
        mAdapter = new ImagePagerAdapter(this.getActivity(), mBitmapList, null ,mClickListener);
        mAdapter.setPlaceHolderDrawable(mPlaceHolderDrawable);
        mAdapter.setPictureSizeListener(mPictureSizeListener);
        mViewPager.setAdapter(mAdapter);
        // The page is set before the listener is added, so onPageSelected does not fire for the
        // starting page and init handles that page instead.
        mViewPager.setCurrentItem(mPageIndex);
        mViewPager.addOnPageChangeListener(this);
        initTakePhotoList();
    }
    private void initTakePhotoList() {
        // Catches IndexOutOfBoundsException during layout and logs it, so a stale adapter state
        // cannot crash the layout pass.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
                }
            }
        };
        // The strip is hidden unless the fragment was opened with fromPreview set to true.
        if(!fromPreview){
            rlPreviewPhoto.setVisibility(View.GONE);
        }
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlPreviewPhoto.setLayoutManager(linearLayoutManager);
        // Shares mBitmapList with the pager, so thumbnail positions line up with pager pages.
        mPictureAdapter = new PreviewPicturePhotoAdapter(rlPreviewPhoto, this, mBitmapList, computeItemWidth());
        rlPreviewPhoto.setAdapter(mPictureAdapter);
        rlPreviewPhoto.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts an 8dp left gap before every thumbnail except the first.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.set(DeviceUtils.dip2px(view.getContext(),8), 0, 0, 0);
                }
            }
        });
    }
    /**
     * Thumbnail width in pixels, read from a dimension resource.
     */
    private int computeItemWidth() {
        return getResources().getDimensionPixelSize(R.dimen.take_photo_margin2);
    }
    private void initView(View view) {
        mImageIndex = view.findViewById(R.id.tv_index);
        mImageNum = view.findViewById(R.id.tv_number);
        mSendNum = view.findViewById(R.id.tv_selected_num);
        mSendBtn = view.findViewById(R.id.tv_send);
        mTitleBarView = view.findViewById(R.id.ctb_title_bar);
        mViewPager =  view.findViewById(R.id.vp_photo_preview);
        mImageEdit =  view.findViewById(R.id.tv_image_edit);
        mLlImagePreviewBottom =  view.findViewById(R.id.ll_image_preview_bottom);
        mRlImagePreview =  view.findViewById(R.id.rl_image_preview);
        mVideoPlayer =  view.findViewById(R.id.iv_video_player);
        rlPreviewPhoto =  view.findViewById(R.id.rl_preview_photo);
        ivOriginalPic =  view.findViewById(R.id.iv_original_pic);
        tvOriginalPic =  view.findViewById(R.id.tv_original_pic);
    }

    @Override
    protected void onFirstTimeLaunched() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and results for other request codes.
        if (requestCode == TYPE_CROP_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String path = bundle.getString("ImgCropPath");
                // Stores the cropped path as the item's compress path, so later path lookups
                // prefer it, updates the pager's path at the current page, posts the result, and
                // re-instantiates that page so it reloads.
                MediaBean item = mImageList.get(mPageIndex);
                item.setCompressPath(path);
                mAdapter.mImagePaths.set(mPageIndex, mImageList.get(mPageIndex).getCompressPath());
                RxBus.getDefault().post(new MediaCropResultEvent(item, mPageIndex));
                mAdapter.instantiateItem(mViewPager, mPageIndex);
            }
        }
    }

    /**
     * Only sets the field; it takes effect only if called before the pager adapter is created.
     */
    public void setOnClickListener(PhotoViewAttacher.OnViewTapListener l) {
        mClickListener = l;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener l) {
        mPageChangeListener = l;
    }

    /**
     * Jumps without animation; the view has to be created first, because mViewPager is assigned in
     * initView.
     */
    public void setPosition(int index) {
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Lets a caller choose the ImageView scale type for each bitmap the pager loads.
     */
    public interface OnPictureSizeListener {
        ImageView.ScaleType onLoadPicture(Bitmap bitmap);
    }

}
