/*
 * Keeps every stored device in memory, keyed by record name, behind a lazily made singleton. The
 * first getInstance reads all rows through SqlHelper.iterate into the map, and later calls reuse
 * it. Callers create or look up an EyeDeviceInfo, change it, then call saveStore to write it back.
 * Every method locks the instance, so the map is only touched under that lock.
 */
package ezeye.device;

import android.database.Cursor;

import com.video.h264.SqlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices known to the process, loaded once from SqlHelper and written back through it.
 */
public class EyeDeviceManager {
	private static EyeDeviceManager instance = null;
	private final Map<String, EyeDeviceInfo> devices = new HashMap<String, EyeDeviceInfo>();
	private boolean loaded = false;

	public static synchronized EyeDeviceManager getInstance() {
		if (instance == null) {
			instance = new EyeDeviceManager();
		}
		// Runs on every call, but returns at once once a load has finished and set loaded.
		instance.load();
		return instance;
	}

	private synchronized void load() {
		if (loaded) {
			return;
		}
		SqlHelper sqlHelper = new SqlHelper();
		sqlHelper.iterate(new SqlHelper.IterateCallBack() {
			@Override
			public void onIterate(Cursor cursor) {
				// Column indexes follow the argument order of SqlHelper.insert in saveStore; a
				// later row with the same name replaces an earlier one in the map.
				EyeDeviceInfo info = new EyeDeviceInfo(cursor.getString(0));
				info.user = cursor.getString(1);
				info.password = cursor.getString(2);
				info.host = cursor.getString(3);
				info.port = cursor.getInt(4);
				info.chanDefault = (byte) cursor.getInt(5);
				info.chanTotal = (byte) cursor.getInt(6);
				info.alarmOpen = cursor.getInt(7);
				info.alarmCount = cursor.getInt(8);
				info.deviceInfo = cursor.getString(9);
				info.veri = cursor.getInt(10);
				info.version = cursor.getInt(11);
				devices.put(info.recordName, info);
			}
		});
		sqlHelper.close();
		loaded = true;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public synchronized EyeDeviceInfo getDeviceInfo(String recordName) {
		return devices.get(recordName);
	}

	public synchronized EyeDeviceInfo createDeviceInfo(String recordName) {
		EyeDeviceInfo info = new EyeDeviceInfo(recordName);
		devices.put(recordName, info);
		return info;
	}

	/**
	 * Writes the whole record of the device: inserted when the table holds no record of that
	 * name, else updated.
	 */
	public synchronized void saveStore(String recordName) {
		// recordName must already be in the map, put there by createDeviceInfo or load; otherwise
		// info is null and the field reads below throw.
		EyeDeviceInfo info = devices.get(recordName);
		SqlHelper sqlHelper = new SqlHelper();
		if (sqlHelper.query(recordName)) {
			sqlHelper.update(SqlHelper.RECORD_NAME + "=?", info.recordName, info.user, info.password, info.host,
					info.port, info.chanDefault, info.chanTotal, info.alarmOpen, info.alarmCount, info.deviceInfo,
					info.veri, info.version, recordName);
		} else {
			sqlHelper.insert(info.recordName, info.user, info.password, info.host, info.port, info.chanDefault,
					info.chanTotal, info.alarmOpen, info.alarmCount, info.deviceInfo, info.veri, info.version);
		}
		sqlHelper.close();
	}
}
