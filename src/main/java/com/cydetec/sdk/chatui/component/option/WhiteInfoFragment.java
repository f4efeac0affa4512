/*
 * Shows a single image whose URL newInstance stores in the fragment arguments, where onViewCreated
 * reads it back to load the image into the inflated layout.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;

public class WhiteInfoFragment extends ChatUiBaseFragment {

    private static final String EXTRA_WHITE_LIST_INFO = "extra_white_list_info";

    public static WhiteInfoFragment newInstance(String whiteListInfoUrl) {
        WhiteInfoFragment fragment = new WhiteInfoFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_WHITE_LIST_INFO, whiteListInfoUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.chatui_fragment_white_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the arguments, which the framework keeps across recreation. This fragment never
        // writes the key into the saved state, so the saved state is not used here.
        Bundle data = getArguments();
        String whiteInfo = data.getString(EXTRA_WHITE_LIST_INFO);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        // The same placeholder drawable is passed for both placeholder arguments, and the image at
        // whiteInfo is loaded into iv_img.
        CydetecImageLoader.loadOriginalImage(getActivity(), whiteInfo, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), imageView);
    }
}
