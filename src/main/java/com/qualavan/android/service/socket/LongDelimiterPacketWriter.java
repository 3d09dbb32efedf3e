/*
 * Appends a fixed delimiter byte sequence after each outgoing packet for the naga socket layer, so
 * the receiver can split the stream at it.
 */
package com.qualavan.android.service.socket;

import com.qualavan.android.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import naga.NIOUtils;
import naga.PacketWriter;

public class LongDelimiterPacketWriter implements PacketWriter {
	private ByteBuffer m_endByte;
	private static final String TAG = LongDelimiterPacketWriter.class
			.getSimpleName();

	public LongDelimiterPacketWriter(byte[] endByte) {
		m_endByte = ByteBuffer.wrap(endByte);
	}

	@Override
	public ByteBuffer[] write(ByteBuffer[] buffers) {
		LogUtils.d(TAG, "write:" + buffers.toString());
		((Buffer) m_endByte).rewind();
		return NIOUtils.concat(buffers, m_endByte);
	}
}
