/*
 * Resolves the page id and refer of a Context for tracking records. An IPageId is asked directly.
 * Any other class is probed by reflection for a public no-argument getPageId or getRefer, and if
 * that fails the class's fully qualified name is used. A null context gives an empty string. The
 * top variants apply the same lookup to the activity that MyLifeCycleCallBack reports as on top.
 */
package com.prirevio.m_servicer.dig;

import android.content.Context;

import com.prirevio.m_servicer.lifecycle.MyLifeCycleCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PageIdUtil  {

    /**
     * 从context获取pageId
     */
    public static String getPageId(Context context) {
        if (context == null) {
            return "";
        }
        if(context instanceof IPageId) {
            return ((IPageId)context).getPageId();
        } else {
            try {
                // getMethod finds only public methods, inherited ones included. A missing method,
                // or one that returns something other than a String, ends in the catch.
                Method method = context.getClass().getMethod("getPageId");
                return (String) method.invoke(context);
            } catch (Exception e) {
                // For example, an activity class without getPageId is reported by its full class
                // name, such as com.example.MainActivity.
                return context.getClass().getName();
            }
        }
    }

    /**
     * 获取top栈的pageId
     */
    public static String getTopPageId(){
        return  getPageId(MyLifeCycleCallBack.getInstance().getTopActivity());}

    /**
     * 从context获取pre pageId
     */
    public static String getRefer(Context context) {
        if (context == null) {
            return "";
        }
        if(context instanceof IPageId) {
            return ((IPageId)context).getRefer();
        } else {
            try {
                Method method = context.getClass().getMethod("getRefer");
                return (String) method.invoke(context);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
                e.printStackTrace();
                return context.getClass().getName();
            }
        }
    }

    /**
     * 获取栈顶页面的前一个页面refer
     */
    public static String getTopRefer(){
        return  getRefer(MyLifeCycleCallBack.getInstance().getTopActivity());}
}
