/*
 * Stand-in for the game's native engine library (libgog2.so), which is not rebuilt here.
 * It implements exactly the native methods that the Java side declares, and each prints one line
 * with its name and arguments to Java's System.err, so that a run shows what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

/* A Java String as UTF-8 for printing; "null" for null. Release with release(). */
static const char *chars(JNIEnv *env, jstring s) {
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_ecRender_nativeInit(JNIEnv *env, jclass cls,
		jint width, jint height, jint hd, jstring versionName) {
	const char *version = chars(env, versionName);
	say(env, "nativeInit(%d, %d, %d, \"%s\")", width, height, hd, version);
	release(env, versionName, version);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_ecRender_nativeResize(JNIEnv *env, jclass cls,
		jint w, jint h) {
	say(env, "nativeResize(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_ecRender_nativeRender(JNIEnv *env, jclass cls) {
	say(env, "nativeRender()");
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_ecRender_nativeTouch(JNIEnv *env, jclass cls,
		jint action, jfloat x, jfloat y, jint clear_key) {
	say(env, "nativeTouch(%d, %.1f, %.1f, %d)", action, x, y, clear_key);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_gog2Activity_ResPurchase(JNIEnv *env, jobject activity,
		jint code, jstring data, jstring sign) {
	const char *d = chars(env, data), *s = chars(env, sign);
	say(env, "ResPurchase(%d, %s, %s)", code, d, s);
	release(env, data, d);
	release(env, sign, s);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_android_gog2Activity_ResInvMedals(JNIEnv *env, jobject activity,
		jint code, jstring data, jstring sign, jstring extra) {
	const char *d = chars(env, data), *s = chars(env, sign), *e = chars(env, extra);
	say(env, "ResInvMedals(%d, %s, %s, %s)", code, d, s, e);
	release(env, data, d);
	release(env, sign, s);
	release(env, extra, e);
}
