/*
 * Retrofit declaration of the backend endpoints, turned into a working object by
 * Api.getApiService. Fixed paths start with "/", so Retrofit resolves them against the host root
 * of the base URL and drops any path the base URL carries. Methods with @Url take a caller-built
 * URL, usually a next-page link from an earlier reply, and ignore the fixed paths. Bodies are
 * written by the Gson converter from the request beans, except enableAdolescent, whose RequestBody
 * is sent as given. Every call passes Api's interceptors, so the login, code and reset paths go
 * without a token and all others carry one.
 */
package com.qualavan.android.net;

import com.qualavan.android.bean.ResetPsdBean;
import com.qualavan.android.bean.SummaryBean;
import com.qualavan.android.bean.TencentCaptureBean;
import com.qualavan.android.net.request.BindPhoneRequestBean;
import com.qualavan.android.net.request.EmailLoginRequestBean;
import com.qualavan.android.net.request.FindPsdByEmialRequest;
import com.qualavan.android.net.request.PhoneAndVertifyRequestBean;
import com.qualavan.android.net.request.PsdLoginRequestBean;
import com.qualavan.android.net.request.RemoveMusicRequest;
import com.qualavan.android.net.request.UnBIndRequestBean;
import com.qualavan.android.net.request.UpdateUserInfoRequest;
import com.qualavan.android.net.request.WXLoginRequestBean;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.net.response.ChannelSenseResponse;
import com.qualavan.android.net.response.LikeMusicCountResponse;
import com.qualavan.android.net.response.LoginResponse;
import com.qualavan.android.net.response.LoveSongResponse;
import com.qualavan.android.net.response.MyCreateSensesResponse;
import com.qualavan.android.net.response.MyLikeAudioResponse;
import com.qualavan.android.net.response.MyLoveSenseResponse;
import com.qualavan.android.net.response.RecommandChannelsResponse;
import com.qualavan.android.net.response.SerchMusicResponse;
import com.qualavan.android.net.response.VertifyResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    String LIKE_AUDIO_URL = "/sense/like/list/11";
    String LIKE_MUSIC_URL = "/song/user/play/list";
    String SERCH_MUSIC_URL = "/song/user/last/play/list";

    /**
     * Its path contains "login/with", so no Authorization header is sent.
     */
    @POST("/app/login/with/wechat")
    Call<LoginResponse> wxLogin(@Body WXLoginRequestBean wxLoginRequestBean);

    /**
     * Not on the token-free list, so the user must already hold a token.
     */
    @POST("/app/user/bind/wechat")
    Call<BaseResponse> bindWX(@Body WXLoginRequestBean wxLoginRequestBean);


    @POST("/app/login/with/mobile")
    Call<LoginResponse> psdLogin(@Body PsdLoginRequestBean bean);

    @POST("/app/reset/password/by/mobile")
    Call<BaseResponse> resetPassword(@Body ResetPsdBean bean);

    @POST("/mobile/bind")
    Call<BaseResponse> bindPhone(@Body BindPhoneRequestBean bean);

    @POST("/user/password/update")
    Call<BaseResponse> updatePassword(@Body ResetPsdBean bean);

    /**
     * The id goes into the path: 42 gives /song/42/play.
     */
    @POST("/song/{songId}/play")
    Call<BaseResponse> uploadListenMusic(@Path("songId") int songId);

    /**
     * An absolute URL replaces the base host entirely; a relative one resolves against the base
     * URL.
     */
    @GET
    Call<MyLikeAudioResponse> requestLikeAudios(@Url String from);

    @GET("/sense/like/list/3")
    Call<BaseResponse> requestReleaseMusic();


    /**
     * Both become query parameters: requestSongs(20, "rain") requests
     * /song/search?from=20&keyword=rain, and Retrofit leaves out a null keyword.
     */
    @GET("/song/search")
    Call<SerchMusicResponse> requestSongs(@Query("from") int from, @Query("keyword") String searchWord);


    @GET("/song/user/play/list")
    Call<LoveSongResponse> requestLikeMusic();

    /**
     * Same name as the fixed-path version; Java picks the overload by whether a URL is passed.
     */
    @GET
    Call<LoveSongResponse> requestLikeMusic(@Url String from);


    @GET
    Call<SerchMusicResponse> requestSongsNext(@Url String nextPageUrl);


    @GET("/song/user/last/play/list")
    Call<SerchMusicResponse> requestHasListenMusicList();


    /**
     * Removes one song by path id; the overload below sends a list of ids in the body.
     */
    @POST("/song/{songId}/play/list/remove")
    Call<BaseResponse> removeMusic(@Path("songId") long songId);

    @POST("/song/play/list/remove")
    Call<BaseResponse> removeMusic(@Body RemoveMusicRequest removeMusicRequest);


    @POST("/mobile/unbind")
    Call<BaseResponse> unBindPhone(@Body UnBIndRequestBean bean);


    /**
     * Posts with no body; the user is identified only by the token.
     */
    @POST("/app/user/unbind/wechat")
    Call<BaseResponse> unBindWX();

    @GET("/sense/like/list/11")
    Call<MyLikeAudioResponse> requestLikeAudios();

    /**
     * The updatedAt value is sent as a query parameter on the first page; later pages go through
     * loadMoreRecommentDation with the URL the server returns.
     */
    @GET("/channel/recommendation/content/updated/order")
    Call<RecommandChannelsResponse> requestRecommentDation(@Query("updatedAt") int updatedAt);
    @GET
    Call<RecommandChannelsResponse> loadMoreRecommentDation(@Url String iCursor);

    @GET("/song/count/state")
    Call<LikeMusicCountResponse> requestAudioCount();

    @GET
    Call<ChannelSenseResponse> requestFollowSense(@Url String nextPageUrl);

    /**
     * Token-free through the "mobile/auth/code/create" match, so it works before login.
     */
    @POST("/app/mobile/auth/code/create")
    Call<VertifyResponse> requestTencentCapture(@Body TencentCaptureBean tencentCaptureBean);

    /**
     * Also token-free, since the path contains "login/with".
     */
    @POST("/app/login/with/mobile/auth/code")
    Call<LoginResponse> phoneAndVertifyLogin(@Body PhoneAndVertifyRequestBean bean);

    @POST("/app/login/with/email")
    Call<LoginResponse> emailLogin(@Body EmailLoginRequestBean bean);

    /**
     * Token-free through the "find/password/email" match.
     */
    @POST("/app/find/password/email")
    Call<BaseResponse> findPsdByEmail(@Body FindPsdByEmialRequest request);
    @GET("/user/channel/created/list")
    Call<MyCreateSensesResponse> getUserCreateSenses( );


    @GET("/user/sense/like/list")
    Call<MyLoveSenseResponse> requesttUserLoveSenses();

    @GET
    Call<MyLoveSenseResponse> requesttUserLoveSensesMore(@Url String nextPageUrl);

    @POST("/user/update")
    Call<BaseResponse> updateUserInfo(@Body UpdateUserInfoRequest request);

    /**
     * The account id goes into the path, for example 7 gives /user/7/destroy/apply.
     */
    @POST("/user/{id}/destroy/apply")
    Call<BaseResponse> cancelAccount(@Path("id") long id );


    /**
     * Sent as given by the caller; the Gson converter and its field exclusions do not touch it.
     */
    @POST("/user/adolescent/show")
    Call<BaseResponse> enableAdolescent(@Body RequestBody enableAdolescent);


    @GET("/user/2020/summary")
    Call<SummaryBean> getYearSummary();

    /**
     * Pairs with requestLikeSense below; both put the sense id in the path and post no body.
     */
    @POST("/sense/{senseId}/like/destroy")
    Call<BaseResponse> cancelLikeSense(@Path("senseId") long senseId);

    @POST("/sense/{senseId}/like")
    Call<BaseResponse> requestLikeSense(@Path("senseId") long senseId);

}
