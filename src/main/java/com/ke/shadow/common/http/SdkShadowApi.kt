/*
 * Builds Retrofit services for the SDK backend: the createService overloads narrow a debug flag or
 * explicit header down to one base URL, set 30-second timeouts and the header interceptor, then
 * create the interface. A URL set through customShadowUrl is shared process-wide and overrides
 * every URL passed later; createRequestBody serializes maps as JSON.
 */
package com.ke.shadow.common.http

import android.app.Application
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.SdkHttpHeader
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.httpservice.RetrofitClient
import com.cydetec.httpservice.config.SpecialRetrofitConfig
import okhttp3.MediaType
import okhttp3.RequestBody

class SdkShadowApi {

    companion object {
        /**
         * Blank means no override; it stays blank until customShadowUrl gets a non-blank value,
         * and then cannot be cleared since blank input is ignored.
         */
        private var URL_CUSTOM = ""

        fun customShadowUrl(url: String?) {
            if (url.isNullOrBlank()) return
            URL_CUSTOM = url
        }

        private const val URL_DEBUG = "http://debug.sdk-api.example/"
        private const val URL_RELEASE = "https://sdk-api.example/"

        fun <T> createService(context: Application, clazz: Class<T>, debug: Boolean): T {
            // Builds the header from the Application via SdkHttpHeader.
            return createService(context, clazz, SdkHttpHeader(context), debug)
        }

        fun <T> createService(
            context: Application,
            clazz: Class<T>,
            header: HttpHeader,
            debug: Boolean
        ): T {
            return createService(context, clazz, header, if (debug) URL_DEBUG else URL_RELEASE)
        }

        fun <T> createService(
            context: Application,
            clazz: Class<T>,
            header: HttpHeader,
            url: String
        ): T {
            val builder = SpecialRetrofitConfig()
            // E.g. once customShadowUrl has been set, both debug and release calls use that URL.
            builder.baseUrl(URL_CUSTOM.ifBlank { url })
                .connectTimeout(30000)
                .readTimeout(30000)
                .writeTimeout(30000)
                .addInterceptor(SdkHeaderInterceptor(header))
            return RetrofitClient.createRetrofit(builder).create(clazz)
        }

        fun createRequestBody(paramBody: HashMap<String, Any>): RequestBody {
            return RequestBody.create(
                MediaType.parse("application/json"),
                JsonTools.toJson(paramBody)
            )
        }

        fun createRequestBody(paramBody: Map<String, Any>): RequestBody {
            return RequestBody.create(
                MediaType.parse("application/json"),
                JsonTools.toJson(paramBody)
            )
        }
    }
}
