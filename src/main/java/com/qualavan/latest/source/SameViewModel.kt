/*
 * Holds data for the user, leader, privilege, channel, nearby, credit and mail screens, loading
 * each from SameRepository in viewModelScope coroutines. Each fetch method starts a coroutine and
 * returns its backing LiveData at once, filling it when the repository answers; except
 * fetchChatSetting, every fetch hands out the same LiveData on every call, so all observers see
 * the latest answer. Action methods report through a ResultListener or a plain callback instead of
 * LiveData. The credits and nearby lists share one page counter, so resetting or advancing either
 * one moves the other. Some coroutine bodies are closure objects that receive this view model.
 */
package com.qualavan.latest.source

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.qualavan.android.bean.OnlineUserCountDto
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.AppConfig
import com.qualavan.latest.data.Award
import com.qualavan.latest.data.ChannelDetail
import com.qualavan.latest.data.ChannelRankInfo
import com.qualavan.latest.data.ChannelSection
import com.qualavan.latest.data.ChannelTag
import com.qualavan.latest.data.ChatnoteSetting
import com.qualavan.latest.data.CreditDetail
import com.qualavan.latest.data.LeaderInfo
import com.qualavan.latest.data.LeaderLevel
import com.qualavan.latest.data.Nearby
import com.qualavan.latest.data.NearbyConfig
import com.qualavan.latest.data.Privilege
import com.qualavan.latest.data.TopRank
import com.qualavan.latest.data.UpdateNearbyConfig
import com.qualavan.latest.data.User
import com.qualavan.latest.util.DataUtils
import com.qualavan.latest.util.SameUtils
import com.qualavan.latest.util.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * Lint's null-safety check on MutableLiveData assignments is turned off for the whole class, so
 * values set into the LiveData fields declared with non-null types are not checked by it.
 */
@SuppressLint("NullSafeMutableLiveData")
@HiltViewModel
class SameViewModel
/**
 * Hilt builds this view model and supplies the repository, which is internal so the closure
 * objects given this view model can reach it.
 */
@Inject
constructor(
    internal val repository: SameRepository
) : ViewModel() {

    // Each private backing field below is returned as read-only LiveData by its fetch method and
    // reused on every call, so a second fetch overwrites what earlier observers see.
    private val _wallList = MutableLiveData<ChannelRankInfo>()
    private val _config = MutableLiveData<AppConfig?>()
    private val _leaderLevel = MutableLiveData<List<LeaderLevel>>()
    private val _leaderInfo = MutableLiveData<LeaderInfo>()
    // Holds the NearbyConfig from fetchFindFriendConfig, or null when the response carries no
    // data.
    private val _findFriendEnabled = MutableLiveData<NearbyConfig?>()
    private val _privileges = MutableLiveData<List<Privilege>>()
    private val _users = MutableLiveData<List<User>>()
    // Public and mutable, written by fetchUser; after a failed fetchUser it keeps its previous
    // value.
    val user = MutableLiveData<User?>()
    private val _nearbys = MutableLiveData<List<Nearby>>()
    private val _credits = MutableLiveData<List<CreditDetail>>()
    private val _data = MutableLiveData<String>()
    private val _channelDetail = MutableLiveData<ChannelDetail?>()
    private val _channelOnlineCount = MutableLiveData<OnlineUserCountDto?>()
    private val _tags = MutableLiveData<List<ChannelTag>>()

    // Internal rather than private, so code in this module outside the class can set it;
    // fetchChannels returns it.
    internal val _channelSections = MutableLiveData<List<ChannelSection>>()

    // Paging cursor shared by the credits and nearby lists
    var page = 0
        // Only this class moves the counter; callers may read it, for example to tell whether a
        // first page was loaded.
        private set

    // A response without a "Top3" or "Top30" entry gives a null rank for it, which the
    // ChannelRankInfo allows. Only the first entry of each list is kept.
    private fun parseJsonData(data: JsonArray): ChannelRankInfo {
        val topUser = with(DataUtils) { data.parseObjects("Top3", TopRank::class.java) }.firstOrNull()
        val topNearby = with(DataUtils) { data.parseObjects("Top30", TopRank::class.java) }.firstOrNull()
        val awardPresents = with(DataUtils) { data.parseObjects("awardPresent", Award::class.java) }
        return ChannelRankInfo(topUser, topNearby, awardPresents)
    }

    // The launched body is a closure object and gets no parameters; nothing is returned for
    // callers to observe.
    fun launchInit() {
        viewModelScope.launch(block = SameViewModelLaunchInitClosure())
    }

    fun fetchRecommendContacts(): LiveData<List<User>> = viewModelScope.safeLaunch {
        val users = repository.getRecommendContacts()
        _users.value = users
    }.let { _users }

    fun fetchLeaderLevels(): LiveData<List<LeaderLevel>> = viewModelScope.safeLaunch {
        val level = repository.getLeaderLevels()
        _leaderLevel.value = level
    }.let { _leaderLevel }

    fun fetchLeaderInfo(): LiveData<LeaderInfo> = viewModelScope.safeLaunch {
        val leaderInfo = repository.getLeaderInfo()
        _leaderInfo.value = leaderInfo
    }.let { _leaderInfo }

    fun fetchPrivilegeList(): LiveData<List<Privilege>> = viewModelScope.safeLaunch {
        val privilegeList = repository.getPrivilegeList()
        _privileges.value = privilegeList
    }.let { _privileges }

    // The response's results array is turned into one ChannelRankInfo by parseJsonData before
    // being posted.
    fun fetchGiftWeekWall(url: String): LiveData<ChannelRankInfo> = viewModelScope.safeLaunch {
        val response = repository.getGiftWeekWall(url)
        val data = response.results
        _wallList.value = parseJsonData(data)
    }.let { _wallList }

    fun fetchFindFriendConfig(latitude: Float, longitude: Float): LiveData<NearbyConfig?> =
        viewModelScope.safeLaunch {
            // The coordinates are joined as text, for example 31.2f and 121.5f become
            // "31.2,121.5".
            val latLng = "$latitude,$longitude"
            val config = repository.getFindFriendConfig(latLng)
            _findFriendEnabled.value = config.data
        }.let { _findFriendEnabled }

    // A non-successful response reports its status message and a thrown exception reports its
    // message or an empty string; the same pattern is used by ignoreContact, addContact,
    // setLeaderIconShow and setPrivilegeEnabled.
    fun setFindFriendConfig(config: UpdateNearbyConfig, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.setFindFriendConfig(config)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail(response.message())
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
                e.printStackTrace()
            }
        }
    }

    fun fetchCreditsDetail(reset: Boolean = true): LiveData<List<CreditDetail>> {
        // The reset runs synchronously before the coroutine starts, so the request below reads
        // page 0 and a later call with reset = false reads 1.
        if (reset) page = 0
        return viewModelScope.safeLaunch {
            val credits = repository.getCreditsDetail(page)
            _credits.value = credits
            // The increment follows the post, so if getCreditsDetail throws, these lines are
            // skipped and the next call asks for the same page again.
            page++
        }.let { _credits }
    }

    // Unlike the other fetch methods, a new LiveData is made on every call, so each caller
    // observes only the answer to its own request.
    fun fetchChatSetting(senseId: Long): LiveData<ChatnoteSetting?> {
        val setting = MutableLiveData<ChatnoteSetting?>()
        viewModelScope.safeLaunch {
            val config = repository.getChatSetting(senseId)
            setting.value = config.data
        }
        return setting
    }

    // This view model is passed to the closure along with the arguments and the listener, so the
    // launched work reaches the repository through it.
    fun likeChatLog(isLike: Boolean, chatLogId: Long, senseId: Long, onResult: ResultListener) {
        viewModelScope.launch(
            block = SameViewModelLikeChatLogClosure(chatLogId, senseId, isLike, this, onResult)
        )
    }

    fun ignoreContact(id: Long, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.ignoreContact(id)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail(response.message())
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
                e.printStackTrace()
            }
        }
    }

    fun addContact(id: Long, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.addContact(id)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail(response.message())
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
                e.printStackTrace()
            }
        }
    }

    // Only success is reported; a non-successful response calls nothing.
    fun updateChatnoteConfig(channelId: Long, onSuccess: () -> Unit) {
        viewModelScope.safeLaunch {
            val config = UserInfo.ChatLogConfig().also { it.channelId = channelId }
            val response =
                repository.updateChatnoteChannel(config)
            if (response.isSuccessful) onSuccess()
        }
    }

    fun updateChannelSetting(channelId: Long, data: RequestBody, resultListener: ResultListener) {
        viewModelScope.safeLaunch {
            val updateChannelSetting = repository.updateChannelSetting(channelId, data)
            // Success is judged by the code in the response body, where 0 means success, rather
            // than by HTTP status; any other code passes the body's message to onFail.
            if (updateChannelSetting.code == 0) {
                resultListener.onSuccess()
            } else {
                resultListener.onFail(updateChannelSetting.message)
            }
        }
    }

    fun updateChatSetting(senseId: Long, nickname: String?, showNickname: Boolean, onResult: ResultListener) {
        viewModelScope.launch(
            block = SameViewModelUpdateChatSettingClosure(senseId, nickname, showNickname, this, onResult)
        )
    }

    fun setLeaderIconShow(
        decoration: Boolean = false,
        show: Boolean, onResult: ResultListener
    ) {
        viewModelScope.launch {
            try {
                val response = repository.setLeaderIconShow(decoration, show)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail(response.message())
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
                e.printStackTrace()
            }
        }
    }

    fun setPrivilegeEnabled(privilegeId: Int, enable: Boolean, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response =
                    repository.setPrivilegeEnabled(privilegeId, enable)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail(response.message())
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
                e.printStackTrace()
            }
        }
    }

    fun fetchNearbys(latitude: Float, longitude: Float, reset: Boolean = true): LiveData<List<Nearby>> {
        if (reset) page = 0
        viewModelScope.launch {
            try {
                val latLng = "$latitude,$longitude"
                // 30 entries per page
                val offset = page * 30
                val response = repository.getNearbys(latLng, offset)
                // The counter moves past the page answered before the list is posted, so answers
                // to two first-page requests both read as the first page. After a failure it stays
                // where it was, so the same page is asked for again next time.
                page = offset / 30 + 1
                _nearbys.value = response.results
            } catch (e: Exception) {
                // A failure replaces whatever list was posted before with an empty one, so
                // observers get a value rather than the earlier page.
                _nearbys.value = ArrayList()
            }
        }
        return _nearbys
    }

    fun deleteChannel(channelId: Long, onSuccess: () -> Unit) {
        viewModelScope.safeLaunch {
            val response = repository.deleteChannel(channelId)
            // Only a body code of 0 calls onSuccess; any other code calls nothing.
            if (response.code == 0) onSuccess()
        }
    }

    fun fetchChannels(tags: IntArray): LiveData<List<ChannelSection>> =
        viewModelScope.safeLaunch(launchBody = SameViewModelFetchChannelsClosure(tags, this))
            .let { _channelSections }

    fun fetchChannelTags(): LiveData<List<ChannelTag>> =
        viewModelScope.safeLaunch {
            val channelTags = repository.getChannelTags()
            _tags.value = channelTags
        }.let { _tags }

    // doSubscribe chooses between subscribing and unsubscribing in the repository call; onSuccess
    // runs only for a successful response.
    fun subscribeChannel(doSubscribe: Boolean, channelId: Long, onSuccess: () -> Unit) {
        viewModelScope.safeLaunch {
            val response = repository.subscribeChannel(doSubscribe, channelId)
            if (response.isSuccessful) onSuccess()
        }
    }

    fun fetchChannelDetail(channelId: Long): LiveData<ChannelDetail?> =
        viewModelScope.safeLaunch {
            val channelDetail = repository.getChannelDetail(channelId)
            _channelDetail.value = channelDetail.data
        }.let { _channelDetail }

    fun fetchChannelOnlineCount(channelId: Long): LiveData<OnlineUserCountDto?> =
        viewModelScope.safeLaunch {
            val onlineCount = repository.getChannelOnlineCount(channelId)
            _channelOnlineCount.value = onlineCount.data
        }.let { _channelOnlineCount }

    fun subscribeChannels(ids: LongArray, onSuccess: () -> Unit) {
        viewModelScope.safeLaunch(launchBody = SameViewModelSubscribeChannelsClosure(ids, this, onSuccess))
    }

    fun fetchStringFrom(url: String): LiveData<String> {
        return viewModelScope.safeLaunch {
            // The string is read with SameUtils.getStringFromUrl and is not parsed here.
            val res = SameUtils.getStringFromUrl(url)
            _data.value = res
        }.let { _data }
    }

    // The LiveData is returned before the request finishes; on failure onError runs and the field
    // keeps its previous value.
    fun fetchUser(id: String, onError: () -> Unit): LiveData<User?> =
        viewModelScope.launch {
            try {
                val response = repository.getUser(id)
                user.value = response.user
            } catch (e: Exception) {
                onError()
                e.printStackTrace()
            }
        }.let { user }

    // When no handler is passed, a closure object is used as the default error callback.
    fun getAppConfig(onError: () -> Unit = SameViewModelGetAppConfigClosure): LiveData<AppConfig?> =
        viewModelScope.launch {
            try {
                val config = repository.getAppConfig()
                _config.value = config
            } catch (e: Exception) {
                e.printStackTrace()
                onError()
            }
        }.let { _config }

    fun checkMail(mail: String, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.checkMail(mail)
                // A code of 0 means the address passed the check, so a code is then mailed and
                // onSuccess runs only if that send succeeds; 405 passes the server message to
                // onFail; any other code, or a failed send, calls neither callback.
                when (response.code) {
                    0 -> {
                        val sendResponse = repository.sendMailCode(mail)
                        if (sendResponse.isSuccessful) onResult.onSuccess()
                    }
                    405 -> onResult.onFail(response.message)
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onResult.onFail(e.message ?: "")
            }
        }
    }

    // Unlike checkMail, the address is not checked first; a non-successful response calls onFail
    // with an empty string.
    fun sendMailCode(mail: String, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.sendMailCode(mail)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail("")
            } catch (e: Exception) {
                e.printStackTrace()
                onResult.onFail(e.message ?: "")
            }
        }
    }

    // The code sent by sendMailCode or checkMail is passed with the address; a non-successful
    // response calls onFail with an empty string.
    fun bindMail(code: String, mail: String, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = repository.bindMail(code, mail)
                if (response.isSuccessful) onResult.onSuccess()
                else onResult.onFail("")
            } catch (e: Exception) {
                e.printStackTrace()
                onResult.onFail(e.message ?: "")
            }
        }
    }
}
