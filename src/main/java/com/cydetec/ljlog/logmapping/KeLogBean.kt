/*
 * Holds one log entry for display: type and level labels, level color, description, subtype and
 * raw value, plus a nested ValueBean with source class, method, timestamp, thread and parameters;
 * it is Serializable so it can travel in an Intent.
 */
package com.cydetec.ljlog.logmapping

import java.io.Serializable

class KeLogBean:Serializable{

    inner class ValueBean:Serializable{
         var className: String? = null
         var method: String? = null
         var time: String? = null
         var logDesc: String? = null
         var threadName: String? = null
         var params: Any? = null
    }

    var keLogTypeStr: String? = null
    var keLogLeveStr: String? = null
    var keLogLevelColor: String? = null
    var keLogDesc: String? = null
    var subType: String? = null
    var value: String? = null
    var valueBean: ValueBean? = null
}
