/*
 * Turns non-primitive model fields into JSON text for ActiveAndroid columns and back again. JSON
 * does the work with the app's plain Gson: serialize writes a String, deserialize parses that
 * String into the class the subclass names, and null passes through both ways. Each nested
 * subclass only chooses that target class.
 */
package com.qualavan.android.db;

import com.activeandroid.serializer.TypeSerializer;

import app.share.GsonUtil;

public final class TypeSerializers {

    public static abstract class JSON extends TypeSerializer {
		@Override
		public String serialize(Object data) {
			if (data == null)
				return null;
			return GsonUtil.getPlainGson().toJson(data);
		}

		@Override
		public Object deserialize(Object data) {
			if (data == null)
				return null;
			// The stored value must be the String written by serialize; the cast throws on any
			// other value type.
			return GsonUtil.getPlainGson().fromJson((String) data, getDeserializedType());
		}

		@Override
		public Class<?> getSerializedType() {
			// Column values are kept as text, so each field is stored in a String column.
			return String.class;
		}
	}

	/**
	 * 联系人详情
	 */
	public static final class UserInfo extends JSON {
		/**
		 * Several nested classes, such as this one, share simple names with the model and bean
		 * classes, so getDeserializedType must use fully qualified names to reach the real types.
		 */
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.db.UserInfo.class;
		}
	}
	/**
	 * 对应一个联系人详情Meta
	 */
	public static final class UserMetaDto extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.db.UserInfo.UserMetaDto.class;
		}
	}
	/**
	 * 对应一个联系人详情Configuration
	 */
	public static final class UserConfigDto extends JSON {
        @Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.db.UserInfo.UserConfigDto.class;
		}
	}
	/**
	 * 联系人详情-第三方账号
	 */
	public static final class ThirdPartyAccountsDto extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.ThirdPartyAccountsDto.class;
		}
	}
	/**
	 * 联系人分组
	 */
	public static final class ContactGroupDto extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.ContactGroupDto.class;
		}
	}
	/**
	 * 频道详情
	 */
	public static final class ChannelDetailConfigDto extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.ChannelDetailConfigDto.class;
		}
	}
	/**
	 * 聊天消息
	 */
	public static final class ChatMessage extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.db.ChatMessage.class;
		}
	}

	/**
	 * 表情贴图
	 */
	public static final class StickerDto extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.StickerDto.class;
		}
	}

	/**
	 * 聊天消息表情贴图
	 */
	public static final class ChatFloatSticker extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.ChatFloatSticker.class;
		}
	}

	/**
	 * 聊天消息Media信息
	 */
	public static final class ChatMsgMediaNew extends JSON {
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.ChatMsgMediaNew.class;
		}
	}

	/**
	 * PlayItemBean
	 */
	public static final class PlayItemBean extends JSON {
		/**
		 * Matches the PlayItemBean type of the data columns in MyMusic and OfflineMusic.
		 */
		@Override
		public Class<?> getDeserializedType() {
			return com.qualavan.android.bean.PlayItemBean.class;
		}
	}
}
