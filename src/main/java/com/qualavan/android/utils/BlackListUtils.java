/*
 * Keeps two sets of user ids, stored as decimal strings in memory and mirrored in the default
 * shared preferences: users the current user has blocked (sWodeLaHei) and users who have blocked
 * the current user (sLaHeiWode). The block and unblock calls post to the server and, on success,
 * update these sets and post a BlackListEvent on EventBus. Most readers first call readBlackList,
 * which refills an empty set from preferences, and then check ids or filter replies, feed items or
 * user lists against the sets. A separate channel-preference set records ids of reported feed
 * items, and a nested view holder shows the block state on a profile page.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.BlackTotalListDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.im.business.CatalogManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import app.share.PreferencesUtils;

public class BlackListUtils {
    public static final boolean isFilterTime = false;
    public static final boolean isNoUnloginFollow = true;

    //我拉黑
    private static final String KEY_WO_DE_LAHEI = "wodelaheihei";
    //他拉黑我
    private static final String KEY_LAHEI_WO_DE = "laheiwode";

    /**
     * Both sets are swapped for new instances by addAllBlackUser and readBlackList rather than
     * edited in place, so a reference taken earlier may no longer be the live set.
     */
    private static Set<String> sLaHeiWode = new HashSet<>();
    private static Set<String> sWodeLaHei = new HashSet<>();

    public enum BlackListType{
        WO_LAHEI_DE,
        LAHEI_WO_DE,
        NONE
    }

    /**
     * Only a successful response changes local state. The block is recorded, the user's catalog
     * entries and chat contact are deleted, the event is posted, and then the listener gets the
     * server message or, when that is empty, the default success string.
     */
    public static void blackListTa(final Context context, final HttpAPI.HttpAPIShortcuts http, final long userId, final HttpAPI.Listener<BaseDto> listener) {

        http.postEmptyDTOBlocking(String.format(":same02-api:/contact/block/%s", userId), null, new HttpAPI.WrapperListener<BaseDto>(listener) {
            @Override
            public void onSuccess(BaseDto response, String message) {
                // Recording the block before posting the event lets subscribers that query this
                // class see the new state.
                addBlackUser(context, userId);

                //删除和拉黑用户的猫窝
                CatalogManager.deleteCatalogByUid(userId, null);
                // 更新本地collocation，去掉黑名单用户
                ChatContactManager.getInstance().deleteContactById(http, ChatContact.friendIdToContactId(userId));
                BlackListEvent event = new BlackListEvent(userId);
                EventBus.getDefault().post(event);
                super.onSuccess(response, TextUtils.isEmpty(message) ? context.getString(R.string.black_user_success) : message);
            }

            @Override
            public void onFail(HttpError error) {
                // Failure shows a toast with the error or the default failure text and does not
                // forward to the wrapped listener.
                ToastUtil.showToast(context, error, context.getString(R.string.black_user_failed));
            }
        });
    }

    public static void unBlackListTa(final Context context, HttpAPI.HttpAPIShortcuts http, final long userId, final HttpAPI.Listener<BaseDto> listener) {
        http.postDTOBlocking(String.format(":same02-api:/contact/unblock/%s", userId), null, BaseDto.class, new HttpAPI.WrapperListener<BaseDto>(listener) {
            @Override
            public void onSuccess(BaseDto response, String message) {
                // Only the blocked-by-me set is changed. Catalog and contact entries deleted when
                // blocking are not restored here.
                removeBlackUser(context, userId);
                BlackListEvent event = new BlackListEvent(userId);
                EventBus.getDefault().post(event);
                super.onSuccess(response, message);
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        });
    }

    /**
     * 清空本地黑名单缓存
     */
    public static boolean clearLocalBlackList() {
        // The stored keys must be removed as well as the memory sets, because readBlackList
        // refills any empty set from preferences and would otherwise bring the old ids back.
        // Returns the result of the synchronous commit.
        sLaHeiWode.clear();
        sWodeLaHei.clear();
        return PreferenceManager.getDefaultSharedPreferences(SameApplication.getInstance()).edit().remove(KEY_WO_DE_LAHEI).remove(KEY_LAHEI_WO_DE).commit();
    }

    /**
     * Replaces both cached sets with the server lists. An empty or null list removes the
     * stored key and empties the in-memory set.
     */
    public static void addAllBlackUser(BlackTotalListDto dto) {
        if (dto == null)
            return;
        // One editor collects both updates and apply writes them asynchronously, while the
        // in-memory sets change at once.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(SameApplication.getInstance()).edit();
        if(dto.blacklist_by_me!=null && dto.blacklist_by_me.size()>0){
            sWodeLaHei = new HashSet<>();
            for (BlackTotalListDto.HateRecordDto u : dto.blacklist_by_me) {
                // Ids are stored as decimal text, the same form every lookup builds with uid + "".
                sWodeLaHei.add(u.hate_id + "");
            }
            e.putStringSet(KEY_WO_DE_LAHEI, sWodeLaHei);//自建
        } else {
            sWodeLaHei = new HashSet<>();
            e.remove(KEY_WO_DE_LAHEI);
        }

        if (dto.blacklist_by_others != null && dto.blacklist_by_others.size() > 0) {
            sLaHeiWode = new HashSet<>();
            for (BlackTotalListDto.HateUserRecordDto u : dto.blacklist_by_others) {
                sLaHeiWode.add(u.user_id + "");
            }
            e.putStringSet(KEY_LAHEI_WO_DE, sLaHeiWode);//被拉入
        } else {
            sLaHeiWode = new HashSet<>();
            e.remove(KEY_LAHEI_WO_DE);
        }
        e.apply();
    }

    /**
     * 我拉黑ta
     */
    public static boolean addBlackUser(Context ctx, long uid) {
        // Returns false without writing when uid is already present. Otherwise it returns whether
        // the synchronous commit succeeded, and after a failed commit the id stays in the memory
        // set anyway.
        readBlackList(ctx);
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sWodeLaHei.contains(uid + "")) {
            return false;
        }
        sWodeLaHei.add(uid + "");
        return prefs.edit().putStringSet(KEY_WO_DE_LAHEI, sWodeLaHei).commit();
    }

    /**
     * ta拉黑我
     */
    private static boolean addLaHeiWoDe(Context ctx, long uid) {
        readBlackList(ctx);
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sLaHeiWode.contains(uid + "")) {
            return false;
        }
        sLaHeiWode.add(uid + "");
        return prefs.edit().putStringSet(KEY_LAHEI_WO_DE, sLaHeiWode).commit();
    }

    /**
     * False means either uid was not in the blocked-by-me set or the commit failed. The set is
     * written back even when it is now empty; otherwise readBlackList would reload the old stored
     * ids.
     */
    public static boolean removeBlackUser(Context ctx, long uid) {
        readBlackList(ctx);
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sWodeLaHei.contains(uid + "")) {
            sWodeLaHei.remove(uid + "");
            return prefs.edit().putStringSet(KEY_WO_DE_LAHEI, sWodeLaHei).commit();
        } else {
            return false;
        }
    }

    /**
     * 读取黑名单数据时更新数据
     */
    public static void updateBlackUserStatus(Context ctx, ProfileUserInfoDto ui, long uid) {
        // For each flag, 1 adds uid and 0 removes it; any other value leaves that set as it is.
        // Both sets are then written with apply. For example, is_blocked 0 and
        // is_blocked_by_myself 1 leave uid only in the blocked-by-me set. ui must not be null.
        readBlackList(ctx);
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(ctx);
        //是否被他拉黑
        if (ui.is_blocked == 1 && !sLaHeiWode.contains(uid + "")) {
            sLaHeiWode.add(uid + "");
        } else if (ui.is_blocked == 0) {
            // 如果解除拉黑
            sLaHeiWode.remove(uid + "");
        }
        prefs.edit().putStringSet(KEY_LAHEI_WO_DE, sLaHeiWode).apply();

        // 是否被我拉黑了
        if (ui.is_blocked_by_myself == 1 && !sWodeLaHei.contains(uid + "")) {
            sWodeLaHei.add(uid + "");
        } else if (ui.is_blocked_by_myself == 0) {
            sWodeLaHei.remove(uid + "");
        }
        prefs.edit().putStringSet(KEY_WO_DE_LAHEI, sWodeLaHei).apply();
    }

    /**
     * 评论过滤
     */
    public static List<ReplyDto> filterBlackUserReplies(Context ctx, List<ReplyDto> replyDtos) {
        // A null context or list gives a new empty list. An empty list, or having no blocks at
        // all, returns the same instance. Otherwise a new list is built.
        if (ctx == null || replyDtos == null) {
            return new ArrayList<>();
        }
        if (replyDtos.size() == 0) {
            return replyDtos;
        }
        readBlackList(ctx);
        if (isUserBlackListEmpty(ctx)) {
            return replyDtos;
        }
        List<ReplyDto> dtos = new ArrayList<>();

        long cuid = LocalUserInfoUtils.getUserID();

        for (ReplyDto dto : replyDtos) {
            // The author id comes from the embedded user when present, otherwise from user_id.
            long uid = dto.user == null ? dto.user_id : dto.user.getUserId();
            //自己的回帖及回复自己的内容不过滤
            if( (uid > 0 && uid == cuid)
                    || (dto.target_parent_user_id > 0 && dto.target_parent_user_id == cuid)
                    || (dto.target_user_id > 0 && dto.target_user_id == cuid)
                    || (!isUserInBlackList(ctx, uid))) {
                // The > 0 guards stop an id of 0 from matching a current id of 0. With current id
                // 7, a reply by blocked user 9 to user 7 is kept, while a reply by 9 to user 3 is
                // dropped.
                dtos.add(dto);
            }
        }
        return dtos;
    }

    
    public static List<ChannelSenseDto> filterBlackUserSenses(Context ctx, List<ChannelSenseDto> senses, boolean isFollow, boolean isShowTimeInMillis) {
        if (ctx == null) {
            return new ArrayList<>();
        }
        if (senses == null || senses.size() == 0)
            return senses;

        if (isUserBlackListEmpty(ctx))
            return senses;

        List<ChannelSenseDto> dtos = new ArrayList<>();

        for (ChannelSenseDto dto : senses) {
            if (isShowTimeInMillis &&
                    (sWodeLaHei.contains(dto.user.getUserId() + "")
                            || (sLaHeiWode.contains(dto.user.getUserId() + "") && !isFollow))) {
                continue;
            }
            dtos.add(dto);
        }
        return dtos;
    }

    private static boolean isNotShowTime(String timeStr) {
        LogUtils.d("BlackListUtils", "isNotShowTime" + timeStr);
        if (StringUtils.isEmpty(timeStr)) {
            return true;
        }
        try {
            long time = Long.parseLong(timeStr);
            if (time > 1554048000) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Logs, at info level under tag, the id set kept in the channel preferences under
     * key_all_black_list, which is separate from the two blacklist keys. Missing preferences log
     * nothing, and a missing set logs a NULL notice.
     */
    public static void printAllBlackUserId(Context context, String tag){
        SharedPreferences prefs = PreferencesUtils.getChannelPrefs(context);
        if (prefs == null)
            return;
        Set<String> stringSet = prefs.getStringSet("key_all_black_list", null);
        if(null == stringSet){
            Log.i(tag,"BlackListUtils, all black list is NULL");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("black list : ");
        Iterator iterator = stringSet.iterator();
        while(iterator.hasNext()){
            String userId = (String)iterator.next();
            sb.append(userId + ", ");
        }
        Log.i(tag,"BlackListUtils, " + sb.toString());
    }

    /**
     * 过滤黑名单用户
     */
    public static List<UserInfo> getFilteredUserList(Context ctx, List<UserInfo> originalList){
        // Null or empty input, and the case with no blocks in either direction, return the same
        // list instance.
        if(originalList == null || originalList.size() == 0) return originalList;
        List<UserInfo> filteredList = new ArrayList<>();

        if(isUserBlackListEmpty(ctx)){
            return originalList;
        }

        for(UserInfo userInfo : originalList){
            if(!isUserInBlackList(ctx,userInfo.getUserId()))
                filteredList.add(userInfo);
        }
        return filteredList;
    }

    /**
     * True for either direction, so the direction is lost; the two methods that follow check one
     * direction each.
     */
    public static boolean isUserInBlackList(Context ctx, long uid) {
        readBlackList(ctx);

        return sLaHeiWode.contains(uid + "")
                || sWodeLaHei.contains(uid + "");
    }

    //我拉黑他
    public static boolean isUserWoLaheiDe(Context ctx, long uid){
        readBlackList(ctx);
        return sWodeLaHei.contains(uid + "");
    }

    //他拉黑了我
    public static boolean isUserLaheiWoDe(Context ctx, long uid){
        readBlackList(ctx);
        return sLaHeiWode.contains(uid + "");
    }

    /**
     * Returns the live cached set, not a copy, so changes by the caller alter the cache.
     */
    public static Set<String> getUsersLaHeiWoDe(Context ctx) {
        readBlackList(ctx);
        return sLaHeiWode;
    }

    /**
     * Since readBlackList runs first, true means both the memory sets and the stored preferences
     * are empty.
     */
    private static boolean isUserBlackListEmpty(Context ctx) {
        readBlackList(ctx);
        return sWodeLaHei.isEmpty() && sLaHeiWode.isEmpty();
    }

    /**
     * Refills each cached set from preferences only while it is empty, so after a clear or an
     * empty server list the stored set is read again on the next call. A copy of the set the
     * preferences return is kept, so the add and remove methods never change it in place.
     */
    public static void readBlackList(Context ctx) {
        if (sWodeLaHei.isEmpty()) {
            // A missing key yields the empty default, so the set is never null.
            sWodeLaHei = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet(KEY_WO_DE_LAHEI, new HashSet<String>()));
        }
        if (sLaHeiWode.isEmpty()) {
            sLaHeiWode = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet(KEY_LAHEI_WO_DE, new HashSet<String>()));
        }
    }

    /**
     * 记录当前用户举报过的mood id
     */
    public static boolean addReportSenseId(Context ctx, long senseId) {

        // Returns false when the channel preferences are unavailable.
        SharedPreferences prefs = PreferencesUtils.getChannelPrefs(ctx);
        if (prefs == null)
            return false;

        // A copy of the returned set is modified and then written back under the same key.
        Set<String> reportList = new HashSet<>(prefs.getStringSet("key_user_report_sense_list",new HashSet<>()));

        reportList.add(String.valueOf(senseId));
        // The synchronous commit result is returned. A repeated senseId leaves the set unchanged
        // but is still written.
        return PreferencesUtils.getChannelPrefs(ctx).edit().putStringSet("key_user_report_sense_list", reportList).commit();
    }

    /**
     * A null context or missing channel preferences make this a no-op. Otherwise the whole
     * reported-id set is deleted.
     */
    public static void removeReportSense(Context ctx) {

        if (ctx == null)
            return;

        SharedPreferences prefs = PreferencesUtils.getChannelPrefs(ctx);
        if (prefs == null)
            return;

        PreferencesUtils.getChannelPrefs(ctx).edit().remove("key_user_report_sense_list").commit();
    }

    /**
     * 返回当前用户举报过的mood id
     */
    public static List<Long> getAllReportSenseList(Context ctx){
        // Returns null, never an empty list, when the preferences or the set are missing or empty.
        // Each entry is parsed with Long.valueOf, so a non-numeric entry throws
        // NumberFormatException, and the order follows set iteration.
        SharedPreferences prefs = PreferencesUtils.getChannelPrefs(ctx);
        if (prefs == null)
            return null;

        Set<String> reportList = prefs.getStringSet("key_user_report_sense_list",null);
        if (reportList == null || reportList.size() == 0)
            return null;

        List<Long> reportSenseIdList = new ArrayList<>(reportList.size());
        for(String item : reportList){
            reportSenseIdList.add(Long.valueOf(item));
        }
        return reportSenseIdList;
    }

    /**
     * 过滤 已被当前用户举报的mood
     */
    public static List<ChannelSenseDto> filterReportSenseList(Context ctx, List<ChannelSenseDto> originalList){
        if (originalList == null || originalList.size() == 0)
            return originalList;
        List<ChannelSenseDto> filteredList = new ArrayList<>();

        // The stored ids go into a HashSet for lookups. When none are stored, the input list
        // itself is returned; otherwise a new list without reported items is built.
        Set<Long> reportSenseSet = getAllReportSenseList(ctx) == null ? null : new HashSet<>(getAllReportSenseList(ctx));
        if (reportSenseSet == null || reportSenseSet.size() == 0)
            return originalList;

        for(ChannelSenseDto dto : originalList){
            if(!reportSenseSet.contains(dto.id)){
                filteredList.add(dto);
            }
        }
        return filteredList;
    }

    /**
     * Posted after both a successful block and a successful unblock. It carries only the user id,
     * so subscribers must query this class to learn the direction.
     */
    public static class BlackListEvent {
        public long userId;
        public BlackListEvent(long uid) {
            this.userId = uid;
        }
    }

    //用户profile页，屏蔽或解除屏蔽
    public static class BlackUserProfileViewHolder {
        private final Context mContext;

        private final View mRootView;
        private final HttpAPI.HttpAPIShortcuts mHttp;
        private TextView mTvTopStatus;
        private TextView mTvTip;
        private TextView mBtnOp;
        private final long mUserId;

        /**
         * When the panel is absent from rootView or userId is not positive, it returns before
         * finding the text views or wiring any listener.
         */
        public BlackUserProfileViewHolder(Context ctx, HttpAPI.HttpAPIShortcuts http, View rootView, long userId) {
            mRootView = rootView.findViewById(R.id.ll_blacklist_profile);
            mContext = ctx;
            mUserId = userId;
            mHttp = http;
            if(mRootView == null || userId <= 0) {
                return;
            }

            // 拦截点击，不让点击穿透到下层视图
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            mTvTopStatus = (TextView)mRootView.findViewById(R.id.tv_blacklist_status);
            mTvTip = (TextView)mRootView.findViewById(R.id.tv_tip_blacklist_op);
            mBtnOp = (TextView)mRootView.findViewById(R.id.btn_blacklist_ta);

            // Picks unblock or block from the cached blocked-by-me set at click time. No listener
            // is passed and the panel does not refresh itself here, so updateView must be called
            // again for the labels to change.
            mBtnOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (BlackListUtils.isUserWoLaheiDe(mContext, mUserId)) {
                        unBlackListTa(mContext, mHttp, mUserId, null);
                    } else {
                        blackListTa(view.getContext(), mHttp, mUserId, null);
                    }
                }
            });
            updateView();
        }

        /**
         * Blocked-by-me takes priority: when both directions hold, the unblock state is shown.
         * When neither holds, the panel is hidden.
         */
        public void updateView() {
            if (mRootView != null) {
                if (BlackListUtils.isUserWoLaheiDe(mContext, mUserId)) {
                    mRootView.setVisibility(View.VISIBLE);
                    mTvTopStatus.setText(R.string.label_you_blacklisted_ta);
                    mTvTip.setText(R.string.label_tip_blacklist_ta_lahei_wo);
                    mBtnOp.setText(R.string.btn_un_blacklist_ta);
                    mBtnOp.setBackgroundResource(R.drawable.dark_gary_bg);
                } else if (BlackListUtils.isUserLaheiWoDe(mContext, mUserId)) {
                    mRootView.setVisibility(View.VISIBLE);
                    mTvTopStatus.setText(R.string.label_you_are_blacklisted);
                    mTvTip.setText(R.string.label_tip_blacklist_wo_lahei_ta);
                    mBtnOp.setText(R.string.btn_blacklist_revenge);
                    mBtnOp.setBackgroundResource(R.drawable.blue_bg);
                } else {
                    mRootView.setVisibility(View.GONE);
                }
            }
        }
    }
}
