/*
 * Shows log entries in a floating panel. It registers itself with KeLog as the listener, turns
 * each incoming log string into a KeLogBean and appends it to keLogList, which the adapter renders
 * in the RecyclerView. A header button toggles between a collapsed bar and a full-height list by
 * rewriting the WindowManager.LayoutParams given through setParams. A close button removes the
 * panel and unregisters the listener, and tapping a row opens a detail screen for the bean at that
 * index.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.ljlog.R
import com.cydetec.ljlog.protocol.KeLog
import org.json.JSONObject

open class KeLogMappingView : FrameLayout, KeLogListener, KeLogItemAdapter.RecyclerViewOnItemClickListener {

    /**
     * Backs the adapter directly: every change here is followed by setData and
     * notifyDataSetChanged, and row positions index straight into it.
     */
    var keLogList: MutableList<KeLogBean> = mutableListOf()

    private var mWmParams: WindowManager.LayoutParams? = null
    private lateinit var adapterLog: KeLogItemAdapter
    private var mScreenHeight: Int = 0
    private lateinit var rlLogList: RecyclerView
    /**
     * False while the list is expanded; the click handler flips it only after calling
     * changeWindowSize with its negation.
     */
    var mIsMine = false
    var mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.kelog_mapping_list_activity, this)
        mWmParams =  WindowManager.LayoutParams()
        val txtMin: TextView = findViewById(R.id.txtMin)
        txtMin.setOnClickListener {
            changeWindowSize(!mIsMine)
            // Worked case: starting expanded (false), a tap collapses the window and shows the
            // second label; the next tap expands it and restores the first, so the label
            // alternates on each tap.
            txtMin.text = if(mIsMine) "最小化" else "最大化"
            mIsMine = !mIsMine
        }

        val imgClose: TextView = findViewById(R.id.txtClose)
        imgClose.setOnClickListener {
            KeLogVisualWindow.getInstance().removeMapping()
            KeLog.setKeLogListener(null)
        }

        rlLogList = findViewById(R.id.rlLogList)
        rlLogList.layoutManager = LinearLayoutManager(context)
        adapterLog = KeLogItemAdapter()
        rlLogList.adapter = adapterLog
        adapterLog.setOnItemClickListener(this)
        // Registration comes last, once adapterLog exists, because keLogPrint writes to the
        // adapter as soon as a log arrives.
        KeLog.setKeLogListener(this)
    }

    /**
     * Replaces the params object that changeWindowSize mutates in place and hands to
     * updateViewLayout.
     */
    open fun setParams(params: WindowManager.LayoutParams?, screenHeight: Int) {
        mWmParams = params
        mScreenHeight = screenHeight
    }

    open fun changeWindowSize(isMin: Boolean) {
        val params = mWmParams ?: return
        params.gravity = Gravity.START or Gravity.TOP
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (isMin) {
            rlLogList.visibility = View.GONE
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            rlLogList.visibility = View.VISIBLE
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // updateViewLayout requires this view to be currently added to the window manager,
        // otherwise it throws; the non-null assertion also throws if the service lookup returned
        // null.
        mWindowManager!!.updateViewLayout(this, params)
    }

    override fun keLogPrint(kelogStr: String) {
        val keLogBean = KeLogBean()
        // The log line is read as a URI whose query carries the fields (level, type, subType,
        // value); getQueryParameter decodes percent escapes and returns null for any missing key.
        val uri = Uri.parse(kelogStr)

        val level = uri.getQueryParameter("level")
        keLogBean.keLogLevelColor = KeLogDataTransUtils.getLevelColor(level)
        keLogBean.keLogLeveStr = KeLogDataTransUtils.getLevelStr(level)

        val keType = uri.getQueryParameter("type")
        // The type is only translated when present; otherwise keLogTypeStr stays null.
        keLogBean.keLogTypeStr = keType?.run {
            KeLogDataTransUtils.getTypeStr(this)
        }
        val subType = uri.getQueryParameter("subType")
        keLogBean.subType = subType

        val value = uri.getQueryParameter("value")
        keLogBean.value = value

        // Any parse failure discards the whole entry, including a missing or non-JSON value or
        // params that do not form a JSON object. As a result, only entries with a parseable value
        // ever reach the list.
        try {
            val valueBean = JsonTools.fromJson(keLogBean.value, KeLogBean.ValueBean::class.java)
            val jsonObject = JSONObject(valueBean.params.toString())
            if (jsonObject.has("logDesc")) {
                keLogBean.keLogDesc = jsonObject.optString("logDesc")
            }
            keLogBean.valueBean = valueBean
            keLogList.add(keLogBean)
            adapterLog.setData(keLogList)
            adapterLog.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KeLog.setKeLogListener(null)
    }

    override fun onItemClick(view: View, position: Int) {
        // The position maps directly into keLogList because the adapter was given this same list
        // instance.
        val bean = keLogList[position]
        KeLogMappingDetailActivity.start(context, bean)
    }

    fun addData(keLogBean: KeLogBean) {
        keLogList.add(keLogBean)
        adapterLog.setData(keLogList)
        adapterLog.notifyDataSetChanged()
    }
    fun cleanData() {
        keLogList.clear()
        adapterLog.setData(keLogList)
        adapterLog.notifyDataSetChanged()
    }
}
