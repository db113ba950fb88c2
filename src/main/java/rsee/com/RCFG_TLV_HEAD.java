/*
 * Reads TLV heads and supplies the bounds-checked, little-endian buffers that every record reader
 * here builds on.
 */
package rsee.com;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Head of a TLV record, 4 bytes, little-endian: type (unsigned short), len (unsigned short, the
 * bytes of the record after this head). Every record starts with its head.
 */
public class RCFG_TLV_HEAD {
	static final int SIZE = 4;

	public int type;
	public int len;

	public static RCFG_TLV_HEAD deserialize(byte[] data, int pos) throws IOException {
		ByteBuffer buffer = read(data, pos, SIZE);
		RCFG_TLV_HEAD head = new RCFG_TLV_HEAD();
		head.type = buffer.getShort() & 0xFFFF;
		head.len = buffer.getShort() & 0xFFFF;
		return head;
	}

	/** The size bytes of data from pos, little-endian; IOException when they pass its end. */
	static ByteBuffer read(byte[] data, int pos, int size) throws IOException {
		// The check comes before wrapping, so a record cut short fails with EOFException rather
		// than with a buffer underflow partway through.
		if (pos < 0 || pos + size > data.length) {
			throw new EOFException("record at " + pos + " passes the end of the data");
		}
		return ByteBuffer.wrap(data, pos, size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The body of the record whose head stands at pos, positioned after that head. */
	static ByteBuffer body(byte[] data, int pos, int bodySize) throws IOException {
		ByteBuffer buffer = read(data, pos, SIZE + bodySize);
		// Positions are absolute within data because wrap keeps the whole array: with pos 10 and
		// an 8-byte body, reading starts at 14 and stops at limit 22.
		buffer.position(pos + SIZE);
		return buffer;
	}
}
