/*
 * Suspending task that sends the given tags as a JSON array under channelTags to the repository
 * and publishes the reply as the view model's channel sections.
 */
package com.qualavan.latest.source

import com.qualavan.latest.net.NetUtils
import org.json.JSONArray
import org.json.JSONObject

internal class SameViewModelFetchChannelsClosure(
    private val tags: IntArray,
    private val viewModel: SameViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("channelTags", JSONArray(tags))
        val request = NetUtils.createJsonRequestBody(jsonObject.toString())
        val response = viewModel.repository.getChannels(request)

        // Nothing here catches exceptions, so a failed request leaves the sections unchanged.
        viewModel._channelSections.value = response
    }
}
