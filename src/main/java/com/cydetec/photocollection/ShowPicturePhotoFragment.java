/*
 * Shows a pager of photos that can be swiped, and optionally edited, retaken or deleted, then
 * hands the changed list back to a listener when the user leaves. The arguments hold either a list
 * of file paths or a list of PictureEntity. onCreate turns either one into mPictureUrlList, a
 * display list with the same indices. Edits, retakes and deletes change the source list and the
 * display list at mCurrentPage, then rebuild the child preview fragment. back() reports the source
 * list through OnPictureBack and pops the fragment.
 */
package com.cydetec.photocollection;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.common.ui.gallery.fragment.PhotoPreviewFragment;
import com.cydetec.common.ui.view.CommonTitleBar;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.imageselector.dialog.PhotoBaseDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class ShowPicturePhotoFragment extends BasePhotoFragment implements EditPicturePhotoFragment.OnEditFinishListener,
        TakePicturePhotoFragment.OnPictureCallBack, View.OnClickListener {


    /**
     * Builds a fragment for plain file paths. It is always editable and gets no back text, so
     * initTitleBar falls back to the default back string.
     */
    public static ShowPicturePhotoFragment newInstanceWithUrl(ArrayList<String> list, int position) {
        Bundle bundle = new Bundle();
        ShowPicturePhotoFragment fragment = new ShowPicturePhotoFragment();
        bundle.putStringArrayList(KEY_PHOTO_LIST, list);
        bundle.putInt(KEY_TYPE, TYPE_URL);
        bundle.putInt(KEY_POSITION, position);
        bundle.putBoolean(KEY_IS_EDITABLE, true);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * @param backText back button text
     */
    public static ShowPicturePhotoFragment newInstanceWithEntity(ArrayList<PictureEntity> list, int position, boolean isEditable, String backText) {
        // Builds a fragment for PictureEntity items. A non-empty backText replaces the type's
        // default left title text.
        Bundle bundle = new Bundle();
        ShowPicturePhotoFragment fragment = new ShowPicturePhotoFragment();
        bundle.putParcelableArrayList(KEY_PHOTO_LIST, list);
        bundle.putInt(KEY_TYPE, TYPE_ENTITY);
        bundle.putInt(KEY_POSITION, position);
        bundle.putBoolean(KEY_IS_EDITABLE, isEditable);
        bundle.putString(KEY_BACK_TEXT, backText);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String KEY_PHOTO_LIST = "photo_list_key";
    private static final String KEY_TYPE = "type_key";
    private static final String KEY_POSITION = "position_key";
    private static final String KEY_IS_EDITABLE = "key_is_editable";
    private static final String KEY_BACK_TEXT = "key_back_text";

    private static final String FILE_HEAD = "file://";

    //数据类型：图片路径列表 / PictureEntity 列表
    private static final int TYPE_URL = 100;
    private static final int TYPE_ENTITY = 101;

    private TextView mEditBtn;
    private TextView mRemakeBtn;
    private TextView mDeleteBtn;

    private LinearLayout mBottomLayout;

    private CommonTitleBar mTitleBar;

    private PhotoPreviewFragment mPreviewFragment;

    //拿到的图片路径集合，用于操作的集合 已加上file://head;其他情况加上了网络的url
    private List<String> mPictureUrlList = new ArrayList<>();

    //接收到的图片路径的集合
    private List<String> mBitmapUrlList;

    //接收到的图片实体的集合
    private List<PictureEntity> mEntityList;


    /**
     * Holds TYPE_URL or TYPE_ENTITY, which decides which source list is filled, changed and
     * returned.
     */
    private int mType;

    //判断是否是可以编辑的
    private boolean mIsEditable;


    //记录点击图片所在的list中的index
    private int mCurrentPage;

    /**
     * Receives the source list from back(); when it is null, back() only pops the fragment.
     */
    private OnPictureBack mPictureBack;

    private String mBackText;

    @Override
    public void onEditSuccess(String fileUrl) {
        // Both the edit result and the retake result replace the photo at mCurrentPage, then
        // rebuild the pager so it shows the new file.
        updateUrlData(fileUrl);
        initPhotoViewFragment();
        updateFullScreenStatus(false);
    }

    @Override
    public void onEditCancel() {
        updateFullScreenStatus(false);
    }

    @Override
    public void onPictureCallBack(List<String> data) {
        // Only the first returned path is used, matching the single-picture request made in
        // onClick.
        updateUrlData(data.get(0));
        initPhotoViewFragment();
        updateFullScreenStatus(false);
    }

    private void updateUrlData(String data) {
        // The source list and the display list are updated at the same index, so their positions
        // stay aligned. An edited entity is replaced by a new one built from the new path.
        if(mType==TYPE_URL){
            //更改mBitmapUrlList：给编辑上接口
            mBitmapUrlList.set(mCurrentPage, data);
        }else if(mType== TYPE_ENTITY){
            //更改mEntityList:给编辑上接口
            mEntityList.set(mCurrentPage, new PictureEntity("", data));
        }
        //显示list:显示界面的list实体类
        mPictureUrlList.set(mCurrentPage,FILE_HEAD+data);
    }

    @Override
    public void onBackWithoutResultFromCamera() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A type other than the two known ones throws at once, so later code only has to
            // handle the two cases.
            mType = bundle.getInt(KEY_TYPE);
            if(mType== TYPE_ENTITY){
                mEntityList = bundle.getParcelableArrayList(KEY_PHOTO_LIST);
            }else if(mType==TYPE_URL){
                mBitmapUrlList = bundle.getStringArrayList(KEY_PHOTO_LIST);
            }else {
                throw new IllegalArgumentException("data type error,please fix it for show picture!");
            }
            mBackText = bundle.getString(KEY_BACK_TEXT);
            // The position defaults to 0 and is not checked against the list size.
            mCurrentPage = bundle.getInt(KEY_POSITION, 0);
            mIsEditable = bundle.getBoolean(KEY_IS_EDITABLE);
        }

        if(mType==TYPE_URL){
            for (String filePath : mBitmapUrlList) {
                mPictureUrlList.add(FILE_HEAD + filePath);
            }
        }else if(mType==TYPE_ENTITY){
            for (PictureEntity entity : mEntityList) {
                // Paths starting with "http" are kept as they are and other paths get the file
                // prefix. An empty path adds "" so indices still match mEntityList.
                if (!TextUtils.isEmpty(entity.getPath())) {
                    if (entity.getPath().startsWith("http")) {
                        mPictureUrlList.add(entity.getPath());
                    } else {
                        mPictureUrlList.add(FILE_HEAD + entity.getPath());
                    }
                } else {
                    mPictureUrlList.add("");
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_photo_fragment_show_picture;
    }

    @Override
    public void init() {

        // initView must have run before this, because the buttons and title bar it found are used
        // here.
        mRemakeBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        initTitleBar();
        initPhotoViewFragment();
        // The bottom bar shows only when editing is allowed and the host callback does not take
        // over image display.
        mBottomLayout.setVisibility(allowShowBottomBar() ? View.VISIBLE : View.GONE);
    }

    private void initTitleBar() {
        float textSize = getResources().getDimension(R.dimen.textsize_16);
        float titleSize = getResources().getDimension(R.dimen.textsize_18);
        int color = getResources().getColor(R.color.white);
        int backTextId = 0;
        if (mType == TYPE_URL) {
            backTextId = R.string.lib_photo_back;
        } else if (mType == TYPE_ENTITY) {
            backTextId = R.string.lib_photo_id_photo;
        }
        // A supplied back text takes priority. Otherwise the text comes from the type:
        // lib_photo_back for paths and lib_photo_id_photo for entities.
        if (!TextUtils.isEmpty(mBackText)) {
            mTitleBar.setLeftText(mBackText);
        } else {
            mTitleBar.setLeftText(backTextId);
        }
        mTitleBar.setLeftTextColor(color);
        mTitleBar.setMainTitleColor(color);
        mTitleBar.setLeftTextSize(textSize);
        mTitleBar.setMainTitleSize(titleSize);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and back() is not
                // called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                back();
            }

        });
        // Immersive mode is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setImmersive(true);
        }
        updateTitle();
    }

    private void initPhotoViewFragment() {
        // Each call creates a new preview fragment from the current display list and page, and
        // replaces the old one in the container. Edit, retake and delete rely on this to show
        // their changes.
        mPreviewFragment = PhotoPreviewFragment.newInstance(mPictureUrlList, mCurrentPage + 1, ImageView.ScaleType.FIT_CENTER);
        // Allowing state loss lets the replace go through even if the host state has already been
        // saved, instead of throwing.
        getChildFragmentManager().beginTransaction().replace(R.id.flyt_container, mPreviewFragment).commitAllowingStateLoss();
        mPreviewFragment.setPlaceHolderDrawable(getResources().getDrawable(R.drawable.lib_photo_pic_placeholder));
        if (BitmapStore.INT().isHaveBitmap()) {
            mPreviewFragment.setWaterMarkRes(BitmapStore.INT().getBitmapId());
        }

        mPreviewFragment.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPage in step with swipes, so edit, retake and delete act on the
                // visible photo.
                mCurrentPage = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPreviewFragment.setOnClickListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap toggles both bars. When they are shown again, the bottom bar returns only
                // if allowShowBottomBar still allows it.
                if (mTitleBar.getVisibility() == View.VISIBLE) {
                    mTitleBar.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                    if (allowShowBottomBar()) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void initView(View view) {
        mEditBtn = view.findViewById(R.id.tv_show_picture_edit);
        mRemakeBtn = view.findViewById(R.id.tv_show_picture_remake);
        mDeleteBtn = view.findViewById(R.id.tv_show_picture_delete);
        mBottomLayout = view.findViewById(R.id.llyt_bottom_button);
        mTitleBar = view.findViewById(R.id.ctb_title_bar);
    }

    private void back() {
        if (mPictureBack != null) {
            // Path lists are returned before full-screen is switched on. Entity lists are returned
            // after full-screen is switched off.
            if (mType == TYPE_URL) {
                mPictureBack.onBackWithBitmap(mBitmapUrlList);
                updateFullScreenStatus(true);
            } else if (mType == TYPE_ENTITY) {
                updateFullScreenStatus(false);
                mPictureBack.onBackWithEntity(mEntityList);
            }
        }
        // The fragment pops whether or not a listener is set.
        popBack();
    }

    @Override
    public boolean onBackPress() {
        back();
        // Returning true tells the caller this fragment handled the back press.
        return true;
    }

    public void setPictureBack(OnPictureBack pictureBack) {
        mPictureBack = pictureBack;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is consumed before any button handling.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.tv_show_picture_edit) {
            //进入编辑界面 带过去的是bitmap 当前的bitmap
            BitmapDrawable drawable = (BitmapDrawable) mPreviewFragment.getCurrentDrawable();
            // The on-screen rectangle of the bitmap, computed against the screen width and height,
            // gives the editor's animation its start position and size.
            Rect rect = ViewHelper.computeBitmapShowSize(drawable.getBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            EditPicturePhotoFragment fragment = EditPicturePhotoFragment.newInstance(drawable.getBitmap());
            fragment.setAnimationViewPosition(rect.left, rect.top, rect.width(), rect.height());
            fragment.setEditFinishListener(this);
            fragment.showMeAdd();
        } else if (v.getId() == R.id.tv_show_picture_remake) {
            //重新拍摄当前图片
            TakePicturePhotoFragment fragment = TakePicturePhotoFragment.newInstance(1, true);
            fragment.setImportPictureCallBack(this);
            fragment.showMe();

        } else if (v.getId() == R.id.tv_show_picture_delete) {
            //点击删除需要显示一个dialog
            initDeleteDialog();
        }
    }

    private void updateTitle() {
        // The title shows a one-based page number, for example index 2 of 5 photos becomes page 3
        // with a total of 5.
        int page = mCurrentPage + 1;
        int pageNum = mPictureUrlList.size();
        mTitleBar.setTitle(getString(R.string.lib_photo_page_index, page, pageNum));
    }

    private void initDeleteDialog() {

        PhotoBaseDialog.newInstance(getActivity(), new PhotoBaseDialog.CallBack() {
                    @Override
                    public void delete() {

                        //删除索引
                        if(mType== TYPE_ENTITY){
                            // The same index is removed from the source list and the display list
                            // so they stay aligned.
                            mEntityList.remove(mCurrentPage);
                        }else if(mType==TYPE_URL){
                            mBitmapUrlList.remove(mCurrentPage);
                        }
                        mPictureUrlList.remove(mCurrentPage);
                        // Moves to the previous photo unless the first one was deleted. With three
                        // photos, deleting index 2 shows index 1, while deleting index 0 keeps
                        // index 0, which now holds the old second photo.
                        if(mCurrentPage!=0){
                            mCurrentPage--;
                        }
                        // Deleting the last photo returns the empty list through back(). Otherwise
                        // only the page count in the title changes.
                        if(mPictureUrlList.size()==0){
                            back();
                        }else{
                            updateTitle();
                        }
                        initPhotoViewFragment();
                    }

                    @Override
                    public void cancel() {

                    }
                }, R.string.lib_photo_delete, R.string.lib_photo_cancel)
                .setContent(R.string.lib_photo_delete_one_dialog_content);
    }

    /**
     * Exactly one of these is called from back(), chosen by mType.
     */
    public interface OnPictureBack {

        void onBackWithBitmap(List<String> filePath);

        void onBackWithEntity(List<PictureEntity> entityList);
    }

    private boolean allowShowBottomBar() {
        // Only the static data callback from PhotoMainActivity can hide the bar when editing is
        // allowed. It does so only when that callback is an OnDataBack2 that reports
        // needControlImageShow.
        return mIsEditable && !needControlImageShow();
    }

    private boolean needControlImageShow() {
        PhotoMainActivity.OnDataBack dataBack = PhotoMainActivity.getDataBack();
        return dataBack != null && dataBack instanceof PhotoMainActivity.OnDataBack2 && ((PhotoMainActivity.OnDataBack2) dataBack).needControlImageShow();
    }

}
