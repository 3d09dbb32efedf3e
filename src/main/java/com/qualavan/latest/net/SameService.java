/*
 * Declares the app's Retrofit endpoints as suspend functions: every method takes a Kotlin
 * Continuation last, so Kotlin callers suspend on it while Java sees an Object return. Calls that
 * need parsed data return BaseResponse wrappers, often around ListData for lists, while plain
 * actions return the raw Response<ResponseBody>, leaving callers to judge success from the HTTP
 * status. Annotations bind path, query, header and body arguments onto relative paths resolved
 * against the client's base URL, except requestGiftWeekWall, which takes a whole URL. The leader
 * constants name the function segment that setLeaderIconShow puts into its path.
 */
package com.qualavan.latest.net;

import com.qualavan.android.bean.ChatLog;
import com.qualavan.android.bean.OnlineUserCountDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.latest.base.BaseResponse;
import com.qualavan.latest.base.JsonData;
import com.qualavan.latest.base.ListData;
import com.qualavan.latest.data.AppConfig;
import com.qualavan.latest.data.BindMail;
import com.qualavan.latest.data.ChannelDetail;
import com.qualavan.latest.data.ChannelSection;
import com.qualavan.latest.data.ChannelTag;
import com.qualavan.latest.data.ChatnoteSetting;
import com.qualavan.latest.data.CreditDetail;
import com.qualavan.latest.data.GiftWall;
import com.qualavan.latest.data.LeaderInfo;
import com.qualavan.latest.data.LeaderLevel;
import com.qualavan.latest.data.LikeItem;
import com.qualavan.latest.data.Nearby;
import com.qualavan.latest.data.NearbyConfig;
import com.qualavan.latest.data.UpdateNearbyConfig;
import com.qualavan.latest.data.User;
import com.qualavan.latest.data.UserResponse;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SameService {

    /**
     * Function segment that targets the decoration in setLeaderIconShow, per the getLeaderLevels
     * doc; Companion repeats it.
     */
    String LEADER_FUNCTION_DECORATION = "photo";
    /**
     * Function segment naming the level entry, per the same doc; keep it equal to the Companion
     * copy.
     */
    String LEADER_FUNCTION_LEVEL = "";
    /**
     * Public handle to the package-private Companion.INSTANCE.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * leader level and function list
     * level list: ""
     * decoration list: "photo"
     */
    @GET("/leader/level/list")
    Object getLeaderLevels(Continuation<? super BaseResponse<ListData<LeaderLevel>>> continuation);

    /**
     * leader information
     */
    @GET("/leader/level")
    Object getLeaderInfo(Continuation<? super BaseResponse<LeaderInfo>> continuation);

    /**
     * set leader icon or decoration show status
     */
    @POST("/leader/level/{function}/show/{enable}")
    Object setLeaderIconShow(@Path("function") String function, @Path("enable") int enable, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * 获取本周周榜
     */
    @GET("/present/weekWall")
    Object getGiftWeekWall(@Query("presentAttribute") String presentAttribute, @Query("channelId") int channelId, Continuation<? super BaseResponse<ListData<GiftWall>>> continuation);

    /**
     * todo relocate to gift service
     *
     * @param url host or url
     */
    @GET
    <T> Object requestGiftWeekWall(@Url String url, Continuation<? super BaseResponse<JsonData>>
            continuation);


    /**
     * The BindMail object is serialized by the client's converter as the body; only the raw
     * response returns, so callers must check the status themselves.
     */
    @POST("/mail/user/email")
    Object bindMail(@Body BindMail bindMail, Continuation<? super Response<ResponseBody>> continuation);


    /**
     * Retrofit percent-encodes the address into a single path segment; nothing is parsed, so only
     * the HTTP status shows whether sending worked.
     */
    @GET("/mail/check/{mail}")
        //此API 发送邮箱验证码
    Object sendMailCode(@Path("mail") String mail, Continuation<? super Response<ResponseBody>> continuation);


    /**
     * Unlike sendMailCode this parses a BaseResponse, with its payload left as Object, so the
     * answer is read from the wrapper rather than the status alone.
     */
    @GET("/mail/use/{mail}")
        //此API 检查邮箱是否可以绑定
    Object checkMail(@Path("mail") String mail, Continuation<? super BaseResponse<Object>> continuation);


    /**
     * 获取首页推荐频道
     */
    @POST("/channel/tags")
    Object getChannels(@Body RequestBody requestBody, Continuation<? super BaseResponse<ListData<ChannelSection>>> continuation);

    /**
     * Takes no arguments and returns every tag; getChannels instead posts a caller-built
     * RequestBody to /channel/tags.
     */
    @GET("/channel/all/tags")
        //此API 获取首页频道的所有分类标签
    Object getChannelTags(Continuation<? super BaseResponse<ListData<ChannelTag>>> continuation);


    /**
     * 关注多个频道
     */
    @POST("/channel/books")
    Object subscribeChannels(@Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);


    /**
     * 取消关注频道
     */
    @POST("/user/channel/{channelId}/unsubscribe")
    Object unsubscribeChannel(@Path("channelId") long channelId, Continuation<? super Response<ResponseBody>> continuation);


    /**
     * 关注频道
     */
    @POST("/user/channel/{channelId}/subscribe")
    Object subscribeChannel(@Path("channelId") long channelId, Continuation<? super Response<ResponseBody>> continuation);


    /**
     * 频道成员页面在线人数
     */
    @GET("/channel/{channelId}/view/count")
    Object getChannelOnlineCount(@Path("channelId") long channelId, Continuation<? super BaseResponse<OnlineUserCountDto>> continuation);

    /**
     * 获取用户信息
     */
    @GET("/user/{userId}")
    Object getUser(@Path("userId") String userId, Continuation<? super BaseResponse<UserResponse>> continuation);


    /**
     * 频道详情
     */
    @GET("/channel/{channelId}")
    Object getChannelDetail(@Path("channelId") long channelId, Continuation<? super BaseResponse<ChannelDetail>> continuation);

    /**
     * 应用配置
     */
    @GET("/app/config")
        //此API 获取应用配置
    Object getAppConfig(Continuation<? super BaseResponse<AppConfig>> continuation);

    /**
     * The only route here under a /v1 prefix; returns suggested users wrapped in ListData.
     */
    @GET("/v1/contact/recomend")
    Object getRecommendContacts(Continuation<? super BaseResponse<ListData<User>>> continuation);

    /**
     * userId is a long here, while getUser takes it as a String; success shows only in the HTTP
     * status.
     */
    @POST("/contact/add/{userId}")
    Object addContact(@Path("userId") long userId, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Same shape as addContact: the id goes in the path and only the raw response returns.
     */
    @POST("/contact/ignore/{userId}")
    Object ignoreContact(@Path("userId") long userId, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * The body is a prebuilt RequestBody, so the caller picks its media type and encoding; the
     * reply is a BaseResponse with an untyped payload.
     */
    @POST("/channel/{channelId}/update")
    Object updateChannelSetting(@Path("channelId") long channelId, @Body RequestBody body, Continuation<? super BaseResponse<Object>> continuation);

    /**
     * Uses POST rather than DELETE and, like updateChannelSetting, returns a BaseResponse whose
     * payload is typed as Object.
     */
    @POST("/channel/{channelId}/destroy")
    Object deleteChannel(@Path("channelId") long channelId, Continuation<? super BaseResponse<Object>> continuation);

    /**
     * Reads the ChatnoteSetting for one sense id, placed in the path as a long.
     */
    @GET("/mail/nickname/{senseId}/list")
    Object getChatSetting(@Path("senseId") long senseId, Continuation<? super BaseResponse<ChatnoteSetting>> continuation);

    /**
     * Sends a ChatLog.ChatlogSetting, a different type from the ChatnoteSetting that
     * getChatSetting returns, so a read result cannot be posted back unchanged.
     */
    @POST("/mail/nickname/show")
    Object updateChatSetting(@Body ChatLog.ChatlogSetting chatlogSetting, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Posts a UserInfo.ChatLogConfig; only the HTTP status signals success.
     */
    @POST("/mail/chat/show")
    Object updateChatnoteChannel(@Body UserInfo.ChatLogConfig chatLogConfig, Continuation<? super Response<ResponseBody>> continuation);

    //chat log operation
    @POST("/sense/like/destroy")
    Object unlikeChatLog(@Body LikeItem likeItem, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Posts the same LikeItem body as unlikeChatLog above, id plus senseId; the two differ only in
     * path, and neither parses a reply.
     */
    @POST("/sense/chat/like")
    Object likeChatLog(@Body LikeItem likeItem, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Sends one Privilege as the body and returns the raw response; getPrivilegeList below returns
     * the same type.
     */
    @POST("/member/privilege/config")
        //此API 设置会员特权配置
    Object setPrivilegeEnabled(@Body com.qualavan.latest.data.Privilege privilege, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Returns all Privilege entries as ListData inside a BaseResponse.
     */
    @GET("/member/privilege/config/list")
        //此API 获取会员特权配置列表
    Object getPrivilegeList(Continuation<? super BaseResponse<ListData<com.qualavan.latest.data.Privilege>>> continuation);

    /**
     * page becomes a query parameter, e.g. page=2 requests /user/credits?page=2.
     */
    @GET("/user/credits")
        //此API 获取信用分记录
    Object getCreditsDetail(@Query("page") int page, Continuation<? super BaseResponse<ListData<CreditDetail>>> continuation);

    /**
     * location travels as an HTTP header named location, not a query parameter; Retrofit leaves
     * the header out when the value is null.
     */
    @GET("/user/find/friend/config")
        //此API 获取LBS是否可用
    Object getFindFriendEnabled(@Header("location") String location, Continuation<? super BaseResponse<NearbyConfig>> continuation);

    /**
     * Sends the same location header plus a from query value, e.g. from=20 requests
     * /user/find/friend/list?from=20.
     */
    @GET("/user/find/friend/list")
        //此API 获取附近人数据
    Object getNearbys(@Header("location") String location, @Query("from") int from, Continuation<? super BaseResponse<ListData<Nearby>>> continuation);

    /**
     * Writes an UpdateNearbyConfig, a different type from the NearbyConfig that
     * getFindFriendEnabled returns; success is only the HTTP status.
     */
    @POST("/user/find/friend/config/edit")
        //此API 设置附近的人功能配置
    Object setFindFriendEnabled(@Body UpdateNearbyConfig config, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Holds copies of the leader function names behind a private constructor and one static
     * instance; keep them equal to the interface constants, since callers may read either set.
     */
    final class Companion {
        public static final String LEADER_FUNCTION_LEVEL = "";
        public static final String LEADER_FUNCTION_DECORATION = "photo";

        /**
         * Package-private, so code outside the package reaches it only through the interface's
         * COMPANION field.
         */
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
