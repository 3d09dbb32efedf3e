/*
 * A Hilt view model that loads gift, wallet, recharge, VIP, transaction and song data through
 * GiftRepository and keeps each result in its own LiveData. Most fetch methods start a coroutine
 * on viewModelScope and return the backing LiveData at once, so callers observe it and receive the
 * value when the request completes. Repeated calls post into the same holder, replacing its value.
 * Song ordering, liking and gift wall visibility report through a ResultListener instead. The
 * selected song and gift are held state that select sets and the getters expose, and page holds
 * the paging position for gift records.
 */
package com.qualavan.latest.source

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.android.net.response.MusicInfoBean
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.AdBanner
import com.qualavan.latest.data.Gift
import com.qualavan.latest.data.GiftItem
import com.qualavan.latest.data.GiftReceived
import com.qualavan.latest.data.GiftWall
import com.qualavan.latest.data.GiftWallInfo
import com.qualavan.latest.data.Order
import com.qualavan.latest.data.OrderRequest
import com.qualavan.latest.data.OrderSongRequest
import com.qualavan.latest.data.PackageGift
import com.qualavan.latest.data.PaymentType
import com.qualavan.latest.data.Recharge
import com.qualavan.latest.data.Transaction
import com.qualavan.latest.data.UserVipInfo
import com.qualavan.latest.data.Wallet
import com.qualavan.latest.util.isTrue
import com.qualavan.latest.util.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The suppression allows null into LiveData typed non-null: createOrder posts null on failure,
 * select(song) accepts null, and fetchAdBanner posts null when no banner matches.
 */
@SuppressLint("NullSafeMutableLiveData")
@HiltViewModel
class GiftViewModel @Inject constructor(internal val giftRepository: GiftRepository) : ViewModel() {

    /**
     * Each private mutable holder is written only inside this class; callers get the read-only
     * LiveData returned by a getter or fetch method.
     */
    private val _selectGift = MutableLiveData<GiftItem>()
    private val selectGift: LiveData<GiftItem> = _selectGift
    private val _song = MutableLiveData<MusicInfoBean.Song>()
    private val selectSong: LiveData<MusicInfoBean.Song> = _song
    private val _list = MutableLiveData<List<Recharge>>()
    private val _giftList = MutableLiveData<List<Gift>>()
    private val _wallet = MutableLiveData<Wallet>()
    private val wallet: LiveData<Wallet> = _wallet
    private val _order = MutableLiveData<Order>()
    private val _vip = MutableLiveData<String>()
    private val _packageList = MutableLiveData<List<PackageGift>>()
    private val _sendList = MutableLiveData<List<GiftReceived>>()
    private val _receivedList = MutableLiveData<List<GiftReceived>>()
    private val _wallList = MutableLiveData<List<GiftWall>>()
    private val _liked = MutableLiveData<Boolean>()
    private val _transactions = MutableLiveData<List<Transaction>>()
    private val _wallInfo = MutableLiveData<GiftWallInfo>()
    private val _userVipInfo = MutableLiveData<UserVipInfo>()
    private val _vipBanner = MutableLiveData<AdBanner>()
    /**
     * Zero-based page index used by fetchGiftReceived; it can only be read from outside. The same
     * counter serves both sent and received lists, so interleaving the two calls advances one
     * shared value.
     */
    var page = 0
        private set

    /**
     * A null song clears the selection, and observers receive null.
     */
    fun select(song: MusicInfoBean.Song?) {
        _song.value = song
    }

    fun select(gift: GiftItem) {
        _selectGift.value = gift
    }

    fun getSelectSong() = selectSong

    fun getSelectGift() = selectGift

    fun getWallet() = wallet

    /**
     * Every call returns the same holder. Because LiveData replays its last value, a new observer
     * first sees the banner from an earlier call.
     */
    fun fetchAdBanner(): LiveData<AdBanner> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getAdBanner()
            // firstOrNull yields null when no result has category "member", and that null is
            // posted.
            val banner = response.results.firstOrNull { it.category == "member" }
            _vipBanner.value = banner
        }
        return _vipBanner
    }

    fun fetchRechargeList(isVip: Boolean = false, showContinue: Boolean = false):LiveData<List<Recharge>> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getRechargeList(isVip, showContinue)
            // With showContinue, only consumption items and the monthly renewal are kept
            val filterResults =
                response.results.filter { !(showContinue && !it.isConsumption && it.name != "MEMBER_CONTINUE_MONTH") }
            _list.value = filterResults
        }
        return _list
    }

    fun fetchWallet(): LiveData<Wallet> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getAccountWallet()
            _wallet.value = response.data
        }
        return _wallet
    }

    /**
     * Failures here are printed and null is posted, so callers can tell a failed order from one
     * still in progress.
     */
    fun createOrder(paymentType: PaymentType, orderId: String, friendId: Int = 0): LiveData<Order>{
        // This method uses a plain launch with its own catch rather than safeLaunch. That is how
        // the null failure value gets posted.
        viewModelScope.launch {
            try {
                // The payment type is sent as its enum constant name. friendId defaults to 0 when
                // no friend is given.
                val order = giftRepository.createOrder(
                    OrderRequest(
                        paymentType.name,
                        orderId,
                        friendId
                    )
                )
                _order.value = order.data
            } catch (e: Exception) {
                e.printStackTrace()
                _order.value = null
            }
        }
        // _order keeps the previous order's value, so an observer added for a new order first
        // receives the old one until this request completes.
        return _order
    }

    fun fetchGiftList(type: Int = 2): LiveData<List<Gift>> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getGiftList(type)
            _giftList.value = response.results
        }
        return _giftList
    }

    fun subscribeVip() : LiveData<String>{
        viewModelScope.safeLaunch {
            val response = giftRepository.subscribeVip()
            // A response that is not successful posts nothing, so observers of _vip keep their
            // previous value.
            if (response.isSuccessful) {
                response.body()?.let {
                    // string() consumes the response body, so it can be read only once.
                    val jsonString = it.string()
                    val jsonObject = JSONObject(jsonString)
                    // The raw body must hold a top-level "data" object with a "result" string.
                    // getJSONObject and getString throw JSONException when either key is missing,
                    // and then no value is posted.
                    val dataObject = jsonObject.getJSONObject("data")
                    _vip.value = dataObject.getString("result")
                }

            }
        }

        return _vip
    }

    fun fetchPackageGift():LiveData<List<PackageGift>>{
        viewModelScope.safeLaunch {
            val response = giftRepository.getPackageGift()
            _packageList.value = response.results
        }

        return _packageList
    }

    fun fetchTransactions():LiveData<List<Transaction>>{
        viewModelScope.safeLaunch {
            val response = giftRepository.getTransactions()
            _transactions.value = response.results
        }

        return _transactions
    }

    fun sendGift(friendId: Int, presentId: Int, packageId: Int = 0, senseId: Long = 0, count: Int = 1, onResult: ResultListener) {
        // The send logic runs in GiftViewModelSendGiftClosure, which receives this view model
        // along with all the arguments. count defaults to 1 and senseId to 0.
        viewModelScope.launch(block = GiftViewModelSendGiftClosure(packageId, this, friendId, presentId, senseId, count, onResult))
    }

    /**
     * A 2xx status counts as success. Otherwise the HTTP status message goes to onFail, and a
     * thrown exception passes its message, or "" when it has none.
     */
    fun orderSong(friendId: Long, songId: Long, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response = giftRepository.orderSong(OrderSongRequest(friendId, songId))
                if (response.isSuccessful) {
                    onResult.onSuccess()
                } else {
                    onResult.onFail(response.message())
                }
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
            }
        }
    }

    /**
     * This uses the same repository call as orderSong, but with MSG_TYPE_LIKE as the message type.
     * id takes the place that friendId has in orderSong.
     */
    fun likeOrUnlikeSong(id: Long, songId: Long, onResult: ResultListener) {
        viewModelScope.launch {
            try {
                val response =
                    giftRepository.orderSong(OrderSongRequest(id, songId, OrderSongRequest.MSG_TYPE_LIKE))
                if (response.isSuccessful) {
                    onResult.onSuccess()
                } else {
                    onResult.onFail(response.message())
                }
            } catch (e: Exception) {
                onResult.onFail(e.message ?: "")
            }
        }
    }

    fun fetchSongLikeStatus(messageId: Long): LiveData<Boolean> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getSongLikeStatus(messageId)
            // The !! throws when data is null, so nothing is posted and the earlier liked value
            // stays.
            val status: Boolean = response.data!!.liked.isTrue()
            _liked.value = status
        }

        return _liked
    }

    fun fetchGiftReceived(isSend: Boolean = false, userId: Int = 0, refresh: Boolean = true): LiveData<List<GiftReceived>> {
        // With refresh=true the request starts from page 0. For example, a refresh call requests
        // page 0 and leaves page at 1, and a following call with refresh=false requests page 1.
        if (refresh) page = 0
        viewModelScope.safeLaunch {
            val response = giftRepository.getGiftReceived(isSend, userId, page)
            // Next request loads the following page
            page++
            if (isSend) {
                // Each page replaces the list value rather than appending to it, so observers
                // receive one page at a time.
                _sendList.value = response.results
            } else
                _receivedList.value = response.results
        }
        return if (isSend) _sendList else _receivedList
    }

    fun fetchGiftWall(userId: Int = 0, senseId: Long = 0): LiveData<List<GiftWall>> {
        viewModelScope.safeLaunch {
            val response = giftRepository.getGiftWall(userId, senseId)
            // One holder serves every userId and senseId, so a later call for another user
            // overwrites the wall shown for the first.
            _wallList.value = response.results
        }

        return _wallList
    }

    fun fetchUserVipInfo():LiveData<UserVipInfo> {
        viewModelScope.safeLaunch {
            val response =
                giftRepository.getUserVipInfo()
            _userVipInfo.value = response.data
        }
        return _userVipInfo
    }
    fun fetchGiftWallInfo(userId: Int = 0, senseId: Long = 0): LiveData<GiftWallInfo>{
        viewModelScope.safeLaunch {
            val response =
                giftRepository.getUserGiftWallInfo(userId, senseId)
            // Like the wall list, this holder is shared across users, so the latest completed
            // request wins.
            _wallInfo.value = response.data
        }
        return _wallInfo
    }

    fun setGiftWallVisible(visible: Boolean, onResult: ResultListener) {
        viewModelScope.safeLaunch {
            val response =
                giftRepository.setGiftWallVisible(visible)
            // Unlike orderSong, this method has no catch of its own. An exception thrown by the
            // request does not reach onResult here and is left to safeLaunch.
            if (response.isSuccessful) onResult.onSuccess() else onResult.onFail(response.message())

        }
    }



}
