/*
 * Subscribes to the given channel ids by posting them as a JSON array under channelIds, and calls
 * onSuccess when the response succeeds.
 */
package com.qualavan.latest.source

import com.qualavan.latest.net.NetUtils
import org.json.JSONArray
import org.json.JSONObject

internal class SameViewModelSubscribeChannelsClosure(
    private val ids: LongArray,
    private val viewModel: SameViewModel,
    private val onSuccess: () -> Unit
) : suspend () -> Unit {

    override suspend fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("channelIds", JSONArray(ids))
        val request = NetUtils.createJsonRequestBody(jsonObject.toString())
        val response = viewModel.repository.subscribeChannels(request)

        // A response that is not successful is ignored, and exceptions are not caught here.
        if (response.isSuccessful) {
            onSuccess.invoke()
        }
    }
}
