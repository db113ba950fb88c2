/*
 * Reads the UID record's 32-byte body after its head. A body cut short throws through
 * RCFG_TLV_HEAD.body, as LanSearchTest checks.
 */
package rsee.com;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TLV record type 25, the device's UID: 32 bytes, zero-padded.
 */
public class RCFG_TLV_UID_t {
	private static final int BODY_SIZE = 32;

	public byte[] UID = new byte[32];

	public static RCFG_TLV_UID_t deserialize(byte[] data, int pos) throws IOException {
		ByteBuffer buffer = RCFG_TLV_HEAD.body(data, pos, BODY_SIZE);
		RCFG_TLV_UID_t uid = new RCFG_TLV_UID_t();
		buffer.get(uid.UID);
		return uid;
	}
}
