/*
 * Login screen for a server. It loads the saved address, port, user name, password and remember
 * flag from the "sharefile" preferences and fills in the fields when remember is set. On tap it
 * checks the input and runs the native login on a worker thread. The result comes back through the
 * handler, which dismisses the progress dialog and shows a toast. Preferences are written right
 * after the thread starts, whatever the login outcome.
 */
package rsee.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsaza.ndk.fun.Funclib;

import java.util.ArrayList;

/***
 * 设服务器连接页面
 */
public class ServerSetting extends Activity {
	
	EditText serverIpEdit;
	EditText portEdit;
	EditText userNameEdit;
	EditText passWordEdit;
	Button loginButton;
	CheckBox rememberCheck;
	/**
	 * Tracks the checkbox live and is read only when login is tapped.
	 */
	boolean rememberInfo;
	String ServerString;
	String portString;
	String userNameString;
	String passWordString;
	SharedPreferences settings;
	ProgressDialog progressDialog;
	/**
	 * Message codes that the worker thread posts to the handler.
	 */
	final int LOGINSUCC = 0;
	final int LOGINFAIL = 1;
	final int LOGINCANCEL = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.serversetting);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); 
		settings = getSharedPreferences("sharefile",MODE_PRIVATE);
		rememberInfo = settings.getBoolean(EditorKey.REMEMBER, false);
		ServerString = settings.getString(EditorKey.SERVERIP, "");
		portString = settings.getString(EditorKey.SERVERPORT, "");
		userNameString = settings.getString(EditorKey.USERNAME, "");
		passWordString = settings.getString(EditorKey.PASSWORD, "");
		
		serverIpEdit = findViewById(R.id.set_server);
		portEdit = findViewById(R.id.set_port);
		userNameEdit = findViewById(R.id.set_username);
		passWordEdit = findViewById(R.id.set_passworld);
		loginButton = findViewById(R.id.save_dele);
		rememberCheck = findViewById(R.id.remember_checkBox);
		
		rememberCheck.setChecked(rememberInfo);
		// The saved values are always loaded, but they are shown only when remember was set.
		if (rememberInfo){
			serverIpEdit.setText(ServerString);
			portEdit.setText(portString);
			userNameEdit.setText(userNameString);
			passWordEdit.setText(passWordString);
		}
		
		rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rememberInfo = isChecked;
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All four fields are read again on every tap and overwrite the loaded values. The
				// worker thread later reads these same fields.
				ServerString = serverIpEdit.getText().toString();
				portString = portEdit.getText().toString();
				userNameString = userNameEdit.getText().toString();
				passWordString = passWordEdit.getText().toString();
				if(ServerString.length() ==0){
					Toast.makeText(ServerSetting.this, R.string.servernull, Toast.LENGTH_SHORT).show();
				}else if (!ServerString.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
					Toast.makeText(ServerSetting.this, R.string.servernull, Toast.LENGTH_SHORT).show();
				}
				else if(portString.length() == 0){
					Toast.makeText(ServerSetting.this, R.string.portnull, Toast.LENGTH_SHORT).show();
				}
				else if(portString.length() > 0 && (!portString.matches("\\d{1,5}") || Integer.parseInt(portString) > 65535) ){
					Toast.makeText(ServerSetting.this, R.string.portError, Toast.LENGTH_SHORT).show();
				}
				else{
					// The dialog is created once and reused. Because it cannot be cancelled, it
					// blocks further taps until the handler dismisses it.
					if(progressDialog == null){
						progressDialog = new ProgressDialog(ServerSetting.this);
						progressDialog.setTitle(getText(R.string.wait));
						progressDialog.setMessage(getResources().getString(R.string.IDS_LoginServer));
				    	progressDialog.setIndeterminate(false);
				    	progressDialog.setCancelable(false);
					}
					progressDialog.show();
					// Login runs off the UI thread. Its result is posted to the handler, which was
					// created with the activity on the main thread, so handleMessage runs there.
					new Thread()
					{
						public void run() {
							if(loginServer(ServerString,Integer.parseInt(portString),userNameString,passWordString))
							{
								handler.sendEmptyMessage(LOGINSUCC);
							}
							else
							{
								handler.sendEmptyMessage(LOGINFAIL);
			
							}
						};
					}.start();
						
					// Saved before the login result is known. The remember flag is always written,
					// but the values only when it is set. When it is unchecked, the old values
					// stay stored and are simply not shown next time.
					SharedPreferences.Editor shareEditor = settings.edit();
					shareEditor.putBoolean(EditorKey.REMEMBER, rememberInfo);
					if(rememberInfo == true){
						shareEditor.putString(EditorKey.SERVERIP, ServerString);
						shareEditor.putString(EditorKey.SERVERPORT, portString);
						shareEditor.putString(EditorKey.USERNAME, userNameString);
						shareEditor.putString(EditorKey.PASSWORD, passWordString);
					}
					shareEditor.commit();
				}
			}
		});
	}
	/**
	 * A new Funclib is created and initialised on every call. The user name and password are sent
	 * as bytes in the platform default charset. The port is cast to short, which keeps its 16
	 * bits, so 65535 becomes -1. The later Funclib calls run whatever the login returned. Only a
	 * FuncLogin result of 0 counts as success.
	 */
	private boolean loginServer(String serverip,int port,String username,String password){
		Funclib funclib = new Funclib();
		funclib.FuncInit();
		funclib.mSetMsgRspCallBack();
		CallBack callBack = new CallBack();
		funclib.mSetMsgRspCallBack(callBack);
		int result = funclib.FuncLogin(username.getBytes(), password.getBytes(), ipToLong(serverip), (short)port);
		funclib.Func_AddWatch(null, 0);
		funclib.Func_StopWatch(null);
		funclib.test();
		return result == 0;
	}
	/**
	 * Logs every message it receives and always returns 0.
	 */
	class CallBack implements Funclib.MsgRspCallBackType{

		@Override
		public int g_fMsgRspCallBack(int msgtype, byte[] msgData, int msgSize) {
			Log.e("", "MsgRspCallBackType");
			return 0;
		}
		
	}
	
	private long ipToLong(String ipaddress){
		long[] ip = new long[4];      

		int position1 = ipaddress.indexOf(".");      

		int position2 = ipaddress.indexOf(".", position1 + 1);      

		int position3 = ipaddress.indexOf(".", position2 + 1);      

		ip[0] = Long.parseLong(ipaddress.substring(0, position1));      

		ip[1] = Long.parseLong(ipaddress.substring(position1 + 1,position2));      

		ip[2] = Long.parseLong(ipaddress.substring(position2 + 1,position3));      

		ip[3] = Long.parseLong(ipaddress.substring(position3 + 1));      

		return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];     
	}
	/**
	 * Cuts the string at each separator and keeps empty pieces, including a trailing one: "a,,b,"
	 * with "," gives ["a","","b",""]. Returns null if either argument is null.
	 */
	private static String[] split(String str, String splitsign){      

		int index = 0;      

		if(str == null || splitsign == null)  
			return null;      

		ArrayList al = new ArrayList();      

		while((index = str.indexOf(splitsign)) != -1){      

			al.add(str.substring(0, index));      

			str = str.substring(index + splitsign.length());      

			continue;      

		}      

		al.add(str);      

		return (String[])al.toArray(new String[0]);      

	}      

	/**
	 * Created when the activity is constructed, so it is bound to the main looper and can update
	 * the dialog and show toasts.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case LOGINSUCC:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(ServerSetting.this, R.string.IDS_LoginSerSuccess, Toast.LENGTH_SHORT).show();
				break;
			case LOGINFAIL:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(ServerSetting.this, R.string.IDS_LoginSerFail, Toast.LENGTH_SHORT).show();
				break;
			case LOGINCANCEL:
				if(progressDialog != null){
					progressDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};
}
