/*
 * Drives ListActivity's device search under Robolectric, with real UDP announcements from
 * DvrAnnouncer. The tests check what the search stored, listed and toasted, and that the multicast
 * lock and the listening port are let go on every way out. They also check that TLV reading
 * refuses a record that runs past the data.
 */
package rsee.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.video.h264.SqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

import dvr.DvrAnnouncer;

@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	/** Presses searchIp and announces the devices every 300 ms until the search ends. */
	private static String search(ListActivity activity, byte[]... announcements) throws Exception {
		// The click starts the search. The loop ends at the first toast, which closes each search
		// here, or after 20 s.
		activity.findViewById(R.id.searchIp).performClick();
		long end = System.currentTimeMillis() + 20000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			for (byte[] announcement : announcements) {
				// Announcements are resent every round, so a search that starts listening after
				// the first send still receives them.
				DvrAnnouncer.send(announcement);
			}
			Thread.sleep(300);
			// Runs the work the search posted to the main thread, including its toast and its list
			// update.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchStoresAndListsNewDevices() throws Exception {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		byte[] first = DvrAnnouncer.packet("127.0.0.2", 554, "admin", "secret", "UID0001", 4);
		byte[] second = DvrAnnouncer.packet("127.0.0.3", 8554, "root", "", "UID0002", 8);

		// The first device is announced twice per round, yet stored once, so two rows result.
		assertEquals("搜索完成", search(activity, first, first, second));

		SqlHelper sqlHelper = new SqlHelper();
		assertEquals(2, sqlHelper.getList().length);
		// The search names each found device by its announced address and stores the announced
		// user, password and port.
		Cursor cursor = sqlHelper.getCursor("recordname=\"127.0.0.2\"");
		assertTrue(cursor.moveToFirst());
		assertEquals("admin", cursor.getString(1));
		assertEquals("secret", cursor.getString(2));
		assertEquals("127.0.0.2", cursor.getString(3));
		assertEquals(554, cursor.getInt(4));
		cursor.close();
		cursor = sqlHelper.getCursor("recordname=\"127.0.0.3\"");
		assertTrue(cursor.moveToFirst());
		assertEquals("root", cursor.getString(1));
		assertEquals(8554, cursor.getInt(4));
		cursor.close();
		sqlHelper.close();
		ExpandableListView exList = activity.findViewById(R.id.lvDynamic);
		assertEquals(2, exList.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void searchFindingOnlyStoredDevicesSaysSo() throws Exception {
		SqlHelper sqlHelper = new SqlHelper();
		// A device already stored under the announced name does not count as new.
		sqlHelper.insert("127.0.0.2", "admin", "secret", "127.0.0.2", 554, 0, 1, 0, 0, "", 0, 1);
		sqlHelper.close();
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

		String toast = search(activity, DvrAnnouncer.packet("127.0.0.2", 554, "admin", "secret", "UID0001", 4));

		assertEquals("没有搜索到新设备", toast);
	}

	/**
	 * Reads the private lock field by reflection to see whether the MulticastLock is still held.
	 */
	private static boolean lockHeld(ListActivity activity) throws Exception {
		Field lock = ListActivity.class.getDeclaredField("lock");
		lock.setAccessible(true);
		return ((WifiManager.MulticastLock) lock.get(activity)).isHeld();
	}

	@Test
	public void searchWithNoAnswerEndsAndReleasesTheLock() throws Exception {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

		assertEquals("没有搜索到新设备", search(activity));
		assertFalse(lockHeld(activity));
	}

	@Test
	public void cancelledSearchReleasesTheLock() throws Exception {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		activity.findViewById(R.id.searchIp).performClick();

		// Cancelling the search dialog must release the lock at once, before any answer arrives.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lockHeld(activity));

		// an answer wakes the cancelled search, which then lets go of its port
		DvrAnnouncer.send(DvrAnnouncer.packet("127.0.0.2", 554, "admin", "secret", "UID0001", 4));
		// Tries to bind the port up to 51 times, 100 ms apart, until the woken search has closed
		// its socket. The last SocketException is rethrown if the port never frees.
		for (int i = 0; ; i++) {
			try (DatagramSocket port = new DatagramSocket(8001)) {
				break;
			} catch (SocketException busy) {
				if (i == 50) throw busy;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void recordsPastTheEndOfDataAreRefused() throws Exception {
		byte[] data = DvrAnnouncer.packet("127.0.0.2", 554, "admin", "secret", "UID0001", 4);
		// The packet ends with the UID record, 4 head bytes plus 32 body bytes, so its head starts
		// 36 bytes from the end.
		assertEquals(25, RCFG_TLV_HEAD.deserialize(data, data.length - 36).type);
		try {
			// With one byte cut, pos + 36 exceeds the length by one and read throws EOFException.
			RCFG_TLV_UID_t.deserialize(Arrays.copyOf(data, data.length - 1), data.length - 36);
			throw new AssertionError("a cut UID record was read");
		} catch (IOException expected) {
		}
	}
}
