/*
 * Holds one stored device as plain fields in the column order of the store. EyeDeviceManager fills
 * the package-private fields straight from a cursor, while screens in other packages go through
 * the setters. Serializable lets a device travel as an Intent extra.
 */
package ezeye.device;

import java.io.Serializable;

/**
 * One stored device: the fields of a record of SqlHelper's rsee table.
 */
public class EyeDeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key of the device both in EyeDeviceManager's map and in the store; no setter exists for
	 * it, so only the constructor sets it here.
	 */
	String recordName;
	/**
	 * Strings start empty rather than null, so a device made by createDeviceInfo and saved at once
	 * stores empty text.
	 */
	String user = "";
	String password = "";
	String host = "";
	int port;
	byte chanDefault;
	byte chanTotal;
	int alarmOpen;
	int alarmCount;
	String deviceInfo = "";
	int veri;
	int version;

	EyeDeviceInfo(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setChanDefault(byte chanDefault) {
		this.chanDefault = chanDefault;
	}

	public void setChanTotal(byte chanTotal) {
		this.chanTotal = chanTotal;
	}

	public void setAlarmOpen(int alarmOpen) {
		this.alarmOpen = alarmOpen;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setVeri(int veri) {
		this.veri = veri;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
