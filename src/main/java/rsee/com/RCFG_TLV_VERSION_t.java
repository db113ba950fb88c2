/*
 * Reads the version record's 32-byte body after its head into sw_version, padding included. The
 * size is fixed here and does not come from the head's len.
 */
package rsee.com;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TLV record type 2, the device's software version: sw_version, 32 bytes, zero-padded.
 */
public class RCFG_TLV_VERSION_t {
	private static final int BODY_SIZE = 32;

	public byte[] sw_version = new byte[32];

	public static RCFG_TLV_VERSION_t deserialize(byte[] data, int pos) throws IOException {
		ByteBuffer buffer = RCFG_TLV_HEAD.body(data, pos, BODY_SIZE);
		RCFG_TLV_VERSION_t version = new RCFG_TLV_VERSION_t();
		buffer.get(version.sw_version);
		return version;
	}
}
