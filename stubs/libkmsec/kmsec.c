/*
 * Stand-in for libkmsec, the native signing library of com.ke.securitylib.SecManager, which is not in
 * the tree and is served by no registry. Built for the JVM from this file during the Maven build
 * (gcc and the JDK's jni.h) and loaded by SecManager's own System.loadLibrary("kmsec").
 *
 * SecManager.sign(stringToSign, appSecret, timestamp) returns what V1SignAlgorithm reads: element 0 is
 * the hex HMAC-SHA256 of the string to sign, keyed with the app secret (computed by the JDK's
 * javax.crypto.Mac); the others are key-log entries that V1SignAlgorithm and OkHttpSignInterceptor log
 * (element 4 takes the Base64 form, element 6 the hex and byte forms). A Java exception raised while
 * signing (an empty secret, say) is left pending, so the caller sees it thrown.
 */
#include <jni.h>
#include <stdio.h>

static jbyteArray utf8(JNIEnv *env, jstring s) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jbyteArray hmacSha256(JNIEnv *env, jstring key, jstring data) {
    jstring algorithm = (*env)->NewStringUTF(env, "HmacSHA256");
    jclass specClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jmethodID specInit = (*env)->GetMethodID(env, specClass, "<init>", "([BLjava/lang/String;)V");
    jobject spec = (*env)->NewObject(env, specClass, specInit, utf8(env, key), algorithm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass macClass = (*env)->FindClass(env, "javax/crypto/Mac");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, macClass, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;");
    jobject mac = (*env)->CallStaticObjectMethod(env, macClass, getInstance, algorithm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    (*env)->CallVoidMethod(env, mac, (*env)->GetMethodID(env, macClass, "init", "(Ljava/security/Key;)V"), spec);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID doFinal = (*env)->GetMethodID(env, macClass, "doFinal", "([B)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, mac, doFinal, utf8(env, data));
}

JNIEXPORT jobjectArray JNICALL Java_com_ke_securitylib_SecManager_sign(JNIEnv *env, jclass clazz,
        jstring stringToSign, jstring appSecret, jstring timestamp) {
    if (stringToSign == NULL || appSecret == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "Nothing to sign");
        return NULL;
    }
    jbyteArray digest = hmacSha256(env, appSecret, stringToSign);
    if (digest == NULL) return NULL;
    jsize length = (*env)->GetArrayLength(env, digest);
    jbyte *bytes = (*env)->GetByteArrayElements(env, digest, NULL);
    char hex[2 * 64 + 1];
    for (jsize i = 0; i < length && i < 64; i++) {
        sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
    }
    hex[2 * (length < 64 ? length : 64)] = '\0';
    (*env)->ReleaseByteArrayElements(env, digest, bytes, JNI_ABORT);

    jstring logs[] = {
            (*env)->NewStringUTF(env, hex), stringToSign, timestamp,
            (*env)->NewStringUTF(env, "HmacSHA256"), (*env)->NewStringUTF(env, "base64"),
            (*env)->NewStringUTF(env, "kmsec-stand-in"), (*env)->NewStringUTF(env, "raw")};
    jsize count = sizeof(logs) / sizeof(logs[0]);
    jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jsize i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, result, i, logs[i]);
    }
    return result;
}
