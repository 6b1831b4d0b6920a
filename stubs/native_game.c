/*
 * Stand-in for the game's native library (libCrushTheCastleApp.so), which is not rebuilt here.
 * It implements every native method that the Java layer declares and runs no game logic: each call
 * is written as one line through android.util.Log under the tag "GameNative", as
 * "<function> <message or event type> <arguments>", objects by their toString.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "GameNative"

static void logLine(JNIEnv *env, const char *fmt, ...)
{
  char line[4096];
  va_list args;
  va_start(args, fmt);
  vsnprintf(line, sizeof line, fmt, args);
  va_end(args);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  jstring tag = (*env)->NewStringUTF(env, TAG);
  jstring msg = (*env)->NewStringUTF(env, line);
  (*env)->CallStaticIntMethod(env, log, info, tag, msg);
  (*env)->DeleteLocalRef(env, msg);
  (*env)->DeleteLocalRef(env, tag);
  (*env)->DeleteLocalRef(env, log);
}

/* Copies the UTF-8 form of a Java string, or "null", into out. */
static const char *copyString(JNIEnv *env, jstring str, char *out, size_t size)
{
  if (str == NULL) {
    snprintf(out, size, "null");
    return out;
  }
  const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
  snprintf(out, size, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, str, chars);
  return out;
}

static const char *toString(JNIEnv *env, jobject obj, char *out, size_t size)
{
  if (obj == NULL)
    return copyString(env, NULL, out, size);
  jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
  jmethodID method = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
  jstring str = (jstring)(*env)->CallObjectMethod(env, obj, method);
  copyString(env, str, out, size);
  (*env)->DeleteLocalRef(env, str);
  (*env)->DeleteLocalRef(env, objectClass);
  return out;
}

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *signature)
{
  jclass cls = (*env)->GetObjectClass(env, obj);
  jmethodID id = (*env)->GetMethodID(env, cls, name, signature);
  (*env)->DeleteLocalRef(env, cls);
  return id;
}

JNIEXPORT jint JNICALL Java_telvovex_crushthecastle_MainActivity_AndroidMain(
    JNIEnv *env, jobject activity, jobject assets, jobject nativeIfc)
{
  char path[1024];
  jstring dataPath = (jstring)(*env)->CallObjectMethod(env, nativeIfc,
      method(env, nativeIfc, "getAppDataPath", "()Ljava/lang/String;"));
  jlong screen = (*env)->CallLongMethod(env, nativeIfc, method(env, nativeIfc, "getScreenSize", "()J"));
  jboolean large = (*env)->CallBooleanMethod(env, nativeIfc, method(env, nativeIfc, "isLargeScreen", "()Z"));
  logLine(env, "AndroidMain dataPath=%s screen=%ldx%ld large=%d", copyString(env, dataPath, path, sizeof path),
      (long)(screen & 0xFFFFFFFF), (long)(screen >> 32), large ? 1 : 0);
  return 0;
}

JNIEXPORT void JNICALL Java_telvovex_crushthecastle_MainActivity_HandleMessagePrimitive(
    JNIEnv *env, jclass cls, jint msgType, jlong arg1, jlong arg2)
{
  logLine(env, "HandleMessagePrimitive %d %lld %lld", msgType, (long long)arg1, (long long)arg2);
}

JNIEXPORT void JNICALL Java_telvovex_crushthecastle_MainActivity_HandleMessageObject(
    JNIEnv *env, jclass cls, jint msgType, jobject arg1, jobject arg2)
{
  char first[1024], second[1024];
  logLine(env, "HandleMessageObject %d %s %s", msgType, toString(env, arg1, first, sizeof first),
      toString(env, arg2, second, sizeof second));
}

JNIEXPORT void JNICALL Java_telvovex_gameservices_GameServices_JniOnSignInResult(
    JNIEnv *env, jclass cls, jlong userData, jint success)
{
  logLine(env, "JniOnSignInResult %lld %d", (long long)userData, success);
}

JNIEXPORT void JNICALL Java_telvovex_gameservices_GameServices_JniOnAchievementsLoaded(
    JNIEnv *env, jclass cls, jlong userData, jint count, jobjectArray achievements)
{
  char entries[3072] = "";
  size_t used = 0;
  for (jint i = 0; achievements != NULL && i < count && used < sizeof entries; ++i) {
    char id[256];
    jobject info = (*env)->GetObjectArrayElement(env, achievements, i);
    jclass infoClass = (*env)->GetObjectClass(env, info);
    jstring idString = (jstring)(*env)->GetObjectField(env, info,
        (*env)->GetFieldID(env, infoClass, "id", "Ljava/lang/String;"));
    jlong value = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, infoClass, "value", "J"));
    jlong maxValue = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, infoClass, "maxValue", "J"));
    used += snprintf(entries + used, sizeof entries - used, " %s=%lld/%lld",
        copyString(env, idString, id, sizeof id), (long long)value, (long long)maxValue);
    (*env)->DeleteLocalRef(env, idString);
    (*env)->DeleteLocalRef(env, infoClass);
    (*env)->DeleteLocalRef(env, info);
  }
  logLine(env, "JniOnAchievementsLoaded %lld %d%s", (long long)userData, count, entries);
}

JNIEXPORT void JNICALL Java_telvovex_gameservices_AdService_JniOnInterstitialAdEvent(
    JNIEnv *env, jclass cls, jint eventType, jboolean value, jlong userData)
{
  logLine(env, "JniOnInterstitialAdEvent %d %d %lld", eventType, value ? 1 : 0, (long long)userData);
}

JNIEXPORT void JNICALL Java_telvovex_gameservices_AdService_JniOnRewardedAdEvent(
    JNIEnv *env, jclass cls, jint eventType, jboolean value, jlong userData)
{
  logLine(env, "JniOnRewardedAdEvent %d %d %lld", eventType, value ? 1 : 0, (long long)userData);
}
