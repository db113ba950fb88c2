/*
 * Form screen that adds a device. save checks that name, address, port and channel count are
 * filled in, then fills a new EyeDeviceInfo through EyeDeviceManager and writes it with saveStore.
 * It then finishes, reopening ListActivity for most callers.
 */
package rsee.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceInfo;
import ezeye.device.EyeDeviceManager;

/***
 * 添加设备页面
 */
public class Settings extends Activity {

	EditText nameEdit;
	EditText ipEdit;
	EditText portEdit;
	EditText userNameEdit;
	EditText passWordEdit;
	EditText channelEdit;
	/**
	 * The caller's code from the comefrom extra, 0 when absent; only save reads it.
	 */
	int comefrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		comefrom = getIntent().getIntExtra("comefrom", 0);

		nameEdit = findViewById(R.id.set_name);
		ipEdit = findViewById(R.id.set_ip);
		portEdit = findViewById(R.id.set_port);
		userNameEdit = findViewById(R.id.set_username);
		passWordEdit = findViewById(R.id.set_passworld);
		channelEdit = findViewById(R.id.set_channel);
		Button saveButton = findViewById(R.id.save_dele);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString();
		String ip = ipEdit.getText().toString();
		String port = portEdit.getText().toString();
		String channel = channelEdit.getText().toString();
		// User and password may stay empty; any other blank field shows a toast and leaves the
		// form open with nothing stored.
		if (name.length() == 0 || ip.length() == 0 || port.length() == 0 || channel.length() == 0) {
			Toast.makeText(this, R.string.settingnull, Toast.LENGTH_SHORT).show();
			return;
		}
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		// Replaces any in-memory device of that name with fresh defaults; saveStore then updates
		// the existing row instead of adding a second one.
		EyeDeviceInfo info = deviceMgr.createDeviceInfo(name);
		info.setUser(userNameEdit.getText().toString());
		info.setPassword(passWordEdit.getText().toString());
		info.setHost(ip);
		info.setPort(Integer.parseInt(port));
		// The cast keeps the low 8 bits: 3 stays 3, while 200 becomes -56.
		info.setChanTotal((byte) Integer.parseInt(channel));
		info.setChanDefault((byte) 0);
		info.setAlarmOpen(0);
		info.setAlarmCount(0);
		info.setVeri(0);
		info.setVersion(1);
		// Written before the list is reopened, so that list finds the new device.
		deviceMgr.saveStore(name);

		// ListActivity closed itself when it opened this screen, except for these callers
		if (comefrom != GlobalUtil.fromLoad && comefrom != GlobalUtil.frompad && comefrom != 3) {
			startActivity(new Intent(this, ListActivity.class));
		}
		finish();
	}
}
