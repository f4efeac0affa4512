/*
 * Inflates a watermark layout and fills its date, time, address, name and optional custom-copy
 * text fields through setters. The constructor looks up every TextView before any setter can run,
 * and the name field keeps a clock icon on its left.
 */
package com.cydetec.imageselector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.imageselector.R;

public class WaterMarkView extends RelativeLayout {
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_copywriting;

    public WaterMarkView(Context context) {
        // Passes null attributes so both constructors inflate the same layout.
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated children sit directly under this view, so
        // the findViewById calls below find them on this.
        LayoutInflater.from(context).inflate(R.layout.gallery_watermark, this, true);
        tv_name = (TextView) findViewById(R.id.name_water_mark);
        tv_date = (TextView) findViewById(R.id.date_water_mark);
        tv_address = (TextView) findViewById(R.id.address_water_mark);
        tv_time = (TextView) findViewById(R.id.time_water_mark);
        Drawable clockDrawable = getResources().getDrawable(R.drawable.gallery_clock);
        tv_name.setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);
        tv_copywriting = (TextView) findViewById(R.id.custom_copywriting_water_mark);
    }

    public void setInfoDate(String date) {
        tv_date.setText(date);
    }

    public void setInfoAddress(String address) {
        tv_address.setText(address);
    }

    public void setInfoCopyWriting(String copywriting) {
        // Null and "" both hide the copy line with GONE so it takes no space; later non-empty text
        // makes it visible again.
        if (TextUtils.isEmpty(copywriting)) {
            tv_copywriting.setVisibility(GONE);
        } else {
            tv_copywriting.setVisibility(VISIBLE);
            tv_copywriting.setText(copywriting);
        }
    }

    public void setInfoTime(String time) {
        tv_time.setText(time);
    }

    public void setInfoName(String name) {
        Drawable clockDrawable = getResources().getDrawable(R.drawable.gallery_clock);
        // A null or empty name falls back to a fixed default label, and both branches reapply the
        // clock icon.
        if(!TextUtils.isEmpty(name)){
            tv_name.setText(name);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);
        }else{
            tv_name.setText("打卡");
            tv_name.setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);
        }

    }
}
