/*
 * Turns log level and type codes into display labels and hex colors, and formats millisecond
 * timestamp strings as date-time text.
 */
package com.cydetec.ljlog.logmapping

import java.text.SimpleDateFormat
import java.util.Date

class KeLogDataTransUtils {
    companion object {
        fun getLevelStr(level: String?): String {
            // Null or unknown levels fall back to the label for "1".
            return when(level){
                "1"->"常规日志"
                "2"->"警告日志"
                "3"->"错误日志"
                else->"常规日志"
            }
        }

        fun getLevelColor(level: String?): String {
            // Null or unknown levels get the same red as "3", unlike getLevelStr, which falls back
            // to level "1".
            return when(level){
                "1"->"#4F4F4F"
                "2"->"#EE7621"
                "3"->"#FF0000"
                else->"#FF0000"
            }
        }

        fun getTypeStr(type: String): String {
            // Unknown type codes fall back to the label for "1".
            return when(type) {
                "1"->"业务日志"
                "2"->"系统事件"
                "3"->"基础库"
                "4"->"网络日志"
                else->"业务日志"
            }
        }

        fun getLogTimeFormatStr(time: String): String {
            // The time must be a decimal epoch-millisecond string; anything else makes
            // Long.valueOf throw NumberFormatException, and the result uses the device's default
            // time zone.
            val timeLong = java.lang.Long.valueOf(time)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Date(timeLong)
            return format.format(date)
        }
    }
}
