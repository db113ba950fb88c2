/*
 * Exercises ServerSetting's login form: input it refuses before connecting, and a login against a
 * real loopback socket. It also checks the remembered form on the next open and the failure toast
 * for a closed port.
 */
package rsee.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

	private static ServerSetting open() {
		return Robolectric.buildActivity(ServerSetting.class).setup().get();
	}

	private static String text(ServerSetting activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fills the form, presses login and waits for its toast. */
	private static String login(ServerSetting activity, String server, Object port, boolean remember) throws Exception {
		((TextView) activity.findViewById(R.id.set_server)).setText(server);
		((TextView) activity.findViewById(R.id.set_port)).setText(port.toString());
		((TextView) activity.findViewById(R.id.set_username)).setText("admin");
		((TextView) activity.findViewById(R.id.set_passworld)).setText("secret");
		((CheckBox) activity.findViewById(R.id.remember_checkBox)).setChecked(remember);
		activity.findViewById(R.id.save_dele).performClick();
		// Polls every 50 ms for up to 10 s, idling the main looper, because the result toast can
		// arrive after the click returns.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyServerIsRefused() {
		ServerSetting activity = open();

		activity.findViewById(R.id.save_dele).performClick();

		assertEquals("服务器地址错误", ShadowToast.getTextOfLatestToast());
		// Refused input never shows a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unreadableServerOrPortIsRefused() throws Exception {
		assertEquals("服务器地址错误", login(open(), "127..0.1", 554, false));
		// A port beyond the int range is refused with its own toast.
		assertEquals("端口错误", login(open(), "127.0.0.1", "99999999999", false));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginSucceedsAgainstAListeningServerAndIsRemembered() throws Exception {
		// Port 0 lets the system pick a free port. With a backlog of 1, the connection completes
		// without accept ever being called.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertEquals("登录服务器成功", login(open(), "127.0.0.1", server.getLocalPort(), true));

			ServerSetting again = open();
			// A fresh screen comes back with the checkbox set and all four fields as typed.
			assertTrue(((CheckBox) again.findViewById(R.id.remember_checkBox)).isChecked());
			assertEquals("127.0.0.1", text(again, R.id.set_server));
			assertEquals(Integer.toString(server.getLocalPort()), text(again, R.id.set_port));
			assertEquals("admin", text(again, R.id.set_username));
			assertEquals("secret", text(again, R.id.set_passworld));
		}
	}

	@Test
	public void loginFailsAgainstAClosedPort() throws Exception {
		int port;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Closing the socket frees the port, so a connection there is refused.
			port = server.getLocalPort();
		}

		assertEquals("登录服务器失败", login(open(), "127.0.0.1", port, false));
	}
}
