/*
 * Models one message received from the chat socket: a command name, an optional SocketBody and an
 * optional SocketReturnError, plus a shortcut that converts the body into a chat entity.
 */
package com.qualavan.android.service.socket;

import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.io.Serializable;

public class SocketReturnMsg implements Serializable {
	private static final long serialVersionUID = 4417983754866139918L;
	private String cmd;
	private SocketBody body;
	private SocketReturnError err;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public SocketBody getBody() {
		return body;
	}

	public void setBody(SocketBody body) {
		this.body = body;
	}

	public SocketReturnError getErr() {
		return err;
	}

	public void setErr(SocketReturnError err) {
		this.err = err;
	}

	/**
	 * Returns null when there is no body; otherwise converts it as a non-broadcast message, so the
	 * target user id is copied.
	 */
	public ChatMessageEntity getChatMessage() {
		if (body == null) {
			return null;
		} else {
			return body.getChatMessage(false);
		}
	}

}
