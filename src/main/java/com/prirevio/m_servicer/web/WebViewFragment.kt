/*
 * Hosts a web page inside a title-bar WebView fragment and connects it to native features.
 * Arguments read in onCreate feed the base class's setup hooks: initUrl, initHeader and
 * initPostParams shape the first request, onSetUpWebView writes token cookies and extends the user
 * agent, and the chrome and view clients handle progress, fullscreen video, file choosing and
 * tab-mode buttons. Pages reach native code through LinkJsBridgeCallBack, which dispatches action
 * URLs by prefix to sharing, image saving, IoT scanning, BLE device activation, GPS lookup and
 * logout; most replies go back through WebUtils.notifyWeb under a named function. File chooser
 * callbacks wait in mValueCallback or mValueCallback5 until a picker result or router callback
 * delivers them and clears the field.
 */
package com.prirevio.m_servicer.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import seldalia.seldalia.IoTManager

import com.prirevio.lease.iot.ble.LeaseBleManager
import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum
import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleResult
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback
import com.prirevio.m_servicer.R
import com.prirevio.m_servicer.bean.PageCallbackBean
import com.prirevio.m_servicer.im.ChatStatics
import com.prirevio.m_servicer.iot.bean.ActivateDeviceResultBean
import com.prirevio.m_servicer.manager.LoginManager
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil
import com.prirevio.m_servicer.utils.DebugEnv
import com.prirevio.m_servicer.utils.GsonUtils
import com.prirevio.m_servicer.utils.PermissionConstant
import com.prirevio.m_servicer.utils.PermissionHepler
import com.prirevio.m_servicer.utils.ShareHelper
import com.prirevio.m_servicer.utils.UrlUtil
import com.prirevio.m_servicer.web.bridge.LJBridge
import com.prirevio.m_servicer.widgets.dialog.BottomListDialog
import com.google.gson.Gson
import com.homelink.ljpermission.LjPermissionUtil
import com.cydetec.alliance.share.ShareDialog
import com.cydetec.alliance.share.util.ShareConstants
import com.cydetec.common.browser.BaseJsBridgeCallBack
import com.cydetec.common.browser.WithTitleBarWebViewFragment
import com.cydetec.common.browser.model.BaseRightButtonBean
import com.cydetec.common.browser.model.BaseShareEntity
import com.cydetec.common.log.Logg
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.base.NetworkUtil
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.common.utils.system.SysUtil
import com.cydetec.router2.Router

import java.io.File
import java.net.URL
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * Most behaviour is supplied by overriding hooks of WithTitleBarWebViewFragment, so several fields
 * used below (mWebView, mTitleBar, mBtnBack, mBtnClose, mStateLayout, mProgressBar) come from the
 * base class and exist only after super.onCreateView has run.
 */
class WebViewFragment : WithTitleBarWebViewFragment() {

    /**
     * Starts as the url argument, or empty when absent, in which case initUrl falls back to the
     * activity's VIEW intent. isRoomDetailUrl overwrites it with every non-empty URL it checks, so
     * later reads by initUrl or setCookie see the last checked URL rather than the argument.
     */
    private var mUrl = ""
    /**
     * Chooses the branch in commBackResultCallback: the two order-page values return a result to
     * the caller, anything else navigates back or finishes.
     */
    private var mFrom = ""
    private var mTitle: String? = null
    /**
     * Returned unchanged by initPostParams; stays null when no params argument was given.
     */
    private var mParams: HashMap<String, String>? = null
    /**
     * Pending callback for the single-Uri openFileChooser path; set when the chooser opens and
     * meant to be answered once, then set back to null.
     */
    private var mValueCallback: ValueCallback<Uri>? = null
    /**
     * Pending callback for the array-based onShowFileChooser path; answered either by
     * onActivityResult or by the camera and gallery router callbacks in openGalleryFunction.
     */
    private var mValueCallback5: ValueCallback<Array<Uri>>? = null
    /**
     * Created hidden by setDefaultShareButton and toggled in onPageFinished; it is dereferenced
     * with !! there, so onCreateView must run before any page finishes.
     */
    private var mBtnSend: View? = null
    private var mWebChromeClient: VideoEnabledWebChromeClient? = null
    private var mProgressLayout: ProgressLayout? = null
    /**
     * When true the fragment is a tab page: the close button is hidden on resume and on every
     * finished page, the back button is shown only while the WebView has history, and onBackPress
     * does not close the activity.
     */
    var asTab: Boolean = false

    companion object {
        const val TAG = "CommonWebViewFragment"

        const val KEY_FROM = "from"
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_PARAMS = "params"
        const val KEY_AS_TAB = "asTab"

        /**
         * Prefix for the bridge action URLs dispatched in actionWithUrlInNative, and also appended
         * to the user agent and reported as scheme in the static data.
         */
        const val SCHEME = "kejinzu"

        const val KEY_SHARE_WX = "web_share_path"
        const val KEY_SAVEIMAGE = "component/saveimage_url"
        const val SCHEME_IOT_SCAN_PAGE = "bjservicer://scan/iot/page"
        const val SCHEME_GET_LOCATION_GPS_INFO = "bjservicer://location/GPSInfo"

        const val REQUEST_CODE_IMAGE_CHOOSE = 200
        const val REQUEST_CODE_TAKE_PHOTO = 201
        /**
         * Shared by both chooser paths, so onActivityResult tells them apart only by which
         * callback field is non-null.
         */
        const val REQUEST_CODE_OPEN_FILE_CHOOSER = 203
        const val REQUEST_CODE_IOT_SCAN_CODE = 204

        const val FROM_ORDER_LIST_PAGE = "order_list_page"
        const val FROM_ORDER_DETAILS_PAGE = "order_details_page"

        /**
         * Plain substring, not a pattern: in debug builds isRoomDetailUrl uses contains with it to
         * pick REGEX_TEST1 when present and REGEX_TEST2 otherwise.
         */
        const val REGEX_TEST = "http://test-m.zu.ke.com"
        /**
         * These patterns are applied with Pattern.matches, so the whole URL must match; the
         * trailing .* lets any query or suffix follow once the leading path segments fit.
         */
        const val REGEX_TEST1 =
            "^http(s)?://test-m.zu.ke.com/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
        const val REGEX_TEST2 =
            "^http(s)?://test-m.ke.com/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"
        const val REGEX_ONLINE =
            "^http(s)?://m.ke.com/chuzu/[a-z]{2,3}/(zufang)?(apartment)?(/layout)?/[a-zA-Z0-9]*.*"

        /**
         * Query parameter that setPushContent reads from a bridge action URL.
         */
        const val PUSH_CONTENT_QUERY_KEY = "im_summary"
    }

    /**
     * Holds the decoded push content from the last action URL that setPushContent handled; stays
     * empty until then.
     */
    private var mPushContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string so initUrl can use isEmpty to decide whether
        // to fall back to the launching intent.
        mUrl = arguments?.getString(KEY_URL) ?: ""
        mFrom = arguments?.getString(KEY_FROM) ?: ""
        mTitle = arguments?.getString(KEY_TITLE)
        // getBoolean already returns false for a missing key; the elvis only covers a null
        // arguments bundle.
        asTab = arguments?.getBoolean(KEY_AS_TAB) ?: false
        // Callers must store a HashMap<String, String> under KEY_PARAMS, because the value is cast
        // without a type check.
        arguments?.getSerializable(KEY_PARAMS)?.run {
            mParams = this as HashMap<String, String>
        }
    }

    /**
     * Sends token and ucid headers only when the stored values are non-empty, so a logged-out user
     * gets an empty map rather than empty header values.
     */
    override fun initHeader(): MutableMap<String, String>? {
        var headers = HashMap<String, String>()

        SpUserInfoUtil.getToken().also {
            if (!TextUtils.isEmpty(it)) {
                headers["token"] = it
            }
        }
        SpUserInfoUtil.getUCID().also {
            if (!TextUtils.isEmpty(it)) {
                headers["ucid"] = it
            }
        }
        return headers
    }

    /**
     * super.onCreateView has to run first because it creates the base-class views styled below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The progress layout fills the state layout with a white background; onPageFinished
        // switches it to its failed or network-error state.
        mProgressLayout = ProgressLayout(context)
        mProgressLayout!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        mProgressLayout!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        mStateLayout.addView(mProgressLayout)

        // Downloads are not handled in the WebView; any non-empty download URL is handed to an
        // external ACTION_VIEW activity.
        mWebView.setDownloadListener { url, _, _, _, _ ->
            run {
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }
            }
        }
        val mainColor: Int = ContextCompat.getColor(context!!, R.color.mainColor)
        mTitleBar.setBackgroundColor(mainColor)
        mBtnBack.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.icon_back))
        mBtnClose.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.icon_close_new))
        mTvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        mBtnClose.visibility = View.VISIBLE
        // The back button follows the same exit rules as closeWebInNative, with an empty message.
        mBtnBack.setOnClickListener {
            mActivity?.let { commBackResultCallback(mFrom, "", it) }
        }

        // Clearing runs before adding the send button, so the page's default right-hand buttons do
        // not stay next to it.
        clearRightButton(true)

        setDefaultShareButton()


        return view
    }

    /**
     * Two separate LJBridge instances are exposed to page scripts under two names; nothing is
     * registered when the fragment has no activity.
     */
    override fun onRegisterJS() {
        super.onRegisterJS()
        if (activity != null) {
            mWebView.addJavascriptInterface(LJBridge(activity as Context), "LJBridge")
            mWebView.addJavascriptInterface(LJBridge(activity as Context), "WebStatus")
        }

    }

    /** 设置默认的分享按钮 */
    private fun setDefaultShareButton() {
        // Its Runnable calls getShareData when tapped; the button starts hidden and is shown only
        // for room detail pages in onPageFinished.
        val rshareBean = BaseRightButtonBean().apply {
            name = "发送"
            textSize = 14
            textHexColor = "#222222"
            marginRight = 20
            bold = false
            action = Runnable { getShareData() }
        }
        mBtnSend = addRightButton(rshareBean, true).apply {
            visibility = View.GONE
        }
    }

    override fun load(url: String) {
        super.load(url)
    }


    /**
     * The WebView is destroyed after the base class has torn down its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (mWebView != null) {
            mWebView.destroy()
        }
    }

    /**
     * Only a non-empty title argument replaces the title text.
     */
    override fun initView(view: View) {
        super.initView(view)

        if (!TextUtils.isEmpty(mTitle)) mTvTitle.text = mTitle
    }


    /**
     * Cookies are written before the page loads so the first request already carries the token;
     * setCookie depends on mUrl, which onCreate has filled by this point.
     */
    override fun onSetUpWebView() {

        super.onSetUpWebView()

        setCookie()

        val webSetting = mWebView.settings

        webSetting.setUserAgentString(getH5UserAgent(webSetting.getUserAgentString(), context))
    }

    /**
     * The host comes from initUrl or mUrl. The URL constructor throws on an empty or malformed
     * string; the catch then only prints the trace, which also skips the domain-wide write that
     * follows.
     */
    private fun setCookie() {
        try {
            val uri = URL(initUrl() ?: mUrl)
            val newHost = uri.host
            if (newHost.length > 0) {
                // 写入基于 host 的 cookie
                setCookieToHost(newHost)
            }
            setCookieToHost(".ke.com") // 针对 *.ke.com 写cookie
        } catch (th: Throwable) {
            th?.printStackTrace()
        }
    }

    /**
     * If the host already has a cookie containing the token key, every cookie in the CookieManager
     * is removed, not just this host's, before the four token cookies are written again. For
     * example, token t1 gives the host cydetec_token=t1 and the three other names with the same
     * value. With an empty token the old cookies can still be cleared, but nothing is written.
     */
    private fun setCookieToHost(host: String) {
        if (host.length == 0) {
            return
        }
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager?.let {
            val savedCookie: String? = it.getCookie(host)
            // 已存在旧的 token cookie 时先清空全部 cookie
            savedCookie?.let {
                if (it.length > 0 && it.contains("cydetec_token=")) {
                    it.let {
                        cookieManager.removeAllCookies(null)
                        cookieManager.flush()
                    }
                }
            }
            cookieManager.setAcceptCookie(true)
            val token = SpUserInfoUtil.getToken()
            if (token.length > 0) {
                cookieManager.setCookie(host, "cydetec_token=${token}")
                cookieManager.setCookie(host, "wyjg_m_ke_com_token=${token}")
                cookieManager.setCookie(host, "wyjg_m_ke_com_token_secure=${token}")
                cookieManager.setCookie(host, "cydetec_token_secure=${token}")
                cookieManager.flush()
            }
        }
    }


    /**
     * Parts are appended with no separator. For example, a base agent X and version 1.2 give
     * Xkejinzu1.2;Link.
     */
    private fun getH5UserAgent(commonUserAgent: String, context: Context?): String {
        val userAgent = StringBuilder()
        userAgent.append(commonUserAgent)
        // 添加协议头作为H5包标识
        userAgent.append(SCHEME)
        // 添加版本号
        userAgent.append(AppUtil.getVersionName(context))
        userAgent.append(";Link")
        return userAgent.toString()
    }

    override fun initPostParams(): HashMap<String, String>? {
        return mParams
    }

    /**
     * A non-empty url argument always wins. Otherwise the activity's own VIEW intent data is used,
     * but only if isKeComUrl accepts it; failing both, the empty mUrl is returned. activity!!
     * throws if the fragment is not attached.
     */
    override fun initUrl(): String? {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl
        } else {
            activity!!.run {
                if (TextUtils.equals(Intent.ACTION_VIEW, this.intent.action)) {
                    val uri = this.intent.data
                    if (uri != null && isKeComUrl(uri)) return uri.toString()
                }
            }

            return mUrl

        }
    }

    /**
     * Accepts only http or https, compared ignoring case, and a host that equals the domain or
     * ends with it plus a leading dot. Because of the dot, a host that only ends in the same
     * letters without the dot returns false, and a URI with no scheme or host returns false at
     * once.
     */
    private fun isKeComUrl(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        val host = uri.host ?: return false
        if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) {
            return false
        }
        return host.equals("ke.com", ignoreCase = true) || host.endsWith(".ke.com", ignoreCase = true)
    }
    /**
     * Only two URL kinds are intercepted before the base class handles everything else.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {


        //微信H5支付回调
        if (url != null && url!!.startsWith("weixin://wap/pay?")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "未安装微信， 请安装微信！", Toast.LENGTH_LONG).show()
            }

            return false
        }
        // tel: links open the dialer with the number pre-filled; returning true stops the WebView
        // from loading them.
        if (url != null && url!!.startsWith("tel:")) {
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(context, "该设备无法提供电话服务!", Toast.LENGTH_LONG).show()
            }

            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Requires onCreateView to have created mBtnSend.
     */
    private fun showSendButton() {
        mBtnSend!!.visibility = View.VISIBLE


    }

    /**
     * The inflated loading layout and mWebView go to VideoEnabledWebChromeClient; the client is
     * also kept in mWebChromeClient so onBackPress can let it leave fullscreen video first.
     */
    override fun initWebChromeClient(): WebChromeClient? {
        val layout = LayoutInflater.from(context).inflate(R.layout.progresslayout_loading, null)

        mWebChromeClient= object : VideoEnabledWebChromeClient(layout, mWebView) {


            // Result of the last accept-type check; it persists between calls, so an accept-type
            // list with no entries leaves the previous decision in force.
            private var isAcceptOtherFiles: Boolean = false


            fun isAcceptOtherFiles(): Boolean {
                return isAcceptOtherFiles
            }

            fun setAcceptOtherFiles(acceptOtherFiles: Boolean) {
                isAcceptOtherFiles = acceptOtherFiles
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mProgressBar.progress = newProgress
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                for (type in fileChooserParams.getAcceptTypes()) {
                    isAcceptOtherFiles = this@WebViewFragment.acceptOtherFiles(type)
                    if (isAcceptOtherFiles) {
                        break
                    }
                }
                if (isAcceptOtherFiles) {
                    mValueCallback5 = filePathCallback
                    val intent = fileChooserParams.createIntent()
                    try {
                        // If no activity handles the intent, a toast is shown and false is
                        // returned.
                        startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_CHOOSER)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "打开文件浏览器失败！", Toast.LENGTH_LONG).show()
                        return false
                    }

                } else {
                    mValueCallback5 = filePathCallback
                    openGalleryFunction()
                }
                return true
            }


            // Older chooser entry point with one accept type and a single-Uri callback. Non-image
            // types open ACTION_GET_CONTENT filtered to that type, and the result comes back
            // through onActivityResult.
            override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
                mValueCallback = uploadFile
                if (this@WebViewFragment.acceptOtherFiles(acceptType)) {
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = acceptType
                    startActivityForResult(i, REQUEST_CODE_OPEN_FILE_CHOOSER)
                } else {
                    openGalleryFunction()
                }
            }
        }
        // Entering fullscreen forces landscape, sets the fullscreen and keep-screen-on flags, and
        // dims system UI. Leaving forces portrait and clears the same flags with inverted masks.
        // setAttributes is needed so the changed attributes are applied to the window.
        mWebChromeClient?.setOnToggledFullscreen { fullscreen ->
            if (fullscreen) {
                activity?.let {
                    it.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    it.getWindow()?.getAttributes()?.run {
                        this.flags = this.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    }
                    it.getWindow()?.getAttributes()?.run {
                        this.flags = this.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    }
                    it.getWindow()?.let {
                        it.setAttributes(it.attributes)
                        it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }

                }
            } else {
                activity?.let {
                    it.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    it.getWindow()?.getAttributes()?.run {
                        this.flags = this.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    }
                    it.getWindow()?.getAttributes()?.run {
                        this.flags = this.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    }
                    it.getWindow()?.let {
                        it.setAttributes(it.attributes)
                        it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            }
        }


        return mWebChromeClient
    }


    /**
     * A new callback is created each time the base class asks, so its cached static data belongs
     * to that instance.
     */
    override fun initCommonJsCallback(): BaseJsBridgeCallBack? {
        return LinkJsBridgeCallBack()
    }

    /**
     * Rebuilt on every dialog open; the chosen row is matched by its text, so the three labels
     * must stay distinct.
     */
    private var mItems = ArrayList<String>()
    private var cameraStr = "拍照"
    private var imageStr = "从相册选择"

    private fun openGalleryFunction() {

        mItems.clear()
        mItems.add(cameraStr)
        mItems.add(imageStr)

        mItems.add(context!!.getString(R.string.cancel))
        // The listener receives the clicked position and looks up the label at that position to
        // choose an action.
        BottomListDialog.showListDialog(context, mItems, -1, { _, _, position, _ ->

            when (mItems[position]) {
                // Opens the camera route with a limit of 9 and a callback that receives the chosen
                // file paths as a JSON array string.
                cameraStr -> {

                    //拍照
                    Router.create("bjservicer://router/open/camera")
                        .with("context", activity)
                        .with("maxSize", 9)
                        .with("callBack", object : Consumer<String> {
                            // Each path becomes a file Uri; if parsing yields null an empty array
                            // is delivered. The callback is answered at most once, because it is
                            // cleared after delivery.
                            override fun accept(t: String?) {
                                val list = GsonUtils.toObject(t, ArrayList::class.java)
                                val uriList = ArrayList<Uri>()
                                list?.forEach {
                                    uriList.add(Uri.fromFile(File(it.toString())))
                                }
                                if (mValueCallback5 != null) {
                                    mValueCallback5!!.onReceiveValue(uriList.toTypedArray())
                                    mValueCallback5 = null
                                }
                            }
                        })
                        .call()

                }
                // Same handling as the camera branch, but through the gallery route.
                imageStr -> {
                    //相册图片
                    Router.create("bjservicer://router/open/image")
                        .with("context", activity)
                        .with("maxSize", 9)
                        .with("callBack", object : Consumer<String> {
                            override fun accept(t: String?) {
                                val list = GsonUtils.toObject(t, ArrayList::class.java)
                                val uriList = ArrayList<Uri>()
                                list?.forEach {
                                    uriList.add(Uri.fromFile(File(it.toString())))
                                }
                                if (mValueCallback5 != null) {
                                    mValueCallback5!!.onReceiveValue(uriList.toTypedArray())
                                    mValueCallback5 = null
                                }
                            }
                        })
                        .call()
                }
                else -> {
                    // Cancel or any other row answers the page with null and releases the pending
                    // callback.
                    if (mValueCallback5 != null) {
                        mValueCallback5!!.onReceiveValue(null)
                        mValueCallback5 = null
                    }
                }
            }

        })
    }


    /**
     * The check is case-sensitive and throws on null. For example, image/png gives false and
     * video/mp4 gives true; an empty type also gives true.
     */
    private fun acceptOtherFiles(acceptType: String?): Boolean {
        return !acceptType!!.startsWith("image")
    }

    /**
     * Chooser results go to mValueCallback5 first, parsed with FileChooserParams.parseResult; only
     * if it is null does the single-Uri callback get data.data. A cancelled or empty result
     * answers both pending callbacks with null and clears them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE_OPEN_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (mValueCallback5 != null) {
                    mValueCallback5?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, data))
                    mValueCallback5 = null
                    return
                }
                if (mValueCallback != null) {
                    mValueCallback?.onReceiveValue(data.data)
                    mValueCallback = null
                    return
                }
            }
            if (mValueCallback5 != null) {
                mValueCallback5?.onReceiveValue(null)
                mValueCallback5 = null
            }
            if (mValueCallback != null) {
                mValueCallback?.onReceiveValue(null)
                mValueCallback = null
            }
        } else if(requestCode== REQUEST_CODE_IOT_SCAN_CODE && resultCode== Activity.RESULT_OK && data!=null){
            val value = data?.getStringExtra("value")

            if(!value.isNullOrEmpty() && value.contains("\r")) {
                val vArray = value.split("\r")
                WebUtils.notifyWeb(
                    mWebView,
                    "getIotLockSn",
                    vArray.joinToString(" ")
                )
                return
            }

            WebUtils.notifyWeb(
                mWebView,
                "getIotLockSn",
                value
            )
            return
        }

        // Any other request code, or a cancelled scan, answers the pending callbacks with null but
        // leaves the fields set.
        if (mValueCallback != null) {
            mValueCallback!!.onReceiveValue(null)
        }
        if (mValueCallback5 != null) {
            mValueCallback5!!.onReceiveValue(null)
        }
    }


    /**
     * Checks three steps in order: the chrome client may leave fullscreen video, then WebView
     * history is used, and only then does a non-tab page run commBackResultCallback. That call
     * either returns a result to order pages or finishes the activity, since history is already
     * empty. false is returned in every case where the WebView did not consume the press.
     */
    fun onBackPress(): Boolean {

        if (mWebChromeClient != null && mWebChromeClient!!.onBackPressed()) {
            return true
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        } else {
            //判断是否当tab子页面
            if (!asTab)
                activity?.let { commBackResultCallback(mFrom, "", it) }
            return false
        }
    }

    /**
     * In tab mode the close button is hidden again after each page.
     */
    override fun onPageFinished(view: WebView?, url: String?, isSucc: Boolean) {
        super.onPageFinished(view, url, isSucc)
        if (asTab) {
            showCloseBtn(false)
        }
        LogUtil.d("url-change:", url)

        // On success the send button is shown only for room detail URLs, and only if
        // ChatStatics.sConvId is null or not 0; a value of 0 hides it, as does any other URL.
        if (isSucc) {
            if (isRoomDetailUrl(url)) {
                val convId = ChatStatics.sConvId
                if (convId == null || convId != 0L) {
                    // url是房源详情,显示"发送给IM"按钮
                    showSendButton()
                } else {
                    mBtnSend!!.visibility = View.GONE
                }

            } else {
                mBtnSend!!.visibility = View.GONE
            }
        }
        // On failure, the progress layout shows the failed state when a network is connected and
        // the network-error state otherwise.
        if (!isSucc) {
            if (NetworkUtil.isConnected(context)) {
                mProgressLayout!!.showFailed()
            } else {
                mProgressLayout!!.showNetError()
            }
        }
    }

    /**
     * Debug builds use one of the two test patterns depending on the URL; release builds always
     * use REGEX_ONLINE. Each non-empty URL is also stored into mUrl before the match result is
     * returned.
     */
    private fun isRoomDetailUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        var regex: String
        if (DebugEnv.isDebug()) {
            regex = if (url.contains(REGEX_TEST)) {
                REGEX_TEST1
            } else {
                REGEX_TEST2
            }
        } else {
            regex = REGEX_ONLINE
        }
        var res = Pattern.matches(regex, url)
        mUrl = url.toString()
        return res
    }


    /**
     * @param url url传进来。
     * 如果包含openWeb或者closeWeb关键字，则按ActionBean解析，closeWeb为true时关闭界面。
     * 否则从url中解析推送内容。
     */
    private fun doActionWithUrlInNative(url: String) {
        // contains matches the keywords anywhere in the string, including inside query values.
        if (url.contains("openWeb") || url.contains("closeWeb")) {
            openOrCloseWebAction(url)
        } else {
            setPushContent(url)
        }
    }

    /**
     * The whole string must be JSON for ActionBean, for example {"closeWeb":true}, which finishes
     * the activity. Parse errors from Gson are not caught in this method.
     */
    private fun openOrCloseWebAction(url: String) {
        val gson = Gson()
        val bean = gson.fromJson(url, ActionBean::class.java)
        val openWeb = bean.openWeb
        val closeWeb = bean.closeWeb
        if (closeWeb) {
            activity?.finish()
        }
    }

    /**
     * Uri.getQueryParameter already decodes once and URLUtil.decode decodes again, so a raw value
     * hi%2520x becomes hi%20x and then hi x. A missing parameter gives an empty string.
     */
    private fun setPushContent(url: String) {
        if (url.isEmpty()) return
        val uri = Uri.parse(url)
        val queryParameter = uri.getQueryParameter(PUSH_CONTENT_QUERY_KEY)
        val pushContent = queryParameter?.toByteArray() ?: ByteArray(0)
        mPushContent = String(URLUtil.decode(pushContent))
    }

    override fun onResume() {
        super.onResume()
        if (asTab) {
            showCloseBtn(false)
        }
    }

    /**
     * After each history change, a tab page shows the back button only while the WebView can go
     * back.
     */
    override fun initWebViewClient(): WebViewClient? {
        return object : MyWebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (asTab) {
                    showBackNav(mWebView.canGoBack())
                }
            }
        }
    }

    fun showBackNav(show: Boolean) {
        mBtnBack?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showCloseBtn(show: Boolean) {
        mBtnClose?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Gson fills these fields by name from the JSON sent through openOrCloseWebAction; a missing
     * boolean stays false.
     */
    class ActionBean(
        val type: String?,
        val param: String?,
        val openWeb: Boolean,
        val closeWeb: Boolean
    )

    /**
     * Inner class, so its handlers can read the fragment's activity, WebView and mFrom.
     */
    inner class LinkJsBridgeCallBack : BaseJsBridgeCallBack {

        /**
         * Built on the first call and then returned unchanged, so later network changes are not
         * reflected.
         */
        private var mStaticData: String? = null

        override fun getStaticData(): String ?{
            Logg.d(TAG, "getStaticData")
            mStaticData?.let {
                return it
            }
            // Only device, version, model, system version, network and scheme are filled. network
            // is WIFI or empty; the other strings stay null, which a default Gson leaves out,
            // while userInfo and extraData serialize as empty objects.
            with(StaticDataBean()) {
                deviceId = DeviceUtil.getDeviceID(context!!)
                appVersion = AppUtil.getVersionName(context)
                sysModel = SysUtil.getModel()
                sysVersion = SysUtil.getSysVersion(context!!)
                network = if (NetworkUtil.isWifiConnected(context!!)) {
                    "WIFI"
                } else {
                    "" // 需要提供 Mobile 网络的判断方法
                }
                scheme = SCHEME
                mStaticData = Gson().toJson(this)
            }
            return mStaticData
        }

        /** h5js 处理NATIVE操作 */
        override fun actionWithUrlInNative(url: String) {

            // The share-to-IM URL must match exactly; it copies title, description, cover image
            // and page URL from the base class's share data into a JSON object.
            if (TextUtils.equals(url, "lianjialink://web/sharetoim")) {
                val shareData = shareData
                try {
                    val tempJsonObj = JSONObject()
                    tempJsonObj.put("title", shareData.title)
                    tempJsonObj.put("content", shareData.articleDescription)
                    tempJsonObj.put("coverUrl", shareData.imageUrl)
                    tempJsonObj.put("url", shareData.webUrl)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (url.startsWith("$SCHEME://$KEY_SHARE_WX")) {
                if (url.contains(KEY_SHARE_WX)) {
                    shareWxPic(url)
                } else {
                    shareWeChat(url)
                }

            } else if (url.startsWith("$SCHEME://$KEY_SAVEIMAGE")) {
                saveImage(url)
            } else if (url.startsWith(SCHEME_IOT_SCAN_PAGE)) {
                openIOTScanActivity(url)
            } else if (url.startsWith(SCHEME_GET_LOCATION_GPS_INFO)) {
                getLocationGpsInfo()
            } else if (url.startsWith("bjservicer://iot/activate/device")) {
                iotActiveDevice(url, "activateDeviceCallback")
            }
            else if (url.startsWith("bjservicer://openFlutterPage?url=iot_ota_page")) {
                openIOTOTAActivity(url)
            }
            else if (url.startsWith("$SCHEME://actionlogin")) {
                // Logout runs only while the fragment is attached.
                if (activity != null) {
                    LoginManager.getInstance().logOut(activity)
                }
            } else {
                doActionWithUrlInNative(url)
            }
        }

        /** h5js 调用NATIVE分享 */
        override fun actionShareInNative(sharePublicEntity: BaseShareEntity?) {
            // The share dialog gets a listener whose methods do nothing.
            ShareHelper.showShareDialog(activity, sharePublicEntity, ShareStateListener())
        }

        /** 关闭Web：来自订单页面时回传结果并关闭，否则webview.goBack()或activity.finish()
         * @msg 自定义字段，JS 传递过来的字符串
         */
        override fun closeWebInNative(msg: String) {
            // Passes the page's message through so order pages can return it in the result JSON.
            activity?.let {
                commBackResultCallback(mFrom, msg, it)
            }
        }

        /**
         * 调用 Native 注册的功能后，需要获取返回值来使用
         * @actionUrl 包含某些公共参数的url地址，用于标识是哪个功能
         * @functionName 自定义字段，用于获取返回值的函数名称
         */
        override fun callAndBackInNative(actionUrl: String, functionName: String) {
            // Only the getSafeGpsInfo action is handled; any other action URL is ignored and the
            // page gets no reply under functionName.
            when {
                actionUrl.startsWith("$SCHEME://getSafeGpsInfo") -> getZuWuSafeGpsInfo(functionName)
            }
        }

    }


    /**
     * Field names become the JSON keys returned by getStaticData.
     */
    class StaticDataBean {
        var deviceId: String? = null
        var appVersion: String? = null
        var sysModel: String? = null
        var sysVersion: String? = null
        var network: String? = null
        var accessToken: String? = null
        var userInfo = UserInfoBean()
        var businessCode: String? = null
        var cityCode: String? = null
        var cityName: String? = null
        var scheme: String? = null
        var extraData = ExtraDataBean()

        class UserInfoBean {

            var agentId: String? = null
            var nickName: String? = null
            var phoneNumber: String? = null
            var userId: String? = null
            var userName: String? = null
        }

        class ExtraDataBean {
            var cityAbbr: String? = null
            var cityName: String? = null
            var cityId: String? = null

        }

    }

    /**
     * Both share events are received and ignored.
     */
    class ShareStateListener : ShareDialog.IShareStateListener {
        override fun onShareSucc(shareChannel: ShareConstants.ShareChannel?, shareSuccUrl: MutableList<String>?) {

        }

        override fun onShareExecute(shareChannel: ShareConstants.ShareChannel?, shareToThirdAppBean: ShareDialog.ShareToThirdAppBean?) {

        }
    }

    override fun onClickRightButton(rightButton: BaseRightButtonBean) {
    }


    /**
     * The location route's string is passed as is to getIotCurrentPosition; a null result is
     * replaced with 0.0,0.0.
     */
    private fun getLocationGpsInfo() {
        Router.create("bjservicer://get/location/info")
            .with("callBack", object : Consumer<String> {
                override fun accept(t: String?) {
                    t?.let {
                        WebUtils.notifyWeb(
                            mWebView,
                            "getIotCurrentPosition",
                            it
                        )
                    } ?: WebUtils.notifyWeb(
                        mWebView,
                        "getIotCurrentPosition",
                        "0.0,0.0"
                    )

                }

            })
            .call()
    }

    /**
     * 获取经纬度
     */
    private fun getZuWuSafeGpsInfo(functionName: String) {
        // A result with exactly two comma-separated parts becomes a JSON object. For example,
        // 1.5,2.5 gives latitude 1.5 and longitude 2.5, still as strings, plus isGpsOpen true. A
        // null result, any other number of parts, or an exception sends an empty string to
        // functionName.
        Router.create("bjservicer://get/location/info")
            .with("callBack", object : Consumer<String> {
                override fun accept(t: String?) {
                    try {
                        val location = t?.split(",")
                        if (location?.size == 2) {
                            val res = mapOf<String, Any?>(
                                Pair("latitude", location[0]),
                                Pair("longitude", location[1]),
                                Pair("isGpsOpen", true)
                            )
                            WebUtils.notifyWeb(
                                mWebView, functionName,
                                GsonUtils.toJsonString(res)
                            )
                        } else {
                            WebUtils.notifyWeb(mWebView, functionName, "")
                        }
                    } catch (e: Exception) {
                        WebUtils.notifyWeb(mWebView, functionName, "")
                    }

                }

            })
            .call()
    }

    /**
     *
     * bjservicer://scan/iot/page?number=XXXXXX
     */
    private fun openIOTScanActivity(url: String) {
        // The number query parameter is forwarded to the scan page, which may be null if absent;
        // its result is read in onActivityResult under REQUEST_CODE_IOT_SCAN_CODE.
        val uri = Uri.parse(url)
        val params = uri?.getQueryParameter("number")
        Router.create("bjservicer://iot/scan/page")
            .with("number", params?.toString())
            .requestCode(REQUEST_CODE_IOT_SCAN_CODE)
            .navigate(this)
    }

    /**
     * 打开flutter的iot ota 升级页面
     */
    private fun openIOTOTAActivity(url: String) {
        // Opens the container route with a fixed page name and the URL's barCode parameter; errors
        // while parsing or navigating only print a trace.
        try {
            val uri = Uri.parse(url)
            Router.create("bjservicer://flutter/container")
                .with("flutter_url", "bjservicer://iot_ota_page")
                .with("barCode", uri?.getQueryParameter("barCode"))
                .navigate(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 退出界面的公共设置结果方法,通过intent向上一个界面传输数据
     */
    private fun commBackResultCallback(from: String, msg: String, activity: Activity) {
        // For the two order-page sources, the activity gets result code 100 with a
        // PageCallbackBean("1", msg) as JSON under callBackJson and then finishes. For any other
        // source, WebView history is used first, and the activity finishes only when it is empty.
        when (from) {
            FROM_ORDER_LIST_PAGE, FROM_ORDER_DETAILS_PAGE -> {
                val resultIntent = Intent()
                val bean = PageCallbackBean(
                    "1",
                    msg
                )

                resultIntent.putExtra("callBackJson", Gson().toJson(bean))
                activity.setResult(100, resultIntent)
                activity.finish()
            }
            else -> {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    activity.finish()
                }
            }
        }
    }



    /**
     * 解析微信分享参数(分享图标，描述，路径)，暂未发起分享
     */
    fun shareWeChat(url: String) {
        try {
            val uri = Uri.parse(url)

            val mImageUrl = uri.getQueryParameter("image_url")
            val mArticleDiscription = uri.getQueryParameter("articleDiscription")
            val mHeadImage = uri.getQueryParameter("headImageUrl")
            val mMiniProgramId = uri.getQueryParameter("miniProgramId")
            val mMiniProgramPath = uri.getQueryParameter("miniProgramPath")
            val mRequestUrl = uri.getQueryParameter("requestUrl")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 保存图片到本地
     */
    fun saveImage(url: String) {
        // The image_url parameter is decoded again with UrlUtil after Uri's own decoding, then
        // handed to ShareHelper.doSaveImage; any exception only prints a trace.
        try {
            val uri = Uri.parse(url)

            val decodeData = UrlUtil.urlDecode(uri?.getQueryParameter("image_url"))

            ShareHelper.doSaveImage(activity, decodeData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 控制电锁绑定激活功能
     *
     * bjservicer://iot/activate/device?resultJsonStr=resultJsonStr
     */
    fun iotActiveDevice(url: String, callbackFunctionName: String) {

        // When the fragment is detached, nothing is sent back to the page.
        if (activity == null) return


        // Location permission must be granted first. Any denied permission shows the settings
        // dialog and reports a failure with the default failReason of 2. A granted request parses
        // the resultJsonStr query parameter into an ActivateDeviceBean, and a null parse result or
        // any exception also reports a failure.
        LjPermissionUtil.with<LjPermissionUtil.LjPermissionRequestResult>(activity)
            .requestPermissions(*PermissionConstant.LOCATION)
            .onCallBack { granted, denied ->
                if (denied != null && denied.size > 0) {
                    PermissionHepler.askPermissionDialog(
                        false, PermissionHepler.TYPE_LOCATION,
                        activity, "开启位置", "为了进行设备激活，请您在权限管理-位置开启始终允许获取位置权限", PermissionConstant.LOCATION, null
                    )
                    notifyIotActivate(callbackFunctionName)
                } else {
                    try {
                        val uri = Uri.parse(url)
                        val params = uri.getQueryParameter("resultJsonStr")
                        GsonUtils.toObject(params, ActivateDeviceBean::class.java)?.let {
                            if (activity == null) {
                                notifyIotActivate(callbackFunctionName)
                                return@onCallBack
                            }
                            // Filled by the AtSIGNAL step and captured by the callback, so those
                            // frames are included only if that step arrives before the final one.
                            var atSignal: List<String> = listOf()
                            LeaseBleManager.activateDevice(activity!!, it, object :
                                ActivateDeviceStepCallback {
                                override fun onStep(
                                    step: ActivateDeviceStepEnum,
                                    result: BleResultBean<BaseStepResultBean>
                                ) {
                                    // The final step reports failReason 0 with the step result. An
                                    // UnKnow timeout reports -1, and any other UnKnow error
                                    // reports 2 with the collected frames. All other steps are
                                    // ignored.
                                    when (step) {
                                        ActivateDeviceStepEnum.AtSIGNAL -> {
                                            atSignal = result.result.frames ?: listOf()
                                        }
                                        ActivateDeviceStepEnum.ActivateDeviceDone -> {
                                            notifyIotActivate(
                                                callbackFunctionName,
                                                0,
                                                "",
                                                atSignal,
                                                result.result
                                            )
                                        }
                                        ActivateDeviceStepEnum.UnKnow -> {
                                            if (result.errorCode == BleResult.BLE_ERROR_TIMEOUT) {
                                                notifyIotActivate(
                                                    callbackFunctionName, -1,
                                                    result.errorMsg
                                                )
                                            } else {
                                                notifyIotActivate(
                                                    callbackFunctionName,
                                                    2,
                                                    result.errorMsg, atSignal
                                                )
                                            }
                                        }
                                        else -> {

                                        }
                                    }
                                }

                            })
                        } ?: run {
                            notifyIotActivate(callbackFunctionName)
                        }

                    } catch (e: Exception) {
                        notifyIotActivate(callbackFunctionName)
                        e.printStackTrace()
                    }
                }
            }.begin()

    }

    /**
     * Releases IoTManager before building the reply, on success and failure alike. A call with
     * only the function name yields failReason 2, a null message, empty frame lists and null cmd
     * and commandId; the bean is serialized with Gson and passed to WebUtils.notifyWeb.
     */
    fun notifyIotActivate(
        callbackFunctionName: String,
        failReason: Int? = null,
        failMsg: String? = null,
        atSignal: List<String>? = null,
        stepBean: BaseStepResultBean? = null
    ) {
        IoTManager.release()
        val result = ActivateDeviceResultBean(
            failReason ?: 2,
            failMsg,
            stepBean?.frames ?: listOf(),
            atSignal ?: listOf(),
            stepBean?.cmd,
            stepBean?.commandId
        )
        WebUtils.notifyWeb(
            mWebView,
            callbackFunctionName,
            Gson().toJson(result)
        )
    }


    /**
     * 微信分享(分享图标，描述，路径)
     */
    fun shareWxPic(url: String) {
        // headImageUrl is decoded again after Uri's decoding, while shareChannels is passed raw.
        // Both go to ShareHelper.singleShareWxUrl, and failures only print a trace.
        try {
            val uri = Uri.parse(url)

            val mHeadImage = uri.getQueryParameter("headImageUrl")
            val shareChannelsStr = uri.getQueryParameter("shareChannels")

            val decodeData = UrlUtil.urlDecode(mHeadImage)


            ShareHelper.singleShareWxUrl(activity, shareChannelsStr, decodeData,null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * IoTManager is released again here in case an activation was still running when the fragment
     * closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        IoTManager.release()
    }

    data class ImUniversalCard(
        val scheme: String,
        val desc: String,
        val push_content: String?
    )

}
