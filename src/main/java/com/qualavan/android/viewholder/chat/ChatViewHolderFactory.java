/*
 * Builds chat list view holders from message type constants and keeps a small pool of pre-built
 * holders. The first getHolder call creates the pool map and schedules preCreateHolder about one
 * second later; that call itself always builds a fresh holder. preCreateHolder inflates three
 * holders for each of nine common types. Later calls take the first pooled holder for the type and
 * remove it, and they use it only while it has no adapter position; otherwise createHolder builds
 * one. The factory also hands its activity, adapter, HTTP shortcuts and group flag to the holders
 * it creates.
 */
package com.qualavan.android.viewholder.chat;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.adapter.ChatMsgViewAdapter;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatViewHolderFactory {
	private static final String TAG = "ChatViewHolderFactory";

	/**
	 * Types mostly come in pairs: left for messages from others and right for one's own. The
	 * values serve both as switch cases in createHolder and as keys in the pool map.
	 */
	public static final int TYPE_LEFT_MSG_TXT = 0;// 别人 文字类型的消息
	public static final int TYPE_RIGHT_MSG_TXT = 1;// 自己 文字类型的消息
	public static final int TYPE_LEFT_MSG_TXT_WITH_CHANNEL = 2;// 别人文字类型的消息 有频道号和送礼
	public static final int TYPE_RIGHT_MSG_TXT_WITH_CHANNEL = 3;// 自己文字类型的消息 有频道号和送礼
	
	public static final int TYPE_LEFT_MSG_PICTURE = 4;// 别人的发的图片类型消息
	public static final int TYPE_RIGHT_MSG_PICTURE = 5;// 自己发的图片类型消息
	
	public static final int TYPE_LEFT_MSG_AUDIO = 6;// 别人的发的语音类型消息 
	public static final int TYPE_RIGHT_MSG_AUDIO = 7;// 自己发的语音类型消息
	
	public static final int TYPE_LEFT_MSG_IOS_AUDIO = 8;// 别人的发的苹果语音类型消息
	public static final int TYPE_RIGHT_MSG_IOS_AUDIO = 9;// 自己发的苹果语音类型消息
	
	public static final int TYPE_LEFT_MSG_STICKER = 10;// 别人贴纸类型的消息
	public static final int TYPE_RIGHT_MSG_STICKER = 11;// 自己贴纸类型的消息
	
	public static final int TYPE_LEFT_MSG_NO_SAME_STICKER = 12;// 别人的自定义贴纸
	public static final int TYPE_RIGHT_MSG_NO_SAME_STICKER = 13;// 自己的自定义贴纸
	
	public static final int TYPE_LEFT_MSG_OFFICAL_LINK = 14; //别人的官方链接消息
	public static final int TYPE_RIGHT_MSG_OFFICAL_LINK = 15; //自己的官方链接消息
	
	public static final int TYPE_MSG_NOTIFY = 16; //聊天界面的系统通知
	
	public static final int TYPE_LEFT_MSG_HONGBAO = 17; //左侧红包信息
	
	public static final int TYPE_RIGHT_MSG_HONGBAO = 18; //右侧红包信息

	public static final int TYPE_REVOKE = 19; //撤回

	public static final int TYPE_LEFT_VIDEO = 20;
	public static final int TYPE_RIGHT_VIDEO = 21;

	public static final int TYPE_LEFT_MSG_TXT_WITH_PRESENT = 22;// 别人文字类型的消息 送礼
	public static final int TYPE_RIGHT_MSG_TXT_WITH_PRESENT = 23;// 自己文字类型的消息 送礼
	public static final int TYPE_LEFT_MSG_TXT_WITH_ORDER_SONG = 24;// 别人文字类型的消息 预定歌曲
	public static final int TYPE_RIGHT_MSG_TXT_WITH_ORDER_SONG = 25;// 自己文字类型的消息 预定歌曲

	/**
	 * Kept far from the numbered range, and mapped to a dedicated holder for unknown messages.
	 */
	public static final int TYPE_UNKNOW = 100;
	
	/**
	 * Set through setIsGroup and read back by holders through getIsGroup; false until set.
	 */
	private boolean mIsGroup=false;

	private final LayoutInflater mInflater;
	private final ChatMsgActivity mContext;
	private final ChatMsgViewAdapter mAdapter;
	private final HttpAPI.HttpAPIShortcuts mHttp;

	/**
	 * Stays null until the first getHolder call. Each list is filled once and only ever drained
	 * afterwards.
	 */
	private HashMap<Integer, ArrayList<BaseChatViewHolder>> mPreCreateHolder;

	public ChatViewHolderFactory(final ChatMsgActivity context,
			final ChatMsgViewAdapter adapter, final HttpAPI.HttpAPIShortcuts http) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAdapter = adapter;
		mHttp = http;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public ChatMsgActivity getContext() {
		return mContext;
	}
	
	public ChatMsgViewAdapter getAdapter(){
		return mAdapter;
	}
	
	public HttpAPI.HttpAPIShortcuts getHttpShortcuts(){
		return mHttp;
	}
	
	public void setIsGroup(boolean isGroup){
		mIsGroup=isGroup;
	}
	public boolean getIsGroup(){
		return mIsGroup;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseChatViewHolder> T getHolder(final int type, final ViewGroup parent) {
		if (mPreCreateHolder == null) {
			mPreCreateHolder = new HashMap<Integer, ArrayList<BaseChatViewHolder>>();
			// new Handler() binds to the calling thread's looper, so pre-creation runs on that
			// thread about 1000 ms later, using the parent from this first call.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					preCreateHolder(parent);
				}
			}, 1000);
			
		} else if (mPreCreateHolder.containsKey(type)) {
			ArrayList<BaseChatViewHolder> holderList = mPreCreateHolder.get(type);
			if (holderList.size() > 0) {
				BaseChatViewHolder holder = holderList.get(0);
				// The holder leaves the pool whether or not it gets used, so each pooled holder is
				// offered at most once.
				holderList.remove(0);
				// A negative adapter position means the holder is not bound to any item. A holder
				// that already has a position is dropped, and a new one is built below.
				if (holder.getAdapterPosition() < 0) {
					return (T)holder;
				}
			}
		}
		return createHolder(type, parent);
	}
	
	private View createChatItemView(ViewGroup parent, int layoutId){
		// attachToRoot is false so that the parent only supplies layout params and the list
		// attaches the view itself.
		return mInflater.inflate(layoutId, parent, false);
	}
	
	@SuppressWarnings("unchecked")
	private <T extends BaseChatViewHolder> T createHolder(int type, ViewGroup parent){
		// Types without a case, such as 0, 1, 8, 9, 12 and 13, leave holder null, and null is
		// returned.
		BaseChatViewHolder holder = null;
		// The start time is only used for the creation-time log below.
		long time = System.currentTimeMillis();

		switch (type) {
		// Notification and revoke messages share one holder class and one layout; only the type
		// passed in differs.
		case TYPE_MSG_NOTIFY:
		case TYPE_REVOKE:
			holder =  new ChatNotifyViewHolder(this, type,createChatItemView(parent, ChatNotifyViewHolder.getLayoutId()));
			break;
		case TYPE_LEFT_MSG_TXT_WITH_CHANNEL:
			holder =  new ChatLeftTxtWithChannelViewHolder(this, type,createChatItemView(parent, ChatLeftTxtWithChannelViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_TXT_WITH_CHANNEL:
			holder =  new ChatRightTxtWithChannelViewHolder(this, type,createChatItemView(parent, ChatRightTxtWithChannelViewHolder.getLayoutId()));
			break;
		case TYPE_LEFT_MSG_PICTURE:
			holder =  new ChatLeftImageViewHolder(this, type,createChatItemView(parent, ChatLeftImageViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_PICTURE:
			holder =  new ChatRightImageViewHolder(this, type,createChatItemView(parent, ChatRightImageViewHolder.getLayoutId()));
			break;
		case TYPE_LEFT_MSG_STICKER:
			holder =  new ChatLeftStickerViewHolder(this, type,createChatItemView(parent, ChatLeftStickerViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_STICKER:
			holder = new ChatRightStickerViewHolder(this, type,createChatItemView(parent, ChatRightStickerViewHolder.getLayoutId()));
			break;
		case TYPE_LEFT_MSG_AUDIO:
			holder = new ChatLeftAudioViewAndTextHolder(this, type,createChatItemView(parent, ChatLeftAudioViewAndTextHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_AUDIO:
			holder = new ChatRightAudioViewAndTextHolder(this, type,createChatItemView(parent, ChatRightAudioViewAndTextHolder.getLayoutId()));
			break;
		case TYPE_LEFT_MSG_OFFICAL_LINK:
			holder = new ChatLeftOfficalLinkViewHolder(this, type,createChatItemView(parent, ChatLeftOfficalLinkViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_OFFICAL_LINK:
			holder = new ChatRightOfficalLinkViewHolder(this, type,createChatItemView(parent, ChatRightOfficalLinkViewHolder.getLayoutId()));
			break;	
		case TYPE_LEFT_MSG_HONGBAO:
			holder = new ChatLeftHongbaoViewHolder(this, type,createChatItemView(parent, ChatLeftHongbaoViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_MSG_HONGBAO:
			holder  = new ChatRightHongbaoViewHolder(this, type,createChatItemView(parent, ChatRightHongbaoViewHolder.getLayoutId()));
			break;
		case TYPE_LEFT_VIDEO:
			holder = new ChatLeftVideoViewHolder(this, type,createChatItemView(parent, ChatLeftVideoViewHolder.getLayoutId()));
			break;
		case TYPE_RIGHT_VIDEO:
			holder  = new ChatRightVideoViewHolder(this, type,createChatItemView(parent, ChatRightVideoViewHolder.getLayoutId()));
			break;
		case TYPE_UNKNOW:
			holder = new ChatUnknowViewHolder(this, type,createChatItemView(parent, ChatUnknowViewHolder.getLayoutId()));
			break;
			// Present and order-song types reuse the channel text holder classes but inflate the
			// separate with-present layouts.
			case TYPE_LEFT_MSG_TXT_WITH_PRESENT:
			case TYPE_LEFT_MSG_TXT_WITH_ORDER_SONG:
				holder =  new ChatLeftTxtWithChannelViewHolder(this, type,createChatItemView(parent, R.layout.chatting_item_msg_text_left_with_present));
				break;
			case TYPE_RIGHT_MSG_TXT_WITH_PRESENT:
			case TYPE_RIGHT_MSG_TXT_WITH_ORDER_SONG:
				holder =  new ChatRightTxtWithChannelViewHolder(this, type,createChatItemView(parent, R.layout.chatting_item_msg_text_right_with_present));
				break;
		}
		LogUtils.d(TAG, String.format("createHolder  type:%d , time : %d" , type , System.currentTimeMillis() - time));
		// The cast is unchecked, so a caller whose T does not match the class built for this type
		// gets a ClassCastException at its own assignment.
		return (T)holder;
	}
	
	/**
	 * 预先创建几个viewHolder到缓存中
	 */
	private void preCreateHolder(ViewGroup parent) {
		// All nine types listed here have a case in createHolder, so none of the pre-created
		// holders is null.
		int[] cachedTypes = {TYPE_LEFT_MSG_TXT_WITH_CHANNEL, 
				TYPE_RIGHT_MSG_TXT_WITH_CHANNEL,
				TYPE_LEFT_MSG_AUDIO,
				TYPE_RIGHT_MSG_AUDIO,
				TYPE_LEFT_MSG_STICKER,
				TYPE_RIGHT_MSG_STICKER,
				TYPE_MSG_NOTIFY,
				TYPE_LEFT_MSG_HONGBAO,
				TYPE_RIGHT_MSG_HONGBAO
		};
		int preCreateCount = 3;// 每种类型预创建三个
		for (int i = 0; i < cachedTypes.length; i++) {
			int type = cachedTypes[i];
			// The capacity of three matches the count added in the loop below.
			ArrayList<BaseChatViewHolder> holderList = new ArrayList<BaseChatViewHolder>(preCreateCount);
			for (int k = 0; k < preCreateCount; k++) {
				holderList.add(k, createHolder(type, parent));
			}
			// put replaces any list already stored for that type, including one that was partly
			// drained.
			mPreCreateHolder.put(type, holderList);
		}
		
	}
}
