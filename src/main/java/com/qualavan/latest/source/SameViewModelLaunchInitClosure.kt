/*
 * Startup work run as a coroutine body. It refreshes the IP address and geo info, initializes the
 * draft store, then hands SendDraftService a null task. Only when a user is logged in does it
 * restart draft sending through ImagePicker.
 */
package com.qualavan.latest.source

import app.cache.DraftStore
import com.qualavan.android.utils.LocalUserInfoUtils
import com.qualavan.android.activity.MediaPickHelper as ImagePicker
import com.qualavan.android.app.SameApplication
import com.qualavan.android.service.SendDraftService
import kotlinx.coroutines.CoroutineScope

internal class SameViewModelLaunchInitClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SameApplication.instance.fetchIpAddress(false)

        LocalUserInfoUtils.getInstance().updateGeoInfo(null, false)

        DraftStore.initialize()
        SendDraftService.runWhenReady(null)

        if (LocalUserInfoUtils.isLoggedIn()) {
            ImagePicker.restartDraftSending()
        }
    }
}
