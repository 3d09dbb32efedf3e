/*
 * Feeds a RecyclerView of chat messages. updateMessages loads the history into a list of
 * ChatMessageEntity rows, and addMessage, updateMessage, the remove methods and the EventBus
 * handlers then grow or edit that list, each change followed by a RecyclerView notify call.
 * Float-sticker messages never become rows of their own: they wait in a pending list until a row
 * whose mid equals their belong mid exists, and are then attached to that row's float_stickers.
 * getItemViewType maps each message's type and sender to a view type, ChatViewHolderFactory builds
 * the matching holder, and onBindViewHolder fills it. A static map of send progress keyed by seq
 * is kept from ChatProgressEvent for other code to read.
 */
package com.qualavan.android.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.socket.ChatProgressEvent;
import com.qualavan.android.service.socket.MsgType;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.viewholder.chat.BaseChatViewHolder;
import com.qualavan.android.viewholder.chat.ChatAudioPlayerManager;
import com.qualavan.android.viewholder.chat.ChatViewHolderFactory;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.im.event.DelMessageEvent;
import com.qualavan.im.event.RevokeMessageEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于动态展示聊天消息
 */
public class ChatMsgViewAdapter extends RecyclerView.Adapter<BaseChatViewHolder> implements ItemsProvider<ItemsProvider.VisibleListItem> {
    public static final String TAG = "ChatMsgViewAdapter";

    public static final int POS_LAST_NUM = 0;

    /**
     * 贴纸传送过程状态保存
     */
    private final static HashMap<String, Integer> mChatProgress = new HashMap<>();
    /**
     * 用于状态改变通知
     */
    public static final int MSG_UPDATE_UI = 1;
    private final ChatMsgActivity mContext;
    private final HttpAPI.HttpAPIShortcuts mHttp;
    private final ChatViewHolderFactory mHolderFactory;
    /**
     * Read once at construction; getItemViewType compares it with each message's fuid to pick the
     * self or other side.
     */
    private final Long mLocalUserId;
    private final RecyclerView mRecyclerView;
    private View.OnClickListener mOnClickListener;
    private final int mSendingStickerPadding = 0;

    /**
     * Sending MSG_UPDATE_UI to the handler returned by getHandler rebinds every row; any other
     * what value is ignored. The no-argument Handler binds to the looper of the thread that
     * constructs the adapter.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * Float-sticker messages whose target row has not been found yet. handleUnMatchedFloatSticker
     * drains entries as their rows appear, and unmatched entries stay for later calls.
     */
    private final ArrayList<ChatMessageEntity> mUnFloatSticker = new ArrayList<>();


    /**
     * Returns the static map itself rather than a copy, so every adapter instance and every reader
     * shares the same progress entries.
     */
    public static HashMap<String, Integer> getChatProgress() {
        return mChatProgress;
    }

    public void setRootClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    /**
     * The fields declared at the end of the class are initialised before this body runs, so
     * mChatMsgList starts as an empty list and mIsGroup is then overwritten with the argument
     * before the factory receives it.
     */
    public ChatMsgViewAdapter(ChatMsgActivity context, HttpAPI.HttpAPIShortcuts https, boolean isGroup, RecyclerView recyclerView) {
        this.mContext = context;
        mHttp = https;
        mIsGroup = isGroup;
        mHolderFactory = new ChatViewHolderFactory(context, this, https);
        mHolderFactory.setIsGroup(mIsGroup);
        mLocalUserId = LocalUserInfoUtils.getInstance().getUserId();
        mRecyclerView = recyclerView;
    }

    /**
     * Any out-of-range position, including a negative one, yields null instead of an exception;
     * getNextItem and getBeforeItem rely on this at both ends of the list.
     */
    public ChatMessageEntity getItem(int position){
        if(position >= 0 && position < mChatMsgList.size())
            return mChatMsgList.get(position);
        return null;
    }

    public ChatMessageEntity getNextItem(int position){
        return getItem(position + 1);
    }

    public ChatMessageEntity getBeforeItem(int position){

        if(position == 0) return null;
        return getItem(position - 1);
    }

    /**
     * Hands out the live list, so changes made by the caller bypass the notify calls the adapter's
     * own methods make.
     */
    public List<ChatMessageEntity> getData() {
        return mChatMsgList;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void stopPlayAudio() {
        ChatAudioPlayerManager.getInstance(mContext).stopSticker();
    }


    @Override
    public BaseChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The time is taken before the factory call so that the debug log reports holder creation
        // time in milliseconds.
        long time = System.currentTimeMillis();
        BaseChatViewHolder holder = mHolderFactory.getHolder(viewType, parent);
        LogUtils.d(TAG, String.format("onCreateViewHolder ,type:%d, time : %d", viewType, System.currentTimeMillis() - time));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseChatViewHolder holder, int position) {
        long time = System.currentTimeMillis();

        ChatMessageEntity chatMessageEntity = mChatMsgList.get(position);
        // The holder is filled first, and float stickers are drawn on it only when the holder
        // reports itself visible.
        holder.handleItem(position, chatMessageEntity);

        if(holder.isVisible()) holder.handleFloatStickers();

        LogUtils.d(TAG, String.format("onBindViewHolder  pos:%d ,type:%d, time : %d", position, chatMessageEntity.type, System.currentTimeMillis() - time));
    }

    @Override
    public int getItemCount() {
        return mChatMsgList.size();
    }

    /**
     * 根据贴纸找对应mid,如果没有找到,返回-1
     */
    public int getFloatStickerMsgPos(ChatMessageEntity itemData) {
        // Only float-sticker messages are searched. The first row whose non-null mid equals the
        // sticker's belong mid wins, so with duplicate mids the earliest row is returned.
        if (itemData != null && itemData.type == MsgType.TYPE_MSG_FLOAT_STICKER) {
            for (int i = 0; i < mChatMsgList.size(); i++) {
                ChatMessageEntity entity = mChatMsgList.get(i);
                if (entity != null && entity.getMid() != null
                        && entity.getMid().equals(itemData.media.float_sticker.getBelongMid())) {

                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 收到消息后，添加到list中
     * 需要在主线程中执行
     */
    public boolean addMessage(ChatMessageEntity chatMsgListItem) {
        // A null message is rejected with false. A null list is recreated here because
        // updateMessages replaces the list wholesale.
        if (chatMsgListItem == null) return false;

        if (mChatMsgList == null) mChatMsgList = new ArrayList<>();

        if (chatMsgListItem.type == MsgType.TYPE_MSG_FLOAT_STICKER) {
            // A sticker message without its sticker has nothing to attach and is dropped, as
            // updateMessages drops it.
            if (chatMsgListItem.media == null || chatMsgListItem.media.float_sticker == null) return false;
            //贴纸消息,消息列表中找到贴纸对应的消息
            if (!mUnFloatSticker.contains(chatMsgListItem)){
                mUnFloatSticker.add(chatMsgListItem);//对新的贴纸都进行缓存,避免遗漏贴纸
            }
            // Attaches every pending sticker whose row now exists, this new sticker included,
            // before the target row is looked up.
            handleUnMatchedFloatSticker();
            // Only the row owning this sticker is rebound. If no row has the belong mid, the
            // sticker stays pending and all rows are rebound, yet the method still returns true.
            for (int i = 0; i < mChatMsgList.size(); i++) {
                ChatMessageEntity entity = mChatMsgList.get(i);
                if (entity != null && Objects.equals(chatMsgListItem.media.float_sticker.getBelongMid(), entity.getMid())) {
                    notifyItemChanged(i);
                    return true;
                }
            }
            notifyDataSetChanged();
        } else{
            // pos is the index the new row will take; with 5 rows it is 5, and row 4 is rebound as
            // well.
            int pos = mChatMsgList.size();
            mChatMsgList.add(chatMsgListItem);
            // The new row is inserted, and the previous last row is rebound as well: only the last
            // row has bottom padding.
            notifyItemInserted(pos);
            if (pos > 0) notifyItemChanged(pos - 1);
        }
        return true;
    }

    /**
     * 处理未跟消息item绑定的贴纸item数据
     * 需要在ui线程中调用
     */
    private void handleUnMatchedFloatSticker() {
        // Rows are scanned from the top, and each pending sticker is merged into the row whose mid
        // equals its belong mid and then dropped from pending. The scan stops early once nothing
        // is pending.
        for (int i = 0; i < mChatMsgList.size(); i++) {
            if (mUnFloatSticker.isEmpty()) break;
            ChatMessageEntity item = mChatMsgList.get(i);
            for (int k = 0; k < mUnFloatSticker.size(); k++) {
                ChatMessageEntity float_sticker = mUnFloatSticker.get(k);
                // Objects.equals also counts a null belong mid as matching a row whose mid is
                // null.
                if (Objects.equals(float_sticker.media.float_sticker.getBelongMid(), item.getMid())) {
                    //如果已经有多条贴纸，则按发送时间先后，进行逐渐排序
                    boolean stickerMatched = false;
                    // Merging keeps float_stickers ordered by time. The sticker goes in front of
                    // the first entry with a later time; for entries [t=10, t=30], a sticker with
                    // t=20 lands at index 1. Stickers with an empty mid skip this step and are
                    // appended.
                    if (item.float_stickers != null && !item.float_stickers.isEmpty() && StringUtils.isNotEmpty(float_sticker.getMid())) {
                        for (int r = 0; r < item.float_stickers.size(); r++) {
                            ChatMessageEntity stickerEntity = item.float_stickers.get(r);
                            if (stickerEntity != null) {
                                // Time is checked before mid. An already attached copy with the
                                // same mid is replaced in place only if no entry ahead of it has a
                                // later time.
                                if (stickerEntity.getTime() > float_sticker.getTime()) {
                                    item.float_stickers.add(r, float_sticker);
                                    stickerMatched = true;
                                    break;
                                } else if (float_sticker.getMid().equals(stickerEntity.getMid())){
                                    item.float_stickers.remove(r);
                                    item.float_stickers.add(r, float_sticker);
                                    stickerMatched = true;
                                    break;
                                }
                            }
                        }
                    }


                    // Without a later entry or a same-mid entry, the sticker is appended, and the
                    // list is created on first use.
                    if(!stickerMatched){
                        //匹配不上,添加到末尾
                        if (item.float_stickers == null) {
                            item.float_stickers = new ArrayList<ChatMessageEntity>();
                        }
                        item.float_stickers.add(float_sticker);
                    }
                    mUnFloatSticker.remove(float_sticker);
                    // Removing from mUnFloatSticker shifts the next pending sticker into index k,
                    // so k is stepped back to avoid skipping it.
                    k--;
                }
            }

        }
    }


    /**
     * Removes the row at pos, as long as pos is below the list size, and returns false for a pos
     * at or past the end.
     */
    public boolean removeMessage(int pos) {
        if (mChatMsgList != null && pos < mChatMsgList.size()) {
            mChatMsgList.remove(pos);
            notifyItemRemoved(pos);
            return true;
        }
        return false;
    }

    /**
     * Only the first row with this mid is removed; later duplicates stay.
     */
    public boolean removeMessageById(String id) {
        if (mChatMsgList != null && !mChatMsgList.isEmpty()) {
            for (int i = 0; i < mChatMsgList.size(); i++) {
                ChatMessageEntity chatMsgListItem = mChatMsgList.get(i);
                if (chatMsgListItem != null && id.equals(chatMsgListItem.getMid())) {
                    mChatMsgList.remove(i);
                    notifyItemRemoved(i);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Only the first matching row is removed, and false means nothing matched.
     */
    public boolean removeMessage(ChatMessageEntity msg) {
        if (mChatMsgList != null && msg != null) {
            for (int i = 0; i < mChatMsgList.size(); i++) {
                ChatMessageEntity chatMsgListItem = mChatMsgList.get(i);
                // A non-empty seq is tried first, then a non-empty mid, so a msg with neither
                // removes nothing.
                if (chatMsgListItem != null && ((StringUtils.isNotEmpty(msg.seq) && msg.seq.equals(chatMsgListItem.seq)) || (StringUtils.isNotEmpty(msg.getMid()) && msg.getMid().equals(chatMsgListItem.getMid())))) {
                    mChatMsgList.remove(i);
                    notifyItemRemoved(i);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever a row before it is inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageEntity chatMessageEntity = mChatMsgList.get(position);
        int type = chatMessageEntity.type;
        // A message counts as sent by self only when the local id is non-null and equal to fuid. Each message
        // kind maps to a pair of view types, the even one for others and the odd one for self.
        boolean isBySelf = mLocalUserId != null && mLocalUserId.longValue() == chatMessageEntity.fuid ? true : false;

        // A message that fails isTypeValid gets the audio view type of its side. This check runs
        // before the revoked check, so an invalid revoked message is also shown as audio.
        boolean isTypeValid = chatMessageEntity.isTypeValid();
        if (!isTypeValid) {
            LogUtils.i(TAG, "消息 " + chatMessageEntity.getMid() + " 不是正确的消息格式");
            return isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO : ChatViewHolderFactory.TYPE_LEFT_MSG_AUDIO;
        }
        //过滤撤回的消息
        if (chatMessageEntity.isRevoked()) {
            return ChatViewHolderFactory.TYPE_REVOKE;
        }
        int msgtype;
        switch (type) {
            case MsgType.TYPE_MSG_TXT: {
                // A text message gets the text-with-channel layout only when its sense exists and
                // has a positive id; otherwise it falls back to the audio type of its side.
                if (null == chatMessageEntity.media.getSense()
                        || chatMessageEntity.media.getSense().getId() <= 0) {
                    //未能识别的类型对消息进行屏蔽
                    msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO : ChatViewHolderFactory.TYPE_LEFT_MSG_AUDIO;
                } else {
                    msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_CHANNEL : ChatViewHolderFactory.TYPE_LEFT_MSG_TXT_WITH_CHANNEL;
                }
                break;
            }
            // All of these types share the text-with-channel layout.
            case MsgType.TYPE_MSG_LOVE:
            case MsgType.TYPE_MSG_CHANNEL:
            case MsgType.TYPE_MSG_SHARE_SENSE:
            case MsgType.TYPE_MSG_SHARE_CHANNEL:
            case MsgType.TYPE_MSG_VOTE:
            case MsgType.TYPE_MSG_LINK:
            case MsgType.TYPE_MSG_GOLDEN_LIKE:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_CHANNEL : ChatViewHolderFactory.TYPE_LEFT_MSG_TXT_WITH_CHANNEL;
                break;
            case MsgType.TYPE_MSG_PIC:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_PICTURE : ChatViewHolderFactory.TYPE_LEFT_MSG_PICTURE;
                break;
            case MsgType.TYPE_MSG_AUDIO:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO : ChatViewHolderFactory.TYPE_LEFT_MSG_AUDIO;
                break;
            case MsgType.TYPE_MSG_STICKER:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_STICKER : ChatViewHolderFactory.TYPE_LEFT_MSG_STICKER;
                break;
            case MsgType.TYPE_MSG_OFFICAL_LINK:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_OFFICAL_LINK : ChatViewHolderFactory.TYPE_LEFT_MSG_OFFICAL_LINK;
                break;
            case MsgType.TYPE_MSG_NOTIFY: {
                // notification_show_type 0 gives the side-less notify view, while 1 and every
                // other value fall back to the audio type of the sender's side.
                if (chatMessageEntity.notification_show_type == 1) {
                    msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO : ChatViewHolderFactory.TYPE_LEFT_MSG_AUDIO;
                } else if (chatMessageEntity.notification_show_type == 0) {
                    msgtype = ChatViewHolderFactory.TYPE_MSG_NOTIFY;
                } else {
                    msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO : ChatViewHolderFactory.TYPE_LEFT_MSG_AUDIO;
                }
                break;
            }
            case MsgType.TYPE_MSG_HONGBAO:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_HONGBAO : ChatViewHolderFactory.TYPE_LEFT_MSG_HONGBAO;
                break;
            case MsgType.TYPE_MSG_VIDEO:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_VIDEO : ChatViewHolderFactory.TYPE_LEFT_VIDEO;
                break;
            case MsgType.TYPE_MSG_PRESENT:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_PRESENT : ChatViewHolderFactory.TYPE_LEFT_MSG_TXT_WITH_PRESENT;
                break;
            case MsgType.TYPE_MSG_ORDER_SONG:
                msgtype = isBySelf ? ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_ORDER_SONG : ChatViewHolderFactory.TYPE_LEFT_MSG_TXT_WITH_ORDER_SONG;
                break;
            default:
                // Unlisted types get TYPE_UNKNOW, which has no self or other variant.
                msgtype = ChatViewHolderFactory.TYPE_UNKNOW;
                break;
        }
        return msgtype;
    }

    /**
     * 更新好友聊天记录
     */
    public boolean updateMessages(List<ChatMessageEntity> chatMsgListItems) {
        LogUtils.d(TAG, "updateMsgs:" + (chatMsgListItems != null ? chatMsgListItems.size() : 0));
        // False is returned, and the current rows are kept, when the input list or the current
        // list is null.
        if (chatMsgListItems == null || mChatMsgList == null)
            return false;
        // The caller's list object itself is adopted, so the sticker removals and the hint row
        // added below change that list too.
        mChatMsgList = chatMsgListItems;

        for(int i = 0; i < mChatMsgList.size(); i++){ //取历史消息进行完整性缓存梳理
            ChatMessageEntity msg = mChatMsgList.get(i);
            if(msg.type == MsgType.TYPE_MSG_FLOAT_STICKER){ //是贴纸
                // Float stickers are taken out of the history; i is stepped back so that the
                // element shifted into index i is still checked.
                mChatMsgList.remove(i); //从历史消息中去除贴纸
                i--;
                if(msg.media != null && msg.media.float_sticker != null) { //检测是浮窗贴纸
                    // Removing before adding moves a sticker that is already pending to the end of
                    // the queue without storing it twice.
                    mUnFloatSticker.remove(msg);
                    mUnFloatSticker.add(msg);
                }
            }
        }

        // Pending stickers are matched only against rows of the new list.
        handleUnMatchedFloatSticker(); //贴纸绑定消息

        //第0条处理,添加隐私声明
        ChatMessageEntity item = new ChatMessageEntity();
        // Row 0 is a synthetic entry with fuid 1, mid "1", status 5 and the chat hint text. It is
        // added after sticker matching, so this call attaches no pending sticker to it, and each
        // call inserts a fresh one at the top of the list it is given.
        item.setFuid(1l);
        item.setMid("1");
        item.setStatus(5);
        ChatMsgMediaNew media = new ChatMsgMediaNew();
        media.txt = mContext.getString(R.string.chat_hint);
        item.media = media;
        mChatMsgList.add(0, item);

        // Every row is rebound because the whole list was replaced.
        notifyDataSetChanged();
        return true;
    }

    /**
     * Each row is checked in order: first by an equal non-empty seq, then by an equal mid when the
     * row's mid is non-empty, and the first match is replaced and rebound. A float-sticker input
     * is also looked for among each row's attached stickers, by seq or mid, and replaced in place.
     * The method never adds a row; it returns false when nothing matched.
     */
    public boolean updateMessage(ChatMessageEntity chatMsgListItem) {
        if (chatMsgListItem == null || mChatMsgList == null) return false;
        for (int i = 0; i < mChatMsgList.size(); i++) {
            ChatMessageEntity item = mChatMsgList.get(i);
            //普通text消息匹配, 同seq回调通知更新
            if (StringUtils.isNotEmpty(item.seq) && StringUtils.isNotEmpty(chatMsgListItem.seq) && item.seq != null && item.seq.equals(chatMsgListItem.seq)) {

                mChatMsgList.set(i, chatMsgListItem);
                notifyItemChanged(i);
                return true;
            } else if (StringUtils.isNotEmpty(item.getMid()) && chatMsgListItem.getMid() != null && chatMsgListItem.getMid().equals(item.getMid())) {
                mChatMsgList.set(i, chatMsgListItem);
                notifyItemChanged(i);
                return true;
            } else if (chatMsgListItem.type == MsgType.TYPE_MSG_FLOAT_STICKER &&
                    item.float_stickers != null && item.float_stickers.size() > 0) {
                //普通sticker消息匹配
                for (int k = 0; k < item.float_stickers.size(); k++) {//sticker发送时序是不固定的顺序
                    ChatMessageEntity itemdata = item.float_stickers.get(k);
                    if ((StringUtils.isNotEmpty(itemdata.seq) && StringUtils.isNotEmpty(chatMsgListItem.seq) && itemdata.seq != null && itemdata.seq.equals(chatMsgListItem.seq))
                            || (StringUtils.isNotEmpty(chatMsgListItem.getMid()) && chatMsgListItem.getMid() != null && chatMsgListItem.getMid().equals(itemdata.getMid()))) {
                        item.float_stickers.set(k, chatMsgListItem);
                        // The sticker is swapped inside its owner row's list, so the owner row at
                        // i is the one rebound.
                        notifyItemChanged(i);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 带贴纸/表情相关的消息进入发送队列模式
     */
    public void startPreSendingMsgMode() {
        // The flag is only stored here and returned by isOnPreSendingMsgMode; nothing else in this
        // adapter reads it.
        mIsSendingMsgMode = true;
    }

    /**
     * 退出带贴纸/表情相关的消息进入发送队列模式
     */
    public void endPreSendingMsgMode() {
        mIsSendingMsgMode = false;
    }

    /**
     * 判断是否处于发送模式
     */
    public boolean isOnPreSendingMsgMode() {
        return mIsSendingMsgMode;
    }

    /**
     * 列表中最底部贴纸发送中/失败的item的padding,目前固定为0
     */
    public int getBottomSendingStickerPadding() {
        return mSendingStickerPadding;
    }

    /**
     * 消息时间排序
     */
    public static class ChatMsgComparator implements Comparator<ChatMessageEntity> {

        @Override
        public int compare(ChatMessageEntity lhs, ChatMessageEntity rhs) {
            // Long.compare orders by time ascending without the overflow that subtracting two
            // longs could cause.
            return Long.compare(lhs.time, rhs.time);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RevokeMessageEvent event) {
        // The first row with the revoked message's mid is replaced by the event's message and
        // rebound. setStatus(5) is applied to entity, the object just taken out of the list.
        String mid = event.getMsg().getMid();
        for (int i = 0; i < mChatMsgList.size(); i++) {
            ChatMessageEntity entity = mChatMsgList.get(i);
            if (entity.getMid() != null && entity.getMid().equals(mid)) {
                mChatMsgList.remove(i);
                mChatMsgList.add(i, event.getMsg());
                entity.setStatus(5);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelMessageEvent event) {
        // Delegates to removeMessageById, so only the first row with that mid is removed.
        removeMessageById(event.getMid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatProgressEvent event) {
        // Events with a null seq are ignored. Types 0 and 1 drop the seq's entry, and type 2
        // stores a non-negative progress. For example, type 2 with progress 40 for seq "a" maps
        // "a" to 40 until a later type 0 or 1 removes it.
        if (event == null || event.mSeq == null) return;
        switch (event.mType) {
            case 0:
            case 1:
                mChatProgress.remove(event.mSeq);
                break;
            case 2:
                if (event.mProgress >= 0) {
                    LogUtils.d(TAG, event.mSeq + event.mProgress);
                    mChatProgress.put(event.mSeq, event.mProgress);
                }
                break;
            default:
                break;
        }
    }

    private boolean mIsSendingMsgMode = false;
    /**
     * Replaced wholesale by updateMessages. Every position-based method indexes into whichever
     * list is current.
     */
    private List<ChatMessageEntity> mChatMsgList = new ArrayList<>(); //消息容器
    private boolean mIsGroup = false;

    @Override
    public ItemsProvider.VisibleListItem getListItem(int index) {
        // Only a holder that is laid out at this adapter position and implements VisibleListItem
        // is returned. A row scrolled off screen, or not yet laid out, gives null.
        if(mRecyclerView != null){
            RecyclerView.ViewHolder holder =  mRecyclerView.findViewHolderForAdapterPosition(index);
            if(holder instanceof ItemsProvider.VisibleListItem){
                return ((ItemsProvider.VisibleListItem) holder);
            }
        }
        LogUtils.d(TAG, "getListItem null:" + index);
        return null;
    }

    @Override
    public int listItemSize() {
        // Counts every row, including the hint row at position 0 added by updateMessages.
        return getItemCount();
    }

    public void onRootClick(View v) {
        // Forwards to the listener set through setRootClickListener and does nothing when none is
        // set.
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
    }
}
