/*
 * Base for outgoing socket commands, holding a command name, a body and an op code; each subclass
 * must supply the wire text through toString.
 */
package com.qualavan.android.service.socket;

public abstract class SocketSendMsgBase {
	protected String cmd;
	protected SocketBody body;
	protected int op;
	
	@Override
	public abstract String toString();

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

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}
}
