/*
 * A row of up to three third-party login icons with dividers and a title, shown or hidden
 * according to a list of platform ids. setEnablePlat decides visibility: id 2 controls ivWx, 1
 * controls ivQQ and 3 controls ivWb. A shared throttled listener maps a tapped icon back to its
 * id, passes the id to the PlatformClickListener and records the tapped view.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;

import java.util.List;

public class OuathLoginLayout extends FrameLayout {
    private ImageView ivQQ;
    private ImageView ivWx;
    private ImageView ivWb;
    private TextView tvTtile;
    private View vDivider1;
    private View vDivider2;
    /**
     * A raw List holding the last list passed to setEnablePlat.
     */
    private List availablePlats;
    private PlatformClickListener mListener;
    /**
     * Set after each tap that is forwarded, even when onSelect throws. It stays null until a tap
     * happens while a listener is set.
     */
    private View lastTouchView = null;

    /**
     * Shared by all three icons, so a tap on one is dropped if it comes within the throttle delay
     * of an accepted tap on another.
     */
    private OnUnDoubleClickListener clickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            if(null != mListener){
                // Exceptions thrown by the listener are caught and printed, so they do not escape
                // the click dispatch.
                try {
                    if (v.getId() == R.id.uc_login_iv_qq) {
                        mListener.onSelect(1);
                    } else if(v.getId() == R.id.uc_login_iv_wx) {
                        mListener.onSelect(2);
                    } else if(v.getId() == R.id.uc_login_iv_wb) {
                        mListener.onSelect(3);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                lastTouchView = v;
            }
        }
    };

    public OuathLoginLayout(Context context) {
        this(context, null);
    }

    public OuathLoginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuathLoginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.uc_auth_layout,this);
        ivQQ = findViewById(R.id.uc_login_iv_qq);
        ivWx = findViewById(R.id.uc_login_iv_wx);
        ivWb = findViewById(R.id.uc_login_iv_wb);
        vDivider1 = findViewById(R.id.uc_login_v_divider_1);
        vDivider2 = findViewById(R.id.uc_login_v_divider_2);
        tvTtile = findViewById(R.id.uc_loginin_tv_third_part_login);

        ivQQ.setOnClickListener(clickListener);
        ivWb.setOnClickListener(clickListener);
        ivWx.setOnClickListener(clickListener);
    }

    public void setEnablePlat(List<Integer> availablePlat) {
        availablePlats = availablePlat;
        // Both dividers start hidden on each call, so only the checks below can show them.
        vDivider1.setVisibility(View.GONE);
        vDivider2.setVisibility(View.GONE);
        if(null != availablePlats && availablePlats.size() > 0){
            // size counts the entries still left after each shown icon and decides that icon's
            // trailing divider. For [2, 1, 3], ivWx leaves 2 and shows divider 1, then ivQQ leaves
            // 1 and shows divider 2. For [2, 3], divider 1 shows and divider 2 stays hidden.
            int size = availablePlats.size();
            if(availablePlats.contains(2)){
                ivWx.setVisibility(View.VISIBLE);
                size--;
                if(size > 0){
                    vDivider1.setVisibility(View.VISIBLE);
                }else{
                    vDivider1.setVisibility(View.GONE);
                }
            }
            else {
                ivWx.setVisibility(View.GONE);
            }

            if(availablePlats.contains(1)){
                ivQQ.setVisibility(View.VISIBLE);
                size--;
                if(size > 0){
                    vDivider2.setVisibility(View.VISIBLE);
                }else{
                    vDivider2.setVisibility(View.GONE);
                }
            }
            else {
                ivQQ.setVisibility(View.GONE);
            }

            ivWb.setVisibility(availablePlats.contains(3) ? View.VISIBLE : View.GONE);
            tvTtile.setVisibility(View.VISIBLE);
        }
        else {
            ivQQ.setVisibility(View.GONE);
            ivWx.setVisibility(View.GONE);
            ivWb.setVisibility(View.GONE);
        }
    }

    public void setPlatformSelectListener(PlatformClickListener listener){
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so it must be set again if the view is reattached and
        // should still report taps.
        mListener = null;
    }

    public View getLastTouchView() {
        return lastTouchView;
    }

    public interface PlatformClickListener{
        void onSelect(int plat);
    }
}
