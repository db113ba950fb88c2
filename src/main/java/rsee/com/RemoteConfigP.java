/*
 * Menu screen for configuring one remote device. The EyeDeviceInfo and the "current" string from
 * the launching intent are passed unchanged to SysRemonteSetP or NetWorkPage, depending on which
 * row is tapped. Tapping the third row does nothing. While GlobalUtil.OVSIAlarmConfig is set, the
 * activity adds itself to an ActivityList each time it resumes and removes itself when it is
 * destroyed.
 */
package rsee.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.video.h264.GlobalUtil;

import ezeye.device.EyeDeviceInfo;

public class RemoteConfigP extends Activity  {
	
	private Button home_back_picture;		//返回
	private RelativeLayout relativeLayout1;	//系统配置
	private RelativeLayout relativeLayout2;	//网络设置
	private RelativeLayout relativeLayout3;	//手机报警
	/**
	 * Copied from the launching intent and forwarded to both sub-pages. It is null when the extra
	 * is absent.
	 */
	private String current = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Intent intent = getIntent();
		// If the extra is missing, deviceInfo is null and the sub-pages receive a null
		// "deviceInfo".
		EyeDeviceInfo deviceInfo =(EyeDeviceInfo)intent.getSerializableExtra("deviceInfo");
        setContentView(R.layout.remoteconfigs);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); 
        
        current = getIntent().getStringExtra("current");
        
        relativeLayout1 = findViewById(R.id.relativeLayout1);
        // One bundle is built once and captured by both click listeners, which is why it is final.
        // Every tap sends the same device info.
        final Bundle bundle = new Bundle();
		bundle.putSerializable("deviceInfo", deviceInfo);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoteConfigP.this,SysRemonteSetP.class);
				intent.putExtra("current", current);
				// putExtras copies the bundle's entries into the new intent next to the "current"
				// extra.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        relativeLayout2 = findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoteConfigP.this,NetWorkPage.class);
				intent.putExtra("current", current);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        relativeLayout3 = findViewById(R.id.relativeLayout3);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is checked again in onDestroy, so registration and removal pair up only while
		// the flag holds the same value.
		if(GlobalUtil.OVSIAlarmConfig)
		{
			ActivityList mActivityList= new ActivityList();
			// Runs on every resume, so an activity that resumes several times calls put each time.
			mActivityList.put(this, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(GlobalUtil.OVSIAlarmConfig)
		{
			ActivityList mActivityList= new ActivityList();
			mActivityList.remove(this);
		}
	}

	
}
