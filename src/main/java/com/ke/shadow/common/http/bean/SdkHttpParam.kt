package com.ke.shadow.common.http.bean

/**
 * Default parameters: every feature, always checked.
 */
class SdkHttpParam : HttpParam() {
    override fun isAvailable(): Boolean = true
}
