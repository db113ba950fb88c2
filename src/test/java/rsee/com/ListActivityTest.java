/*
 * Checks ListActivity against rows written straight through SqlHelper. It covers grouping devices
 * with their channels, filtering by typed text, adding through Settings, and the results of group
 * and child clicks. It also covers the empty-store and exit dialogs and the SqlHelper rules the
 * list depends on. Each test starts from an empty database via AppState.
 */
package rsee.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.video.h264.SqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	private static void store(String name, String ip, int channels) {
		SqlHelper sqlHelper = new SqlHelper();
		// Arguments follow the column order name, user, password, host, port, chanDefault,
		// chanTotal, alarmOpen, alarmCount, deviceInfo, veri, version, so channels lands in column
		// 6.
		sqlHelper.insert(name, "admin", "pw", ip, 554, 0, channels, 0, 0, "", 0, 1);
		sqlHelper.close();
	}

	private static ListActivity start(Intent intent) {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		// Idling the main looper runs work the activity posted during setup, such as the
		// empty-store dialog, before a test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ExpandableListView list(ListActivity activity) {
		return activity.findViewById(R.id.lvDynamic);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsStoredDevicesWithTheirChannels() {
		store("cam1", "127.0.0.2", 2);
		store("cam2", "127.0.0.3", 4);
		ExpandableListView exList = list(start(null));
		ExpandableListAdapter adapter = exList.getExpandableListAdapter();

		assertEquals(2, adapter.getGroupCount());
		View row = adapter.getGroupView(0, false, null, exList);
		// A group row shows name[address] and its channel count. Children are numbered from 1, so
		// child index 3 of cam2 reads 通道4.
		assertEquals("cam1[127.0.0.2]", text(row, R.id.content_001));
		assertEquals("2", text(row, R.id.channelText));
		assertEquals("4", text(adapter.getGroupView(1, false, null, exList), R.id.channelText));
		assertEquals(4, adapter.getChildrenCount(1));
		assertEquals("通道4", text(adapter.getChildView(1, 3, true, null, exList), R.id.child_text));
	}

	@Test
	public void typedTextFiltersTheList() {
		store("garage", "127.0.0.2", 1);
		store("Gate", "127.0.0.3", 2);
		store("shop", "127.0.0.4", 1);
		ListActivity activity = start(null);

		((TextView) activity.findViewById(R.id.ret_edittext)).setText("GA");

		// Setting the text filters the list at once. GA keeps garage and Gate and drops shop, so
		// the match ignores case.
		ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("garage[127.0.0.2]", adapter.getGroup(0));
		assertEquals("Gate[127.0.0.3]", adapter.getGroup(1));
		// Filtered groups keep their own channels: Gate still has 2.
		assertEquals(2, adapter.getChildrenCount(1));
	}

	@Test
	public void addedDeviceIsListed() {
		store("cam1", "127.0.0.2", 1);
		ListActivity activity = start(null);
		activity.findViewById(R.id.addButton).performClick();
		Intent toSettings = shadowOf(activity).getNextStartedActivity();
		// The add button opens Settings. The test builds Settings from that very intent, so any
		// comefrom extra the list set carries over.
		assertEquals(Settings.class.getName(), toSettings.getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();
		((TextView) settings.findViewById(R.id.set_name)).setText("porch");
		((TextView) settings.findViewById(R.id.set_port)).setText("554");
		((TextView) settings.findViewById(R.id.set_channel)).setText("3");
		settings.findViewById(R.id.save_dele).performClick();
		assertEquals("设备名称、IP地址、端口和通道数不能为空", ShadowToast.getTextOfLatestToast());
		// With the address empty, save only shows a toast and starts nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());

		((TextView) settings.findViewById(R.id.set_ip)).setText("127.0.0.5");
		settings.findViewById(R.id.save_dele).performClick();
		// With every required field filled, Settings finishes and starts a fresh ListActivity,
		// which the test launches to read the store again.
		assertTrue(settings.isFinishing());
		ExpandableListAdapter adapter = list(start(shadowOf(settings).getNextStartedActivity())).getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// The new device is stored after cam1, so it becomes group 1, with 3 channels from the
		// form.
		assertEquals("porch[127.0.0.5]", adapter.getGroup(1));
		assertEquals(3, adapter.getChildrenCount(1));
	}

	@Test
	public void childRowReturnsDeviceAndChannel() {
		store("cam1", "127.0.0.2", 4);
		ListActivity activity = start(null);
		ExpandableListView exList = list(activity);
		exList.expandGroup(0);

		// With group 0 expanded, flat position 0 is the group and positions 1 to 4 are its
		// children, so position 3 is child index 2. The list returns result 1 with the device name
		// and that channel, then finishes.
		exList.performItemClick(null, 3, 2);

		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("cam1", result.getStringExtra("current"));
		assertEquals(2, result.getIntExtra("channel", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void groupRowOpensTheDevice() {
		store("cam1", "127.0.0.2", 1);
		store("cam2", "127.0.0.3", 1);
		ListActivity activity = start(null);

		// Both groups are collapsed, so position 1 is cam2's group. It opens MainTab2 with the
		// name, group index 1 and comefrom 0.
		list(activity).performItemClick(null, 1, 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTab2.class.getName(), intent.getComponent().getClassName());
		assertEquals("cam2", intent.getStringExtra("current"));
		assertEquals(1, intent.getIntExtra("item", -1));
		assertEquals(0, intent.getIntExtra("comefrom", -1));
	}

	@Test
	public void emptyStoreAsksToAdd() {
		ListActivity activity = start(null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("设备列表为空", shadowOf(dialog).getTitle().toString());
		// An empty store shows a dialog whose positive button opens Settings.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAtTheRootAsksToExit() {
		store("cam1", "127.0.0.2", 1);
		ListActivity activity = start(null);

		// Back at the list only asks for confirmation; the activity keeps running until the user
		// answers.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出程序吗?", shadowOf(dialog).getTitle().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sqlHelperRulesTheListRestsOn() {
		SqlHelper sqlHelper = new SqlHelper();
		// An empty table yields null, not an empty array.
		assertNull(sqlHelper.getList());

		sqlHelper.insert("cam1", "admin", "pw", "127.0.0.2", 554, 0, 4, 1, 2, "id1", 1, 2);
		sqlHelper.insert("cam2", "admin", "pw", "127.0.0.3", 554, 0, 4, 0, 0, "id2", 0, 1);
		assertArrayEquals(new String[] { "cam1", "cam2" }, sqlHelper.getList());
		// queryIndex counts from 0 in insert order.
		assertEquals(1, sqlHelper.queryIndex("cam2"));

		// update2 rewrites only the first seven columns, name through chanTotal. alarmCount,
		// deviceInfo and version keep their inserted values, as the next asserts show.
		sqlHelper.update2("recordname=\"cam1\"", "cam1", "root", "new", "127.0.0.9", 8000, 1, 8);
		Cursor cursor = sqlHelper.getCursor("recordname=\"cam1\"");
		assertTrue(cursor.moveToFirst());
		assertEquals("root", cursor.getString(1));
		assertEquals(8, cursor.getInt(6));
		assertEquals(2, cursor.getInt(8));
		assertEquals("id1", cursor.getString(9));
		assertEquals(2, cursor.getInt(11));
		cursor.close();
		sqlHelper.close();
	}
}
