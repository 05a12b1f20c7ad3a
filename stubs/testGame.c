/*
 * Stand-in for libtestGame, the native game core that this project does not hold.
 * Every native entry point of coreRenderer only reports what it received through
 * android.util.Log.i under the tag "testGame": the method's name, then its arguments
 * separated by single spaces. initAccelerometer also asks the activity for tilt, as
 * the core does.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNIEXPORT void JNICALL Java_com_belsatec_mobileCore_coreRenderer_##name
#define ARGS JNIEnv *env, jclass cls, jobject fr, jobject acc, jobject sm

static void report(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "testGame"),
			(*env)->NewStringUTF(env, text));
}

static void reportString(JNIEnv *env, const char *prefix, jstring s)
{
	char text[1024];
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(text, sizeof text, "%s %s", prefix, c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	report(env, text);
}

#define PLAIN(name) FN(name)(ARGS) { report(env, #name); }
#define INTS1(name) FN(name)(ARGS, jint a) \
	{ char t[64]; snprintf(t, sizeof t, #name " %d", a); report(env, t); }
#define INTS2(name) FN(name)(ARGS, jint a, jint b) \
	{ char t[64]; snprintf(t, sizeof t, #name " %d %d", a, b); report(env, t); }
#define INTS3(name) FN(name)(ARGS, jint a, jint b, jint c) \
	{ char t[64]; snprintf(t, sizeof t, #name " %d %d %d", a, b, c); report(env, t); }

PLAIN(CoreDestory)
PLAIN(AppStart)
PLAIN(CoreRun)
PLAIN(CorePause)
PLAIN(CoreResume)
PLAIN(FileInit)
PLAIN(SoundInit)
INTS2(SetWindowSize)
INTS2(GfxInit)
INTS2(CoreTouchMove)
INTS2(CoreTouchDown)
INTS2(CoreTouchUp)
INTS3(CoreTouchMultiDown)
INTS3(CoreTouchMultiUp)
INTS3(CoreTouchMultiMove)
INTS1(CoreKeyUp)
INTS1(CoreKeyDown)

FN(CoreInit)(ARGS, jint width, jint height, jstring filesPath)
{
	char t[64];
	snprintf(t, sizeof t, "CoreInit %d %d", width, height);
	reportString(env, t, filesPath);
}

FN(setLauguage)(ARGS, jstring language)
{
	reportString(env, "setLauguage", language);
}

FN(initAccelerometer)(ARGS)
{
	report(env, "initAccelerometer");
	jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, acc), "setAccelerometer", "(Z)V");
	(*env)->CallVoidMethod(env, acc, set, JNI_TRUE);
}

FN(onAccelerometer)(ARGS, jfloat x, jfloat y, jfloat z)
{
	char t[128];
	snprintf(t, sizeof t, "onAccelerometer %g %g %g", x, y, z);
	report(env, t);
}
