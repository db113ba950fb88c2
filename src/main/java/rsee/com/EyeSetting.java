/*
 * Looks up one device by record name through EyeDeviceManager and builds channel idents that carry
 * the device's stored version. setDeviceInfo must come first. Until then, or when the name is
 * unknown, getSettingIdent returns null.
 */
package rsee.com;

import android.content.Context;

import ezeye.device.EyeDeviceInfo;
import ezeye.device.EyeDeviceManager;

/**
 * The settings of one stored device, and the idents of its channels.
 */
public class EyeSetting {
	private EyeDeviceInfo mDeviceInfo = null;

	public EyeSetting(Context context) {
	}

	public void setDeviceInfo(String recordName) {
		mDeviceInfo = EyeDeviceManager.getInstance().getDeviceInfo(recordName);
	}

	public SourceIdent getSettingIdent(byte chanIndex) {
		if (mDeviceInfo == null) {
			return null;
		}
		SourceIdent sourceIdent = SourceIdent.createSourceIdent(mDeviceInfo.getRecordName(), chanIndex);
		if (sourceIdent != null) {
			sourceIdent.setVersion(mDeviceInfo.getVersion());
		}
		return sourceIdent;
	}
}
