/*
 * Routes in-app links and web URLs to the matching screen, dialog or action, and builds the
 * same2.0 URIs that point back into the app. Every entry point ends in the three-argument
 * handleUrl. That method normalizes the host through HostManager and sends foreign-scheme links to
 * an external viewer when the options ask for it. It then gives handleSameV2 first claim on newer
 * authorities and walks a long if/else chain that either acts and returns or picks an activity
 * class to launch at the end. The regex getters and query parsers pull ids and parameters out of
 * the URI for that chain, handlerEmailUrl builds a feedback mail using machineInfo, and the only
 * shared state is the mutable schema and host strings read by both matchers and builders.
 */
package com.qualavan.android.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import com.qualavan.android.R
import com.qualavan.android.activity.AllUsersActivity
import com.qualavan.android.activity.ChangeChannelSettingsActivity
import com.qualavan.android.activity.ChannelCardManageActivity
import com.qualavan.android.activity.ChannelInfoActivity
import com.qualavan.android.activity.ChannelThemeActivity
import com.qualavan.android.activity.ChatMsgActivity
import com.qualavan.android.activity.CommonSenseFlowActivity
import com.qualavan.android.activity.CreateNewChannelActivity
import com.qualavan.android.activity.HongbaoActivity
import com.qualavan.android.activity.IconOrderActivity
import com.qualavan.android.activity.IconShopActivity
import com.qualavan.android.activity.MorningCardHistoryActivity
import com.qualavan.android.activity.MyBalanceActivity
import com.qualavan.android.activity.MyLikeMusicActivity
import com.qualavan.android.activity.ReplyListActivity
import com.qualavan.android.activity.SenseDetailInfoAvtivity
import com.qualavan.android.activity.ShakeStickerCreateActivity
import com.qualavan.android.activity.ShareChannelQrcodeActivity
import com.qualavan.android.activity.ShareContactQRCodeActivity
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.ChannelHttpUtils
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.http.Urls
import com.qualavan.android.service.socket.ChatServiceManager
import com.qualavan.android.tencent.WechatApi
import com.qualavan.android.utils.ActivityUtils
import com.qualavan.android.utils.BugUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import com.qualavan.android.utils.LogUtils
import com.qualavan.android.utils.ShareUtils
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.utils.ToastUtil
import com.qualavan.android.v2.http.HostManager
import com.qualavan.android.v2.module.channel.setting.ChannelSkinSettingFragment
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity
import app.util.NetworkUtils
import com.qualavan.latest.coin.CoinDetailActivity
import com.qualavan.latest.data.SimpleUser
import com.qualavan.latest.gift.GiftDialogFragment
import com.qualavan.latest.leader.LeaderInfoActivity
import com.qualavan.latest.recharge.RechargeDialogFragment
import com.qualavan.latest.util.findActivity
import com.qualavan.latest.vip.VipCenterActivity
import com.qualavan.latest.vip.VipIntroDialogFragment
import com.qualavan.latest.wall.SenseGiftWallActivity

import java.util.regex.Pattern

object SameUrlHandler {

    internal val TAG = "SameUrlHandler"

    /**
     * Declared var, so reassigning it changes what isSameSchema and the is*Url checks accept and
     * what the templated get*UriString builders emit; builders that spell the schema literally
     * keep their text.
     */
    var SAME_SCHEMA = "same2.0"
    var MINI_SCHEMA = "wx-mini-program"

    /**
     * Both host vars hold the same value, so isSameSchema's two host comparisons accept the same
     * host; either can be reassigned on its own.
     */
    var ZIPAI_SAME_COM_HOST = "zipai.qualavan.com"
    var SAME_COM_HOST = "zipai.qualavan.com"
    /**
     * Authority for profile links, compared case-insensitively by isUserUrl.
     */
    val AUTHORITY_USER = "user"

    private const val AUTHORITY_OPEN_HONGBAO = "open-hongbao"
    private const val AUTHORITY_ACCOUNT_BALANCE = "account-balance"
    private const val AUTHORITY_USER_SENSES = "user-senses"
    private const val AUTHORITY_BOOK_CHANNEL = "book-channel"
    private const val AUTHORITY_CHATROOM = "chatroom"
    private const val AUTHORITY_OPEN_MSG = "open-msg"
    private const val AUTHORITY_CREATE_CHANNEL = "create-channel"
    private const val AUTHORITY_SHARE_SENSE = "share-sense"

    private const val AUTHORITY_COIN_DETAIL = "coindetailed" //Sc明细

    private const val AUTHORITY_TO_RECHARGE = "torecharge" //充值Sc

    private const val AUTHORITY_VIP_INTRO = "viprightsview" //VIP权益页

    private const val AUTHORITY_VIP_CENTER = "vipvc" //VIP中心

    private const val AUTHORITY_GIVE_VIP = "givevip" //赠送VIP

    private const val AUTHORITY_GIVE_SONG = "givesong" //赠送歌曲

    private const val AUTHORITY_ICONSHOP = "iconshop" //表情商店

    private const val AUTHORITY_MY_BACKPACK = "mybackpack" //我的背包(送礼物)

    private const val AUTHORITY_LEADER_LEVEL = "leaderlevel" //等级详情页

    private const val AUTHORITY_LIVE_EVENT = "live-event" //直播详情

    private const val PATH_PLAYBILL = "playbill" //直播节目单

    private const val HOST_SHAKE_SHAKE = "shake-shack" //我的摇摇

    private const val AUTHORITY_CHANNEL_CHECKIN_MANAGE = "channel-checkin-manage" //打开签到快捷入口

    private const val AUTHORITY_CHANNEL_MANAGE = "channel-manage" //打开频道设置页

    private const val AUTHORITY_CONTACT_QRCODE = "contact-qrcode" //打开个人二维码页

    private const val AUTHORITY_CHANNEL_QRCODE = "channel-qrcode" //打开直播间二维码页

    private const val AUTHORITY_CHANNEL_SKIN = "channel-skin" //直播间换肤页

    val URL_NEW_WEBVIEW_PREFIX = "samewebview-"

    /**
     * Builds one device summary such as android,120,android13,Pixel 7|1080*2400,WIFI by appending
     * every piece with a trailing separator and then trimming one character at the end.
     */
    val machineInfo: String
        get() {
            val systemVersion = "android" + Build.VERSION.RELEASE
            val model = Build.MODEL
            val screenW =
                "" + SameApplication.getAppContext().getResources().getDisplayMetrics().widthPixels
            val screenh =
                "" + SameApplication.getAppContext().getResources().getDisplayMetrics().heightPixels
            // Stays empty if the package lookup fails, which leaves two adjacent commas in the
            // result, as in android,,android13,...
            var versionCode = ""
            try {
                versionCode =
                    SameApplication.getAppContext().getPackageManager()
                        .getPackageInfo(SameApplication.getAppContext().getPackageName(), 0)
                        .versionCode.toString() + ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val machineInfo = StringBuilder()
            machineInfo.append("android,")
            if (null != versionCode)
                machineInfo.append(versionCode + ",")
            if (null != systemVersion)
                machineInfo.append(systemVersion + ",")
            if (null != model)
                machineInfo.append(model + "|")
            if (null != screenW)
                machineInfo.append(screenW + "*")
            if (null != screenh)
                machineInfo.append(screenh + ",")
            // Mobile data is tested before Wi-Fi; when neither test passes, the field reads
            // unknow.
            machineInfo.append(
                (if (NetworkUtils.is3G(SameApplication.getAppContext())) "2g/3g/4g" else if (NetworkUtils.isWifi(
                        SameApplication.getAppContext()
                    )
                ) "WIFI" else "unknow") + "|"
            )
            var result = machineInfo.toString()
            // The builder always holds at least "android," plus the network part, so the string is
            // never empty here and the trailing pipe after the network label is the character
            // removed.
            if ("" != result)
                result = result.substring(0, result.length - 1)
            return result
        }

    /**
     * True for the same2.0 and mini-program schemes, any samewebview- prefixed scheme, or a host
     * equal to one of the two web hosts; every comparison ignores case, and a null uri gives
     * false.
     */
    fun isSameSchema(uri: Uri?): Boolean {
        return uri != null && (uri.getScheme().equals(SAME_SCHEMA, true) ||
                uri.getScheme().equals(MINI_SCHEMA, true) ||
                isNewWebView(uri) ||
                uri.getHost().equals(SAME_COM_HOST, true) ||
                uri.getHost().equals(ZIPAI_SAME_COM_HOST, true))
    }

    fun isNewWebView(uri: Uri): Boolean {
        // A uri with no scheme gives false through the elvis fallback; the prefix test ignores
        // case, so Samewebview-http also qualifies.
        return uri.getScheme()?.startsWith(URL_NEW_WEBVIEW_PREFIX, true) ?: false
    }

    /** Whether handleUrl routes this uri inside the app (the same schemas and hosts as isSameSchema). */
    fun isSupportedUrl(uri: Uri?): Boolean {
        return isSameSchema(uri)
    }

    /**
     * @param channelId
     * @return [SAME_SCHEMA]://channel/[channelId]
     */
    fun getSameChannelUriString(channelId: Long): String {
        return "$SAME_SCHEMA://channel/$channelId"
    }

    fun getSameChannelUriString(channelId: Long, tabIndex: Int): String {
        return "$SAME_SCHEMA://channel/$channelId?tab=$tabIndex"
    }

    fun getSameUserChannelUriString(userId: Long, channelId: Long): String {
        return "$SAME_SCHEMA://user/$userId/channel/$channelId"
    }

    fun getSameSenseUriString(senseId: Long): String {
        return "$SAME_SCHEMA://sense/$senseId"
    }

    fun getSameUserUriString(userId: Long): String {
        return "$SAME_SCHEMA://user/$userId"
    }

    /**
     * Uses the literal schema text rather than SAME_SCHEMA, as do the four builders below, so
     * reassigning the var does not change these strings.
     */
    fun getSameIAgreeUriString(): String {
        return "same2.0://iagree-list"
    }

    fun getSameUserSensesUriString(userID: Long, cate: Int): String {
        return "$SAME_SCHEMA://user-senses/$userID?cate=$cate"
    }

    /**
     * handleUrl sends the card-song-list authority to MorningCardHistoryActivity with the whole
     * uri as intent data, so the trailing path segment travels with it.
     */
    fun getSameMorningCardSongListUriString(): String {
        return "same2.0://card-song-list/1702"
    }

    fun getSameMyLikeAudioUriString(): String {
        return "same2.0://mylike-audio-list/75"
    }

    fun getSameMyLikeMusicUriString(): String {
        return "same2.0://mylike-song-list/75"
    }

    /**
     * handleUrl maps the offline-song-list authority to MyLikeMusicActivity, again passing the uri
     * as intent data.
     */
    fun getSameOfflineSoneUriString(): String {
        return "same2.0://offline-song-list/75"
    }

    /**
     * Wraps the flag in fresh HandlerOptions and sets it explicitly, so the true default inside
     * HandlerOptions never applies through this overload.
     */
    fun handleUrl(
        context: Context, uri: Uri, openWithExternal: Boolean
    ) {
        val options = HandlerOptions()
        options.mShouldOpenWithExternalApplication = openWithExternal
        handleUrl(context, uri, options)
    }

    /**
     * Parses the string with Uri.parse and defaults openWithExternal to false, so http links
     * arriving here open in the in-app web view rather than an external browser; the web-link
     * re-dispatch in handleUrl goes through this overload.
     */
    fun handleUrl(
        context: Context, link: String, openWithExternal: Boolean = false
    ) {
        val options = HandlerOptions()
        options.mShouldOpenWithExternalApplication = openWithExternal
        handleUrl(context, Uri.parse(link), options)
    }

    /**
     * Claims the newer same2.0 authorities before the main chain: true tells handleUrl to stop,
     * false lets the chain continue. Only the same2.0 scheme is considered, and the when compares
     * authorities exactly and case-sensitively, unlike the ignoreCase checks elsewhere.
     */
    private fun handleSameV2(context: Context?, uri: Uri): Boolean {
        if (uri.scheme.equals(SAME_SCHEMA, true)) {
            //处理同趣协议host
            when (uri.authority) {
                AUTHORITY_LIVE_EVENT -> {
                    //直播节目单
                    uri.pathSegments.firstOrNull()?.run {
                        if (this == PATH_PLAYBILL) {
                        }
                    }
                    // Live-event links are consumed here whatever their path, so they never reach
                    // the chain in handleUrl.
                    return true
                }
                AUTHORITY_LEADER_LEVEL -> {
                    // This branch has no return true, so after LeaderInfoActivity starts the
                    // method falls through to return false and handleUrl keeps testing the same
                    // uri against its chain.
                    if (context != null) {
                        val intent = Intent(context, LeaderInfoActivity::class.java)
                        intent.putExtra("position", 1)
                        context.startActivity(intent)
                    }
                }
                AUTHORITY_MY_BACKPACK -> {
                    // findActivity resolves the context to a hosting activity; when that fails,
                    // the dialog is skipped but the uri still counts as handled.
                    findActivity(context)?.let {
                        GiftDialogFragment.newInstance(LocalUserInfoUtils.getMySimpleUser(), 0)
                            .show(it.supportFragmentManager, null)
                    }
                    return true
                }
                AUTHORITY_GIVE_SONG -> {
                    // The optional id query selects the recipient. id=42 builds a SimpleUser with
                    // id 42 and whatever username and avatar UserInfo.get(42) returns, null fields
                    // if nothing is stored. A missing, empty or non-positive id passes a null
                    // recipient to the dialog.
                    val idString = uri.getQueryParameter("id")
                    var data: SimpleUser? = null
                    if (!idString.isNullOrEmpty() && idString.toLong() > 0) {
                        val userInfo = UserInfo.get(idString.toLong())
                        data = SimpleUser(
                            id = idString.toLong(),
                            nickname = userInfo?.username,
                            avatar = userInfo?.avatar
                        )
                    }
                    findActivity(context)?.let {
                        // The second argument is 2 here, 3 for givevip and 0 for mybackpack; one
                        // GiftDialogFragment class serves all three links.
                        GiftDialogFragment.newInstance(data, 2)
                            .show(it.supportFragmentManager, null)
                    }
                    return true
                }
                AUTHORITY_GIVE_VIP -> {
                    // Same recipient parsing as givesong, so id=42 again becomes a SimpleUser
                    // filled from UserInfo.get(42).
                    val idString = uri.getQueryParameter("id")
                    var data: SimpleUser? = null
                    if (!idString.isNullOrEmpty() && idString.toLong() > 0) {
                        val userInfo = UserInfo.get(idString.toLong())
                        data = SimpleUser(
                            id = idString.toLong(),
                            nickname = userInfo?.username,
                            avatar = userInfo?.avatar
                        )
                    }
                    findActivity(context)?.let {
                        GiftDialogFragment.newInstance(data, 3)
                            .show(it.supportFragmentManager, null)
                    }
                    return true
                }
                AUTHORITY_VIP_CENTER -> {
                    // Needs a non-null context; with null the !! throws before anything opens.
                    VipCenterActivity.goVipCenter(context!!, LocalUserInfoUtils.getMySimpleUser())
                    return true
                }
                AUTHORITY_VIP_INTRO -> {
                    findActivity(context)?.let {
                        VipIntroDialogFragment().show(it.supportFragmentManager, null)
                    }
                    return true
                }
                AUTHORITY_TO_RECHARGE -> {
                    findActivity(context)?.let {
                        RechargeDialogFragment.newInstance()
                            .show(it.supportFragmentManager, null)
                    }
                    return true
                }
                AUTHORITY_COIN_DETAIL -> {
                    if (context != null) {
                        CoinDetailActivity.start(context)
                    }
                    return true
                }
                AUTHORITY_CHANNEL_SKIN -> {
                    uri.path?.split("/")?.let {
                        it.last().let { channelId ->
                            ChannelSkinSettingFragment.start(context, channelId)
                        }
                        return true
                    }
                    return true
                }
            }
        }
        return false
    }

    fun handleUrl(
        context: Context?,
        u: Uri?,
        options: HandlerOptions
    ) {
        // A null uri is ignored without logging.
        if (u == null) {
            return
        }
        //兼容切换host域名
        val uri = HostManager.checkHost(u)
        // From here on only the uri returned by HostManager.checkHost is used; the original u is
        // not read again.
        LogUtils.i(TAG, "handleUrl: $uri same_html: ${uri.authority}")

        // External hand-off needs all four conditions: a scheme, one other than same2.0, not a
        // samewebview- scheme, and the option set. With the option true an https link leaves the
        // app; with false it reaches the in-app web branch. wx-mini-program links also leave here
        // when the option is true, so they reach WechatApi only with it false.
        if (uri.getScheme() != null && !uri.getScheme().equals(SAME_SCHEMA, true) &&
            !isNewWebView(uri) && options.mShouldOpenWithExternalApplication
        ) {
            try {
                // A null context throws inside the try and is caught by the same handler as a
                // missing viewer activity, so both show the open-failure toast.
                context!!.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                ToastUtil.showToast(context, "打开失败: $uri", Toast.LENGTH_SHORT)
            }

            return
        }

        // Matched against the authority whatever the scheme. After starting
        // ShakeStickerCreateActivity this block does not return, so the uri still runs through
        // handleSameV2 and the chain below.
        if (HOST_SHAKE_SHAKE == uri.authority) {
            //我的摇摇组件栈的跳转
            ShakeStickerCreateActivity.start(context!!)
        }

        if (handleSameV2(context, uri)) {
            return
        }

        // Set only by branches that open a plain activity; branches that act directly return
        // before the shared launch code at the end.
        var classzz: Class<*>? = null

        if (isOpenUserListUrl(uri)) {
            AllUsersActivity.startByUrl(
                context,
                uri.getQueryParameter("url"), uri.getQueryParameter("title")
            )
            return
        } else if (isCreateChannelUrl(uri)) {
            val intent = Intent(context, CreateNewChannelActivity::class.java)
            context!!.startActivity(intent)
            return
        } else if (isOpenMsgUrl(uri)) {
            // The first path segment is taken as the peer user id, and a non-numeric segment makes
            // toLong throw. The flag argument is -1 for an Activity context and
            // FLAG_ACTIVITY_NEW_TASK otherwise, because starting an activity from a non-activity
            // context needs a new task.
            if (uri.pathSegments.size > 0) {
                val userId = uri.pathSegments[0]
                ChatMsgActivity.startChat(
                    context!!,
                    if (context is Activity) -1 else Intent.FLAG_ACTIVITY_NEW_TASK,
                    userId.toLong(),
                    false,
                    null,
                    null,
                    "13"
                )
            }
            return
        } else if (isOpenMiniSchema(uri)) {
            // Mini-program links arrive here only when the external option was false.
            WechatApi.getInstanse().openMini(context, uri)
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_CHATROOM)) {
            if (uri.pathSegments.size > 0) {
                val roomId = uri.pathSegments[0]
                val params = HttpAPI.map(
                    "user_id", LocalUserInfoUtils.getInstance().getUserIdString(),
                    "room_id", roomId
                ) as HashMap<String, String>
                ChatServiceManager.getInstance().enterChatRoom(
                    true, params, null,
                    SameApplication.getInstance().getTopActivity()
                )
            }
            return
        } else if (uri.getScheme().equals(SAME_SCHEMA, true) && uri.authority.equals(
                "chattopic",
                true
            )
        ) {
            if (uri.pathSegments != null && uri.pathSegments.size >= 1) {
                val topicId = uri.pathSegments[0]
                ChatServiceManager.getInstance().enterChatroomByTopicId(
                    topicId, null,
                    SameApplication.getInstance().getTopActivity()
                )
            }
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_OPEN_HONGBAO)) {
            // The uuid is parsed twice, once to test that it is non-empty and once for the extra;
            // the full uri string travels along as hongbao_url.
            if (StringUtils.isNotEmpty(SameUrlHandler.parseHongbaoUuidFromUrl(uri))) {
                ActivityUtils.start(
                    context!!,
                    ActivityUtils.prepareIntent(context, HongbaoActivity::class.java)
                        .putExtra("hongbao_uuid", SameUrlHandler.parseHongbaoUuidFromUrl(uri))
                        .putExtra("hongbao_url", uri.toString())
                )
            }
            return

        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_ACCOUNT_BALANCE)) {
            // parseAmountFromUrl gives -1 when the amount query is absent or not an integer, and
            // MyBalanceActivity receives that value unchanged.
            MyBalanceActivity.start(context, SameUrlHandler.parseAmountFromUrl(uri))
            return

        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_SHARE_SENSE)) {
            ShareUtils.shareSenseWithId(
                context,
                getShareSenseIdFromUrl(uri),
                getShareSenseTargetFromUrl(uri)
            )
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_BOOK_CHANNEL)) {
            // The Boolean result is ignored, so the uri is consumed even when no channel id is
            // found.
            handleBookChannelUrl(uri)
            return

        } else if (uri.getScheme().equals(SAME_SCHEMA, true) && uri.authority.equals(
                "appeal-daike",
                true
            )
        ) {
            // Only a receiver that StringUtils.isEmail accepts leads on; any other appeal-daike
            // link is consumed silently.
            if (context == null || StringUtils.isEmpty(uri.toString())) {
                return
            }
            val mailTo = uri.getQueryParameter("receiver") ?: return
            if (StringUtils.isEmpty(mailTo) || !StringUtils.isEmail(mailTo)) {
                return
            }

            uri.getQueryParameter("title")?.let {
                if (!TextUtils.isEmpty(it)) {
                    // A title containing this keyword opens the shake feedback flow instead of
                    // composing mail.
                    if (it.contains("问题反馈")) {
                        BugUtils.invokeShake2Feedback()
                        return
                    }
                }
            }
            val final_MailTo =
                Uri.parse(String.format("mailto:%s", mailTo))
            handlerEmailUrl(
                context,
                final_MailTo, uri.getQueryParameter("title")
            )
            return

        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_CHANNEL_CHECKIN_MANAGE)) {
            // getIdFromUrl yields 0 when no /channel-checkin-manage/<digits> segment is present,
            // and that 0 is passed on as is.
            ChannelCardManageActivity.start(context, null, getIdFromUrl(uri, AUTHORITY_CHANNEL_CHECKIN_MANAGE))
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_CHANNEL_MANAGE)) {
            ChangeChannelSettingsActivity.launch(
                context, getIdFromUrl(uri, AUTHORITY_CHANNEL_MANAGE),
                uri.getQueryParameter("type")
            )
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_CONTACT_QRCODE)) {
            val contactId = getIdFromUrl(uri, AUTHORITY_CONTACT_QRCODE)
            // A missing or zero id in /contact-qrcode/<digits> falls back to the local user's own
            // id.
            ShareContactQRCodeActivity.start(
                context,
                if (contactId > 0) contactId else LocalUserInfoUtils.getUserID()
            )
            return
        } else if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_CHANNEL_QRCODE)) {
            ShareChannelQrcodeActivity.start(context, getIdFromUrl(uri, AUTHORITY_CHANNEL_QRCODE))
            return
        } else if (isGivenAuthorityWithSameSchema(uri, SameUrlHandler.AUTHORITY_ICONSHOP)) {
            // A non-numeric cid is swallowed and leaves 0; the last argument is true only for a
            // positive cid, so cid=7 passes 7 and true.
            var cid: Long = 0
            val cname = uri.getQueryParameter("cname")
            try {
                uri.getQueryParameter("cid")?.let { cid = it.toLong() }
            } catch (e: NumberFormatException) {
            }

            IconShopActivity.startWithChannelInfo(
                context,
                cname,
                cid,
                cid > 0
            )
            return
        } else if (isChannelUrl(uri)) {
            // Channel id 75 is sent to MyLikeMusicActivity instead of ChannelInfoActivity.
            if (getChannelIdFromUrl(uri) == 75L) {
                MyLikeMusicActivity.launch(context, true)
                LogUtils.d(
                    SameUrlHandler.TAG,
                    "我离线的音乐频道直接去我喜欢的音乐:" + uri
                )
                return
            }
            classzz = ChannelInfoActivity::class.java
        } else if (isSenseUrl(uri)) {
            classzz = SenseDetailInfoAvtivity::class.java
        } else if (isUserUrl(uri)) {
            classzz = UserInfoActivity::class.java
        } else if (isThemeUri(uri)) {
            classzz = ChannelThemeActivity::class.java
        } else if (isNewWebView(uri)
            || uri.getScheme().equals("http", true)
            || uri.getScheme().equals("https", true)
        ) {
            //if h5do not has same2.0:// i will handle it
            if (!uri.authority!!.contains(SAME_SCHEMA)) {
                // Reached for http, https and samewebview- links whose authority lacks same2.0:
                // appType=wwj selects CommWebActivity, anything else WebViewActivity.
                if (isWwjWeb(uri)) {
                    classzz = CommWebActivity::class.java
                } else {
                    classzz = WebViewActivity::class.java
                }
            } else {
                //while In WebViewActivity didnt handle the same schema, I will handle it outside again
                handleUrl(
                    context!!, uri.toString().replace("http://", "")
                        .replace("https://", ""), false
                )
                return
            }
        } else if (uri.getScheme().equals(SAME_SCHEMA, true) && "iconbuy".equals(uri.authority, true)) { //购买表情
            classzz = IconOrderActivity::class.java
        } else if (uri.getScheme().equals(SAME_SCHEMA, true) && "info".equals(
                uri.authority,
                true
            )
        ) {
            //直播间的信息页
            val channelId = getIdFromUrl(uri, "info")
            // A zero id opens nothing; otherwise Urls.HTML_CHANNEL_INFO is formatted with the id
            // as a string.
            if (channelId > 0) {
                WebViewActivity.start(
                    context,
                    String.format(Urls.HTML_CHANNEL_INFO, channelId.toString()), ""
                )
            }
            return
        } else if (isGivenAuthorityWithSameSchema(uri, "card-song-list")) {
            // Like the other classzz branches, this one relies on the final launch to pass the
            // whole uri as intent data.
            classzz = MorningCardHistoryActivity::class.java
        } else if (isGivenAuthorityWithSameSchema(uri, "offline-song-list")) {
            classzz = MyLikeMusicActivity::class.java
        } else if (CommonSenseFlowActivity.handleUri(context, uri)) {
            // CommonSenseFlowActivity.handleUri is tried only after every earlier test fails, and
            // a true result means it has already acted.
            LogUtils.d(TAG, "CommonSenseFlowActivity 已经处理了")
            return
        } else if (isGivenAuthorityWithSameSchema(uri, "comments")) {
            classzz = ReplyListActivity::class.java
        } else if (isGivenAuthorityWithSameSchema(uri, "sense_giftwall")) {
            classzz = SenseGiftWallActivity::class.java
        } else {
            // Unrecognized uris are only logged.
            LogUtils.i(TAG, "不认得这个uri: $uri")
            return
        }

        if (classzz == null) {
            return
        }
        val intent = Intent(context, classzz)
        // Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context is Activity)) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        if (isNewWebView(uri)) {
            var url = uri.toString()
            url = url.substring(URL_NEW_WEBVIEW_PREFIX.length)
            if (url.startsWith(SAME_SCHEMA)) {
                handleUrl(context, Uri.parse(url), options)
            } else {
                intent.putExtra("url", url)
                if (context is Activity)
                    // Activity contexts start the page for a result with request code 2579; other
                    // contexts start it plainly.
                    context.startActivityForResult(intent, 2579)
                else
                    context!!.startActivity(intent)
            }
        } else {
            // Targets read the uri as intent data; the two web activities also get its string
            // under url.
            intent.data = uri
            if (classzz == WebViewActivity::class.java || classzz == CommWebActivity::class.java) {
                intent.putExtra("url", uri.toString())
            }
            context!!.startActivity(intent)
        }
    }

    /**
     * 判断是否 包含了给定的authority，且是same协议
     */
    private fun isGivenAuthorityWithSameSchema(uri: Uri?, givenAuthority: String): Boolean {
        // Both parts compare case-insensitively; a null uri gives false, and a missing authority
        // or scheme compares as unequal.
        return uri != null && uri.getAuthority().equals(givenAuthority, true) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isWwjWeb(uri: Uri?): Boolean {
        if (uri != null) {
            // Only appType=wwj, in any case, counts; an absent or empty appType gives false.
            val appType = uri.getQueryParameter("appType")
            if (StringUtils.isNotEmpty(appType)) {
                return appType.equals("wwj", true)
            }
        }
        return false
    }

    fun isOpenMiniSchema(uri: Uri): Boolean {
        return uri.getScheme().equals(MINI_SCHEMA, true)
    }

    fun isThemeUri(uri: Uri): Boolean {
        // The theme and topic authorities share one target activity, and getThemeIdFromUrl accepts
        // either word.
        return (uri.getAuthority().equals("theme", true) || uri.getAuthority().equals("topic", true)) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isChannelUrl(uri: Uri): Boolean {
        return uri.getAuthority().equals("channel", true) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isSenseUrl(uri: Uri): Boolean {
        return uri.getAuthority().equals("sense", true) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isUserUrl(uri: Uri): Boolean {
        return uri.getScheme().equals(SAME_SCHEMA, true) && uri.getAuthority().equals(
            AUTHORITY_USER, true
        )
    }

    fun isOpenMsgUrl(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        return uri.getAuthority().equals(AUTHORITY_OPEN_MSG, true) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isCreateChannelUrl(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        return uri.getAuthority().equals(AUTHORITY_CREATE_CHANNEL, true) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isRechargeUrl(uri: Uri?): Boolean {
        // Expects a uri with both authority and scheme, since the !! throws otherwise, unlike the
        // null-tolerant checks above.
        return uri != null && uri.getAuthority()!!.equals(
            AUTHORITY_ACCOUNT_BALANCE, true
        ) && uri.getScheme()!!.equals(SAME_SCHEMA, true)
    }

    fun isUserSensesUrl(uri: Uri?): Boolean {
        // Same precondition as isRechargeUrl: authority and scheme must be present.
        return uri != null && uri.getAuthority()!!.equals(
            AUTHORITY_USER_SENSES, true
        ) && uri.getScheme()!!.equals(SAME_SCHEMA, true)
    }

    fun isOpenUserListUrl(uri: Uri?): Boolean {
        return uri != null && uri.getAuthority().equals(
            "openUserList", true
        ) && uri.getScheme().equals(SAME_SCHEMA, true)
    }

    fun isBookChannelUrl(uri: Uri?): Boolean {
        // Same precondition: the !! calls throw on a uri without authority or scheme.
        return uri != null && uri.getAuthority()!!.equals(
            AUTHORITY_BOOK_CHANNEL, true
        ) && uri.getScheme()!!.equals(SAME_SCHEMA, true)
    }

    /**
     * Returns null unless the uri is an open-hongbao link; the UnsupportedOperationException that
     * getQueryParameter throws for non-hierarchical uris is logged and also yields null.
     */
    fun parseHongbaoUuidFromUrl(uri: Uri): String? {
        var hongbaoUuid: String? = null
        if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_OPEN_HONGBAO)) {
            try {
                hongbaoUuid = uri.getQueryParameter("uuid")
            } catch (e: UnsupportedOperationException) {
                e.printStackTrace()
            }

        }
        return hongbaoUuid
    }

    fun parseChatroomIdFromUrl(uri: Uri): String? {
        var roomId: String? = null
        try {
            roomId = uri.getPath()
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        return roomId
    }

    fun parseParameterFromUrl(uri: Uri, parameter: String): String? {
        var result: String? = null
        try {
            // Null when the parameter is absent.
            result = uri.getQueryParameter(parameter)
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        return result
    }

    fun getIdAfterKeyword(uri: Uri?, keyword: String): Long {
        // The keyword is inserted into the regex unescaped and matched case-insensitively. It must
        // be followed by digits that end the uri or precede ?, optionally after one slash.
        // /sense/12 and /sense/12/?a=1 give 12, /sense/12/reply gives 0, and the first match wins.
        // A digit run too long for Long makes toLong throw.
        val matcher = Pattern.compile(
            "/$keyword/(\\d+)(/)?(\\?|$)", Pattern.CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    //获取余额数
    fun parseAmountFromUrl(uri: Uri?): Int {
        //same2.0://account-balance?amount=800
        var amount = -1
        // amount=800 gives 800. A missing amount, a non-integer such as 8.5 (caught), or a uri not
        // of the account-balance form all leave -1.
        if (isGivenAuthorityWithSameSchema(uri, AUTHORITY_ACCOUNT_BALANCE)) {
            try {
                if (!TextUtils.isEmpty(uri!!.getQueryParameter("amount"))) {
                    amount = Integer.parseInt(uri!!.getQueryParameter("amount"))
                }
            } catch (e: UnsupportedOperationException) {
                e.printStackTrace()
                LogUtils.e(TAG, "parseAmountFromUrl error, uri : " + (uri?.toString() ?: ""), e)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                LogUtils.e(TAG, "parseAmountFromUrl error, uri : " + (uri?.toString() ?: ""), e)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(TAG, "parseAmountFromUrl error, uri : " + (uri?.toString() ?: ""), e)
            }

        }
        return amount
    }

    fun getShareSenseIdFromUrl(uri: Uri?): Long {
        var senseId: Long = 0
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (uri.toString().startsWith("same2.0://share-sense/")) {
                val indexStart =
                    uri.toString().indexOf("same2.0//share-sense/") + "same2.0://share-sense/".length
                val indexTo = uri.toString().indexOf('?')
                try {
                    senseId =
                        java.lang.Long.parseLong(uri.toString().substring(indexStart + 1, indexTo))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return senseId
    }

    fun getShareSenseTargetFromUrl(uri: Uri?): String {
        var target = "unknow"
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (uri.toString().startsWith("same2.0://share-sense/")) {
                // Everything after the first ?to= becomes the target, later parameters included:
                // ?to=wechat&x=1 gives wechat&x=1.
                val indexTo = uri.toString().indexOf("?to=")
                target = uri.toString().substring(indexTo + "?to=".length)
            }
        }
        return target
    }

    fun getThemeIdFromUrl(uri: Uri?): Long {
        // Same rules as getIdAfterKeyword, with theme and topic both accepted as the keyword.
        val matcher = Pattern.compile(
            "/(?:theme|topic)/(\\d+)(/)?(\\?|$)", Pattern.CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    fun getChannelIdFromUrl(uri: Uri?): Long {
        // Searches the whole uri string, so any /channel/<digits> segment matches, not only a
        // channel authority.
        val matcher = Pattern.compile(
            "/channel/(\\d+)(/)?(\\?|$)", Pattern.CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    fun getIdFromUrl(uri: Uri?, type: String): Long {
        val matcher = Pattern.compile(
            String.format("/%s/(\\d+)(/)?(\\?|$)", type), Pattern.CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    fun getSenseIdFromUrl(uri: Uri?): Long {
        val matcher = Pattern.compile(
            "/sense/(\\d+)(/)?(\\?|$)", Pattern
                .CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    fun getUserIdFromUrl(uri: Uri?): Long {
        val matcher = Pattern.compile(
            "/user/(\\d+)(/)?(\\?|$)", Pattern.CASE_INSENSITIVE
        ).matcher(uri?.toString())
        return if (matcher.find()) matcher.group(1).toLong() else 0
    }

    fun getChannelTabFromUri(uri: Uri?): Int {
        // A null uri, or an absent or empty tab, gives -1; a non-numeric tab lets
        // Integer.parseInt's NumberFormatException reach the caller.
        if (uri == null) {
            return -1
        }

        var tabNum = -1
        val tab = uri.getQueryParameter("tab")
        if (!StringUtils.isEmpty(tab)) {
            tabNum = Integer.parseInt(tab)
        }
        return tabNum
    }

    fun handlerEmailUrl(context: Context, mailTo: Uri, subject: String?) {
        // ACTION_SENDTO with mailto data limits the handlers to apps registered for mailto.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = mailTo

        var versionName = "unknow"
        try {
            versionName = context.packageManager.getPackageInfo(
                context.packageName, 0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The subject resource is formatted with the version name and the given subject, or ""
        // when that is null or empty.
        val subjectString = context.getString(
            R.string.email_secretary_subject, versionName,
            if (StringUtils.isEmpty(subject)) "" else subject
        )

        intent.putExtra(Intent.EXTRA_SUBJECT, subjectString)
        val instance = LocalUserInfoUtils.getInstance()
        // The body tail combines machineInfo with "sameandroid <version>, <username> <userId>"
        // from the local user record.
        val tailString = context.getString(
            R.string.email_secretary_tail, machineInfo, "sameandroid " + versionName + ", "
                    + instance.getUsername() + " " + instance.getUserId()
        )
        intent.putExtra(Intent.EXTRA_TEXT, tailString)
        // With no app able to take the mail intent, a long toast is shown instead.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                context, R.string.toast_not_find_email_app,
                Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * 处理 BOOK频道的跳转
     */
    private fun handleBookChannelUrl(uri: Uri): Boolean {
        // The id comes from the first /channel/<digits> in the uri string; 0 sends no request and
        // returns false.
        val channelId = getChannelIdFromUrl(uri)
        if (channelId > 0) {
            LogUtils.d(TAG, "handleBookChannelUrl $channelId")
            ChannelHttpUtils.requestBookChannel(
                SameApplication.getInstance().httpShortcuts,
                channelId, true, null
            )
            return true
        }
        return false
    }

    class HandlerOptions {

        /**
         * Defaults to true, so callers that build HandlerOptions themselves hand foreign-scheme
         * links to external apps unless they clear it.
         */
        var mShouldOpenWithExternalApplication = true

        var mExternalUriTitle: String = ""
    }
}
