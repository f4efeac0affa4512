/*
 * Shows every field of one KeLogBean on a detail screen. Callers open it through start, which
 * stores the bean as a Serializable extra under KELOGBEAN. onCreate sets the layout, reads the
 * extra back and, only when it is present, fills the text views in initView, ending with a
 * pretty-printed JSON dump of the nested ValueBean made by JsonTools.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.ljlog.R
import java.io.Serializable

class KeLogMappingDetailActivity : FragmentActivity() {

    private var keLogBean: KeLogBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kelog_mapping_detail_activity)
        // With no extra, onCreate returns right after setContentView, leaving the layout's default
        // text; the assignment inside let returns Unit, so a present bean continues to initView.
        intent.getSerializableExtra(KELOGBEAN)?.let {
            // An extra of any other Serializable type makes this cast throw ClassCastException.
            keLogBean = it as KeLogBean
        } ?: return
        initView()
    }

    private fun initView() {
        val txtKelogLevelInfo: TextView = this.findViewById(R.id.txtKelogLevelInfo)
        val txtKelogTimeInfo: TextView = this.findViewById(R.id.txtKelogTimeInfo)
        val txtKelogTypeInfo: TextView = this.findViewById(R.id.txtKelogTypeInfo)
        val txtKelogSubtypeInfo: TextView = this.findViewById(R.id.txtKelogSubtypeInfo)
        val txtKelogThreadInfo: TextView = this.findViewById(R.id.txtKelogThreadInfo)
        val txtKelogDescInfo: TextView = this.findViewById(R.id.txtKelogDescInfo)
        val txtKelogClassNameInfo: TextView = this.findViewById(R.id.txtKelogClassNameInfo)
        val txtKelogMethodInfo: TextView = this.findViewById(R.id.txtKelogMethodInfo)
        val txtKelogDetailInfo: TextView = this.findViewById(R.id.txtKelogDetailInfo)
        // Only the level label falls back to ""; the other fields pass null, which a TextView
        // shows as empty.
        txtKelogLevelInfo.text = keLogBean?.keLogLeveStr ?: ""
        // The time view is written only when a timestamp exists, and a non-numeric one throws in
        // getLogTimeFormatStr.
        keLogBean?.valueBean?.time?.let {
            txtKelogTimeInfo.text = KeLogDataTransUtils.getLogTimeFormatStr(it)
        }
        txtKelogTypeInfo.text = keLogBean?.keLogTypeStr
        txtKelogSubtypeInfo.text = keLogBean?.subType
        txtKelogThreadInfo.text = keLogBean?.valueBean?.threadName
        txtKelogDescInfo.text = keLogBean?.keLogDesc
        txtKelogClassNameInfo.text = keLogBean?.valueBean?.className
        txtKelogMethodInfo.text = keLogBean?.valueBean?.method
        // The whole ValueBean is dumped, including params, whose runtime type decides the JSON
        // shape.
        txtKelogDetailInfo.text = JsonTools.toPrettyJsonString(keLogBean?.valueBean)
    }

    companion object {
        const val KELOGBEAN = "KELOGBEAN"

        fun start(context: Context, keLogBean: KeLogBean) {
            val starter = Intent(context, KeLogMappingDetailActivity::class.java)
                    .putExtra(KELOGBEAN, keLogBean as Serializable)
            context.startActivity(starter)
        }
    }
}
