/*
 * Operation codes for message op fields: 1 adds, 2 updates and 3 recalls a message.
 */
package com.qualavan.android.service.socket;

public interface SocketOp {
	/**
	 * 增加操作
	 */
	public static final int OP_ADD=1;
	public static final int OP_UPDATE=2;
	public static final int OP_RECALL=3;
}
