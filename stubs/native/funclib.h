/* Stand-in for the vendor's VMS SDK header: the calls that the JNI glue makes. */
#ifndef FUNCLIB_H
#define FUNCLIB_H

#define TPS_MSG_BASE 0x2000
#define TPS_MSG_NOTIFY_LOGIN_OK (TPS_MSG_BASE + 1)
#define TPS_MSG_NOTIFY_LOGIN_FAILED (TPS_MSG_BASE + 2)
#define TPS_MSG_RSP_ADDWATCH (TPS_MSG_BASE + 4)

typedef void (*TPS_MsgRspCallBack)(int msgType, const char *data, int dataLen);

int TPS_Init(void);
int TPS_SetMsgRspCallBack(TPS_MsgRspCallBack callBack);
/* ip and port in host order; 0 on success */
int TPS_Login(unsigned int ip, unsigned short port);
int TPS_AddWatch(const char *devId, int devIdLen, int streamNo);
int TPS_StopWatch(const char *devId, int devIdLen);

#endif
