/*
 * Concrete scanner view built on MyQRCodeView. It forwards decoded results to a caller-set
 * ResultCallback, sizes the scan-area view from caller-supplied pixel dimensions, and can also
 * decode from an image path or a Bitmap. The camera scan uses a 16:9 aspect ratio, the
 * HIGH_FREQUENCY scan type and black-edge support. Set the callback before results arrive: camera
 * results without one are only logged, while file results without one are silently dropped.
 */
package com.cydetec.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.cydetec.common.qrcode.AspectRatio
import com.cydetec.common.qrcode.core.Result
import com.cydetec.common.qrcode.core.zxing.ScanTypeConfig
import com.cydetec.qrcode.BitmapUtils.calculateOptions

class MyCusScanView : MyQRCodeView {
    val TAG: String = MyCusScanView::class.java.name
    /**
     * Zero means unset; reSizeView then falls back to the full display size.
     */
    var heightParams: Int = 0

    var widthParams: Int = 0

    var mCallback: ResultCallback? = null

    interface ResultCallback {
        /**
         * 扫码回调接口
         *
         * @param result 扫码结果
         * @param data 扫码数据
         * @param dataWidth 宽度
         * @param dataHeight 高度
         */
        fun onSuccess(result: String?

                      , data: ByteArray?
                      , dataWidth: Int
                      , dataHeight: Int)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun isSupportBlackEdgeQrScan(): Boolean {
        return true
    }

    override fun resultBack(content: Result) {
        if (mCallback != null) {
            // Camera results pass the raw frame data, with getDataX and getDataY reported as width
            // and height.
            mCallback!!.onSuccess(content.text, content.data, content.getDataX(), content.getDataY())
        } else {
            Log.e(TAG, "扫码回调监听接口未初始化")
        }
    }

    override fun reSizeView() {
        val scanview: View? = parseRect
        var params = scanview?.layoutParams
        val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height

        val widthPx: Int = widthParams
        val heightPx: Int = heightParams

        // The requested size is used only when both sides are nonzero and fit the display. On a
        // 1080x1920 display, 800x600 is kept, while 0x600 or 1200x600 becomes 1080x1920.
        if (widthPx != 0 && heightPx != 0 && widthPx <= width && heightPx <= height) {
            params?.width = widthPx
            params?.height = heightPx
        } else {
            //             调用者未设置宽和高，或超出屏幕尺寸
            params?.width = width
            params?.height = height
        }
        // Reassigning layoutParams requests a new layout; if parseRect is null, nothing changes.
        scanview?.layoutParams = params
    }

    fun setSizeParams(widthPx: Int, heightPx: Int) {
        widthParams = widthPx
        heightParams = heightPx
        // Applies immediately, so it can also be called after the view has been laid out.
        reSizeView()
    }

    override fun configScanType(): ScanTypeConfig {
        return ScanTypeConfig.HIGH_FREQUENCY
    }

    override fun provideAspectRatio(): AspectRatio {
        return AspectRatio.of(16, 9)
    }

    fun toParse(path: String) {
        var options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile reads only the image bounds and allocates no
        // pixels; the actual decoding is done by parseFile from the path.
        options.inJustDecodeBounds = true
        options = calculateOptions(options, 600)
        BitmapFactory.decodeFile(path, options)
        parseFile(path)

    }

    /**
     * 扫描二维码图片的方法，
     * 这是一个耗时的方法，最好放在子线程中执行
     *
     * @param picturePath 二维码/条形码图片的绝对路径
     */
    fun toParse(context: Context, picturePath: String) {
        var options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options = calculateOptions(options, 600)
        BitmapFactory.decodeFile(picturePath, options)
        parseFile(context,picturePath)

    }

    fun toParseBitmap(bitmap:Bitmap) {
        parseBitmap(bitmap)
    }

    override fun resultBackFile(content:String?){
        // Image-based results carry only the text: data is null and both sizes are 0.
        mCallback?.onSuccess(content,null,0,0)
    }

    fun setCallback(callback: ResultCallback) {
        mCallback = callback
    }
}
