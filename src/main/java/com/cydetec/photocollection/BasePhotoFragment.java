package com.cydetec.photocollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Base of the photo pages of PhotoMainActivity: inflates getLayoutId(), binds it in initView and
 * sets it up in init; pages open and close through ReplaceFragmentHelper, and a full-screen page
 * hides the status bar while it shows.
 */
public abstract class BasePhotoFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void init();

    /** True when the page handled the back press itself. */
    public boolean onBackPress() {
        return false;
    }

    public boolean isShowFullScreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFullScreenStatus(isShowFullScreen());
    }

    public void updateFullScreenStatus(boolean fullScreen) {
        if (getActivity() == null) {
            return;
        }
        if (fullScreen) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Opens this page in place of the current one. */
    public void showMe() {
        ReplaceFragmentHelper.getInstance().replaceFragment(this);
    }

    /** Opens this page over the current one. */
    public void showMeAdd() {
        ReplaceFragmentHelper.getInstance().addFragment(this);
    }

    /** Closes the page on top. */
    public void popBack() {
        ReplaceFragmentHelper.getInstance().onBackPress();
    }
}
