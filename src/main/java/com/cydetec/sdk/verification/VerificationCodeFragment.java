/*
 * Reads the launch arguments and configures the VerificationCodeView from its layout with them and
 * a callback, then starts loading the page. The callback turns view events into the host
 * activity's result. A token finishes the activity with RESULT_OK and the token under "token", and
 * a user close finishes it with RESULT_CANCELED. Load success or failure only hides the progress
 * bar.
 */
package com.cydetec.sdk.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class VerificationCodeFragment extends Fragment {


    private static final String SCHEME = "lianjiabeike";

    private VerificationCodeView mWebView;
    private ProgressBar mProgressBar;
    private String mEndPoint;
    private String mBgColor;
    private String mSceneId;
    private String mEnterUrl;
    private HashMap<String, Object> mExtraParamMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_webview, container, false);
        mWebView = (VerificationCodeView) view.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (getArguments() != null) {
            // Missing keys default to empty strings, which the check below treats the same as
            // absent ones.
            mSceneId = getArguments().getString("scene_id", "");
            mEndPoint = getArguments().getString("endpoint", "");
            mBgColor = getArguments().getString("bg_color", "");
            mEnterUrl = getArguments().getString("enter_url", "");
            if (getArguments().getSerializable("identity") != null) {
                // Unchecked cast: the activity stores a HashMap under this key, and any other
                // Serializable type would throw ClassCastException here.
                mExtraParamMap = (HashMap<String, Object>) getArguments().getSerializable("identity");
            }
        }

        // Without arguments the fields stay null, which TextUtils.isEmpty also counts as empty, so
        // the activity is cancelled.
        if (TextUtils.isEmpty(mSceneId) || TextUtils.isEmpty(mEndPoint)
                || TextUtils.isEmpty(mBgColor) || TextUtils.isEmpty(mEnterUrl)) {
            LogUtil.e("init param is invalid");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        mWebView.initWithParam(mEnterUrl, mSceneId, mEndPoint, mBgColor, mExtraParamMap, new LJVerificationViewCallback() {

            @Override
            public void loadStart() {
                LogUtil.e("loadStart");
            }

            @Override
            public void webViewLoadProgress(float progress) {
                LogUtil.e("webViewLoadProgress:" + progress);
            }

            @Override
            public void loadFailed(int errorCode) {
                LogUtil.e("loadFailed:" + errorCode);
                // The bar is hidden on failure as well, and the activity stays open showing
                // whatever the page displays.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void loadSuccess() {
                LogUtil.e("loadSuccess");
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void verificationCode(String token) {
                LogUtil.e("verificationCode received");
                Intent intent = new Intent();
                intent.putExtra("token", token);
                // The activity may already be gone when this runs, because the view delivers every
                // event through a posted message.
                if (getActivity() == null) return;
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void userCloseAction() {
                LogUtil.e("userCloseAction");
                if (getActivity() == null) return;
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        // Loading starts only after initWithParam, so the view already holds the URL and the
        // callback.
        mWebView.start();

        return view;
    }
}
