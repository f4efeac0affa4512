/*
 * Base scanner view on FreeZxingView that supplies the inflated qrcode_ljzxing_style layout and
 * finds the scan rectangle, light, locator and mask views inside it. provideFloorView must run
 * first, because every other lookup goes through the stored view and returns null before then.
 * Result handling and resizing are left empty for subclasses such as MyCusScanView to override.
 */
package com.cydetec.qrcode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.cydetec.common.qrcode.core.Result
import com.cydetec.common.qrcode.core.view.FreeZxingView
import com.cydetec.common.qrcode.core.view.ScanBarCallBack
import com.cydetec.common.qrcode.core.view.ScanLightViewCallBack
import com.cydetec.common.qrcode.core.view.ScanLocViewCallBack
import com.cydetec.ljlog.protocol.KeLog

open class MyQRCodeView : FreeZxingView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun resultBack(content: Result) {
    }

    override fun reSizeView() {
    }

    /**
     * Set only by provideFloorView and read by each of the provide-view lookups below.
     */
    var view: View?= null

    override fun provideFloorView(): View {
       // Inflated with attachToRoot false, so the parent class decides where the layout is added.
       view =  LayoutInflater.from(context).inflate(R.layout.qrcode_ljzxing_style, this, false)
        return view as View
    }

    /**
     * 返回用户自定义的Rect方形扫码对应的控件，主要用于解析二维码时限制扫描区域。
     *
     * @return 返回用户自定义的Rect方形扫码对应的控件
     */
    override fun provideParseRectView(): View? {
        return view?.findViewById<View>(R.id.scanView)
    }

    /**
     * 返回用户自定义的亮灯视图
     *
     * @return 返回用户自定义的亮灯视图
     */
    override fun provideLightView(): ScanLightViewCallBack? {
        // The cast is nullable, so a missing id yields null, but a found view of another type
        // throws ClassCastException.
        return view?.findViewById<View>(R.id.lightview) as ScanLightViewCallBack?
    }

    /**
     * 返回用户自定义识别定位视图
     *
     * @return 定位视图
     */
    override fun provideLocView(): ScanLocViewCallBack? {
        return view?.findViewById<View>(R.id.mlocview) as ScanLocViewCallBack?
    }

    /**
     * 不提供扫码条视图
     *
     * @return null
     */
    override fun provideScanBarView(): ScanBarCallBack? {
        return null
    }

    override fun provideMaskView(): View? {
        val maskView = view?.findViewById<View>(R.id.maskView)
        // Logs the found view, or null, through KeLog on every call.
        KeLog.release(1, 3, "ljqrcode", "获取maskView" + maskView)
        return maskView
    }

}
