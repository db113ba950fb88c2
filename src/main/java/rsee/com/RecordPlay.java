/*
 * Plays back one recorded file full screen. It reads the device name, the file name and a
 * RecordFile from the launching intent. It looks up the source ident for the file's channel
 * through EyeSetting and stores the RecordFile in GlobalUtil. It then asks the EyeVideoView for a
 * video-on-demand stream. The back key stops that stream before the activity closes, and the
 * EyeSourceCallBack methods do nothing.
 */
package rsee.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.video.h264.EyeProtocolParser;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import java.util.TimerTask;

public class RecordPlay extends Activity implements EyeSourceMgr.EyeSourceCallBack{

	private EyeVideoView mFocusVideoView = null;
	
	EyeSetting mSetting;
	TextView fileNameText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); 
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.recordplay);
		
        mFocusVideoView = findViewById(R.id.luxiangPlay);
        fileNameText = findViewById(R.id.recorename);
        
		Intent intent = getIntent();
		String recordName = intent.getStringExtra("recordName");		//视讯机名称
		String fileName = intent.getStringExtra("fileName");
		fileNameText.setText(fileName);
		
		// Precondition: the intent must carry a RecordFile under "recordFile", because its channel
		// is read at once below and narrowed to a byte.
		RecordFile recordFile = (RecordFile)intent.getSerializableExtra("recordFile");
		mSetting = new EyeSetting(this);
		// The device must be set on mSetting before getSettingIdent is called, so the channel
		// lookup runs against this device's settings.
		mSetting.setDeviceInfo(recordName);
		
		SourceIdent sourceIdent = getSettingIdent((byte)recordFile.channel);
		
		// When no ident exists for the channel, no stream is requested and the view stays empty.
		if(sourceIdent != null){
			// The file to play is put in a shared static field just before the request, and it
			// stays there after this activity ends.
			GlobalUtil.recordFile = recordFile;
			mFocusVideoView.requestSource(sourceIdent, OWSP_StreamType.OWSP_STREAM_VOD,
						OWSP_StreamDataType.OWSP_VIDEO_DATA, true, null, 1, false, null);
		}
	}
	

	
	/**
	 * Only valid after onCreate, because mSetting is created there.
	 */
	public SourceIdent getSettingIdent(byte chanIndex) {
		return mSetting.getSettingIdent(chanIndex);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class ExitTask extends TimerTask{

	    
	    @Override
	    public void run() {
	    	  
	    	RecordPlay.this.finish();
	    }

	}

	@Override
	public void onUpdateState(
			EyeSourceTrans.TransState transState, int errNo) {
		
	}

	@Override
	public void onGetStreamInfo(
			EyeProtocolParser.StreamDataFormat streamDataFormat) {
		
	}

	@Override
	public void onUpdateData(EyeFrameData frameData) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键
			{
				// The stream is stopped before finish(). ret stays false for the back key even
				// though the key was acted on.
				mFocusVideoView.stopSource();
				finish();
				break;
			}	
	  
			default:
				// Every other key keeps the default Activity behaviour.
				ret = super.onKeyDown(keyCode, event);
		 }
		return ret;
	}
	@Override
	public void onTalkRespone(boolean ret) {
		
	}
}
