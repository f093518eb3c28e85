/*
 * Turns an OkHttpUtils response body into a fastjson JSONObject for the subclass callbacks.
 */
package com.velvefen.shopmanager.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Response

/**
 * 把响应体解析为 fastjson 的 JSONObject 交给 onResponse。
 * onError and onResponse are left to the subclasses as declared by Callback, so they may take
 * nullable or non-null parameters. An empty body gives null; a body that is not a JSON object
 * throws here and is reported through onError.
 */
abstract class JSONCallBack : Callback<JSONObject>() {
    override fun parseNetworkResponse(response: Response, id: Int): JSONObject? {
        // string() reads the whole body and closes it, so the body can be consumed only once,
        // here.
        val body = response.body()?.string()
        if (body.isNullOrEmpty()) return null
        // A top-level array or bare value is not an object, so parseObject throws.
        return JSON.parseObject(body)
    }
}
