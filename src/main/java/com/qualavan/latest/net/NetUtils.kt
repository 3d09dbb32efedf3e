/*
 * Builds OkHttp request bodies with the application/json media type, either from a ready JSON
 * string or from alternating key and value strings gathered into a JSONObject, which
 * jsonRequestBody serializes and passes to createJsonRequestBody.
 */
package com.qualavan.latest.net

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

object NetUtils {
    fun createJsonRequestBody(data: String): RequestBody {
        return data.toRequestBody("application/json".toMediaTypeOrNull())
    }
    fun jsonRequestBody(vararg args: String): RequestBody {
        // An odd count means a key without a value, so for example a lone ("enable") is rejected
        // before any JSON is built.
        if (args.size % 2 > 0) {
            throw IllegalArgumentException("jsonBodyMap parameters should be in pairs")
        }
        val jsonObject = JSONObject();
        try {
            var index = 0
            // Takes two entries per step: ("a","1","b","2") puts a=1, then b=2, and a repeated key
            // keeps the later value because put replaces it.
            while (index < args.size - 1) {
                jsonObject.put(args[index], args[index + 1])
                index += 2
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return createJsonRequestBody(jsonObject.toString())

    }

}
