/*
 * Stand-in for the vendor's VMS SDK, libFunclib.so. The VMS server is not rebuilt: a login opens
 * a plain TCP connection to the given address and port, and its outcome is reported to the
 * registered callback. No credentials are checked.
 */
#include <arpa/inet.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#include "funclib.h"

static TPS_MsgRspCallBack msgRspCallBack = NULL;
static int session = -1;

static void notify(int msgType, const char *data, int dataLen)
{
	if (msgRspCallBack != NULL) {
		msgRspCallBack(msgType, data, dataLen);
	}
}

int TPS_Init(void)
{
	if (session >= 0) {
		close(session);
		session = -1;
	}
	return 0;
}

int TPS_SetMsgRspCallBack(TPS_MsgRspCallBack callBack)
{
	msgRspCallBack = callBack;
	return 0;
}

int TPS_Login(unsigned int ip, unsigned short port)
{
	struct sockaddr_in addr;
	struct timeval timeout = { 5, 0 };
	int fd = socket(AF_INET, SOCK_STREAM, 0);

	TPS_Init();
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(ip);
	addr.sin_port = htons(port);
	if (fd < 0 || setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof(timeout)) != 0
			|| connect(fd, (struct sockaddr *)&addr, sizeof(addr)) != 0) {
		if (fd >= 0) {
			close(fd);
		}
		notify(TPS_MSG_NOTIFY_LOGIN_FAILED, NULL, 0);
		return -1;
	}
	session = fd;
	notify(TPS_MSG_NOTIFY_LOGIN_OK, NULL, 0);
	return 0;
}

int TPS_AddWatch(const char *devId, int devIdLen, int streamNo)
{
	if (devId == NULL || devIdLen == 0 || session < 0) {
		return -1;
	}
	notify(TPS_MSG_RSP_ADDWATCH, devId, devIdLen);
	return 0;
}

int TPS_StopWatch(const char *devId, int devIdLen)
{
	if (devId == NULL || devIdLen == 0 || session < 0) {
		return -1;
	}
	return 0;
}
