/*
 * Filters a Gson JsonArray down to the objects whose contentType string equals the given type,
 * then deserializes each one into the given class using the shared NetworkModule Gson.
 */
package com.qualavan.latest.util

import com.google.gson.JsonArray
import com.qualavan.latest.net.NetworkModule

object DataUtils {

    fun <T> JsonArray.parseObjects(type: String, clazz: Class<T>): MutableList<T> {
        val res = ArrayList<T>()
        // A non-object element or a missing contentType throws, which stops the loop. Items
        // matched before that point are still returned.
        try {
            for (element in this) {
                val jsonObject = element.asJsonObject
                if (jsonObject["contentType"].asString == type) {
                    res.add(NetworkModule.gson.fromJson(jsonObject, clazz))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }


}
