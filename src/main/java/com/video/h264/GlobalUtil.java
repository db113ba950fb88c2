/*
 * Holds process-wide settings and session state as public static fields with no accessors, so any
 * class can read or overwrite them and all later readers see the change. The fields group into
 * feature toggles, login state, per-connection details in 9-element arrays, per-view channel data
 * in 4-element arrays, and recording parameters.
 */
package com.video.h264;

import android.app.Activity;

import java.util.LinkedList;

import rsee.com.RecordFile;

public class GlobalUtil {
	public static boolean GLTEST =	false ;
	public static int viewNumber = 4;
	public static int alarmViewNumber = 1;
	/**
	 * Nine empty strings, one per connection slot, matching the 9-element arrays below.
	 */
	public static String [] luxiangFile={"","","","","","","","",""};
	public static String date = "";
	public static int videoSize = 100;
	public static int videoTime = 3;
	public static int videoMode = 1;
	public static RecordFile recordFile = null;
	public static byte[] videoBuf = null;
	public static LinkedList<Activity> list = null;
	
	/**
	 * Four views, with view i starting on channel i.
	 */
	public static int[] m_iCurChannelIndexx = new int[]{0,1,2,3};
	public static int[] m_iTotalCount3 = new int[4];
	
	public static int[] m_iDeviceId = new int[4];//deviceid for TSEE
	public static String push_IDPrefix = "RSee";//pushStringID
		
   public static boolean OLDVERSION = false; //是否显示旧版
	
	public static boolean OVSIChannelConfig = true; //隐藏或显示按钮
	public static boolean OVSILocalConfig = true;
	public static boolean OVSIRemoteConfig = true;
	public static boolean OVSITalkAUDIO = true;
	public static boolean OVSITalkONLY = true;
	public static boolean OVSIRemoteRecord = true;
	public static boolean OVSIAlarmConfig = true;
	public static boolean OVSIMoreStreamfff = false;
	public static boolean SearchIp = true; 
	public static boolean OVSANFANG = false;
	public static boolean OVSAUTOCONNECT = true ;
	public static boolean OVSCHANGE = false;
	public static boolean DDNSconfig = false; //DDNS需求隐藏配置
	public static boolean ANWEIDDNS = false; //DDNS需求隐藏配置
	public static boolean DDNSPUSH = true; //DDNS需求不显示推送
	public static boolean SUPERMEYE = false;//admin用户不能设置
	public static boolean CHANGEVIEW = false;
	public static boolean COPVIEW = false;
	
	public static boolean ESHIJIE = false;
	public static boolean TSEE = false;
	public static boolean TSEESERVER = false;
	
	/**
	 * fromError and fromPushServer both hold 10.
	 */
	public static int fromError =10;
	public static int fromLoad =9;
	public static int fromList =8;
    public static int frompad = 7;
	public static int fromInfo = 4; 
	public static int fromPushServer = 10 ;

	public static boolean LoginState = false;
	public static boolean autoLogin = false; 
	/**
	 * No initializer, so it starts false.
	 */
	public static boolean autoConnect ;
	public static String LoginURL = null;
	/**
	 * The ip_address, port, UserName and PassWorld slots start as null or 0, while currentm starts
	 * as empty strings, so callers may see either value before a slot is filled.
	 */
	public static String[] ip_address = new String[9];
	public static int[] port = new int[9];
	public static String[] UserName = new String[9];
	public static String[] PassWorld = new String[9];
	public static String[] currentm = new String[]{"","","","","","","","",""};
	public static int[] m_iTotalCount2 = new int[9];
	public static int PTZstep = 4 ;
	
	public static int foceViewId = 0 ;
	
	public static String infoRecord ="";
	
	public static int deviceMode = 1; 
	 
}
