package com.prirevio.m_servicer.feed.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base of the MVP screens: reads its arguments (initData), then makes its presenter, which
 * holds the fragment as its view until the fragment is destroyed.
 */
public abstract class MvpBaseFragment<V, P extends BasePresenter<V>> extends Fragment {
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract void initData();

    protected abstract P createPresenter();
}
