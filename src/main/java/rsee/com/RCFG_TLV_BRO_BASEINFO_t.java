/*
 * Reads the base-info body that follows a TLV head. The address bytes are copied exactly as sent,
 * and both shorts are widened to unsigned ints.
 */
package rsee.com;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TLV record type 1, the device's base info: src_ip (4 bytes, last octet first), rtsp_port
 * (unsigned short), chn_num (unsigned short).
 */
public class RCFG_TLV_BRO_BASEINFO_t {
	private static final int BODY_SIZE = 8;

	public byte[] src_ip = new byte[4];
	public int rtsp_port;
	public int chn_num;

	public static RCFG_TLV_BRO_BASEINFO_t deserialize(byte[] data, int pos) throws IOException {
		ByteBuffer buffer = RCFG_TLV_HEAD.body(data, pos, BODY_SIZE);
		RCFG_TLV_BRO_BASEINFO_t info = new RCFG_TLV_BRO_BASEINFO_t();
		buffer.get(info.src_ip);
		// The mask undoes sign extension: bytes FF FF read as -1 and become 65535.
		info.rtsp_port = buffer.getShort() & 0xFFFF;
		info.chn_num = buffer.getShort() & 0xFFFF;
		return info;
	}
}
