/*
 * Deletes the database file and drops EyeDeviceManager's private singleton by reflection, so the
 * next getInstance reloads from the empty store. It also clears GlobalUtil's shared list and
 * record file.
 */
package rsee.com;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceManager;

import java.io.File;
import java.lang.reflect.Field;

/** Puts the process-wide state back as a fresh install has it: an empty database. */
final class AppState {

	static void reset() throws Exception {
		File dir = new File("/data/data/rsee.com");
		dir.mkdirs();
		new File(dir, "rsee5_4.db").delete();
		Field instance = EyeDeviceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GlobalUtil.list = null;
		GlobalUtil.recordFile = null;
	}
}
