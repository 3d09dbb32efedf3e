/*
 * Holds one chat message as a database row reached through the DAO session: sender and receiver
 * user ids, the server id mid, a local seq, a status, and a media payload. Helper methods work out
 * display text, image keys, upload needs and the peer id from these fields and from the logged-in
 * user. The two merge methods copy fields from a server or send-result message into this instance
 * and then call the DAO's update, so the row must already exist. The nested converters use Gson to
 * turn the media and the float sticker list into JSON strings and back for storage.
 */
package com.qualavan.android.dao.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatMsgLinkDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.service.socket.MsgType;

import app.cache.UserInfoCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.share.GsonUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.FileCacheManager;

import app.util.StorageUtils2;

/**
 * Two instances count as the same message when their seq or their mid matches, not when their
 * database _ID matches.
 */
public class ChatMessageEntity extends BaseEntity {
	private static final String TAG = "ChatMessage";
	/**
	 * isDraft compares seq with this whole value, so a seq that only begins with it is not a
	 * draft.
	 */
	public static final String DRAFT_MESSAGE_SEQ_PREFIX = "DRAFT";
	/**
	 * Values for chatroom. isChatroom checks for exactly 1, while getCatalogId treats any nonzero
	 * value as a group chat.
	 */
	public static final int TYPE_CHAT_PRIVATE = 0;
	public static final int TYPE_CHAT_ROOM = 1;
	/**未读消息提醒*/
	private int is_unread;

	private static final long serialVersionUID = -5179443938297321824L;

	/**
	 * Server-side message id. getChatFile, equals, hasServiceID and isDeleted all read it, and it
	 * stays empty until a merge sets it.
	 */
	private String mid;

	/** 时间 */
	public long time;

	/** 接收方 (用户id) */
	public long tuid;

	/** 发送方 (用户id) */
	public long fuid;

	/** 表名 */
	private String catalog_id;

	/** 类型 */
	public int type;

	/** 数量 */
	public int amount;

	/** 状态 */
	public int status;
	/** 本地消息顺序id  */
	public String seq;

	/** 媒体资源 */
	public ChatMsgMediaNew media;

	/** 是否群聊 */
	public int chatroom;
	
	/** 是否是系统通知 */
	public boolean is_notice;

	/**
	 * The no-arg constructor sets this to -1, and isActive is true only for 1.
	 */
	public int is_active;

	/**
	 * rec_open and jump_now are flags that count as set only at 1. mergeMessageAndSave copies both
	 * from the source without any check.
	 */
	private int rec_open;
	private int jump_now;
	public int op;

	/**
	 * mergeMessageAndSave copies senderName, actionType and actionUserId only when the source
	 * value is non-empty. receiverName is never touched there.
	 */
	public String senderName;
	public String receiverName;
	public String actionType;
	public String actionUserId;
	public boolean isBroadcast;

	/** 本地音频资源路径 */
	public String local_amr_path;
	/** 本地图片资源路径 */
	public String local_pic_key;

	/** 本地语音是否已经播放过 */
	public int isPlayed;

	/**
	 * Stored as one JSON column through ChatMessageListConverter.
	 */
	public List<ChatMessageEntity> float_stickers;

	/** 收到想聊消息后，显示什么样的系统消息框 */
	public int notification_show_type;

	/**
	 * The file is named after mid inside the sender's chat directory, and after seq while mid is
	 * still empty. For example, mid "" with seq "42" gives file "42" in fuid's directory.
	 */
	public static File getChatFile(ChatMessageEntity entity) {
		if (!TextUtils.isEmpty(entity.getMid())) {
			return new File(StorageUtils2.getChatDir(entity.getFuid()), entity.getMid());
		} else {
			return new File(StorageUtils2.getChatDir(entity.getFuid()), entity.getSeq());
		}
	}

	/**
	 * Copies each argument into its field as given, with no defaults. senderName, receiverName,
	 * actionType, actionUserId and isBroadcast keep their Java defaults.
	 */
	public ChatMessageEntity(Long _ID, String mid, long time, long tuid, long fuid, String catalog_id, int type, int amount, int status, String seq,
			ChatMsgMediaNew media, int chatroom, boolean is_notice, int is_active, int is_unread, int rec_open, int jump_now, int op, String local_pic_key,
			String local_amr_path,int isplayed,int notification_show_type,List<ChatMessageEntity> float_stickers) {
		super();
		this._ID = _ID;
		this.mid = mid;
		this.time = time;
		this.tuid = tuid;
		this.fuid = fuid;
		this.catalog_id = catalog_id;
		this.type = type;
		this.amount = amount;
		this.status = status;
		this.seq = seq;
		this.media = media;
		this.chatroom = chatroom;
		this.is_notice = is_notice;
		this.is_active = is_active;
		this.is_unread=is_unread;
		this.rec_open=rec_open;
		this.jump_now=jump_now;
		this.op = op;
		this.local_pic_key = local_pic_key;
		this.local_amr_path = local_amr_path;
		this.isPlayed = isplayed;
		this.notification_show_type = notification_show_type;
		this.float_stickers = float_stickers;
	}

	/**
	 * With these defaults isActive and isUnread both return false. isPlayed starts at 1 because
	 * mergeMessageAndSave can only lower it to 0.
	 */
	public ChatMessageEntity() {
		super();
		status = 0;
		is_active = -1;
		this.is_unread=-1;
		isPlayed = 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (obj instanceof ChatMessageEntity) {
			ChatMessageEntity rhs = (ChatMessageEntity) obj;
			// Checks seq first and needs both sides non-null. Otherwise it falls back to mid, but
			// only when the other message's mid is non-empty. For example, seqs "a" and "b" with
			// the same mid "m1" are equal.
			if (null != seq && null != rhs.seq && seq.equals(rhs.seq)) {
				return true;
			} else if (StringUtils.isNotEmpty(rhs.getMid()) && (rhs.getMid()+"").equals(getMid())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// equals matches on seq or on mid alone, so two equal messages may share no single key;
		// every message therefore gets the same hash.
		return TAG.hashCode();
	}

	public boolean isChatroom() {
		return chatroom == TYPE_CHAT_ROOM;
	}

	/**
	 * Computes the id once from fuid, tuid and the group flag and caches it in the field. Later
	 * changes to fuid or tuid do not change a cached value.
	 */
	public String getCatalogId() {
		if (StringUtils.isEmpty(catalog_id)) {
			catalog_id = ChatMessage.getCatalogId(fuid, tuid, chatroom != 0);
		}
		return catalog_id;
	}

	/**
	 * Same lazy fill as getCatalogId. mergeMessageAndSave calls it after updating the user ids,
	 * but it has no effect once catalog_id is already set.
	 */
	public String initCatalogId() {
		if (StringUtils.isEmpty(catalog_id)) {
			catalog_id = ChatMessage.getCatalogId(fuid, tuid, chatroom != 0);
		}
		return catalog_id;
	}
	/**
	 * An empty argument is ignored, so this setter cannot clear the id, while setCatalog_id can.
	 */
	public void setCatalogId(String catalogId) {
		if (StringUtils.isNotEmpty(catalogId)) {
			this.catalog_id = catalogId;
		}
	}

	public boolean isRevoked() {
		return status == ChatMessage.MSG_REVOKED;
	}

	/**
	 * The name shown is the first literal when the sender is the logged-in user, otherwise the
	 * cached username, otherwise the last literal when the user is not in the cache.
	 */
	public String getRevokeString() {
		UserInfo user = UserInfoCache.getInstance().getCachedUser(fuid);
		return String.format(" %s 撤回了一条消息", LocalUserInfoUtils.getInstance().getUserId()==fuid?"你":(user !=null?user.username:"对方"));
	}
	 
	/**
	 * A picture message is valid only when it has an image key; all other types always pass.
	 */
	public boolean isTypeValid() {
		// isTypeValid inherits the fallback order of getUILKey, so a picture with only a local
		// cache key still passes.
		if (MsgType.TYPE_MSG_PIC == type) {
			return StringUtils.isNotEmpty(getUILKey());
		}
		return true;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMid(){
		return mid;
	}

	public boolean hasServiceID() {
		return StringUtils.isNotEmpty(mid);
	}

	public boolean isDeleted() {
		// A message counts as deleted only when it has no mid and its seq is empty or "0".
		return StringUtils.isEmpty(mid) && (StringUtils.isEmpty(seq) || "0".equals(seq));
	}

	public boolean isActive() {
		return is_active == 1;
	}

	public boolean isSelf() {
		return fuid == LocalUserInfoUtils.getCurrentUserId();
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public boolean isNotFromMe() {
		return fuid != LocalUserInfoUtils.getInstance().getUserId();
	}

	public boolean isDraft() {
		return StringUtils.equals(seq, DRAFT_MESSAGE_SEQ_PREFIX);
	}

	public boolean isTypeLink() {
		return type == MsgType.TYPE_MSG_OFFICAL_LINK || type == MsgType.TYPE_MSG_LINK;
	}

	public boolean isTypeLike() {
		return type == MsgType.TYPE_MSG_GOLDEN_LIKE || type == MsgType.TYPE_MSG_LOVE;
	}

	public boolean isBroadcast() {
		// True only for sender id 3 and receiver id 0. The isBroadcast field is not read here.
		return (3L == fuid && 0 == tuid);
	}

	public boolean isNotTxtOrAudioMsg() {
		return !(type == MsgType.TYPE_MSG_AUDIO || type == MsgType.TYPE_MSG_TXT);
	}

	public boolean hasSenseId(){
		// A sense counts only with media, a sense object and an id above zero. getSenseId returns
		// -1 in every other case.
		return media!=null&&media.getSense()!=null&&media.getSense().getId()>0;
	}
	
	public long getSenseId(){
		if(hasSenseId()){
			return media.getSense().getId();
		}
		return -1;
	}
	// 用于数据库 唯一id，服务器id为mid
	private Long _ID;

	/** 获取当前用户显示的 txt */
	public String getTxt() {
		if (isRevoked()) {
			// A revoked message from sender 1 shows its own media text when it has one. Every
			// other revoked message shows the generated revoke line.
			if (fuid == 1) {
				return media != null && !TextUtils.isEmpty(media.txt) ? media.txt : getRevokeString();
			}
			return getRevokeString();
		}
		// Returns null rather than "" when media exists but has no txt.
		return media != null ? media.txt : "";
	}

	public String getContactDisplayStr() {
		if (isRevoked()) {
			return getRevokeString();
		}

		// The resource array is read by index up to 7 below, so it must hold at least eight
		// entries.
		String[] list = SameApplication.getAppContext().getResources().getStringArray(R.array.khxj_Contract_showlist);
		// The base text is media.comment, then media.txt when the comment is empty. Each case
		// below decides whether this base text or an entry from the list wins.
		String comment = media==null?"":media.comment;
		if (TextUtils.isEmpty(comment)) {
			comment = media == null?"":media.txt;
		}
		switch (type) {
		case MsgType.TYPE_MSG_FLOAT_STICKER:
			comment = StringUtils.isNotEmpty(comment)?comment:list[0];
			break;
		case MsgType.TYPE_MSG_AUDIO:
		{
			// For audio, op 3 or an empty comment falls back to the list text.
			if(op!=3&&StringUtils.isNotEmpty(comment)){
			}else{
				comment = list[1];
			}
		}
		break;
		case MsgType.TYPE_MSG_STICKER:
		{
			// Falls back from the comment to the sticker's own text, and then to list entry 2.
			if(StringUtils.isNotEmpty(comment)){
			}else if(media!=null&&media.sticker!=null&&StringUtils.isNotEmpty(media.sticker.text)){ 
				comment = media.sticker.text;
			}else{
				comment = list[2];
			}
		}
		break;
		case MsgType.TYPE_MSG_PIC:
			// A picture always shows list entry 3, whatever text it carries.
			comment = list[3];
			break;
		case MsgType.TYPE_MSG_CHANNEL:
			comment = StringUtils.isNotEmpty(comment)?comment:list[4];
			break;	
		case MsgType.TYPE_MSG_SHARE_SENSE:
			comment = StringUtils.isNotEmpty(comment)?comment:list[5];
			break;
		case MsgType.TYPE_MSG_OFFICAL_LINK://链接
			// A link takes its text only from link_desc, so comment and txt are ignored for this
			// type.
			ChatMsgLinkDto link = media != null ? media.link : null;
			if (link == null) {
				comment = list[6];
			}else {
				comment = StringUtils.isNotEmpty(link.link_desc) ? link.link_desc : list[6];
			}
			break;
		case MsgType.TYPE_MSG_HONGBAO:
			// A red packet always starts with the list text and appends the comment, if there is one.
			comment = StringUtils.isEmpty(comment) ? list[7] : list[7]+comment;
			break;
		default:
			// Types not listed keep the base text, and a null becomes "".
			comment = StringUtils.isNotEmpty(comment)?comment:"";
			break;
		}
		return comment;
	}

	/**图片的url*/
	public String getUILKey() {
		if (type == MsgType.TYPE_MSG_PIC) {
			// For a picture, the image is taken from the remote photo, then from a text that is a
			// URL, then from the local cache key.
			return (media != null && StringUtils.isNotEmpty(media.photo)) ? media.photo : (media != null && StringUtils.isUrl(media.txt))? media.txt:local_pic_key;
		} else if (type == MsgType.TYPE_MSG_AUDIO) {
			// For audio, the sticker image URL is used first, then the local cache key.
			return (media != null && StringUtils.isNotEmpty(media.sticker_img_url)) ? media.sticker_img_url : local_pic_key;
		} else if (type == MsgType.TYPE_MSG_STICKER) {
			if(media!=null&& media.sticker!=null) {
				String url=media.sticker.getPhoto();
				// A sticker uses its photo and falls back to the thumb. It returns null when media
				// or the sticker is missing, as do all types not handled here.
				return StringUtils.isEmpty(url)?media.sticker.getThumb():url;
			}
		}
		return null;
	}

	/**
	 * An upload is needed only for a locally cached picture; for a picture message it is skipped
	 * once the media has a remote photo.
	 */
	public boolean needUploadPhoto() {
		if (StringUtils.isEmpty(local_pic_key)) {
			return false;
		}

		if (type == MsgType.TYPE_MSG_PIC) {
			return !(media != null && StringUtils.isNotEmpty(media.photo));
		}
		// A type other than picture that has a local key always reports an upload as needed.
		return true;
	}

	/**
	 * An audio upload is needed only for a local file; for audio it is skipped once the media has
	 * a remote audio.
	 */
	public boolean needUploadAudio() {
		if (StringUtils.isEmpty(local_amr_path)) {
			return false;
		}

		if (MsgType.TYPE_MSG_AUDIO == type) {
			return !(media != null && StringUtils.isNotEmpty(media.audio));
		}
		return true;
	}

	/** 对方的用户id，未登录时为-1 */
	public long getPeer() {
		if(LocalUserInfoUtils.isLoggedOut()){
			return -1;
		}
		// Returns the other side of a conversation. For example, with the current user 10, fuid 10
		// and tuid 20 give 20, while fuid 20 gives 20 as well.
		return fuid == LocalUserInfoUtils.getCurrentUserId() ? tuid : fuid;
	}

	public boolean setLocalBitmap(String picPath, Bitmap bmp) {
		// The key is a random UUID, with a size suffix when a bitmap is given, such as the UUID
		// followed by "_w640_h480".
		String key = UUID.randomUUID().toString();
		if (null != bmp) {
			key = String.format("%s_w%s_h%s", key, bmp.getWidth(), bmp.getHeight());
		}

		LogUtils.logDebug(TAG, "setLocalBitmap:" + key);

		try {
			// 本地图片后续需要上传，先保存到缓存
			if (null != bmp && FileCacheManager.getDiskCache().saveBitmap(key, bmp)) {
				local_pic_key = key;
				return true;
			}
			if (StringUtils.isNotEmpty(picPath) && FileCacheManager.getDiskCache().saveFile(key, picPath)) {
				local_pic_key = key;
				return true;
			}
		} catch (IOException e) {
			LogUtils.logInfo(TAG, "save local pic error: " + e.toString());
		}

		return false;
	}

	/** 从servicer或本次发送的消息中,merge到db中 */
	public ChatMessageEntity mergeMessageAndSave(ChatMessageEntity from) {
		// Non-null source media is merged into the existing media, or adopted directly when there
		// is none. A null source leaves the media untouched.
		if (from.media != null) {
			if (media == null) {
				media = from.media;
			} else {
				media.merge(from.media);
			}
		}

		if (0 != from.time) {
			time = from.time;
		}

		// mid is copied without a check, so a source with no mid clears this one.
		setMid(from.getMid());

		if (StringUtils.isNotEmpty(from.seq)) {
			seq = from.seq;
		}

		// type is taken from the source only while it is still unset (zero or below).
		if (type <= 0) {
			type = from.type;
		}

		//链接
		if (from.media != null && from.media.link != null) {
			// media cannot be null here, because a non-null from.media was assigned or merged
			// above.
			media.link = from.media.link;
		}

		// status, op, is_active and is_notice are always overwritten, even with the source's
		// defaults.
		status = from.status;
		op = from.op;

		is_active = from.is_active;
		is_notice = from.is_notice;

		if (StringUtils.isNotEmpty(from.local_amr_path)) {
			local_amr_path = from.local_amr_path;
		}

		if (StringUtils.isNotEmpty(from.local_pic_key)) {
			local_pic_key = from.local_pic_key;
		}

		// User ids are replaced only by positive values, so a source that lacks them keeps the
		// current ones.
		if (0 < from.fuid) {
			this.fuid = from.fuid;
		}

		if (0 < from.tuid) {
			this.tuid = from.tuid;
		}

		initCatalogId();

		this.chatroom = from.chatroom;
		if(StringUtils.isNotEmpty(from.senderName)){
		senderName = from.senderName;
	}

		if (StringUtils.isNotEmpty(from.actionType)) {
			actionType = from.actionType;
		}

		if (StringUtils.isNotEmpty(from.actionUserId)) {
			actionUserId = from.actionUserId;
		}
		
		if (from.notification_show_type>0) {
			this.notification_show_type=from.notification_show_type;
		}
		
		rec_open=from.rec_open;
		jump_now=from.jump_now;
		
		// amount is replaced only by a positive value, and isPlayed is only ever lowered to 0,
		// never raised back.
		if(from.amount>0){
			this.amount = from.amount;
		}
		if (from.isPlayed == 0) {
			this.isPlayed = 0;
		}

		// Writes through the DAO's update, which needs this instance to carry the _ID of a stored
		// row.
		GreenDaoManager.getsDaoSession().getChatMessageEntityDao().update(this);

		return this;
	}

	public void mergeSendSuccessMsg(ChatMessageEntity from) {
		if (from == null) {
			return;
		}
		// Unlike mergeMessageAndSave, media is replaced as a whole, even by null. Status is forced
		// to sent-success whatever the source says.
		this.media=from.media;
		this.status=ChatMessage.MSG_SENT_SUCCESS;
		this.time=from.time;
		this.tuid=from.tuid;
		this.fuid=from.fuid;
		this.is_active=from.is_active;
		GreenDaoManager.getsDaoSession().getChatMessageEntityDao().update(this);
	}

	public void setRec_open(int rec_open) {
		this.rec_open = rec_open;
	}

	public boolean isRecOpen() {
		return rec_open == 1;
	}

	public void setJump_now(int jump_now) {
		this.jump_now = jump_now;
	}

	public boolean isJumpNow() {
		return jump_now == 1;
	}

	public Long get_ID() {
		return this._ID;
	}

	public void set_ID(Long _ID) {
		this._ID = _ID;
	}

	public long getTime() {
		return this.time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTuid() {
		return this.tuid;
	}

	public void setTuid(long tuid) {
		this.tuid = tuid;
	}

	public long getFuid() {
		return this.fuid;
	}

	public void setFuid(long fuid) {
		this.fuid = fuid;
	}

	public String getCatalog_id() {
		return this.catalog_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ChatMsgMediaNew getMedia() {
		return this.media;
	}

	public void setMedia(ChatMsgMediaNew media) {
		this.media = media;
	}

	public int getChatroom() {
		return this.chatroom;
	}

	public void setChatroom(int chatroom) {
		this.chatroom = chatroom;
	}

	public int getIs_active() {
		return this.is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public int getOp() {
		return this.op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public String getLocal_amr_path() {
		return this.local_amr_path;
	}

	public void setLocal_amr_path(String local_amr_path) {
		this.local_amr_path = local_amr_path;
	}

	public String getLocal_pic_key() {
		return this.local_pic_key;
	}

	public void setLocal_pic_key(String local_pic_key) {
		this.local_pic_key = local_pic_key;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	public List<ChatMessageEntity> getFloat_stickers() {
		return float_stickers;
	}

	public void setFloat_stickers(List<ChatMessageEntity> float_stickers) {
		this.float_stickers = float_stickers;
	}

	public int getNotification_show_type() {
		return notification_show_type;
	}

	public void setNotification_show_type(int notification_show_type) {
		this.notification_show_type = notification_show_type;
	}

	public void setIs_unread(int is_unread) {
		this.is_unread = is_unread;
	}

	public int getIs_unread() {
		return is_unread;
	}

	/**
	 * Same field as setIs_unread and getIs_unread, so either pair reads and writes is_unread.
	 */
	public void setIsUnread(int is_unread) {
		this.is_unread = is_unread;
	}

	public int getIsUnread() {
		return is_unread;
	}

	public boolean getIs_notice() {
		return this.is_notice;
	}

	public void setIs_notice(boolean is_notice) {
		this.is_notice = is_notice;
	}

	public int getJump_now() {
		return this.jump_now;
	}

	public int getRec_open() {
		return this.rec_open;
	}

	public String getLinkDesc() {
		// Fields set directly on media take priority over those in media.link. The same order
		// holds in getLinkUrl and getLinkThumb.
		if (media == null) return null;
		if (!TextUtils.isEmpty(media.desc)) {
			return media.desc;
		}

		return media.link!=null?media.link.link_desc:null;
	}

	public String getLinkUrl() {
		if (media == null) return null;
		if (!TextUtils.isEmpty(media.url)) {
			return media.url;
		}

		return media.link!=null?media.link.link_url:null;
	}

	public String getLinkThumb() {
		if (media == null) return null;
		if (!TextUtils.isEmpty(media.thumb)) {
			return media.thumb;
		}

		return media.link!=null?media.link.link_thumb:null;
	}

	public boolean isUnread() {
		// The no-arg constructor sets -1, which counts as read here.
		return is_unread == 1;
	}
	/**
	 * Stores media as a JSON string with the plain Gson instance. The Object overloads cast and
	 * then hand off to the typed ones.
	 */
	public static class ChatMsgMediaNewConverter {
		public Object convertToDatabaseValue(Object entityProperty) {
			return convertToDatabaseValue((ChatMsgMediaNew) entityProperty);
		}

		public Object convertToEntityProperty(Object databaseValue) {
			return convertToEntityProperty((String) databaseValue);
		}

		public String convertToDatabaseValue(ChatMsgMediaNew cmmn) {
			return GsonUtil.getPlainGson().toJson(cmmn);
		}

		public ChatMsgMediaNew convertToEntityProperty(String databaseValue) {
			return GsonUtil.getPlainGson().fromJson(databaseValue, ChatMsgMediaNew.class);
		}
	}

	public static class ChatMessageListConverter {

		public Object convertToDatabaseValue(Object entityProperty) {
			return convertToDatabaseValue((List) entityProperty);
		}

		public Object convertToEntityProperty(Object databaseValue) {
			return convertToEntityProperty((String) databaseValue);
		}

		public String convertToDatabaseValue(List<ChatMessageEntity> stickers) {
			return GsonUtil.getPlainGson().toJson(stickers);
		}

		/**
		 * Accepts a JSON array of messages or a single object, which becomes a one-element list.
		 * Any other JSON value returns null.
		 */
		public List<ChatMessageEntity> convertToEntityProperty(String databaseValue) {
			List<ChatMessageEntity> stickers = null;
			JsonElement stickersJson = new JsonParser().parse(databaseValue);
			if(stickersJson instanceof JsonArray){
				JsonArray result = stickersJson.getAsJsonArray();
				int numberOfUsers = result.size();
				stickers = new ArrayList<ChatMessageEntity>(numberOfUsers);
				for (int i = 0; i < numberOfUsers; i++) {
					JsonElement element = result.get(i);
					ChatMessageEntity sticker = GsonUtil.getPlainGson().fromJson(element, ChatMessageEntity.class);
					stickers.add(sticker);
				}
			}else if(stickersJson instanceof JsonObject){
				stickers = new ArrayList<ChatMessageEntity>(1);
				ChatMessageEntity sticker = GsonUtil.getPlainGson().fromJson(databaseValue, ChatMessageEntity.class);
				stickers.add(sticker);
			}
			return stickers;
		}
	}
}
