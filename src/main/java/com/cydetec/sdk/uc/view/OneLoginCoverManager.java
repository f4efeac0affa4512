/*
 * Builds the two views laid over a one-key login screen and forwards their clicks as numbered
 * login ways. init must run first. It creates part one as a OneLoginCoverLayout, inflates part
 * two, looks up the buttons and the third-party login row, and attaches one shared throttled
 * listener. The setters then adjust those views, and callers fetch the views through the getters
 * to place them.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;

import java.util.List;

public class OneLoginCoverManager {
    private View partOneLayout;
    private View partTwoLayout;
    private OtherLoginClickListener mListener;
    private TextView tvOtherLogin;
    private TextView tvOneloginMask;
    private OuathLoginLayout thirdPartLoginLayout;
    private int[] mOtherLoginLocation = new int[2];
    private int[] mThirdPartLayoutLocation = new int[2];
    private int[] mOneLoginMaskLocation = new int[2];
    private Rect mOtherLoginRect = new Rect();
    private Rect mThirdPartLayoutRect = new Rect();
    private Rect mVerificationRect = new Rect();
    private Rect mOneLoginMaskRect = new Rect();
    private int mWidth;
    private int mHeight;


    /**
     * One instance serves both buttons, so a click on either is dropped if it comes within the
     * throttle delay of an accepted click on the other.
     */
    private OnUnDoubleClickListener mClickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            if(null != mListener){
                // The other-login button reports way 1 and the mask view reports way 5. Clicks
                // made before setLoginClickListener is called are ignored.
                if(v.getId() == R.id.uc_login_btn_phone_login){
                    mListener.onClick(1, v);
                }
                else if(v.getId() == R.id.uc_login_tv_onelogin_mask){
                    mListener.onClick(5, v);
                }
            }
        }
    };

    /**
     * Clearing mListener makes later clicks do nothing. The views still hold the listener object,
     * because nulling the field does not unregister it.
     */
    protected void onDetachedFromWindow() {
        mListener = null;
        mClickListener = null;
    }

    public void init(Context context) {
        partOneLayout = new OneLoginCoverLayout(context);
        // With a null parent, the inflated root's layout params from XML are not applied, so
        // whoever adds partTwoLayout supplies them.
        partTwoLayout = LayoutInflater.from(context).inflate(R.layout.uc_login_onelogin_cover_layout_part2, null);
        tvOtherLogin = partOneLayout.findViewById(R.id.uc_login_btn_phone_login);
        tvOneloginMask = partOneLayout.findViewById(R.id.uc_login_tv_onelogin_mask);
        thirdPartLoginLayout = partTwoLayout.findViewById(R.id.uc_login_ll_thirdpart_login);

        tvOneloginMask.setOnClickListener(mClickListener);
        tvOtherLogin.setOnClickListener(mClickListener);
    }

    public void setPlatSelectListener(OuathLoginLayout.PlatformClickListener platSelectListener) {
        thirdPartLoginLayout.setPlatformSelectListener(platSelectListener);
    }

    public void setEnablePlat(List<Integer> enablePlats) {
        thirdPartLoginLayout.setEnablePlat(enablePlats);
    }

    public void thirdPartLoginEnable(boolean enable){
        thirdPartLoginLayout.setVisibility(enable ? View.VISIBLE:View.GONE);
    }

    public void setLoginClickListener(OtherLoginClickListener listener){
        mListener = listener;
    }

    public void setOtherLoginText(String text){
        tvOtherLogin.setText(text);
    }

    public void setOneloginMaskBtnVisibility(int visibility){
        tvOneloginMask.setVisibility(visibility);
    }

    public interface OtherLoginClickListener{
        void onClick(int loginWay, View clickedView);
    }

    public View getOneKeyLongView(){
        return tvOneloginMask;
    }

    public View getPartOneLayout() {
        return partOneLayout;
    }

    public View getPartTwoLayout() {
        return partTwoLayout;
    }
}
