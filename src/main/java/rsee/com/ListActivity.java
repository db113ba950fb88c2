/*
 * Lists the stored devices as an expandable list, with one group per database record and one child
 * per channel, and lets the user filter, edit and pick entries. It can also search the LAN by
 * listening for UDP replies on port 8001. groupData, childData, name and chan are rebuilt together
 * by searchDevice or initList, and entry i in each describes the same record, which ExAdapter and
 * the click listeners rely on. A picked record and channel go back to the caller through
 * setResult, while group clicks and the add button open other screens with request code 1. For a
 * search, a background receive thread, a Timer and a main-thread Handler coordinate through
 * isClose and stopSearch. Found devices are saved through EyeDeviceManager, and the list is then
 * rebuilt from SqlHelper.
 */
package rsee.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.h264.GlobalUtil;
import com.video.h264.SqlHelper;

import ezeye.device.EyeDeviceInfo;
import ezeye.device.EyeDeviceManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity also implements OnItemClickListener, and onItemClick expects the clicked adapter to
 * be an ArrayAdapter of record names.
 */
public class ListActivity extends Activity implements OnItemClickListener {

	/**
	 * Map keys for the child and group labels; ExAdapter reads the labels back with these same
	 * keys.
	 */
	private static final String C_TEXT1 = "c_text1";
	private static final String G_TEXT = "g_text";
	private Button searchIp;
	/**
	 * Handler message codes; SEARCHSFAIL, SEARCHSFINISH and SHOWPOPUWINDOW must stay distinct
	 * because handleMessage switches on them.
	 */
	private static final int SEARCHSFAIL = 10;
	public static String shareFile = "sharefile";
	Button addButton;
	/**
	 * One map per shown record; index i matches name[i], chan[i] and childData.get(i).
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

	/**
	 * Per-record list of channel child maps; this list is empty in fromLoad mode.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	private DatagramSocket datagramSocket;

	SqlHelper sqlHelper;
	/**
	 * Position recorded by onItemClick and passed to Settings as the "item" extra.
	 */
	private int item = 0;


	String current = null;


	/**
	 * Incremented on every group click.
	 */
	private int TAB = 0;

	/**
	 * name holds the record names currently shown, and chan holds their channel counts; both are
	 * replaced on every rebuild.
	 */
	String name[];
	int chan[];
	int channel;
	int settime;

	/**
	 * Mode read from the launching intent in initList; it decides which buttons, dialogs, children
	 * and Back behaviour apply.
	 */
	int comefrom = 0;

	private final int SEARCHSFINISH = 1;
	/**
	 * Ends the receive loop; it is set by the timer or the handler, but the loop only checks it
	 * after a receive call returns.
	 */
	private boolean isClose = false;
	Timer timer;
	private boolean SearchIp = false;

	private EditText retSearchEdit;
	private String searchText;
	private TextView devlice;
	private RelativeLayout remotesettings;
	public SharedPreferences settings;

	/**
	 * isNull comes from the intent. lastDeviceNum is compared with firstDeviceNum when
	 * SEARCHSFINISH is handled.
	 */
	private int isNull = 0;
	private int firstDeviceNum = 0;
	private int lastDeviceNum = 0;
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("listActivity", "onCreate");

		// The window features and fullscreen flags are applied before setContentView, because
		// requestWindowFeature must run before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme (android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
        WifiManager manager=(WifiManager)getSystemService(Context.WIFI_SERVICE);  
        // Creates the multicast lock used during a LAN search; it is acquired in WlanSearchDevices
        // and released by the handler or on cancel.
        lock = manager.createMulticastLock("test wifi");     
        // With reference counting off, one release frees the lock however many times it was
        // acquired.
        lock.setReferenceCounted(false);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.list);

		// The soft keyboard stays hidden on entry even though the filter field exists.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		devlice = findViewById(R.id.devlice);
		retSearchEdit = findViewById(R.id.ret_edittext);
		retSearchEdit.addTextChangedListener(textWatcher);
		searchIp = findViewById(R.id.searchIp);
		// The LAN search button is shown only when GlobalUtil.SearchIp is set.
		if (GlobalUtil.SearchIp) {
			searchIp.setVisibility(View.VISIBLE);
		} else {
			searchIp.setVisibility(View.GONE);
		}
		searchIp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WlanSearchDevices();
			}
		});
		// The list itself is not built here; onResume calls initList, which also assigns exList.
		addButton = findViewById(R.id.addButton);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings();
			}
		});


	}

	/**
	 * Every text change refilters through searchDevice. searchText is also kept so that initList
	 * reapplies the same filter on each onResume.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			searchText = s.toString();

			searchDevice(searchText);
		}
	};

	/**
	 * Rebuilds the list data from SqlHelper and replaces the adapter. It relies on exList already
	 * being assigned by initList. An empty or null filter keeps every record; a null record list
	 * leaves both lists empty.
	 */
	private void searchDevice(String searchText) {
		groupData.clear();
		childData.clear();
		if (sqlHelper == null)
			sqlHelper = new SqlHelper();
		String[] recordList = sqlHelper.getList();
		if (recordList != null) {
			if (searchText != null) {
				if (searchText.length() > 0) {
					// keep only the records whose name contains the search text (case-insensitive)
					int oldLen = recordList.length;
					// Sized to the full list, because the matches can never exceed it; the matches
					// are then copied into an array of the exact size.
					String[] searchList = new String[oldLen];
					int searchNum = 0;
					for (int i = 0; i < oldLen; i++) {
						if (recordList[i].toUpperCase().indexOf(searchText.toUpperCase()) != -1) {
							searchList[searchNum] = recordList[i];
							searchNum++;
						}
					}
					recordList = new String[searchNum];
					for (int i = 0; i < searchNum; i++) {
						recordList[i] = searchList[i];
					}
				}
			}
			name = recordList;
			chan = new int[recordList.length];
			for (int i = 0; i < recordList.length; i++) {
				String ip = null;
				int channelCount = 0;
				// Column 6 holds the channel count and column 3 the host, matching the order
				// saveInfo reads. A record with no row keeps count 0 and ip null, so it is shown
				// as "name[null]".
				Cursor cursor = sqlHelper.getCursor(String.format("recordname=\"%s\"", recordList[i]));

				if (cursor.moveToFirst()) {
					channelCount = cursor.getInt(6);
					chan[i] = channelCount;
					ip = cursor.getString(3);
					cursor.close();
				}
				Map<String, String> curGroupMap = new HashMap<String, String>();
				groupData.add(curGroupMap);
				curGroupMap.put(G_TEXT, recordList[i] + "[" + ip + "]");

				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				// In fromLoad mode groups get no children, so no channel can be picked.
				if (comefrom != GlobalUtil.fromLoad) {
					for (int j = 0; j < channelCount; j++) {
						Map<String, String> curChildMap = new HashMap<String, String>();
						children.add(curChildMap);
						// Child labels are the tongdao string plus a 1-based number; a count of 3
						// gives the suffixes 1, 2 and 3.
						curChildMap.put(C_TEXT1, getResources().getString(R.string.tongdao) + (j + 1));
					}
				}
				childData.add(children);
			}
		}
		adapter = new ExAdapter(ListActivity.this);
		exList.setAdapter(adapter);
	}

	/**
	 * Performs the same record load and filter as searchDevice. It also reads the comefrom and
	 * isNull extras, hides the add button in some modes, shows a dialog when no records exist, and
	 * wires exList's adapter and listeners. It runs from onResume and after a successful search.
	 */
	private void initList() {
		comefrom = getIntent().getIntExtra("comefrom", 0);
		isNull = getIntent().getIntExtra("isNull", 0);
		groupData.clear();
		childData.clear();
		// The add button is hidden for comefrom 3, or for frompad when padUiActivity.add is false.
		if (comefrom == 3 || (comefrom == GlobalUtil.frompad && padUiActivity.add == false)) {
			addButton.setVisibility(View.GONE);
		}
		if (sqlHelper == null)
			sqlHelper = new SqlHelper();
		String[] recordList = sqlHelper.getList();
		if (recordList != null) {
			if (searchText != null) {
				if (searchText.length() > 0) {
					int oldLen = recordList.length;
					String[] searchList = new String[oldLen];
					int searchNum = 0;
					for (int i = 0; i < oldLen; i++) {
						if (recordList[i].toUpperCase().indexOf(searchText.toUpperCase()) != -1) {
							searchList[searchNum] = recordList[i];
							searchNum++;
						}
					}
					recordList = new String[searchNum];
					for (int i = 0; i < searchNum; i++) {
						recordList[i] = searchList[i];
					}
				}
			}
			name = recordList;
			chan = new int[recordList.length];
			for (int i = 0; i < recordList.length; i++) {
				String ip = null;
				int channelCount = 0;
				Cursor cursor = sqlHelper.getCursor(String.format("recordname=\"%s\"", recordList[i]));
				if (cursor.moveToFirst()) {
					channelCount = cursor.getInt(6);
					chan[i] = channelCount;
					ip = cursor.getString(3);
					cursor.close();
				}
				Map<String, String> curGroupMap = new HashMap<String, String>();
				groupData.add(curGroupMap);
				curGroupMap.put(G_TEXT, recordList[i] + "[" + ip + "]");

				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				if (comefrom != GlobalUtil.fromLoad) {

					for (int j = 0; j < channelCount; j++) {

						Map<String, String> curChildMap = new HashMap<String, String>();
						children.add(curChildMap);
						curChildMap.put(C_TEXT1, getResources().getString(R.string.tongdao) + (j + 1));
					}
				}
				childData.add(children);

			}
		} else {
			// In those same modes an empty database shows no dialog, and the method returns before
			// the adapter and listeners are set.
			if (comefrom == 3 || (comefrom == GlobalUtil.frompad && padUiActivity.add == false)) {
				return;
			}
			// The dialog cannot be cancelled. The positive button opens Settings, and the negative
			// button finishes only when LAN search is off, so the search button stays reachable
			// otherwise.
			new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.shebeikong))
					.setPositiveButton(getResources().getText(R.string.tianjia), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Settings();
						}
					}).setNegativeButton(getResources().getText(R.string.tuichu), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!GlobalUtil.SearchIp) {
								finish();
							}
						}
					}).show().setCancelable(false);
		}

		adapter = new ExAdapter(ListActivity.this);
		exList = findViewById(R.id.lvDynamic);

		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		exList.setOnChildClickListener(new OKListener());
		exList.setOnGroupClickListener(new groupListener());
	}

	/**
	 * Stores the clicked position and the item text as current, then opens the options menu for
	 * comefrom 0, 1 or 3.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int itemId, long id) {
		item = itemId;
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> array = (ArrayAdapter<String>) parent.getAdapter();
		current = array.getItem(itemId);
		if (comefrom == 0) {
			openOptionsMenu();
		} else if (comefrom == 1) {
			openOptionsMenu();
		} else if (comefrom == 3) {
			openOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.addSubMenu(0, 0, 0, "通道选择");
		menu.addSubMenu(0, 1, 0, "编辑/新增");
		menu.addSubMenu(0, 2, 0, "设备详情");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens Settings with item, current, comefrom and gengxin=false, using request code 1. In the
	 * fromLoad, frompad and comefrom 3 modes this activity stays alive to receive the result;
	 * otherwise it finishes at once.
	 */
	private void Settings() {
		Intent intent = new Intent(this, Settings.class);
		intent.putExtra("item", item);
		intent.putExtra("current", current);
		intent.putExtra("comefrom", comefrom);
		intent.putExtra("gengxin", false);
		startActivityForResult(intent, 1);
		if (comefrom == GlobalUtil.fromLoad || comefrom == GlobalUtil.frompad || comefrom == 3) {
		} else {
			finish();
		}

	}

	@SuppressWarnings("unused")
	private void Information() {
		Intent intent = new Intent(this, InfoActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("current", current);
		intent.putExtra("comefrom", comefrom);
		startActivityForResult(intent, 1);
	}

	/**
	 * Closes the database helper and, when OVSIAlarmConfig is set, removes this activity from
	 * ActivityList, pairing with the put in onResume.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		if (GlobalUtil.OVSIAlarmConfig) {
			ActivityList activityList = new ActivityList();
			activityList.remove(this);
		}
	}

	/**
	 * In the top-level modes, Back asks whether to quit the whole process, and other keys get
	 * default handling. In the embedded modes (comefrom 1, 3, fromLoad, frompad), Back returns
	 * result 10 and finishes, and other keys are consumed because retval stays true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (comefrom != 3 && comefrom != 1 && comefrom != GlobalUtil.fromLoad && comefrom != GlobalUtil.frompad) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new AlertDialog.Builder(ListActivity.this).setTitle(R.string.IDS_Out)
						.setPositiveButton(R.string.IDS_Sure, new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The activity finishes first, then its own process is killed.
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
								ActivityManager am = (ActivityManager) ListActivity.this
										.getSystemService(Context.ACTIVITY_SERVICE);
								am.restartPackage(ListActivity.this.getPackageName());
							}
						}).setNegativeButton(R.string.IDS_Dispos, new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			} else {
				retval = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ListActivity.this, padUiActivity.class);
			setResult(10, intent);
			finish();
		}
		return retval;
	}

	/**
	 * Result 2 closes this list too. Result 3 updates SearchIp from the extra, keeping the current
	 * value when the extra is absent. Results 0 and 1 change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0 || resultCode == 1) {
		} else if (resultCode == 2) {
			data.getStringExtra("current");
			finish();
		} else if (resultCode == 3) {
			data.getStringExtra("current");
			SearchIp = data.getBooleanExtra("SearchIp", SearchIp);

		}
	}

	/**
	 * The list is rebuilt on every resume, so changes made in Settings or MainTab2 appear on
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("List", "onResume");
		initList();
		if (GlobalUtil.OVSIAlarmConfig) {
			ActivityList activityList = new ActivityList();
			activityList.put(this, 0);
		}
	}

	/**
	 * Closes and drops the helper; the next initList or searchDevice creates a new SqlHelper.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		sqlHelper = null;
	}

	/**
	 * Copies cursor columns 0 to 10 into a new EyeDeviceInfo keyed by column 0, then saves it. A
	 * key that the manager already knows is left unchanged.
	 */
	private void saveInfo(Cursor cursor) {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(cursor.getString(0));
		if (info == null) {
			info = deviceMgr.createDeviceInfo(cursor.getString(0));
			info.setUser(cursor.getString(1));
			info.setPassword(cursor.getString(2));
			info.setHost(cursor.getString(3));
			info.setPort(cursor.getInt(4));
			info.setChanDefault((byte) cursor.getInt(5));
			info.setChanTotal((byte) cursor.getInt(6));
			info.setAlarmOpen(cursor.getInt(7));
			info.setAlarmCount(cursor.getInt(8));
			info.setDeviceInfo(cursor.getString(9));
			cursor.getInt(10);
			deviceMgr.saveStore(cursor.getString(0));
		}
	}

	/**
	 * Reads groupData, childData and chan straight from the activity, so those three must stay
	 * index-aligned. A new adapter is created on each rebuild instead of notifying the old one.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		ListActivity exlistview;

		public ExAdapter(ListActivity elv) {
			exlistview = elv;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;

			// A recycled row is reused; member_listview is inflated only when no convertView is
			// supplied.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.member_listview, null);
			}

			TextView title = view.findViewById(R.id.content_001);
			title.setText(getGroup(groupPosition).toString());
			ImageView button = view.findViewById(R.id.fuckallButton);
			button.setBackgroundResource(R.drawable.info);
			// The info image button is visible only in fromLoad mode.
			if (comefrom != GlobalUtil.fromLoad) {
				button.setVisibility(View.GONE);
			}
			ImageView image = view.findViewById(R.id.image);


			image.setBackgroundResource(R.drawable.chat_viode);
			TextView title2 = view.findViewById(R.id.channelText);
			// A count of 0, which includes a record with no database row, is shown as "?".
			if (chan[groupPosition] > 0) {

				String channel = Integer.toString(chan[groupPosition]);
				title2.setText(channel);
			} else {
				title2.setText("?");
			}


			return view;
		}

		/**
		 * Ids are plain positions, and hasStableIds reports true.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition).get(G_TEXT).toString();
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.member_childitem, null);
			}

			TextView title = view.findViewById(R.id.child_text);


			// The child label comes from the C_TEXT1 entry built in searchDevice or initList.
			title.setText(childData.get(groupPosition).get(childPosition).get(C_TEXT1).toString());
			ImageView imageCh = view.findViewById(R.id.imageCh);
			imageCh.setBackgroundResource(R.drawable.chat_viode);
			return view;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition).get(C_TEXT1).toString();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Picking a channel returns the record name and the 0-based channel to the caller with result
	 * 1, then finishes. The padUiActivity intent serves only as result data.
	 */
	private class OKListener implements OnChildClickListener {

		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(ListActivity.this, padUiActivity.class);

			intent.putExtra("current", name[groupPosition]);
			intent.putExtra("channel", childPosition);
			setResult(1, intent);
			finish();
			return true;
		}
	}

	/**
	 * Opens MainTab2 for the clicked record with request code 1 and stores its name in
	 * GlobalUtil.infoRecord. Returning false also lets the list expand or collapse the group.
	 */
	private class groupListener implements OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			Intent intent = new Intent(ListActivity.this, MainTab2.class);

			intent.putExtra("item", groupPosition);
			intent.putExtra("current", name[groupPosition]);
			intent.putExtra("comefrom", comefrom);
			GlobalUtil.infoRecord = name[groupPosition];
			startActivityForResult(intent, 1);
			TAB++;

			return false;
		}

	}

	ExpandableListAdapter adapter;

	ExpandableListView exList;

	private Button home_back;

	private Button localvideo;

	private Button catchphone;

	private Button some_setting;

	private Button down_loadfiles;

	private static final int SHOWPOPUWINDOW = 13;

	private ProgressDialog progressDialog = null;
	/**
	 * Per-search duplicate filters: UIDArray holds names newly stored in this search, and
	 * sameUIDArray holds names already known. Each has 32 slots.
	 */
	private String[] UIDArray = new String[32];
	private int UID_NUM = 0;
	private String[] sameUIDArray = new String[32];
	int searchSameNum;

	/**
	 * Starts a LAN search. It shows a cancelable progress dialog, stops any earlier timer,
	 * acquires the multicast lock, starts the receive thread, and sets isClose after 13000 ms.
	 * Cancelling the dialog stops the timer, sets stopSearch and releases the lock.
	 */
	public void WlanSearchDevices() {
		progressDialog = ProgressDialog.show(ListActivity.this, getText(R.string.wait), getString(R.string.SeachIP), true, true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				if (timer != null) {
					timer.cancel();
				}
				stopSearch = true;
				lock.release();
				Log.e("", "search cancel");
			}
		});
		if (timer != null) {
			timer.cancel();
		}
        lock.acquire();  
        
		Thread searchThread = new Thread(WLANSearchThread);
		searchThread.start();
		// end the receive loop after the search period
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Log.e("", "search timeOut");
				isClose = true;

			}
		}, 13000);
	}

	/**
	 * The thread clears stopSearch itself when it starts, then blocks in recvData.
	 */
	Runnable WLANSearchThread = new Runnable() {
		public void run() {
			stopSearch = false;
			recvData();
		}
	};

	/**
	 * Created on the activity's main thread, so the toasts and list rebuilds run there even though
	 * recvData posts from the receive thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Compares the record count after the search with firstDeviceNum. For example, 0
			// before, 0 after and isNull 0 show the Seachfinishnull toast. The activity then
			// restarts itself in fromLoad mode, passing isNull along.
			case SEARCHSFINISH:
				isClose = true;
				SqlHelper sqlHelper = new SqlHelper();
				try {
					if (sqlHelper.getList() == null) {
						lastDeviceNum = 0;
					} else {
						lastDeviceNum = sqlHelper.getList().length;
						sqlHelper.close();
					}
				} catch (Exception e) {
					System.out.println("Exception1");
					sqlHelper.close();
				}

				if (progressDialog != null) {
					progressDialog.cancel();
				}

				System.out.println("有" + isNull + "个设备");
				if (lastDeviceNum == firstDeviceNum && isNull == 0) {
					Toast.makeText(ListActivity.this, getString(R.string.Seachfinishnull), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ListActivity.this, getString(R.string.Seachfinish), Toast.LENGTH_SHORT).show();
					isNull = 0;
				}
				Intent intent = new Intent(ListActivity.this, ListActivity.class);
				intent.putExtra("comefrom", GlobalUtil.fromLoad);
				intent.putExtra("isNull", isNull);
				startActivity(intent);

				finish();
				break;

			// At least one new device was stored, so the lock is released and the list is reloaded
			// from the database.
			case SHOWPOPUWINDOW:
				lock.release();
				initList();
				Toast.makeText(ListActivity.this, getString(R.string.Seachfinish), Toast.LENGTH_SHORT).show();
				break;
			case SEARCHSFAIL:
				lock.release();
				Toast.makeText(ListActivity.this, getString(R.string.Seachfinishnull), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	boolean stopSearch;
	private WifiManager.MulticastLock lock;

	/**
	 * Listens on UDP port 8001 and turns each parsed reply into a device entry. New addresses are
	 * created and saved once per search, while known ones are only noted. The outcome is posted to
	 * the handler as SHOWPOPUWINDOW or SEARCHSFAIL, unless the search was cancelled.
	 */
	public void recvData() {
		searchSameNum = 0;
		UID_NUM = 0;
		int port = 8001;
		byte[] message = new byte[1024];
		try {
			datagramSocket = new DatagramSocket(port);
			
			// Each receive waits at most 12000 ms. With no replies, the timeout throws before the
			// 13000 ms timer fires, so the catch block reports the result.
			datagramSocket.setSoTimeout(12000);
			// A cancel that lands before the socket is bound ends the search here without posting
			// a message.
			if (stopSearch == true) {
				if (datagramSocket != null) {
					datagramSocket.disconnect();
					datagramSocket.close();
				}
				return;

			}
			DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
			isClose = false;
			while (!isClose) {
				// Blocks until a packet arrives or the timeout throws SocketTimeoutException,
				// which is handled as an IOException below.
				datagramSocket.receive(datagramPacket);

				if (stopSearch == true) {
					if (datagramSocket != null) {
						datagramSocket.disconnect();
						datagramSocket.close();

					}
					return;

				}
				// getData returns the whole 1024-byte buffer rather than only the received length;
				// the parser stops at the first uid record.
				byte[] data = datagramPacket.getData();
				String[] DataSet = anlyData_new(data);
				if (DataSet != null) {
					EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
					assert deviceMgr.isLoaded();
					// The parser's first field is the IP string, which serves both as the lookup
					// key and as the host. A reply whose uid record comes before its base info
					// gives "" and is skipped.
					String recordName = DataSet[0];
					if ((recordName != null) && recordName.length() > 0) {

						EyeDeviceInfo info = deviceMgr.getDeviceInfo(recordName);
						if (info == null) {
							// unknown device: store it once per search
							boolean sameDevice = false;
							for (int i = 0; i < UID_NUM; i++) {
								if (recordName.equals(UIDArray[i])) {
									sameDevice = true;
								}
							}
							if (sameDevice) {
								continue;
							}
							// A 33rd distinct new name would throw ArrayIndexOutOfBoundsException,
							// which the general catch takes; that path posts no message.
							UIDArray[UID_NUM] = recordName;
							UID_NUM++;

							info = deviceMgr.createDeviceInfo(recordName);
							// The user, password and port come from the reply. The parser turns a
							// missing field into "" or "0" when it reaches the uid record, and the
							// channel total is fixed at 1.
							info.setUser(DataSet[2].toString());
							info.setPassword(DataSet[3].toString());
							info.setHost(DataSet[0]);
							info.setPort(Integer.parseInt(DataSet[1]));
							info.setChanTotal((byte) 1);
							info.setAlarmOpen(0);
							info.setAlarmCount(0);
							info.setChanDefault((byte) 0);
							info.setVeri(0);
							info.setVersion(1);
							deviceMgr.saveStore(recordName);

						} else {
							// already stored device: only remember that it answered
							boolean sameDevice = false;
							for (int i = 0; i < searchSameNum; i++) {
								if (recordName.equals(sameUIDArray[i])) {
									sameDevice = true;
								}
							}
							if (sameDevice) {
								continue;
							}
							sameUIDArray[searchSameNum] = recordName;
							searchSameNum++;
							continue;
						}
					}
				}

			}
			// Reached when the timer or handler set isClose and a later receive returned. A cancel
			// here closes the socket and posts nothing.
			if (isClose) {
				datagramSocket.disconnect();
				datagramSocket.close();
				if (stopSearch == true) {
					return;
				}
				if (UID_NUM > 0) {
					handler.sendEmptyMessage(SHOWPOPUWINDOW);
				} else {
					handler.sendEmptyMessage(SEARCHSFAIL);
				}
				Log.e("search", "exit");

			}

		} catch (IOException e) {
			e.printStackTrace();
			if (stopSearch == false) {
				handler.sendEmptyMessage(UID_NUM > 0 ? SHOWPOPUWINDOW : SEARCHSFAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception");
		}
		// Every path that reaches this point closes the socket, stops the timer and dismisses the
		// progress dialog; the early returns have already closed the socket themselves.
		if (datagramSocket != null) {
			datagramSocket.disconnect();
			datagramSocket.close();

		}
		if (timer != null) {
			timer.cancel();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();

		}

	}

	/**
	 * Parses a broadcast reply: a 16-byte header followed by TLV records
	 * (4-byte head plus payload). Returns ip, port, user, password, uid and
	 * channel count, or null when no base info was found.
	 */
	private String[] anlyData_new(byte[] data) {

		IOException e = null;
		// Only a header with msg_type 1 and a positive length is walked. Without a uid record, the
		// loop runs to the end of the buffer, and DataSet is returned only if a base-info record
		// was seen, with unset fields left null.
		String[] DataSet = new String[6];
		int pos = 0;
		boolean getInfo = false;
		RCFG_HEAD_STRU rcfgHead;
		if (data != null && data.length > RCFG_HEAD_STRU.SIZE) {
			try {
				// A deserialize failure is kept in e. Partial results are still returned if a
				// base-info record was already read.
				rcfgHead = RCFG_HEAD_STRU.deserialize(data, pos);
				if (rcfgHead.msg_type == 1 && rcfgHead.msgLength > 0) {
					pos += RCFG_HEAD_STRU.SIZE;

					while (pos < data.length) {
						RCFG_TLV_HEAD rcfgTlv = RCFG_TLV_HEAD.deserialize(data, pos);
						// pos is moved past the whole record before the switch, so each case
						// subtracts the head size and len to get back to the record start.
						pos += RCFG_TLV_HEAD.SIZE;
						pos += rcfgTlv.len;
						Log.e("msgType", rcfgTlv.type + "");
						switch (rcfgTlv.type) {

						case 1: {
							RCFG_TLV_BRO_BASEINFO_t BASEINFO = RCFG_TLV_BRO_BASEINFO_t.deserialize(data, pos - RCFG_TLV_HEAD.SIZE - rcfgTlv.len);
							// The stored bytes are printed in reverse: src_ip[0..3] holding b0,
							// b1, b2, b3 gives "b3.b2.b1.b0", and & 0xFF keeps each part in 0 to
							// 255.
							String IP = (BASEINFO.src_ip[3] & 0xFF) + "." + (BASEINFO.src_ip[2] & 0xFF) + "."
									+ (BASEINFO.src_ip[1] & 0xFF) + "." + (BASEINFO.src_ip[0] & 0xFF);
							Log.e("", "ip" + IP);
							int port = BASEINFO.rtsp_port;
							Log.e("", "port" + port);
							int channelNum = BASEINFO.chn_num;
							Log.e("", "channelNum:" + channelNum);
							DataSet[0] = IP;
							DataSet[1] = port + "";
							DataSet[5] = channelNum + "";
							getInfo = true;
							break;
						}
						case 6: {
							RCFG_TLV_LOGIN_t LOGIN = RCFG_TLV_LOGIN_t.deserialize(data, pos - RCFG_TLV_HEAD.SIZE - rcfgTlv.len);
							String username = new String(LOGIN.login_username);
							String password = new String(LOGIN.login_password);
							// Fixed-size C strings are cut at the first NUL byte.
							int index1 = username.indexOf('\0');
							if (index1 != -1) {
								username = username.substring(0, index1);
							}
							index1 = password.indexOf('\0');
							if (index1 != -1) {
								password = password.substring(0, index1);
							}

							DataSet[2] = username;
							DataSet[3] = password;
							break;
						}
						case 2: {
							RCFG_TLV_VERSION_t VER_t = RCFG_TLV_VERSION_t.deserialize(data, pos - RCFG_TLV_HEAD.SIZE - rcfgTlv.len);
							String Version = new String(VER_t.sw_version);
							int index1 = Version.indexOf('\0');
							if (index1 != -1) {
								Version = Version.substring(0, index1);
							}
							Log.e("", "version:" + Version);
							break;
						}
						case 25: {
							RCFG_TLV_UID_t UID_t = RCFG_TLV_UID_t.deserialize(data, pos - RCFG_TLV_HEAD.SIZE - rcfgTlv.len);
							String str_uid = new String(UID_t.UID);
							int index = str_uid.indexOf('\0');
							if (index != -1) {
								str_uid = str_uid.substring(0, index);
							}
							Log.e("", "uid:" + str_uid);
							DataSet[4] = str_uid;
							// Blanks replace any fields still missing, so recvData gets non-null
							// user, password and host, and the port parses as 0.
							if (DataSet[0] == null)
								DataSet[0] = "";
							if (DataSet[1] == null)
								DataSet[1] = "0";
							if (DataSet[2] == null)
								DataSet[2] = "";
							if (DataSet[3] == null)
								DataSet[3] = "";
							return DataSet;

						}

						default: {
							break;
						}
						}
					}
				}
			} catch (IOException e1) {
				e = e1;
			}
		}
		if (e != null) {
			e.printStackTrace();
			if (!getInfo) {
				return null;
			}
			return DataSet;
		} else if (getInfo) {
			return DataSet;
		}
		return null;
	}

	// parser for the older fixed-offset broadcast format
	private String[] anlyData(byte[] data) {

		byte[] dataIp = new byte[4];
		String[] DataSet = new String[4];
		System.out.println("datagramPacket.getData()" + byteToHexString(data));
		System.arraycopy(data, 20, dataIp, 0, dataIp.length);
		char[] ipHexChars = byteToHexString(dataIp).toCharArray();
		// Each IP byte goes through its two hex digits, which gives the same value as b & 0xFF.
		String ip1 = ipHexChars[0] + "" + ipHexChars[1];
		String ip2 = ipHexChars[2] + "" + ipHexChars[3];
		String ip3 = ipHexChars[4] + "" + ipHexChars[5];
		String ip4 = ipHexChars[6] + "" + ipHexChars[7];
		int b1 = Integer.parseInt(ip1, 16);
		int b2 = Integer.parseInt(ip2, 16);
		int b3 = Integer.parseInt(ip3, 16);
		int b4 = Integer.parseInt(ip4, 16);
		String recordLocalhost = b4 + "." + b3 + "." + b2 + "." + b1;

		System.out.println("ip===" + recordLocalhost);

		byte[] dataPort = new byte[2];
		System.arraycopy(data, 28, dataPort, 0, dataPort.length);
		char[] dataPortchar = byteToHexString(dataPort).toCharArray();
		// The two port bytes are swapped. For example, bytes 0x90 and 0x1F give "901F", which
		// becomes "1F90", and that parses to 8080.
		String dataPortString = dataPortchar[2] + "" + dataPortchar[3] + "" + dataPortchar[0] + "" + dataPortchar[1];
		int dataPortint = Integer.parseInt(dataPortString, 16);
		System.out.println("dataPortint===" + dataPortint);

		byte[] loginIndex = new byte[2];
		System.arraycopy(data, 242, loginIndex, 0, loginIndex.length);
		String datausernameString = "";
		String datauserpasswordString = "";
		if (byteToHexString(loginIndex).equals("08")) {
			byte[] datausername = new byte[16];
			System.arraycopy(data, 246, datausername, 0, datausername.length);
			System.out.println("=======" + byteToHexString(datausername));
			char[] nameChars = new char[16];
			for (int i = 0; i < datausername.length; i++) {
				System.out.println(datausername.length + "datausername2====" + datausername[i]);
				if (datausername[i] != 0) {
					nameChars[i] = (char) datausername[i];
				}
				System.out.println("nameChars===" + nameChars[i]);
			}
			StringBuffer datausernameBuffer = new StringBuffer();
			datausernameBuffer.append(nameChars);
			datausernameString = datausernameBuffer.toString();

			System.out.println("datausernameString===" + datausernameString);

			byte[] datauserpassword = new byte[16];
			System.arraycopy(data, 262, datauserpassword, 0, datauserpassword.length);
			System.out.println("=======" + byteToHexString(datauserpassword));
			ChangeByteOrder(datauserpassword, 16);
			char[] tChars = new char[16];
			for (int i = 0; i < datauserpassword.length; i++) {
				System.out.println(datauserpassword.length + "datausername2====" + datauserpassword[i]);
				if (datauserpassword[i] != 0) {
					tChars[i] = (char) datauserpassword[i];
				}
				System.out.println("nameChars===" + tChars[i]);
			}
			StringBuffer userpasswordBuffer = new StringBuffer();
			userpasswordBuffer.append(tChars);
			datauserpasswordString = userpasswordBuffer.toString();
			System.out.println("datauserpasswordString===" + datauserpasswordString);
		}
		// A name or password that is empty, or longer than 16 chars, becomes "".
		if (datausernameString.length() > 16 || datausernameString.length() == 0) {
			datausernameString = "";
		}
		if (datauserpasswordString.length() > 16 || datauserpasswordString.length() == 0) {
			datauserpasswordString = "";
		}
		DataSet[0] = recordLocalhost;
		DataSet[1] = dataPortint + "";
		DataSet[2] = datausernameString;
		DataSet[3] = datauserpasswordString;

		return DataSet;
	}

	/**
	 * Returns a new array holding the first iLen bytes in reverse order, leaving b untouched;
	 * [1,2,3] with iLen 3 gives [3,2,1].
	 */
	public byte[] ChangeByteOrder(byte[] b, int iLen) {
		byte bTest[] = new byte[iLen];
		for (int i = 0; i < iLen; i++) {
			bTest[i] = b[iLen - i - 1];
		}
		return bTest;
	}

	/**
	 * Treats b as 64 flags, where an entry equal to 1 sets the bit at its index. b[0]=1 and b[3]=1
	 * give 9. The array needs at least 64 entries.
	 */
	public long bitsToLong(byte[] b) {
		long lReturn = 0;
		long lmask = 1;
		for (int i = 0; i < 8 * 8; i++) {
			if (b[i] == 1)
				lReturn = lReturn + (lmask << i);
		}
		return lReturn;
	}

	/**
	 * Shifts the same unsigned byte in four times, so 0x12 gives 0x12121212 and 0xFF gives -1.
	 */
	public static int bytes2int(byte b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Big-endian split: 0x1234 gives {0x12, 0x34}.
	 */
	public byte[] short2bytes(short data) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) ((0xff00 & data) >> 8);
		bytes[1] = (byte) (0xff & data);
		return bytes;
	}

	/**
	 * Writes two uppercase hex digits per byte, padding with a zero; {0x0A, 0xFF} gives "0AFF".
	 */
	protected String byteToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Broadcasts the string's bytes to UDP port 8001 from a socket on an ephemeral port, using a
	 * default text when s1 is null. The packet length is s1.length(), counted in chars.
	 */
	public static void sendData(String s1) {
		if (s1 == null) {
			s1 = "Hello IdeasAndroid!";
		}
		int server_port = 8001;
		int msg_length = s1.length();
		DatagramSocket s = null;
		try {
			s = new DatagramSocket();

		} catch (SocketException e) {
			e.printStackTrace();
		}
		InetAddress local = null;
		try {
			local = InetAddress.getByName("255.255.255.255");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		byte[] messageByte = s1.getBytes();
		DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, server_port);
		try {
			s.send(p);
			Log.e("EyeSocket", "sendData succ");
		} catch (IOException e) {
			e.printStackTrace();
		}
		s.close();
	}

}
