/*
 * Builds and shows a bottom-anchored dialog with five wheel pickers. The first three wheels
 * cascade: the second wheel's items depend on the first wheel's index, and the third's on both.
 * The fourth and fifth wheels are independent lists. The setters chain and only store values, so
 * setData must come before show. show binds the data, wires the cascade listeners and routes the
 * cancel and confirm buttons to the optional callback before dismissing.
 */
package com.prirevio.m_servicer.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.view.WheelView;
import com.cydetec.alliance.share.util.DialogUtils;
import com.cydetec.alliance.share.view.SafeDialog;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public class FiveListPickerDialogBuilder {

    private Context mContext;

    /**
     * Initial wheel indexes, which default to 0 when setInitSelected is not called. Each must lie
     * within its list, because show indexes the nested data with them.
     */
    private int mInitPosition;
    private int mInitSecondPosition;
    private int mInitThirdPosition;
    private int mInitFourthPosition;
    private int mInitFifthPosition;
    /**
     * mSecondData.get(i) is the second wheel's list for first index i. mThirdData.get(i).get(j) is
     * the third wheel's list for first index i and second index j.
     */
    private List<String> mFirstData;
    private List<List<String>> mSecondData;
    private List<List<List<String>>> mThirdData;
    private List<String> mFourthData;
    private List<String> mFifthData;
    private FiveListPickerCallback mPickerCallback;

    private String mTitle;

    public FiveListPickerDialogBuilder(Context context) {
        mContext = context;
    }

    public FiveListPickerDialogBuilder setCallback(FiveListPickerCallback mPickerCallback) {
        this.mPickerCallback = mPickerCallback;
        return this;
    }

    public FiveListPickerDialogBuilder setData(List<String> firstData, List<List<String>> secondData, List<List<List<String>>> thirdData, List<String> fourthData, List<String> fifthData) {
        this.mFirstData = firstData;
        this.mSecondData = secondData;
        this.mThirdData = thirdData;
        this.mFourthData = fourthData;
        this.mFifthData = fifthData;
        return this;
    }

    public FiveListPickerDialogBuilder setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public FiveListPickerDialogBuilder setInitSelected(int firstPosition, int secondPosition, int thirdPosition, int fourthPosition, int fifthPosition) {
        this.mInitPosition = firstPosition;
        this.mInitSecondPosition = secondPosition;
        this.mInitThirdPosition = thirdPosition;
        this.mInitFourthPosition = fourthPosition;
        this.mInitFifthPosition = fifthPosition;
        return this;
    }

    public void show() {
        // SafeDialog with the bottom style; the layout is positioned again after show.
        final Dialog dialog = new SafeDialog(mContext, R.style.dialog_at_bottom);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_five_list_picker, null);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView tvDateTitle = contentView.findViewById(R.id.tv_date_title);
            tvDateTitle.setText(mTitle);
        }
        final WheelView wheelViewFirst = contentView.findViewById(R.id.wheelView_first);
        final WheelView wheelViewSecond = contentView.findViewById(R.id.wheelView_second);
        final WheelView wheelViewThird = contentView.findViewById(R.id.wheelView_third);
        final WheelView wheelViewFourth = contentView.findViewById(R.id.wheelView_fourth);
        final WheelView wheelViewFifth = contentView.findViewById(R.id.wheelView_fifth);

        wheelViewFirst.setItems(mFirstData);
        wheelViewFirst.setSeletion(mInitPosition);
        // The dependent wheels are seeded from the sublists for the initial positions. For
        // example, initial positions (1, 2) put mSecondData.get(1) on the second wheel and
        // mThirdData.get(1).get(2) on the third. A missing entry makes get throw before the dialog
        // shows.
        wheelViewSecond.setItems(mSecondData.get(mInitPosition));
        wheelViewSecond.setSeletion(mInitSecondPosition);
        wheelViewThird.setItems(mThirdData.get(mInitPosition).get(mInitSecondPosition));
        wheelViewThird.setSeletion(mInitThirdPosition);
        wheelViewFourth.setItems(mFourthData);
        wheelViewFourth.setSeletion(mInitFourthPosition);
        wheelViewFifth.setItems(mFifthData);
        wheelViewFifth.setSeletion(mInitFifthPosition);

        wheelViewFirst.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // When the first wheel changes, the second wheel gets the new sublist and is reset
                // to 0 before the third is rebuilt. The third reads the second wheel's index after
                // that reset, so this order must be kept.
                wheelViewSecond.setItems(mSecondData.get(wheelViewFirst.getSeletedIndex()));
                wheelViewSecond.setSeletion(0);

                wheelViewThird.setItems(mThirdData.get(wheelViewFirst.getSeletedIndex()).get(wheelViewSecond.getSeletedIndex()));
                wheelViewThird.setSeletion(0);

            }
        });

        wheelViewSecond.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                // A change on the second wheel rebuilds only the third, using the current indexes
                // of the first two wheels.
                wheelViewThird.setItems(mThirdData.get(wheelViewFirst.getSeletedIndex()).get(wheelViewSecond.getSeletedIndex()));
                wheelViewThird.setSeletion(0);

            }
        });


        contentView.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onViewClick returns 1, the click stops here: no callback runs and the
                // dialog stays open.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // The callback is optional, and the dialog is dismissed either way.
                if (mPickerCallback != null)
                    mPickerCallback.onCancel();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_date_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                if (mPickerCallback != null)
                    mPickerCallback.onConfirm(wheelViewFirst.getSeletedIndex(), wheelViewSecond.getSeletedIndex(), wheelViewThird.getSeletedIndex(), wheelViewFourth.getSeletedIndex(), wheelViewFifth.getSeletedIndex(), wheelViewFirst.getSeletedItem(), wheelViewSecond.getSeletedItem(), wheelViewThird.getSeletedItem(), wheelViewFourth.getSeletedItem(), wheelViewFifth.getSeletedItem());
                dialog.dismiss();
            }
        });
        // The content fills the width and wraps its height. layoutDialogAtBottom runs after show,
        // once the dialog window exists.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        DialogUtils.layoutDialogAtBottom(dialog);
    }

    /**
     * onConfirm receives the five indexes first, then the five item strings, each group ordered
     * first wheel to fifth.
     */
    public interface FiveListPickerCallback {
        /**
         * 点击确定的回调
         */
        void onConfirm(int firstPosition, int secondPosition, int thirdPosition, int fourthPosition, int fifthPosition, String firstItem, String secondItem, String thirdItem, String fourthItem, String fifthItem);

        /**
         * 点击取消的回调
         */
        void onCancel();
    }
}
