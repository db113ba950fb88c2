/*
 * Checks that RecordPlay shows and publishes a record only for a stored device, and that back
 * clears the record and finishes. It also checks the equality rules of SourceIdentNet.
 */
package rsee.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceInfo;
import ezeye.device.EyeDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	/**
	 * RecordPlay reads the device name, the file name and a Serializable RecordFile from its
	 * extras.
	 */
	private static RecordPlay play(String recordName, int channel) {
		RecordFile recordFile = new RecordFile();
		recordFile.channel = channel;
		Intent intent = new Intent().putExtra("recordName", recordName).putExtra("fileName", "20261215_0800.h264")
				.putExtra("recordFile", recordFile);
		return Robolectric.buildActivity(RecordPlay.class, intent).setup().get();
	}

	private static String shown(RecordPlay activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheRecordOfAStoredDeviceUntilBack() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		EyeDeviceInfo info = deviceMgr.createDeviceInfo("cam1");
		info.setHost("127.0.0.2");
		info.setVersion(1);
		// RecordPlay looks the name up among stored devices; an unknown name plays nothing, as the
		// next test shows.
		deviceMgr.saveStore("cam1");

		RecordPlay activity = play("cam1", 2);

		assertEquals("20261215_0800.h264", shown(activity, R.id.recorename));
		// The play text joins name, channel and stream type, and the record is also published as
		// GlobalUtil.recordFile.
		assertEquals("cam1 channel 2 OWSP_STREAM_VOD", shown(activity, R.id.luxiangPlay));
		assertEquals(2, GlobalUtil.recordFile.channel);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back empties the play text and finishes the screen.
		assertEquals("", shown(activity, R.id.luxiangPlay));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownDeviceRequestsNothing() {
		RecordPlay activity = play("nowhere", 1);

		assertEquals("", shown(activity, R.id.luxiangPlay));
		// recordFile stays null because AppState cleared it and nothing set it again.
		assertNull(GlobalUtil.recordFile);
	}

	@Test
	public void identRules() {
		SourceIdentNet one = (SourceIdentNet) SourceIdent.createSourceIdent("cam1", (byte) 1);
		// A copy made with a new channel keeps the name. Idents match only when channel and
		// version agree, and two idents at version 0 do not match even when all else agrees.
		SourceIdentNet copy = SourceIdent.createSourceIdent(one, (byte) 3);
		assertEquals("cam1", copy.getRecordName());
		assertEquals(3, copy.getChanIndex());
		assertFalse(one.isSameIdent(copy));

		SourceIdentNet same = SourceIdent.createSourceIdent(one, (byte) 1);
		assertTrue(one.isSameIdent(same));
		same.setVersion(2);
		assertFalse(one.isSameIdent(same));
		SourceIdentNet two = SourceIdent.createSourceIdent(same, (byte) 1);
		assertTrue(same.isSameIdent(two));
		one.setVersion(0);
		same.setVersion(0);
		assertFalse(one.isSameIdent(same));
	}
}
