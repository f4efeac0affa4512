/*
 * Static hooks that pass UI callbacks to the SDK: view clicks, list item clicks, checked changes,
 * dialog buttons, list adapter getView and RecyclerView binding. The four click-style hooks return
 * the dispatcher's int. They return 2 (not intercepted) when a required argument is null or when
 * anything is thrown, so a failure in analytics never reaches the host callback. The two binding
 * hooks return nothing. They hand the item to PageDataManager and swallow every Throwable for the
 * same reason.
 */
package com.cydetec.sdk.analytics.gradle;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

/**
 * 数据收集SDK的事件桥接类
 */
public class AnalyticsEventsBridge {
    private static final String TAG = "AnalyticsEventsBridge";

    /**
     * 桥接View的OnClick事件
     *
     * @param view     配置有OnClick回调的View类对象
     * @param listener 该View的OnClick事件回调
     * @return 如果SDK拦截了该事件，返回1，否则返回2
     */
    public static int onViewClick(View view, View.OnClickListener listener) {
        // A null view counts as not intercepted, and the dispatcher is never consulted.
        if(view == null) {
            return 2;
        }
        try{
            // The listener is passed along so the dispatcher can decide whether to consume the
            // click. Its result is returned unchanged.
            return AnalyticsEventDispatcher.getInstance().onViewClickEvent(view, listener);
        }catch (Throwable ignored){
        }
        // Reached only when the dispatcher threw. Catching Throwable also absorbs Errors, not just
        // exceptions.
        return 2;
    }

    /**
     * 桥接AdapterView的OnItemClick事件
     *
     * @param parent   AdapterView类对象
     * @param view     被点击的AdapterView中的某个Item
     * @param position 该Item在给定的AdapterView中的位置值
     * @param id       该Item在给定的AdapterView中的行ID值
     * @return 如果SDK拦截了该事件，返回1，否则返回2
     */
    public static int onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Needs both the AdapterView and the clicked item view. Position and id are forwarded
        // exactly as received.
        if(view == null || parent == null) {
            return 2;
        }
        try{
            return AnalyticsEventDispatcher.getInstance().onListItemClickEvent(parent, view, position, id);
        }catch (Throwable ignored){
        }
        return 2;
    }

    /**
     * 桥接CompoundButton的OnCheckedChanged事件
     *
     * @param compoundButton CompoundButton类对象
     * @param selected       当前的状态，选中或者未选中
     * @return 如果SDK拦截了该事件，返回1，否则返回2
     */
    public static int onCompoundButtonCheckedChange(CompoundButton compoundButton, boolean selected) {
        if(compoundButton == null) {
            return 2;
        }
        try{
            // The new checked state is forwarded with the button. Any failure is turned into 2
            // below.
            return AnalyticsEventDispatcher.getInstance().onCompoundButtonCheckedChange(compoundButton, selected);
        }catch (Throwable ignored){
        }
        return 2;
    }

    /**
     * 桥接Dialog的OnButtonClick事件
     *
     * @param dialog Dialog类对象
     * @param which  被点击的按钮索引
     * @return 如果SDK拦截了该事件，返回1，否则返回2
     */
    public static int onDialogButtonClick(DialogInterface dialog, int which) {
        if(dialog == null) {
            return 2;
        }
        try{
            // The button index is forwarded as is. The dispatcher interprets it.
            return AnalyticsEventDispatcher.getInstance().onDialogButtonClick(dialog, which);
        }catch (Throwable ignored){
        }
        return 2;
    }

    /**
     * 桥接Adapter.getView的调用事件
     *
     * @param ada  Adapter类
     * @param convertView  Adapter的getView方法中第三个参数
     * @param position  Adapter的getView方法中第一个参数
     */
    public static void onListAdapterGetView(Adapter ada, ViewGroup convertView, int position) {
        try{
            // PageDataManager finds the owning Activity from this view, so without it there is
            // nothing to attach item data to.
            if(convertView == null) {
                if(LJAnalyticsLog.LOG)   LJAnalyticsLog.d(TAG, "parentView is null, skip. adapter: %s", AnalyticsTools.getClassName(ada));
                return;
            }
            PageDataManager.getInstance().onListAdapterGetView(ada, convertView, position);
        }catch (Throwable ignored) {
        }
    }

    /**
     * 桥接RecyclerView的onBindViewHolder接口
     *
     * @param ada  RecyclerView.Adapter类
     * @param holder  holder of adapter.
     * @param position  position.
     */
    public static void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> ada, RecyclerView.ViewHolder holder, int position){
        try{
            // The holder is not null-checked. A null holder fails inside PageDataManager when it
            // reads itemView, and the catch below absorbs the failure.
            PageDataManager.getInstance().onBindViewHolder(ada,holder,position);
        }catch(Throwable ignored){

        }
    }
}
