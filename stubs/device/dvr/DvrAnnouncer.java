/*
 * Stand-in for a DVR device on the LAN: it announces itself on UDP to this machine's port 8001,
 * as such a device does, once a second for 16 s.
 *
 * Run: java stubs/device/dvr/DvrAnnouncer.java ip port user password uid channels
 */
package dvr;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class DvrAnnouncer {

	/**
	 * One announcement, little-endian: a 16-byte header (msg_type 1, length of what follows,
	 * 8 reserved bytes), then TLV records, each a 2-byte type and 2-byte length before its body:
	 * base info (1), login (6), version (2) and UID (25), the last.
	 */
	public static byte[] packet(String ip, int port, String user, String password, String uid, int channels) {
		ByteBuffer body = ByteBuffer.allocate(4 + 8 + 4 + 64 + 4 + 32 + 4 + 32).order(ByteOrder.LITTLE_ENDIAN);
		body.putShort((short) 1).putShort((short) 8);
		byte[] octets = ipOctets(ip);
		for (int i = 3; i >= 0; i--) {
			body.put(octets[i]);
		}
		body.putShort((short) port).putShort((short) channels);
		body.putShort((short) 6).putShort((short) 64);
		body.put(text(user)).put(text(password));
		body.putShort((short) 2).putShort((short) 32).put(text("1.0"));
		body.putShort((short) 25).putShort((short) 32).put(text(uid));

		ByteBuffer packet = ByteBuffer.allocate(16 + body.capacity()).order(ByteOrder.LITTLE_ENDIAN);
		packet.putInt(1).putInt(body.capacity()).putLong(0);
		packet.put(body.array());
		return packet.array();
	}

	private static byte[] ipOctets(String ip) {
		String[] parts = ip.split("\\.");
		byte[] octets = new byte[4];
		for (int i = 0; i < 4; i++) {
			octets[i] = (byte) Integer.parseInt(parts[i]);
		}
		return octets;
	}

	/** The text in a zero-padded 32-byte field. */
	private static byte[] text(String s) {
		byte[] field = new byte[32];
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
		return field;
	}

	/** Sends the packet to 127.0.0.1:8001. */
	public static void send(byte[] data) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 8001));
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 6) {
			System.err.println("usage: DvrAnnouncer ip port user password uid channels");
			System.exit(2);
		}
		byte[] data = packet(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4], Integer.parseInt(args[5]));
		for (int i = 0; i < 16; i++) {
			send(data);
			Thread.sleep(1000);
		}
	}
}
