/*
 * Checks that RemoteConfigP sits in GlobalUtil.list while it lives. Its two rows open
 * SysRemonteSetP and NetWorkPage, each passing on the device name and the Serializable device
 * info.
 */
package rsee.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceInfo;
import ezeye.device.EyeDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigPTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	@Test
	public void rowsOpenThePagesOfTheDevice() {
		EyeDeviceInfo info = EyeDeviceManager.getInstance().createDeviceInfo("cam1");
		// The device is never saved; the screen gets it only through the deviceInfo extra.
		Intent intent = new Intent().putExtra("current", "cam1").putExtra("deviceInfo", info);
		ActivityController<RemoteConfigP> controller = Robolectric.buildActivity(RemoteConfigP.class, intent).setup();
		RemoteConfigP activity = controller.get();
		// Setup alone puts the screen on the shared list.
		assertTrue(GlobalUtil.list.contains(activity));

		activity.findViewById(R.id.relativeLayout1).performClick();
		Intent system = shadowOf(activity).getNextStartedActivity();
		assertEquals(SysRemonteSetP.class.getName(), system.getComponent().getClassName());
		assertEquals("cam1", system.getStringExtra("current"));
		// Reading the extra back as EyeDeviceInfo shows the same record name arrived.
		assertEquals("cam1", ((EyeDeviceInfo) system.getSerializableExtra("deviceInfo")).getRecordName());

		activity.findViewById(R.id.relativeLayout2).performClick();
		Intent network = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetWorkPage.class.getName(), network.getComponent().getClassName());
		assertEquals("cam1", network.getStringExtra("current"));
		assertEquals("cam1", ((EyeDeviceInfo) network.getSerializableExtra("deviceInfo")).getRecordName());

		// Destroying the screen takes it off the shared list again.
		controller.pause().stop().destroy();
		assertFalse(GlobalUtil.list.contains(activity));
	}
}
