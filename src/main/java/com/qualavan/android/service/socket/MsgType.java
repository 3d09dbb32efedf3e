/*
 * Defines the numeric chat message type codes and two lookup tables between those codes and their
 * wire names, both filled once by the static initializer when the class loads. TYPE_STRING_INT_MAP
 * turns a received name into a code and TYPE_STRING_ARRAY turns a code into a name.
 * getEventTypeName gives a coarser label by its own rules, independent of the tables.
 */
package com.qualavan.android.service.socket;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class MsgType {
	// msg_type
	public static final int TYPE_MSG_TXT = 1; // 普通文字
	public static final int TYPE_MSG_LOVE = 2;// 爱心
	public static final int TYPE_MSG_CHANNEL = 3;// 频道
	public static final int TYPE_MSG_SHARE_SENSE = 4;// 广场影片分享
	public static final int TYPE_MSG_SYS = 5;// 系统通知（如官方小喇叭）
	public static final int TYPE_MSG_PIC = 6;// 图片
	public static final int TYPE_MSG_AUDIO = 7;// 音频
	public static final int TYPE_MSG_MOVIE = 8;// 影片
	public static final int TYPE_MSG_SHARE_CHANNEL = 9;// 频道分享
	public static final int TYPE_MSG_VOTE = 10; // 投票
	public static final int TYPE_MSG_STICKER = 11; // 表情包
	public static final int TYPE_MSG_LINK = 12;// 链接
	/**
	 * Its wire name in the tables below is "officelink".
	 */
	public static final int TYPE_MSG_OFFICAL_LINK = 13;
	public static final int TYPE_MSG_GOLDEN_LIKE = 14;// 金币赞
	public static final int TYPE_MSG_NOTIFY = 15;// 通知信息
	public static final int TYPE_MSG_HONGBAO = 17;// 新的红包消息类型
	public static final int TYPE_MSG_FLOAT_STICKER = 18; // 画面浮贴
	public static final int TYPE_MSG_REVOKE = 19; // 消息撤回
	public static final int TYPE_MSG_VIDEO = 20;//小视频
	public static final int TYPE_MSG_PRESENT = 21;//礼物通知
	public static final int TYPE_MSG_ORDER_SONG = 22;//点歌通知

	/**
	 * Code-to-name table keyed on the int code; 32 is only the initial capacity, not a limit.
	 */
	public static final SparseArray<String> TYPE_STRING_ARRAY = new SparseArray<String>(
			32);
	/**
	 * Name-to-code table; the static block fills it and the code-to-name table with separate put
	 * calls, so a name or code in one table need not appear in the other, and a new type has to be
	 * added to both.
	 */
	public static final Map<String, Integer> TYPE_STRING_INT_MAP = new HashMap<String, Integer>(
			32);

	// 公告类型
	public static final String MSG_NOTICE_CAC = "cac"; // 动态公告
	/**
	 * Notice kinds are plain strings, kept apart from the numeric message codes above.
	 */
	public static final String MSG_NOTICE_WR = "wr"; // 女皇榜

	static {

		// TYPE_MSG_TXT
		TYPE_STRING_INT_MAP
				.put("txt", TYPE_MSG_TXT);

		// TYPE_MSG_LOVE
		TYPE_STRING_INT_MAP.put("love",
				TYPE_MSG_LOVE);

		// MSG_TYPE_CHANNEL
		TYPE_STRING_INT_MAP.put("channel",
				TYPE_MSG_SHARE_CHANNEL);

		// MSG_TYPE_SHARE_SENSE
		TYPE_STRING_INT_MAP.put("sense",
				TYPE_MSG_SHARE_SENSE);

		// MSG_TYPE_SYS
		TYPE_STRING_INT_MAP.put("sys", TYPE_MSG_SYS);

		// MSG_TYPE_PIC
		TYPE_STRING_INT_MAP.put("pic", TYPE_MSG_PIC);

		// MSG_TYPE_AUDIO
		TYPE_STRING_INT_MAP.put("audio",
				TYPE_MSG_AUDIO);

		// MSG_TYPE_MOVIE
		TYPE_STRING_INT_MAP.put("movie",
				TYPE_MSG_MOVIE);

		// MSG_TYPE_SHARE_CHANNEL
		TYPE_STRING_INT_MAP.put("sharechannel",
				TYPE_MSG_SHARE_CHANNEL);

		// MSG_TYPE_VOTE
		TYPE_STRING_INT_MAP.put("vote",
				TYPE_MSG_VOTE);

		// MSG_TYPE_STICKER
		TYPE_STRING_INT_MAP.put("sticker",
				TYPE_MSG_STICKER);

		// MSG_TYPE_LINK
		TYPE_STRING_INT_MAP.put("link",
				TYPE_MSG_LINK);

		// TYPE_MSG_OFFICAL_LINK
		TYPE_STRING_INT_MAP.put("officelink",
				TYPE_MSG_OFFICAL_LINK);

		// TYPE_MSG_GOLDEN_LIKE
		TYPE_STRING_INT_MAP.put("goldlike",
				TYPE_MSG_GOLDEN_LIKE);

		// TYPE_MSG_NOTIFY
		TYPE_STRING_INT_MAP
				.put("notify", TYPE_MSG_NOTIFY);

		// MSG_TYPE_HONGBAO
		TYPE_STRING_INT_MAP.put("hongbao", TYPE_MSG_HONGBAO);
		// MSG_TYPE_FLOAT_STICKER
		TYPE_STRING_INT_MAP.put("floatsticker", TYPE_MSG_FLOAT_STICKER);
		
		//MSG_TYPE_PRESENT
		TYPE_STRING_INT_MAP.put("present", MsgType.TYPE_MSG_PRESENT);
		
		//MSG_TYPE_GIVESONG
		TYPE_STRING_INT_MAP.put("givesong", MsgType.TYPE_MSG_ORDER_SONG);

		// TYPE_MSG_TXT
		TYPE_STRING_ARRAY.put(TYPE_MSG_TXT, "txt");

		// TYPE_MSG_LOVE
		TYPE_STRING_ARRAY.put(TYPE_MSG_LOVE, "love");

		// MSG_TYPE_CHANNEL
		TYPE_STRING_ARRAY.put(TYPE_MSG_CHANNEL,
				"channel");

		// MSG_TYPE_SHARE_SENSE
		TYPE_STRING_ARRAY.put(TYPE_MSG_SHARE_SENSE,
				"sense");

		// MSG_TYPE_SYS
		TYPE_STRING_ARRAY.put(TYPE_MSG_SYS, "sys");

		// MSG_TYPE_PIC
		TYPE_STRING_ARRAY.put(TYPE_MSG_PIC, "pic");

		// MSG_TYPE_AUDIO
		TYPE_STRING_ARRAY.put(TYPE_MSG_AUDIO,
				"audio");

		// MSG_TYPE_MOVIE
		TYPE_STRING_ARRAY.put(TYPE_MSG_MOVIE,
				"movie");

		// MSG_TYPE_SHARE_CHANNEL
		TYPE_STRING_ARRAY.put(TYPE_MSG_SHARE_CHANNEL,
				"channel");

		// MSG_TYPE_VOTE
		TYPE_STRING_ARRAY.put(TYPE_MSG_VOTE, "vote");

		// MSG_TYPE_STICKER
		TYPE_STRING_ARRAY.put(TYPE_MSG_STICKER,
				"sticker");

		// MSG_TYPE_LINK
		TYPE_STRING_ARRAY
				.put(TYPE_MSG_LINK, "link");

		// TYPE_MSG_OFFICAL_LINK
		TYPE_STRING_ARRAY.put(TYPE_MSG_OFFICAL_LINK,
				"officelink");

		// MSG_TYPE_NOTIFY
		TYPE_STRING_ARRAY.put(TYPE_MSG_NOTIFY,
				"notify");
		// TYPE_MSG_HONGBAO
		TYPE_STRING_ARRAY
				.put(TYPE_MSG_HONGBAO, "hongbao");
		// TYPE_MSG_FLOAT_STICKER
		TYPE_STRING_ARRAY.put(TYPE_MSG_FLOAT_STICKER, "floatsticker");
	}

	/**
	 * Gives a coarse label by direct comparison: text, picture, audio and sticker get their own
	 * label, and every other code, including unknown ones, falls through to "others".
	 */
	public static String getEventTypeName(int type) {
		if (type == TYPE_MSG_TXT) {
			return "txt";
		}
		if (type == TYPE_MSG_PIC) {
			// The picture label is "picture", not the "pic" used in the lookup tables.
			return "picture";
		}
		if (type == TYPE_MSG_AUDIO) {
			return "audio";
		}
		if (type == TYPE_MSG_STICKER) {
			return "sticker";
		}
		return "others";
	}
}
