/*
 * Stand-in for the native library edccon32 (and edccon32net), the host of the JNI bridges
 * NativePSConsumerBridge and NativeRequestHandlerBridge. The real library hands what it receives to
 * the native object at the bridge's pointer; this one prints it, to the file that the environment
 * variable EDCCON32_OUT names or else to standard output, and answers a request from the
 * request's own data.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *out(void)
{
    const char *name = getenv("EDCCON32_OUT");
    FILE *file = name ? fopen(name, "a") : NULL;
    return file ? file : stdout;
}

static void done(FILE *file)
{
    if (file == stdout)
        fflush(file);
    else
        fclose(file);
}

static jint size(JNIEnv *env, jobject map)
{
    return map ? (*env)->CallIntMethod(env, map, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map), "size", "()I")) : 0;
}

JNIEXPORT void JNICALL Java_com_ixravio_edc_framework_client_messaging_impl_NativePSConsumerBridge_onNativeDataReceived(
    JNIEnv *env, jobject bridge, jstring channel, jstring data, jlong pointer)
{
    const char *c = (*env)->GetStringUTFChars(env, channel, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    FILE *file = out();
    fprintf(file, "native %lld: data on %s: %s\n", (long long) pointer, c, d);
    done(file);
    (*env)->ReleaseStringUTFChars(env, data, d);
    (*env)->ReleaseStringUTFChars(env, channel, c);
}

JNIEXPORT void JNICALL Java_com_ixravio_edc_framework_client_messaging_impl_NativePSConsumerBridge_onNativeRawDataReceived(
    JNIEnv *env, jobject bridge, jstring channel, jbyteArray data, jobject customParams, jlong pointer)
{
    const char *c = (*env)->GetStringUTFChars(env, channel, NULL);
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    FILE *file = out();
    fprintf(file, "native %lld: %d bytes on %s with %d params: %.*s\n", (long long) pointer, (int) length, c,
            (int) size(env, customParams), (int) length, (const char *) bytes);
    done(file);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, channel, c);
}

JNIEXPORT jstring JNICALL Java_com_ixravio_edc_framework_client_messaging_impl_NativeRequestHandlerBridge_onNativeRequestDispatched(
    JNIEnv *env, jobject bridge, jstring trans, jstring data, jobject customParams, jlong pointer)
{
    const char *t = (*env)->GetStringUTFChars(env, trans, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    FILE *file = out();
    fprintf(file, "native %lld: request %s with %d params: %s\n", (long long) pointer, t, (int) size(env, customParams), d);
    done(file);
    size_t length = strlen(t) + strlen(d) + 32;
    char *answer = malloc(length);
    snprintf(answer, length, "<reply trans=\"%s\">%s</reply>", t, d);
    jstring reply = (*env)->NewStringUTF(env, answer);
    free(answer);
    (*env)->ReleaseStringUTFChars(env, data, d);
    (*env)->ReleaseStringUTFChars(env, trans, t);
    return reply;
}
