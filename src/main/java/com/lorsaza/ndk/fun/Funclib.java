/*
 * Wraps a native library through JNI. A static initializer loads two native libraries. Static
 * native methods initialize, log in and out, free, register a message-response handler, and start
 * or stop watching a device, and instance wrappers call them and log each return code at error
 * level. Inner classes mirror message-type codes and packet, audio, video, user-right and
 * watch-response records, with byte arrays sized by the constants below. The handler object kept
 * in msg is shared by the no-argument mSetMsgRspCallBack() and test(), so test() needs that call
 * first or it throws NullPointerException.
 */
package com.lorsaza.ndk.fun;

import android.util.Log;

import java.util.Arrays;

public class Funclib {
	/**
	 * Handler contract with a message type, a data buffer and its length; an implementation goes
	 * to the native side through SetMsgRspCallBack(MsgRspCallBackType).
	 */
	public interface MsgRspCallBackType {
		public int g_fMsgRspCallBack (int nMsgType, byte[] pData, int nDataLen);
	};
	
	/**
	 * Codes are offsets from TPS_MSG_BASE (0x2000), so login OK is 0x2001 and the add-watch
	 * response is 0x2004.
	 */
	class TPS_MSG_TYPE {	
		public final static  int	TPS_MSG_NOTIFY_LOGIN_OK		= (TPS_MSG_BASE+ 1);
		public final static  int	TPS_MSG_NOTIFY_LOGIN_FAILED	= (TPS_MSG_BASE+ 2);
		public final static  int	TPS_MSG_NOTIFY_DEV_DATA		= (TPS_MSG_BASE+ 3);
		public final static  int	TPS_MSG_RSP_ADDWATCH		= (TPS_MSG_BASE+ 4);
	};
	static
	{
		// Both loads run once, when the class initializes, so every native method here depends on
		// them; if a library is absent, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary ("Funclib");
		System.loadLibrary ("Funclib-jni");
	}
	
	/**
	 * These record classes are non-static inner classes, so each instance needs an enclosing
	 * Funclib object.
	 */
	class TPS_VsTcpPacketHeader
	{
		int	magic ;
		short	nDataLength ;
	};
	
	class TPS_STREAM_PACKET_HEADER
	{
		int	frame_index;	
		int	frame_timestamp;
		byte	stream_index; 
		byte	pack_type;	
		short 	pack_seq;
	};
	
	class TPS_AUDIO_PARAM
	{
		int 	samplerate ;
		int		bitrate ;
		int		samplebitswitdh;
		/**
		 * Fixed at MAX_VIDEO_AUDIO_CODEC_LEN, 32 bytes.
		 */
		byte	audio_encoder[]=new byte [MAX_VIDEO_AUDIO_CODEC_LEN] ;
		int		framerate ; 
		int		channels;
		int		stream_index;
	};
	
	class UserRight
	{
		short   nUserPriority ;
		int   conDeleteRight ;
		int   userManagerRight  ;
		int   conManagerRight ;
		int   puManagerRight ;
		int   alarmManagerRight ;
		int   audioBrardCastRight ;
		int   ptzSetRight  ;
		int   videoSuvRight ;
		int   videoPalybackRight ;
		int   tvwallManagerRight ;
	};
	
	class TPS_VIDEO_PARAM
	{
		int		width;
		int		height;
		byte	video_encoder[] =new byte [MAX_VIDEO_AUDIO_CODEC_LEN];
		byte config[] = new byte[256];
		int		intraframerate;
		int		bitrate;
		int		framerate;
		int		stream_index;	
	};
	
	class TPS_AddWachtRsp
	{
		byte	szDevId[] = new byte[VS_DEV_ID_LEN];	
		int	nMediaType;
		int	nVssSvrIP;  
		int	nMediaSendPort;
		int	nSvrInst;
		int 	nFSM;
		int	nMulIp;
		int	nMulPort; 
		int	nResult;
		/**
		 * Starts null; nothing in this class allocates it.
		 */
		TPS_AUDIO_PARAM	audioParam;
	};
	
	static final int TPS_MSG_BASE = 0x2000;
	static final int VS_DEV_ID_LEN = 32;
	static final int MAX_VIDEO_AUDIO_CODEC_LEN = 32;
	
	public native static int init();

	public native static int Login(byte szUserName[], byte []szPassword, long dwVMSIP, short wVMSPort);

	public native static int Logout();

	public native static int Free();

	public native static int SetMsgRspCallBack(MsgRspCallBackType fMsgRspCallBack);
	
	/**
	 * Three overloads share this name, and Java picks one from the argument's static type: handler
	 * interface, data holder or byte array.
	 */
	public native static int SetMsgRspCallBack(g_fMsgRspCallBack msg);

	public native static int SetMsgRspCallBack(byte [] pData);

	public native static int AddWatch(byte szDevId[], int nStreamNo);

	public native static int StopWatch(byte szDevId[]);
	
	g_fMsgRspCallBack msg;
	
	public int FuncInit(){
		int result = init();
		Log.e("int result:",""+result);
		return result;
	}
	
	public int	FuncLogin(byte szUserName[], byte szPassword[], long dwVMSIP, short wVMSPort){
		int result = Login(szUserName, szPassword, dwVMSIP, wVMSPort);
		Log.e("login result:",""+result);
		return result;
	}
	
	public int	mSetMsgRspCallBack(){
		// Builds an empty holder (type 0, null data, length 0) and keeps it in msg so test() can
		// read it after the native call.
		msg= new g_fMsgRspCallBack(0, null, 0);
		return SetMsgRspCallBack(msg);
	}
	
	public int	mSetMsgRspCallBack(MsgRspCallBackType fMsgRspCallBack){
		int result = SetMsgRspCallBack(fMsgRspCallBack);
		Log.e("mSetMsgRspCallBack",""+result);
		return result;
	}
	
	public int Func_AddWatch(byte szDeviceId[], int nChannel){
		int result = AddWatch(szDeviceId, nChannel);
		Log.e("Func_AddWatch",""+result);
		return result;
	}
	
	public int Func_StopWatch(byte szDeviceId[]){
		int result = StopWatch(szDeviceId);
		Log.e("Func_StopWatch",""+result);
		return result;
	}
	
	public void test(){
		// Reads the holder's fields back; each value is 0 or null unless the native side changed
		// the object.
		Log.e("", "nMsgType:" + msg.getMsgType());
		Log.e("", "getDataLen:" + msg.getDataLen());
		Log.e("", "getData:" + Arrays.toString(msg.getData()));
	}
	
    public class g_fMsgRspCallBack
    {
    	public g_fMsgRspCallBack(int nMsgType, byte[] pData, int nDataLen){
	    	this.nMsgType = nMsgType;
	    	this.pData = pData;
	    	this.nDataLen = nDataLen;
    	}
    	public int getMsgType(){
    		return nMsgType;
    	}
    	public byte[] getData(){
    		return pData;
    	}
    	public int getDataLen(){
    		return nDataLen;
    	}
    	int nMsgType ;
    	byte[] pData ;
    	int nDataLen ;
    };

}
