/*
 * Reads the login body after its TLV head into two 32-byte fields, copied raw with their padding;
 * no text conversion happens here.
 */
package rsee.com;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TLV record type 6, the device's login: login_username and login_password, 32 bytes each,
 * zero-padded.
 */
public class RCFG_TLV_LOGIN_t {
	private static final int BODY_SIZE = 64;

	public byte[] login_username = new byte[32];
	public byte[] login_password = new byte[32];

	public static RCFG_TLV_LOGIN_t deserialize(byte[] data, int pos) throws IOException {
		ByteBuffer buffer = RCFG_TLV_HEAD.body(data, pos, BODY_SIZE);
		RCFG_TLV_LOGIN_t login = new RCFG_TLV_LOGIN_t();
		buffer.get(login.login_username);
		buffer.get(login.login_password);
		return login;
	}
}
