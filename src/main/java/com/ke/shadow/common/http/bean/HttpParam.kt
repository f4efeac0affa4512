package com.ke.shadow.common.http.bean

/**
 * Body of a cloud config check. Each map of [list] names one feature key; an empty list asks for
 * every feature of the app.
 */
abstract class HttpParam {
    var list: List<Map<String, String>> = emptyList()

    /** False to skip the check entirely. */
    abstract fun isAvailable(): Boolean
}
