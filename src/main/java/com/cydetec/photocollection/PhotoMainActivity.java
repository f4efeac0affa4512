/*
 * Hosts the photo collection pages and returns the picture list to the caller through a static
 * callback. Callers build the launch Intent with getStartActivityIntent, which stores the callback
 * and increments an open counter. onCreate copies the limits from the extras into Constant,
 * initializes ImageManager and ReplaceFragmentHelper, and adds a SortPicturePhotoFragment that
 * reports back through onDataBack. onDataBack forwards the result and finishes. mStateSaved tracks
 * whether state has been saved, so back handling can keep away from the fragment manager at that
 * point.
 */
package com.cydetec.photocollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.collect.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoMainActivity extends FragmentActivity implements SortPicturePhotoFragment.OnDataBack {

    /**
     * Static because the callback cannot travel in an Intent; all launches share this one slot, so
     * each new launch replaces the previous caller's callback.
     */
    private static OnDataBack sDataBack;

    /**
     * Paired with mOpenId. Open A (count 1, A's id 1), then open B before A is destroyed (count
     * 2); A's onDestroy sees 1 != 2 and leaves B's callback and helpers in place.
     */
    private static int sOpenCount;

    private int mOpenId;

    /**
     * True from onStop or onSaveInstanceState until the next onStart or onResume.
     */
    private boolean mStateSaved;

    public static Intent getStartActivityIntent(ArrayList<PictureEntity> pictureList, PageName openPage,
                                                int maxPicturesCount, int maxPictureSize,
                                                Activity activity, boolean canEdit, OnDataBack callBack) {
        return getStartActivityIntent(pictureList, openPage, maxPicturesCount, maxPictureSize, activity, canEdit, callBack, null);
    }

    public static Intent getStartActivityIntent(ArrayList<PictureEntity> pictureList, PageName openPage,
                                                int maxPicturesCount, int maxPictureSize,
                                                Activity activity, boolean canEdit, OnDataBack callBack, String title) {
        return getStartActivityIntent(pictureList, openPage, maxPicturesCount, maxPictureSize,
                activity, canEdit, callBack, title, false);
    }

    /**
     * A failed check only shows a toast; the callback is still stored and the Intent is still
     * built. The size and count extras are added only when positive, so zero or negative values
     * fall back to the defaults read in onCreate.
     */
    public static Intent getStartActivityIntent(ArrayList<PictureEntity> pictureList, PageName openPage,
                                                int maxPicturesCount, int maxPictureSize,
                                                Activity activity, boolean canEdit, OnDataBack callBack,
                                                String title, boolean noNeedSortPageTitle) {
        String checkReason = checkParams(pictureList, openPage, maxPicturesCount, maxPictureSize, activity, canEdit, callBack, title);
        if (!TextUtils.isEmpty(checkReason)) {
            ToastUtil.toast(activity, checkReason);
        }
        sDataBack = callBack;
        sOpenCount++;
        Intent intent = new Intent(activity, PhotoMainActivity.class);
        intent.putParcelableArrayListExtra(KEY_PICTURE_LIST, pictureList);
        if (maxPictureSize > 0) {
            intent.putExtra(KEY_MAX_PICTURE_SIZE, maxPictureSize);
        }
        if (maxPicturesCount > 0) {
            intent.putExtra(KEY_MAX_PICTURE_COUNT, maxPicturesCount);
        }
        intent.putExtra(KEY_CAN_EDIT, canEdit);
        intent.putExtra(KEY_OPEN_PAGE, openPage);
        intent.putExtra(KEY_SORT_PAGE_TITLE, title);
        intent.putExtra(KEY_NO_SORT_PAGE, noNeedSortPageTitle);
        return intent;
    }

    /**
     * Sets the id on the shared BitmapStore instance rather than in the Intent; onDestroy of the
     * latest page calls clean on that store.
     */
    public static void setWaterMarkType(int type) {
        BitmapStore.INT().setBitmapId(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        // Takes the counter as it stands when this page is created, which matches this launch when
        // the Intent came from getStartActivityIntent just before.
        mOpenId = sOpenCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.lib_photo_activity_photo_main);
        // init keeps the first instance, so its save directory comes from the first launch's
        // application context.
        ImageManager.init(getApplicationContext());
        ReplaceFragmentHelper.getInstance().init(this);
        ArrayList<PictureEntity> pictureList = getIntent().getParcelableArrayListExtra(KEY_PICTURE_LIST);

        // These are process-wide statics read by the pages, so a later launch overwrites them for
        // any earlier page that is still open.
        Constant.MAX_PICTURE_COUNT = getIntent().getIntExtra(KEY_MAX_PICTURE_COUNT, 200);
        Constant.MAX_PICTURE_SIZE_KB = getIntent().getIntExtra(KEY_MAX_PICTURE_SIZE, 5120);
        PageName openPagePageName = (PageName) getIntent().getSerializableExtra(KEY_OPEN_PAGE);
        boolean canEdit = getIntent().getBooleanExtra(KEY_CAN_EDIT, false);
        boolean noNeeSortTile = getIntent().getBooleanExtra(KEY_NO_SORT_PAGE, false);

        SortPicturePhotoFragment pictureFragment = SortPicturePhotoFragment.newInstance(pictureList, openPagePageName, canEdit, getIntent().getStringExtra(KEY_SORT_PAGE_TITLE), noNeeSortTile);
        pictureFragment.setDataBack(this);
        ReplaceFragmentHelper.getInstance().addFragment(pictureFragment);
    }

    /**
     * Returns null when the arguments are acceptable. It returns a toast message for a null or
     * finishing activity, or for single-choice mode with a null or empty list. Only an OnDataBack2
     * callback can turn on single-choice mode.
     */
    private static String checkParams(ArrayList<PictureEntity> pictureList, PageName openPage,
                                      int maxPicturesCount, int maxPictureSize,
                                      Activity activity, boolean canEdit, OnDataBack callBack, String title) {
        if (activity == null || activity.isFinishing()) {
            return "activity无效";
        }
        boolean isSingleChoice = false;
        if (callBack != null) {
            if (callBack instanceof OnDataBack2) {
                isSingleChoice = ((OnDataBack2) callBack).isSingleChoice();
            }
        }
        if (isSingleChoice && CollectionUtil.isEmpty(pictureList)) {
            return "单个图片选择模式下，图片集合不能为空或空集合";
        }

        return null;
    }


    private static final String KEY_PICTURE_LIST = "key_picture_list";
    private static final String KEY_MAX_PICTURE_SIZE = "key_max_picture_size";
    private static final String KEY_MAX_PICTURE_COUNT = "key_max_picture_count";
    private static final String KEY_CAN_EDIT = "key_can_edit";
    private static final String KEY_OPEN_PAGE = "key_open_page";
    private static final String KEY_SORT_PAGE_TITLE = "key_sort_page_title";
    private static final String KEY_NO_SORT_PAGE = "key_no_sort_page";

    // A restored instance is not supported; close it instead
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        finish();
    }

    /**
     * Package-level access to the caller's callback; null before any launch and after the latest
     * page is destroyed.
     */
    static OnDataBack getDataBack() {
        return sDataBack;
    }

    @Override
    public void onDataBack(List<PictureEntity> result) {
        if (sDataBack != null) {
            sDataBack.onDataBack(result);
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback here stops this activity's result from going to a caller that has
        // since gone. Shared state is left alone when a newer page has been opened since this one.
        if (mOpenId == sOpenCount) {
            sDataBack = null;
            ReplaceFragmentHelper.getInstance().destroy();
            BitmapStore.INT().clean();
        }
    }

    public interface OnDataBack {

        void onDataBack(List<PictureEntity> result);

    }

    /**
     * isSingleChoice is the member checkParams reads to decide whether an empty picture list is
     * rejected.
     */
    public interface OnDataBack2 extends OnDataBack  {

        boolean isSingleChoice();

        View getTabelView(PictureEntity pictureEntity);

        boolean needControlImageShow();


        void sendUpdateListener(IUpdateListener listener);

        void onDeleteImages(Set<Integer> deletedPosition);

        boolean interceptBackEvent();
    }

    public interface IUpdateListener {
        void onUpdate(List<PictureEntity> result);
    }


    @Override
    public void onBackPressed() {
        //1.判断fragment可以处理事件吗，可以就交给它
        //2.不要直接调用onBackPressed方法，可能已经执行过了
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        // When the back stack has entries, the last BasePhotoFragment in getFragments order is
        // treated as the top page and may consume the event. With no entries, back closes the
        // activity.
        if (backStackEntryCount > 0) {
            List<BasePhotoFragment> basePhotoFragments = new ArrayList<>();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BasePhotoFragment) {
                    basePhotoFragments.add((BasePhotoFragment) fragment);
                }
            }
            BasePhotoFragment basePhotoFragment = basePhotoFragments.get(basePhotoFragments.size() - 1);
            if (basePhotoFragment.onBackPress()) {
                return;
            } else {
                // super.onBackPressed would pop the fragment back stack, which FragmentManager
                // refuses after state has been saved, so the activity finishes instead.
                if (mStateSaved) {
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }
}
