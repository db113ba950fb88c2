/*
 * Stand-in for the vendor's JNI glue, libFunclib-jni.so: the natives of
 * com.lorsaza.ndk.fun.Funclib that the app calls, handed on to the SDK stand-in (funclib.c).
 * Messages go to the registered MsgRspCallBackType and into the registered g_fMsgRspCallBack
 * holder.
 */
#include <jni.h>
#include <stdlib.h>

#include "funclib.h"

static JavaVM *javaVM = NULL;
static jobject msgCallBack = NULL;
static jobject msgHolder = NULL;

static void onMessage(int msgType, const char *data, int dataLen)
{
	JNIEnv *env;
	jbyteArray bytes = NULL;

	if ((*javaVM)->GetEnv(javaVM, (void **)&env, JNI_VERSION_1_6) != JNI_OK) {
		return;
	}
	if (data != NULL) {
		bytes = (*env)->NewByteArray(env, dataLen);
		(*env)->SetByteArrayRegion(env, bytes, 0, dataLen, (const jbyte *)data);
	}
	if (msgHolder != NULL) {
		jclass cls = (*env)->GetObjectClass(env, msgHolder);
		(*env)->SetIntField(env, msgHolder, (*env)->GetFieldID(env, cls, "nMsgType", "I"), msgType);
		(*env)->SetObjectField(env, msgHolder, (*env)->GetFieldID(env, cls, "pData", "[B"), bytes);
		(*env)->SetIntField(env, msgHolder, (*env)->GetFieldID(env, cls, "nDataLen", "I"), dataLen);
	}
	if (msgCallBack != NULL) {
		jclass cls = (*env)->GetObjectClass(env, msgCallBack);
		jmethodID method = (*env)->GetMethodID(env, cls, "g_fMsgRspCallBack", "(I[BI)I");
		(*env)->CallIntMethod(env, msgCallBack, method, msgType, bytes, dataLen);
	}
}

/* Replaces the global reference in *slot with one to obj. */
static jint keep(JNIEnv *env, jobject *slot, jobject obj)
{
	(*env)->GetJavaVM(env, &javaVM);
	if (*slot != NULL) {
		(*env)->DeleteGlobalRef(env, *slot);
	}
	*slot = obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
	return TPS_SetMsgRspCallBack(onMessage);
}

/* Copies a Java byte array into a new C buffer; NULL for a null array. */
static char *copyBytes(JNIEnv *env, jbyteArray array, jsize *len)
{
	char *buf;

	*len = 0;
	if (array == NULL) {
		return NULL;
	}
	*len = (*env)->GetArrayLength(env, array);
	buf = malloc(*len + 1);
	(*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *)buf);
	buf[*len] = 0;
	return buf;
}

JNIEXPORT jint JNICALL Java_com_lorsaza_ndk_fun_Funclib_init(JNIEnv *env, jclass cls)
{
	return TPS_Init();
}

JNIEXPORT jint JNICALL Java_com_lorsaza_ndk_fun_Funclib_Login(JNIEnv *env, jclass cls,
		jbyteArray userName, jbyteArray password, jlong vmsIp, jshort vmsPort)
{
	/* the port arrives as a signed short: ports over 32767 are negative */
	return TPS_Login((unsigned int)vmsIp, (unsigned short)vmsPort);
}

JNIEXPORT jint JNICALL
Java_com_lorsaza_ndk_fun_Funclib_SetMsgRspCallBack__Lcom_lorsaza_ndk_fun_Funclib_00024MsgRspCallBackType_2(
		JNIEnv *env, jclass cls, jobject callBack)
{
	return keep(env, &msgCallBack, callBack);
}

JNIEXPORT jint JNICALL
Java_com_lorsaza_ndk_fun_Funclib_SetMsgRspCallBack__Lcom_lorsaza_ndk_fun_Funclib_00024g_1fMsgRspCallBack_2(
		JNIEnv *env, jclass cls, jobject holder)
{
	return keep(env, &msgHolder, holder);
}

JNIEXPORT jint JNICALL Java_com_lorsaza_ndk_fun_Funclib_AddWatch(JNIEnv *env, jclass cls,
		jbyteArray devId, jint streamNo)
{
	jsize len;
	char *id = copyBytes(env, devId, &len);
	jint result = TPS_AddWatch(id, len, streamNo);

	free(id);
	return result;
}

JNIEXPORT jint JNICALL Java_com_lorsaza_ndk_fun_Funclib_StopWatch(JNIEnv *env, jclass cls, jbyteArray devId)
{
	jsize len;
	char *id = copyBytes(env, devId, &len);
	jint result = TPS_StopWatch(id, len);

	free(id);
	return result;
}
