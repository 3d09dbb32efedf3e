/*
 * Tracks block relations in two static sets of user ids held as decimal strings, blockedByMe and
 * blockedByOthers, mirrored in default shared preferences under "wodelaheihei" and "laheiwode",
 * plus a reported-id set kept through PrefsHelper. The sets are filled from a full server list,
 * from profile flags, or after block and unblock requests succeed; every reader first calls
 * loadBlockLists, which refills a set from preferences only while it is empty in memory. The
 * filters drop replies, channel items and users found in the sets, and BlockButtonHolder shows a
 * row from them, sends the requests and leads to a BlockEvent on the default EventBus.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.activity.PrefsHelper;

public class BlockListManager {
    // user id
    public static Set<String> blockedByOthers = new HashSet<>();// laheiwode
    /**
     * Both sets are replaced by new instances in syncBlockList and loadBlockLists, so a reference
     * kept from an earlier read may no longer be the live set.
     */
    public static Set<String> blockedByMe = new HashSet<>();// wodelaheihei

    /**
     * Replaces both sets with the server's full lists, ignoring what was held before: blockedByMe
     * takes each hate_id and blockedByOthers each user_id, turned into strings. A null dto leaves
     * the sets and preferences untouched.
     */
    public static void syncBlockList(BlackTotalListDto dto) {
        if (dto == null) {
            return;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SameApplication.getInstance()).edit();
        // An empty or null list empties the in-memory set and removes the stored key.
        if (dto.blacklist_by_me != null && dto.blacklist_by_me.size() > 0) {
            blockedByMe = new HashSet<>();
            for (BlackTotalListDto.HateRecordDto item : dto.blacklist_by_me) {
                blockedByMe.add(item.hate_id + "");
            }
            editor.putStringSet("wodelaheihei", blockedByMe);
        } else {
            blockedByMe = new HashSet<>();
            editor.remove("wodelaheihei");
        }

        if (dto.blacklist_by_others != null && dto.blacklist_by_others.size() > 0) {
            blockedByOthers = new HashSet<>();
            for (BlackTotalListDto.HateUserRecordDto item : dto.blacklist_by_others) {
                blockedByOthers.add(item.user_id + "");
            }
            editor.putStringSet("laheiwode", blockedByOthers);
        } else {
            blockedByOthers = new HashSet<>();
            editor.remove("laheiwode");
        }

        // One apply saves both keys together, and it returns before the write reaches disk.
        editor.apply();

    }

    /**
     * Adds userId to blockedByMe and saves with commit, returning commit's result; returns false
     * without writing when the id is already present. Nothing is sent to the server here;
     * blockContact calls this after its request succeeds.
     */
    public static boolean blockUser(Context context, long userId) {
        loadBlockLists(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (blockedByMe.contains(userId + "")) {
            return false;
        }

        // After loadBlockLists this is a copy of the set returned by getStringSet.
        blockedByMe.add(userId + "");

        return sharedPreferences.edit()
                .putStringSet("wodelaheihei", blockedByMe)
                .commit();
    }

    /**
     * Adds userId to the reported set under "key_user_report_sense_list" in PrefsHelper's
     * preferences, creating the set on first use; returns false only when those preferences are
     * unavailable, and true otherwise, since apply reports no result.
     */
    public static boolean addReportedUser(Context context, long userId) {

        SharedPreferences sharedPreferences = PrefsHelper.getSharedPreferences(context);

        if (sharedPreferences == null) return false;

        // A copy of the preferences' own set is changed and then written back.
        Set<String> set = new HashSet<>(sharedPreferences.getStringSet("key_user_report_sense_list", new HashSet<String>()));
        set.add(String.valueOf(userId));

        PrefsHelper.getSharedPreferences(context).edit().putStringSet("key_user_report_sense_list", set).apply();

        return true;
    }

    /**
     * Sends the block request for userId and, only on success, updates local state in order: the
     * id joins blockedByMe, the contact's catalog entry and chat contact are deleted, a BlockEvent
     * is posted, and finally the wrapped listener gets the server message, or the default success
     * text when that message is empty.
     */
    public static void blockContact(final Context context, HttpAPI.HttpAPIShortcuts shortcuts, final long userId, HttpAPI.Listener<BaseDto> listener)
    {
        shortcuts.postEmptyDTOBlocking(String.format(":same02-api:/contact/block/%s", userId),
                null,
                new HttpAPI.WrapperListener<BaseDto>(listener)
                {
                    @Override
                    public void onSuccess(BaseDto dto, String message)
                    {
                        //block本地记录
                        BlockListManager.blockUser(context, userId);
                        //删除目录中的该好友
                        CatalogManager.deleteCatalogByUid(userId, null);
                        //根据friendId,删除会话记录
                        ChatContactManager.getInstance().deleteContactById(shortcuts, ChatContact.friendIdToContactId(userId));
                        BlockEvent event = new BlockEvent(userId);
                        EventBus.getDefault().post(event);
                        super.onSuccess(dto, TextUtils.isEmpty(message) ? context.getString(R.string.text_block_success) : message);
                    }

                    @Override
                    public void onFail(HttpError error)
                    {
                        // Shows a toast with the error or the default failure text; super.onFail
                        // is not called here, unlike in unblockContact.
                        ToastUtils2.showHttpError(context, error, context.getString(R.string.text_block_failed));
                    }
                });
    }

    /**
     * Empties both in-memory sets and removes both keys, returning commit's result; the keys must
     * go too, or the next loadBlockLists would refill the emptied sets from preferences.
     */
    public static boolean clearBlockLists() {
        blockedByOthers.clear();
        blockedByMe.clear();
        return PreferenceManager.getDefaultSharedPreferences(SameApplication.getInstance())
                .edit()
                .remove("laheiwode")
                .remove("wodelaheihei")
                .commit();
    }

    /**
     * 过滤掉拉黑关系中用户的回复
     */
    public static List<ReplyDto> filterBlockedReplies(Context context, List<ReplyDto> dtoList) {
        // A null context or list gives a new empty list, and an empty input list is returned as
        // the same object.
        if (context == null || dtoList == null) {
            return new ArrayList<>();
        }

        if (dtoList.size() == 0) {
            return dtoList;
        }

        loadBlockLists(context);

        // With no block relations at all, the input list is returned unfiltered as the same
        // object.
        if (isBlockListEmpty(context)) {
            return dtoList;
        }

        List<ReplyDto> validList = new ArrayList<>();
        long me = LocalUserInfoUtils.getCurrentUserId();

        for (ReplyDto dto : dtoList) {
            // The author id comes from the nested user when present, else from user_id; ids of 0
            // or below never match me but still go through the block check.
            long uid = dto.user == null ? dto.user_id : dto.user.getUserId();
            if (uid > 0) {
                if (uid == me) {
                    validList.add(dto);
                    continue;
                }
            }

            long parentId = dto.target_parent_user_id;
            if (parentId > 0) {
                if (parentId == me) {
                    validList.add(dto);
                    continue;
                }
            }

            long targetId = dto.target_user_id;
            if (targetId > 0) {
                if (targetId == me) {
                    validList.add(dto);
                    continue;
                }
            }

            if (isBlockedEither(context, uid)) {
                continue;
            }

            validList.add(dto);
        }

        return validList;

    }

	/**
     * 过滤掉拉黑关系中用户的内容
     */
    public static List<ChannelSenseDto> filterBlockedChannelSense(Context context, List<ChannelSenseDto> dtoList, boolean inChannel, boolean filterWhenLaHeiWoDe) {
        // A null context gives a new empty list; a null or empty list, or no block relations,
        // returns the input as is.
        if (context == null) {
            return new ArrayList<>();
        }

        if (dtoList == null || dtoList.size() == 0) {
            return dtoList;
        }

        if (isBlockListEmpty(context)) {
            return dtoList;
        }

        List<ChannelSenseDto> validList = new ArrayList<>();

        for (ChannelSenseDto dto : dtoList) {
            // With filterWhenLaHeiWoDe false every item is kept, so the loop only copies the list.
            if (!filterWhenLaHeiWoDe) {
                validList.add(dto);
                continue;
            }

            // Authors in blockedByMe are always dropped, and authors in blockedByOthers only when
            // inChannel is false; an item by a user who blocks me stays inside a channel and is
            // removed elsewhere. dto.user must be non-null here.
            if (blockedByMe.contains(dto.user.getUserId() + "")) {
                continue;
            }

            if (blockedByOthers.contains(dto.user.getUserId() + "")) {
                if (!inChannel) {
                    continue;
                }
            }


            validList.add(dto);
        }

        return validList;
    }
	

	 /**
	  * Drops every item whose id is in the set from getReportedUserIds; when that set is missing
	  * or empty the source list is returned as the same object, and a null or empty source is
	  * returned unchanged.
	  */
	 public static List<ChannelSenseDto> filterReportedSense(Context context, List<ChannelSenseDto> sourceList) {
        if (sourceList == null || sourceList.size() == 0) return sourceList;
        List<ChannelSenseDto> newList = new ArrayList<>();
        Set<Long> reportedUserIdSet = getReportedUserIds(context) == null ? null : new HashSet<>(getReportedUserIds(context));
        if (reportedUserIdSet == null || reportedUserIdSet.size() == 0) return sourceList;

        for (ChannelSenseDto dto : sourceList) {
            if (!reportedUserIdSet.contains(Long.valueOf(dto.id))) newList.add(dto);
        }

        return newList;
    }

	 /**
	  * Parses each stored entry with Long.valueOf, so an entry that is not a decimal long throws
	  * NumberFormatException. Returns null, not an empty list, when preferences are unavailable or
	  * the set is missing or empty, and the list follows the set's iteration order.
	  */
	 public static List<Long> getReportedUserIds(Context context) {
        SharedPreferences sharedPreferences = PrefsHelper.getSharedPreferences(context);

        if (sharedPreferences == null) return null;

        Set<String> set = sharedPreferences.getStringSet("key_user_report_sense_list", null);
        if (set == null || set.size() == 0) return null;

        List<Long> list = new ArrayList<>(set.size());
        for (String str : set) {
            list.add(Long.valueOf(str));
        }

        return list;
    }

	
	/**
     * 过滤掉拉黑关系中的用户
     */
    public static List<UserInfo> filterBlockedUsers(Context context, List<UserInfo> dtoList) {
        // Null or empty lists and an empty block state return the input unchanged; otherwise users
        // found in either set are removed.
        if (dtoList == null || dtoList.size() == 0) {
            return dtoList;
        }

        List<UserInfo> validList = new ArrayList<>();

        if (isBlockListEmpty(context)) {
            return dtoList;
        }

        for (UserInfo dto : dtoList) {
            if (isBlockedEither(context, dto.getUserId())) {
                continue;
            }

            validList.add(dto);
        }

        return validList;
    }

	/**
	 * Like the three checks below, this loads first, so each call may read preferences while a set
	 * is empty.
	 */
	public static boolean isBlockListEmpty(Context context) {
        loadBlockLists(context);
        return blockedByMe.isEmpty() && blockedByOthers.isEmpty();
    }

	public static boolean isBlockedEither(Context context, long userId) {
        loadBlockLists(context);
        return blockedByOthers.contains(userId + "") || blockedByMe.contains(userId + "");
    }
	
	public static boolean isBlockedByOther(Context context, long userId) {
        loadBlockLists(context);
        return blockedByOthers.contains(userId + "");
    }
	
	public static boolean isBlockingUser(Context context, long userId) {
        loadBlockLists(context);
        return blockedByMe.contains(userId + "");
    }
	

	/**
	 * Refills only a set that is empty in memory, copying the stored set into a new HashSet so
	 * later in-memory changes work on the copy; a set that already has entries is never reread.
	 */
	public static void loadBlockLists(Context context) {
        if (blockedByMe.isEmpty()) {
            blockedByMe = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                    .getStringSet("wodelaheihei", new HashSet<String>()));
        }

        if (blockedByOthers.isEmpty()) {
            blockedByOthers = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                    .getStringSet("laheiwode", new HashSet<String>()));
        }
    }

	/**
	 * Removes userId from blockedByMe and saves with commit, returning its result; returns false
	 * without writing when the id was not blocked by me. If this empties the set, the next
	 * loadBlockLists rereads the key, which now holds the empty set.
	 */
	public static boolean unblockUser(Context context, long userId) {
        loadBlockLists(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (blockedByMe.contains(userId + "")) {
            blockedByMe.remove(userId + "");
        } else {
            return false;
        }

        return sharedPreferences.edit()
                .putStringSet("wodelaheihei", blockedByMe)
                .commit();
    }

	/**
	 * Removes the reported set; a null context or unavailable preferences makes this a no-op.
	 */
	public static void clearReportedUsers(Context context) {
        if (context == null) return;
        if (PrefsHelper.getSharedPreferences(context) == null) return;
        PrefsHelper.getSharedPreferences(context).edit().remove("key_user_report_sense_list").apply();
    }
	
	/**
	 * Sends the unblock request and, on success, removes userId from blockedByMe and posts a
	 * BlockEvent before passing the result on. The same event type is posted for block and
	 * unblock, so receivers learn the new state from the sets, not from the event.
	 */
	public static void unblockContact(final Context context, HttpAPI.HttpAPIShortcuts shortcuts, final long userId, HttpAPI.Listener<BaseDto> listener)
    {
        shortcuts.postDTOBlocking(String.format(":same02-api:/contact/unblock/%s", userId),
                null,
                BaseDto.class,
                new HttpAPI.WrapperListener<BaseDto>(listener)
                {
                    @Override
                    public void onSuccess(BaseDto dto, String message)
                    {
                        BlockListManager.unblockUser(context, userId);
                        BlockEvent event = new BlockEvent(userId);
                        EventBus.getDefault().post(event);
                        super.onSuccess(dto, message);

                    }

                    @Override
                    public void onFail(HttpError error)
                    {
                        super.onFail(error);
                    }
                });
    }

    /**
     * Applies profile flags to both sets: a flag of 1 adds the id, 0 removes it, and any other
     * value leaves that set as it was. dto must be non-null, and both sets are saved with apply
     * even when nothing changed.
     */
    public static void updateBlockStatus(Context context, ProfileUserInfoDto dto, long userId) {
        loadBlockLists(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (dto.is_blocked == 1 && !blockedByOthers.contains(userId + "")) {
            blockedByOthers.add(userId + "");
        } else if (dto.is_blocked == 0) {
            blockedByOthers.remove(userId + "");
        }
        sharedPreferences.edit().putStringSet("laheiwode", blockedByOthers).apply();

        if (dto.is_blocked_by_myself == 1 && !blockedByMe.contains(userId + "")) {
            blockedByMe.add(userId + "");
        } else if (dto.is_blocked_by_myself == 0) {
            blockedByMe.remove(userId + "");
        }
        sharedPreferences.edit().putStringSet("wodelaheihei", blockedByMe).apply();
    }
	
    public enum BlockRelation {
        WO_LAHEI_DE, LAHEI_WO_DE, NONE
    }


    public static class BlockButtonHolder
    {
        public final View rootView;
        public final Context context;
        public final long userId;
        public final HttpAPI.HttpAPIShortcuts shortcuts;
        public TextView nameView;
        public TextView subtitleView;
        public TextView actionButton;

        public BlockButtonHolder(Context context, HttpAPI.HttpAPIShortcuts shortcuts, View rootView, long userId)
        {
            // The row is looked up inside the given view; when it is missing or userId is 0 or
            // below, no listeners are set and the child views stay null.
            this.rootView = rootView.findViewById(R.id.layout_item_recover_block);
            this.context = context;
            this.userId = userId;
            this.shortcuts = shortcuts;

            if (this.rootView != null && userId > 0)
            {
                // An empty click listener makes the row clickable, so taps on it do nothing and
                // are not passed to views behind it.
                this.rootView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                this.nameView = (TextView) this.rootView.findViewById(R.id.text_item_recover_name);
                this.subtitleView = (TextView) this.rootView.findViewById(R.id.text_item_recover_subtitle);
                this.actionButton = (TextView) this.rootView.findViewById(R.id.bt_item_recover_action);
                this.actionButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (isBlockingUser(getContext(BlockButtonHolder.this), getUserId(BlockButtonHolder.this)))
                        {
                            unblockContact(getContext(BlockButtonHolder.this), getShortcuts(BlockButtonHolder.this), getUserId(BlockButtonHolder.this), null);
                        }
                        else
                        {
                            blockContact(v.getContext(), getShortcuts(BlockButtonHolder.this), getUserId(BlockButtonHolder.this), null);
                        }
                    }
                });
                this.refreshView();
            }
        }

        public static Context getContext(BlockButtonHolder blockButtonHolder)
        {
            return blockButtonHolder.context;
        }

        public static HttpAPI.HttpAPIShortcuts getShortcuts(BlockButtonHolder blockButtonHolder)
        {
            return blockButtonHolder.shortcuts;
        }

        public static long getUserId(BlockButtonHolder blockButtonHolder)
        {
            return blockButtonHolder.userId;
        }


        public void refreshView()
        {
            if (this.rootView!=null)
            {
                // My own block is checked first, so when both sides block each other the unblock
                // prompt is shown.
                if (isBlockingUser(this.context, this.userId))
                {
                    this.rootView.setVisibility(View.VISIBLE);
                    this.nameView.setText(R.string.text_block_unblock_title);
                    this.subtitleView.setText(R.string.text_block_unblock_subtitle);
                    this.actionButton.setText(R.string.text_unlock);
                    this.actionButton.setBackgroundResource(R.drawable.bg_outline_grey);
                }
                else if (isBlockedByOther(this.context, this.userId))
                {
                    this.rootView.setVisibility(View.VISIBLE);
                    this.nameView.setText(R.string.text_block_blocked_title);
                    this.subtitleView.setText(R.string.text_block_blocked_subtitle);
                    this.actionButton.setText(R.string.text_block);
                    this.actionButton.setBackgroundResource(R.drawable.bg_blue_pointed_corner_avatar);
                }
                else
                {
                    this.rootView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Posted after both a successful block and a successful unblock, carrying only the user id.
     */
    public static class BlockEvent {
        public long userId;

        public BlockEvent(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Brings both stored sets in line with the block flags of a fetched profile: userId is in
     * blockedByOthers when the profile says it blocks me, and in blockedByMe when I block it.
     * A null profile changes nothing.
     */
    public static void updateBlockState(Context context, ProfileUserInfoDto profile, long userId) {
        if (profile == null) {
            return;
        }
        loadBlockLists(context);
        String id = userId + "";
        // Any value other than 1, not only 0, removes the id, which is where this differs from
        // updateBlockStatus.
        if (profile.is_blocked == 1) {
            blockedByOthers.add(id);
        } else {
            blockedByOthers.remove(id);
        }
        if (profile.is_blocked_by_myself == 1) {
            blockedByMe.add(id);
        } else {
            blockedByMe.remove(id);
        }
        // Both keys go out in one apply so they reach preferences together.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("laheiwode", blockedByOthers)
                .putStringSet("wodelaheihei", blockedByMe)
                .apply();
    }
}
