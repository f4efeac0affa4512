package com.cydetec.imageselector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.imageselector.bean.Configuration;

/**
 * Base of the picker's pages: inflates getContentView(), reads the picker's Configuration from
 * the arguments ("Configuration") and hands the view to onViewCreatedOk.
 */
public abstract class BaseFragment extends Fragment {

    protected Configuration mConfiguration;

    public abstract int getContentView();

    public abstract void onViewCreatedOk(View view, Bundle savedInstanceState);

    protected abstract void onFirstTimeLaunched();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mConfiguration = getArguments().getParcelable("Configuration");
        }
        if (mConfiguration == null) {
            mConfiguration = new Configuration();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedOk(view, savedInstanceState);
        if (savedInstanceState == null) {
            onFirstTimeLaunched();
        }
    }
}
