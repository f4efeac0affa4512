/*
 * Feeds a RecyclerView with KeLogBean rows. setData only swaps the list reference, so the caller
 * has to notify the adapter afterwards. Each row inflates kelog_mapping_item and shows the type
 * label, the formatted time and the description tinted with the bean's color. The framework's bind
 * call first reports to AnalyticsEventsBridge and then delegates to the typed overload. A tap on a
 * row goes to the optional listener with that row's position.
 */
package com.cydetec.ljlog.logmapping

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.ljlog.R
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import java.util.ArrayList

class KeLogItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var keLogList: List<KeLogBean> = ArrayList()
    var mOnItemClickListener: RecyclerViewOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kelog_mapping_item, parent, false)
        return OptionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, i)
        // The cast holds because onCreateViewHolder only creates OptionsViewHolder.
        onBindViewHolder(holder as OptionsViewHolder, i)
    }

    override fun getItemCount(): Int {
        return keLogList.size
    }

    fun onBindViewHolder(holder: OptionsViewHolder, position: Int) {
        val keLogBean = keLogList[position] ?: return
        // The listener is read when the tap happens, so one set after binding still receives it,
        // together with the position captured at bind time.
        holder.itemView.setOnClickListener { v ->
            if (null != mOnItemClickListener) {
                mOnItemClickListener!!.onItemClick(v, position)
            }
        }

        holder.txtKelogLogType.text = keLogBean.keLogTypeStr

        // A null time leaves the field empty, so a recycled view does not show the time from an
        // earlier row.
        holder.txtTime.text = ""
        keLogBean.valueBean?.time?.let {
            holder.txtTime.text = KeLogDataTransUtils.getLogTimeFormatStr(it)
        }
        holder.txtDesc.text = keLogBean.keLogDesc
        keLogBean.keLogLevelColor?.let {
            // parseColor expects strings such as "#FF0000", as produced by getLevelColor, and
            // throws IllegalArgumentException on malformed text.
            holder.txtDesc.setTextColor(Color.parseColor(it))
        }
    }

    inner class OptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtKelogLogType = itemView.findViewById<TextView>(R.id.txtKelogLogType)
        val txtTime = itemView.findViewById<TextView>(R.id.txtTime)
        val txtDesc = itemView.findViewById<TextView>(R.id.txtDesc)
    }

    /**
     * The list is kept by reference rather than copied, so later changes to it show up on the next
     * bind.
     */
    fun setData(data: List<KeLogBean>) {
        keLogList = data
    }

    fun setOnItemClickListener(listener: RecyclerViewOnItemClickListener) {
        mOnItemClickListener = listener
    }

    interface RecyclerViewOnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
