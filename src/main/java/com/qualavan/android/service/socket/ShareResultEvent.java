/*
 * Event reporting a share outcome as a success flag, a data string and a type; the two-argument
 * constructor fixes the type to SHARE_RESULT, while the three-argument one takes any type.
 */
package com.qualavan.android.service.socket;

public class ShareResultEvent {
	public enum ShareResultEventType {
		SHARE_RESULT,// 分享结果
		SEND_DATA, // 发送数据
		SENSE_PICK
		// 拾记再加引用
	}

	public ShareResultEventType mType;
	public boolean mIsSuccess;
	public String mData;

	public ShareResultEvent(boolean isSuccess, String data) {
		mType = ShareResultEventType.SHARE_RESULT;
		mIsSuccess = isSuccess;
		mData = data;
	}

	public ShareResultEvent(boolean isSuccess, String data,
			ShareResultEventType type) {
		mIsSuccess = isSuccess;
		mData = data;
		mType = type;
	}
}
