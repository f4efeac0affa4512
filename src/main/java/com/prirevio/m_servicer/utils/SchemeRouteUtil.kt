package com.prirevio.m_servicer.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.prirevio.m_servicer.web.WebViewActivity
import com.cydetec.router2.Router
import com.google.gson.JsonObject
import java.net.URI

object SchemeRouteUtil {
    /**
     * http 链接用 WebView 打开，其它 scheme 交给 Router 跳转
     */
    fun open(context: Context?, scheme: String?): Boolean {
        // Null or empty input shows a toast and returns false; every other path returns true, even
        // when routing throws.
        if (scheme.isNullOrEmpty()) {
            ToastUtil.toast("暂无权限")
            return false
        }
        // Any string starting with "http", including "https", opens in the WebView.
        if (scheme.startsWith("http")) {
            WebViewActivity.startActivity(context, scheme)
        } else {
            try {
                val uri = Uri.parse(scheme)
                if (scheme.startsWith("bjservicer://flutter/container")) {
                    val bundle = Bundle()
                    //兼容两种参数方式打开flutter模块
                    // 1: bjservicer://flutter/container?flutter_url=home&param1=param1
                    // 2: bjservicer://flutter/container?flutter_url=bjservicer://routerPath&params={'key':value}
                    val flutterUrl = uri.getQueryParameter("flutter_url")
                    bundle.putString("flutter_url", flutterUrl)
                    // 2种参数方式，取值方法兼容
                    if (uri.getQueryParameter("params") != null) {
                        // params = {'orderID':xxxx,'key':value}
                        val params = uri.getQueryParameter("params")
                        // Each value is put as its JSON text, so a number keeps its digits.
                        val map = GsonUtils.toObject(params, JsonObject::class.java)
                        map?.let { data ->
                            data.entrySet().forEach {
                                bundle.putString(it.key, if (it.value.isJsonNull) null else if (it.value.isJsonPrimitive) it.value.asString else it.value.toString())
                            }
                        }
                    } else {
                        // param1 = value1，param2 =value2
                        val value = parseQueryParams(URI(scheme))
                        if (value.isNotEmpty()) {
                            value.forEach {
                                if (it.key == "flutter_url") {
                                    bundle.putString(it.key, "bjservicer://" + it.value)
                                } else {
                                    bundle.putString(it.key, it.value)
                                }
                            }
                        }
                    }
                    Router.create("bjservicer://flutter/container")
                        .with(bundle)
                        .navigate(context)
                } else {
                    val bundle = Bundle()
                    val queryParameterNames = uri.getQueryParameterNames()
                    if (queryParameterNames != null) {
                        for (queryParameterName in queryParameterNames) {
                            bundle.putString(queryParameterName, uri.getQueryParameter(queryParameterName))
                        }
                    }
                    // Query parameters are dropped from the route and passed in the bundle.
                    Router.create("" + uri.getScheme() + "://" + uri.getHost() + uri.getPath()).with(bundle).navigate(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Splits on the first "=" only, so "a=b=c" gives a -> "b=c"; a part without "=" maps to "".
     * Keys and values are URL-decoded after the split, and for a repeated key the last one wins.
     */
    fun parseQueryParams(uri: URI): Map<String, String> {
        val query = uri.rawQuery ?: return emptyMap()
        return query.split("&")
            .map { it.split("=", limit = 2).map { part -> Uri.decode(part) } }
            .associateBy(
                keySelector = { if (it.isNotEmpty()) it[0] else "" },//name=HHH => name
                valueTransform = { if (it.size > 1) it[1] else "" },//name=HHH => HHH
            )
    }
}
