/*
 * Stand-in for the maker's native mirroring receiver library GalmeroMiraMirrorJniDemoLib, which
 * can't be had. It exports the eight JNI functions that GalmeroMiraMirrorSDK declares and does no
 * mirroring: no threads, no sockets. Init keeps the demo limit in force by calling back
 * CBTrialLimitReached on every successful start; RemoveClient reports the phone gone through
 * CBClientDrop. Every entry writes one line to stderr with what it was given.
 */
#include <jni.h>
#include <stdio.h>

#define LIB "GalmeroMiraMirrorJniDemoLib"
#define FN(name) Java_com_galmero_miramirror_tatvikmiramirrorandroiddemosdk_GalmeroMiraMirrorSDK_##name

static void callVoid(JNIEnv *env, jobject sdk, const char *name, const char *sig, jlong arg)
{
    jclass cls = (*env)->GetObjectClass(env, sdk);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
    if (mid == NULL)
        return;
    if (sig[1] == ')')
        (*env)->CallVoidMethod(env, sdk, mid);
    else
        (*env)->CallVoidMethod(env, sdk, mid, arg);
}

JNIEXPORT jint JNICALL FN(Init)(JNIEnv *env, jobject sdk, jobject activity, jstring name)
{
    const char *text = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    int ok = text != NULL && text[0] != '\0';
    fprintf(stderr, LIB ": Init name=%s\n", text ? text : "(null)");
    fflush(stderr);
    if (text)
        (*env)->ReleaseStringUTFChars(env, name, text);
    if (!ok)
        return -1;
    callVoid(env, sdk, "CBTrialLimitReached", "()V", 0);
    return 0;
}

JNIEXPORT jint JNICALL FN(Close)(JNIEnv *env, jobject sdk)
{
    fprintf(stderr, LIB ": Close\n");
    fflush(stderr);
    return 0;
}

JNIEXPORT jint JNICALL FN(RemoveClient)(JNIEnv *env, jobject sdk, jlong clientId)
{
    fprintf(stderr, LIB ": RemoveClient id=%lld\n", (long long) clientId);
    fflush(stderr);
    callVoid(env, sdk, "CBClientDrop", "(J)V", clientId);
    return 0;
}

JNIEXPORT jint JNICALL FN(AudioFrameComplete)(JNIEnv *env, jobject sdk, jlong clientId, jlong timestamp)
{
    fprintf(stderr, LIB ": AudioFrameComplete id=%lld timestamp=%lld\n", (long long) clientId, (long long) timestamp);
    fflush(stderr);
    return 0;
}

JNIEXPORT jint JNICALL FN(VideoFrameComplete)(JNIEnv *env, jobject sdk, jlong clientId, jlong timestamp)
{
    fprintf(stderr, LIB ": VideoFrameComplete id=%lld timestamp=%lld\n", (long long) clientId, (long long) timestamp);
    fflush(stderr);
    return 0;
}

JNIEXPORT void JNICALL FN(onBoradCastReceive)(JNIEnv *env, jobject sdk, jobject context, jobject intent)
{
    const char *text = NULL;
    jstring action = NULL;
    if (intent != NULL) {
        jclass cls = (*env)->GetObjectClass(env, intent);
        jmethodID mid = (*env)->GetMethodID(env, cls, "getAction", "()Ljava/lang/String;");
        action = mid ? (jstring) (*env)->CallObjectMethod(env, intent, mid) : NULL;
        text = action ? (*env)->GetStringUTFChars(env, action, NULL) : NULL;
    }
    fprintf(stderr, LIB ": onBoradCastReceive action=%s\n", text ? text : "(null)");
    fflush(stderr);
    if (text)
        (*env)->ReleaseStringUTFChars(env, action, text);
}

JNIEXPORT void JNICALL FN(onConInfoAvailable)(JNIEnv *env, jobject sdk, jobject info)
{
    fprintf(stderr, LIB ": onConInfoAvailable info=%s\n", info ? "given" : "(null)");
    fflush(stderr);
}

JNIEXPORT void JNICALL FN(onDeviceAvailable)(JNIEnv *env, jobject sdk, jobjectArray devices)
{
    fprintf(stderr, LIB ": onDeviceAvailable devices=%d\n", devices ? (int) (*env)->GetArrayLength(env, devices) : 0);
    fflush(stderr);
}
