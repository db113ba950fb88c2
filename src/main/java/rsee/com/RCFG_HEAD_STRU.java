/*
 * Reads a broadcast message header through RCFG_TLV_HEAD.read, which supplies the bounds check and
 * the little-endian order.
 */
package rsee.com;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Header of a broadcast message, 16 bytes, little-endian: msg_type (int), msgLength (int, the
 * bytes of TLV records that follow), 8 reserved bytes.
 */
public class RCFG_HEAD_STRU {
	static final int SIZE = 16;

	public int msg_type;
	public int msgLength;

	public static RCFG_HEAD_STRU deserialize(byte[] data, int pos) throws IOException {
		// All 16 bytes must lie within data, though only the first 8 are read and the reserved
		// bytes are skipped.
		ByteBuffer buffer = RCFG_TLV_HEAD.read(data, pos, SIZE);
		RCFG_HEAD_STRU head = new RCFG_HEAD_STRU();
		head.msg_type = buffer.getInt();
		head.msgLength = buffer.getInt();
		return head;
	}
}
