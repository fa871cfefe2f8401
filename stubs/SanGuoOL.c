/*
 * Stand-in for libSanGuoOL, the game's native engine, which is not part of this project.
 * Each native method of cn.Draremex.util.NativeLib only records its call and arguments
 * through android.util.Log under the tag "EngineStub"; it runs no game and answers nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "EngineStub"), (*env)->NewStringUTF(env, line));
}

/* A Java string as C text, in one of five buffers so that a call can show all its strings. */
static const char *str(JNIEnv *env, jstring s)
{
    static __thread char buffers[5][384];
    static __thread int next;
    char *buffer = buffers[next++ % 5];
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buffer, sizeof buffers[0], "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buffer;
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_cn_Draremex_util_NativeLib_##name
#define S(x) str(env, x)

NATIVE(init)(JNIEnv *env, jclass c, jobject assets, jint width, jint height)
{ say(env, "init(%s, %d, %d)", assets ? "assets" : "null", width, height); }

NATIVE(step)(JNIEnv *env, jclass c)
{ say(env, "step()"); }

NATIVE(tell)(JNIEnv *env, jclass c, jint type, jint x, jint y, jint state)
{ say(env, "tell(%d, %d, %d, %d)", type, x, y, state); }

NATIVE(SendImeText)(JNIEnv *env, jclass c, jstring text)
{ say(env, "SendImeText(%s)", S(text)); }

/* The login and payment results, by the types of their arguments: S string, I int, J long. */
#define SS(name) NATIVE(name)(JNIEnv *env, jclass c, jstring a, jstring b) \
    { say(env, #name "(%s, %s)", S(a), S(b)); }
#define SSI(name) NATIVE(name)(JNIEnv *env, jclass c, jstring a, jstring b, jint n) \
    { say(env, #name "(%s, %s, %d)", S(a), S(b), n); }
#define SSJ(name) NATIVE(name)(JNIEnv *env, jclass c, jstring a, jstring b, jlong n) \
    { say(env, #name "(%s, %s, %lld)", S(a), S(b), (long long)n); }
#define SSSI(name) NATIVE(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jint n) \
    { say(env, #name "(%s, %s, %s, %d)", S(a), S(b), S(d), n); }
#define SSSJ(name) NATIVE(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jlong n) \
    { say(env, #name "(%s, %s, %s, %lld)", S(a), S(b), S(d), (long long)n); }

SS(SendAlixPayState)
SS(SendTenpayState)
SSI(SendUCLoginState)
SSI(SendCCLoginState)
SSJ(SendifengLoginState)
SSJ(Send51LoginState)
SSJ(Send360LoginState)
SSJ(SendSMLoginState)
SSSI(Send91LoginState)
SSSI(SendBDDKLoginState)
SSSI(SendDLLoginState)
SSSI(SendWXLoginState)
SSSJ(SendXMLoginState)
SSSJ(Send5GWanLoginState)
SSSJ(Send49AppLoginState)
SSSJ(SendDJLoginState)
SSSJ(SendJYLoginState)
SSSJ(SendKSLoginState)
SSSJ(CommonSendLoginState)

NATIVE(SendDWLoginState)(JNIEnv *env, jclass c, jstring a, jstring b, jint n, jint m)
{ say(env, "SendDWLoginState(%s, %s, %d, %d)", S(a), S(b), n, m); }

NATIVE(CommonSendLoginStateEx)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e, jstring f)
{ say(env, "CommonSendLoginStateEx(%s, %s, %s, %s, %s)", S(a), S(b), S(d), S(e), S(f)); }
