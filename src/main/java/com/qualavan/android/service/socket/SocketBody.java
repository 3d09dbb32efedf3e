/*
 * Holds the body of one socket chat message, with public fields named as on the wire, and turns it
 * into a ChatMessageEntity. getChatMessage reads type as a decimal MsgType code. It then moves the
 * type-specific fields (picture URL, audio, sticker, channel, float sticker, sense) into a new
 * ChatMsgMediaNew and copies the common fields onto the entity. Bodies with a non-empty
 * action_type skip that per-type step and keep msg as plain text.
 */
package com.qualavan.android.service.socket;

import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatMsgChannel;
import com.qualavan.android.bean.ChatMsgLinkDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSense;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.StringUtils;

import java.io.Serializable;

public class SocketBody implements Serializable {
	private static final long serialVersionUID = -2021296050546017715L;
	private static final String TAG = SocketBody.class.getSimpleName();

	/**
	 * fuid:from user id 消息的发送者
	 */
	public long fuid;
	/**
	 * 只接收-需要转换msg_type和tuid 消息类型
	 */
	public String type;
	/**
	 * tuid:target user id 消息的接受者
	 */
	public long tuid;
	/**
	 * msg:消息主体
	 */
	public String msg;
	/**
	 * seq: 客户端消息的字符标识码
	 */
	public String seq;
	/**
	 * 只接收-服务器消息接收时间-其他人时间不同
	 */
	public long time;
	/**
	 * 服务器消息生成的唯一ID
	 */
	public long mid;
	/**
	 * 只接收-对方的服务器唯一id
	 */
	public String sid;
	/**
	 * union: 只接收-客户端操作类型 1 增加消息 2 编辑消息 3 撤销消息
	 */
	public Integer union;

	/**
	 * 音频消息字段
	 */
	public SocketBodyAudio audio;

	/**
	 * 贴图表情字段
	 */
	public SocketBodySticker sticker;

	/**
	 * 广播消息区分字段
	 * */
	public int chatroom;

	/**
	 * 拾记id
	 */
	public long sense_id;

	/**
	 * 频道消息字段 channerl_id:分享的频道id
	 */
	public long channel_id;
	/**
	 * 链接消息
	 */

	public String link_url;
	public String link_desc;
	public String link_thumb;
	/**
	 * 公告显示类型
	 */
	public int notification_show_type;
	/**
	 * 停用/启用类型
	 */
	public int is_active = -1;

	public int op;

	public String action_type;
	public String action_userid;
	/**
	 * 帖条消息
	 */
	public ChatMsgMediaNew media;
	public String sender_name;

	/**
	 * 是否为公告
	 */
	public boolean is_notice;
	/**
	 * 为公告消息的透传显示字段
	 */
	public int show;

	/**
	 * Only a chatroom value of exactly 1 counts; the default 0 and any other value give false.
	 */
	public boolean isChatroom() {
		return chatroom == 1 ? true : false;
	}

	/**
	 * Precondition: type must hold a decimal integer on every path, since it is parsed at the end
	 * even for action messages. When isBroadcastMsg is true the target user id is left off the
	 * entity.
	 */
	public ChatMessageEntity getChatMessage(boolean isBroadcastMsg) {
		String msg = this.msg;
		// Boxed here; String.valueOf later gives its decimal form, which is "0" when no mid was
		// set.
		Long mid = this.mid;
		String type = this.type;
		String seq = this.seq;
		String sid = this.sid;
		String picUrl = null;
		String audioUrl = null;
		String stickerImgUrl = null;
		String groupStr = null;
		String idStr = null;
		String textStr = null;
		String photoStr = null;
		String thumbStr = null;
		String bubbleSize = null;

		ChatMsgMediaNew media = new ChatMsgMediaNew();
		ChatMessageEntity chatMessage = new ChatMessageEntity();
		chatMessage.status = 0;
		// Action messages keep the raw msg as text and copy the action fields; no media fields are
		// derived.
		if (!StringUtils.isEmpty(action_type)) {
			media.setTxt(this.msg);
			chatMessage.actionType = action_type;
			chatMessage.actionUserId = action_userid;
			chatMessage.senderName = sender_name;
		} else {
			// Throws NumberFormatException when type is null or not a number.
			int msgType = Integer.valueOf(type);
			if (MsgType.TYPE_MSG_PIC == msgType) {
				// For pictures msg carries the image URL: it moves to the photo field and msg
				// becomes the localized picture label.
				picUrl = msg;
				msg = SameApplication.sameApp.getResources().getString(
						R.string.pic_string);
			} else if (MsgType.TYPE_MSG_AUDIO == msgType) {
				// An empty msg or the literal text "null" becomes "".
				if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
					msg = "";
				}
				// Audio URLs stay null unless both the audio object and its URL are present; the
				// null values are still set on the media below.
				if (audio != null && audio.getAudio() != null) {
					audioUrl = audio.getAudio();
					stickerImgUrl = audio.getSticker_img_url();
				}
			} else if (MsgType.TYPE_MSG_STICKER == msgType) {
				// 贴图表情
				if (sticker != null) {
					// Group and id are turned into strings here and parsed back into numbers when
					// the sticker object is built below.
					groupStr = sticker.getGroup() + "";
					idStr = sticker.getId() + "";
					photoStr = sticker.getPhoto();
					thumbStr = sticker.getThumb();
					bubbleSize = sticker.getBubble_size();
					textStr = sticker.getText();
				}

				// Text fallback order is msg, then the sticker's own text, then the localized
				// sticker label; for example msg "null" with sticker text "hi" gives "hi".
				if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
					if (StringUtils.isEmpty(textStr)) {
						msg = SameApplication.sameApp.getResources().getString(
								R.string.sticker_txt);
					} else {
						msg = textStr; // 此处重组msg
					}
				}
			}

			media.setTxt(msg);
			if (picUrl != null) {
				media.setPhoto(picUrl);
			}
			if (MsgType.TYPE_MSG_AUDIO == msgType) {
				media.setAudio(audioUrl);
				media.setSticker_img_url(stickerImgUrl);

			} else if (MsgType.TYPE_MSG_STICKER == msgType) {
				// A sticker is attached only when an id was read, so a body without a sticker
				// object yields media with text only.
				if (StringUtils.isNotEmpty(idStr)) {
					ChatMsgSticker stickerReal = new ChatMsgSticker();

					stickerReal.setId(Long.valueOf(idStr));
					if (StringUtils.isNotEmpty(groupStr)) {
						stickerReal.setGroup(Integer.valueOf(groupStr));
					}
					stickerReal.setPhoto(photoStr);
					stickerReal.setThumb(thumbStr);
					stickerReal.setBubble_size(bubbleSize);
					stickerReal.text = textStr;

					media.setSticker(stickerReal);

					// 保存sticker_scale字段
					if (this.media != null && this.media.sticker_scale != null) {
						media.sticker_scale = this.media.sticker_scale;
					}
				}
			} else if (MsgType.TYPE_MSG_SHARE_CHANNEL == msgType) {
				ChatMsgChannel channel = new ChatMsgChannel();
				// A channel is attached only for a positive channel_id; otherwise media has no
				// channel.
				if (channel_id > 0) {
					channel.setId(channel_id);
					media.setChannel(channel);
				}
			} else if (MsgType.TYPE_MSG_FLOAT_STICKER == msgType) {
				// 画面浮贴
				if (this.media != null) {
					media.float_sticker = this.media.float_sticker;
				}
			}

			// sid must parse as a long. sense_id is applied afterwards and replaces it: sid "12"
			// with sense_id 34 gives sense id 34.
			if (!TextUtils.isEmpty(sid)) {
				ChatMsgSense msgSense = new ChatMsgSense();
				msgSense.setId(Long.valueOf(sid));
				media.setSense(msgSense);
			}
			if (sense_id > 0) {
				ChatMsgSense msgSense = new ChatMsgSense();
				msgSense.setId(Long.valueOf(sense_id));
				media.setSense(msgSense);
			}

		}
		chatMessage.media = media;
		chatMessage.time = this.time;
		chatMessage.fuid = this.fuid;
		// Broadcast messages keep the entity's default tuid.
		if (!isBroadcastMsg) {
			chatMessage.tuid = this.tuid;
		}
		chatMessage.setMid(String.valueOf(mid));
		chatMessage.seq = seq;
		chatMessage.type = Integer.valueOf(type);
		chatMessage.op = this.op;
		chatMessage.chatroom = chatroom;
		chatMessage.isBroadcast = isBroadcastMsg;
		// A link object is always built, even when all three link fields are null.
		ChatMsgLinkDto linkDto = new ChatMsgLinkDto(link_url, link_desc,
				link_thumb);
		chatMessage.media.link = linkDto;
		chatMessage.notification_show_type = notification_show_type;
		chatMessage.is_active = is_active;
		chatMessage.is_notice = this.is_notice;
		return chatMessage;
	}

	public long getFuid() {
		return fuid;
	}

	public void setFuid(long fuid) {
		this.fuid = fuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTuid() {
		return tuid;
	}

	public void setTuid(long tuid) {
		this.tuid = tuid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Integer getUnion() {
		return union;
	}

	public void setUnion(Integer union) {
		this.union = union;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public SocketBodyAudio getAudio() {
		return audio;
	}

	public void setAudio(SocketBodyAudio audio) {
		this.audio = audio;
	}

	public SocketBodySticker getSticker() {
		return sticker;
	}

	public void setSticker(SocketBodySticker sticker) {
		this.sticker = sticker;
	}

	public long getSense_id() {
		return sense_id;
	}

	public void setSense_id(long sense_id) {
		this.sense_id = sense_id;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	public String getLink_url() {

		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getLink_desc() {
		return link_desc;
	}

	public void setLink_desc(String link_desc) {
		this.link_desc = link_desc;
	}

	public String getLink_thumb() {
		return link_thumb;
	}

	public void setLink_thumb(String link_thumb) {
		this.link_thumb = link_thumb;
	}
}
