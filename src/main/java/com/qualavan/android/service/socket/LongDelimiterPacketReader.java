/*
 * Splits a naga read buffer into packets that end with a fixed byte delimiter. Each packet is
 * returned without its delimiter, and incomplete data stays in the buffer. An optional maximum
 * size rejects over-long packets with a ProtocolViolationException.
 */
package com.qualavan.android.service.socket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import naga.PacketReader;
import naga.exception.ProtocolViolationException;

public class LongDelimiterPacketReader implements PacketReader {
	private byte[] m_delimiter;
	/**
	 * -1 means no limit; nextPacket enforces only positive values.
	 */
	private volatile int m_maxPacketSize;

	public LongDelimiterPacketReader(byte[] delimiter) {
		this(delimiter, -1);
	}

	public LongDelimiterPacketReader(byte[] delimiter, int maxPacketSize) {
		// Only -1 or a value of at least 1 is accepted.
		if (maxPacketSize < 1 && maxPacketSize != -1)
			throw new IllegalArgumentException("Max packet size must be larger that 1, was: " + maxPacketSize);

		m_delimiter = delimiter;
		m_maxPacketSize = maxPacketSize;
	}


	public int getMaxPacketSize() {
		return m_maxPacketSize;
	}

	public void setMaxPacketSize(int maxPacketSize) {
		m_maxPacketSize = maxPacketSize;
	}

	/**
	 * Scans from the current position in steps of the delimiter's length, so a delimiter is
	 * recognized only at offsets that are a multiple of that length; with the one-byte "\r" used
	 * by the chat client, every byte is checked. Example with "ab\rc": offset grows to 2, "ab" is
	 * returned, and the position ends after "\r", leaving "c". With no delimiter found, the
	 * position goes back to the mark and null is returned so naga waits for more bytes.
	 */
	@Override
	public byte[] nextPacket(ByteBuffer readBuffer) throws ProtocolViolationException {
		((Buffer) readBuffer).mark();

		byte[] temp = new byte[m_delimiter.length];
		int offset = 0;
		while (readBuffer.remaining() >= m_delimiter.length) {
			readBuffer.get(temp);
			boolean delimiterFound = true;
			for (int i = 0; i < m_delimiter.length; i++) {
				if (temp[i] != m_delimiter[i]) {
					delimiterFound = false;
					// offset counts the bytes before the delimiter; with a maximum of 3, a fourth
					// non-delimiter byte makes it 4 and throws.
					offset += m_delimiter.length;
					if (m_maxPacketSize > 0 && offset > m_maxPacketSize)
						throw new ProtocolViolationException("Packet exceeds max " + m_maxPacketSize);
					break;
				}
			}
			// delimiter is found, and offset contains the message length
			if (delimiterFound) {
				byte[] output = new byte[offset];
				//从头开始读
				((Buffer) readBuffer).reset();
				readBuffer.get(output);
				// Consumes the delimiter itself so the next call starts at the following packet.
				readBuffer.get(temp);
				return output;
			}
		}

		((Buffer) readBuffer).reset();
		return null;
	}
}
