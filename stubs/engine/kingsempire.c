/*
 * Stand-in for the game engine, libkingsempire.so: the real engine is native code that is not part
 * of this project. It holds one JNI function for every `native` method of the Java host, does no
 * game work and returns defaults. When the environment variable ENGINE_CALL_LOG names a file, each
 * call appends one line to it, "Class.method(arg, arg, ...)", so a run can see what the engine was
 * handed. Strings and arrays may be null; calls come from several threads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct call {
    char buf[16384];
    size_t len;
    int args;
};

static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;

static void append(struct call *c, const char *fmt, ...)
{
    va_list ap;
    int n;
    if (c->len >= sizeof(c->buf) - 1)
        return;
    va_start(ap, fmt);
    n = vsnprintf(c->buf + c->len, sizeof(c->buf) - c->len, fmt, ap);
    va_end(ap);
    if (n > 0)
        c->len += (size_t)n < sizeof(c->buf) - c->len ? (size_t)n : sizeof(c->buf) - 1 - c->len;
}

static void call_begin(struct call *c, const char *name)
{
    c->len = 0;
    c->args = 0;
    c->buf[0] = '\0';
    append(c, "%s(", name);
}

static void next_arg(struct call *c)
{
    if (c->args++)
        append(c, ", ");
}

static void log_int(struct call *c, jint v)
{
    next_arg(c);
    append(c, "%d", (int)v);
}

static void log_bool(struct call *c, jboolean v)
{
    next_arg(c);
    append(c, v ? "true" : "false");
}

static void log_float(struct call *c, jfloat v)
{
    next_arg(c);
    append(c, "%g", (double)v);
}

static void log_obj(struct call *c, jobject o)
{
    next_arg(c);
    append(c, o ? "object" : "null");
}

/* the text of a string, with line breaks written as \n so that a call stays on one line */
static void put_text(JNIEnv *env, struct call *c, jstring s)
{
    const char *u, *p;
    if (!s) {
        append(c, "null");
        return;
    }
    u = (*env)->GetStringUTFChars(env, s, NULL);
    if (!u)
        return;
    for (p = u; *p; p++) {
        if (*p == '\n')
            append(c, "\\n");
        else if (*p != '\r')
            append(c, "%c", *p);
    }
    (*env)->ReleaseStringUTFChars(env, s, u);
}

static void log_str(JNIEnv *env, struct call *c, jstring s)
{
    next_arg(c);
    put_text(env, c, s);
}

static void log_bytes(JNIEnv *env, struct call *c, jbyteArray a)
{
    next_arg(c);
    if (a)
        append(c, "byte[%d]", (int)(*env)->GetArrayLength(env, a));
    else
        append(c, "null");
}

static void log_strs(JNIEnv *env, struct call *c, jobjectArray a)
{
    jsize i, n;
    next_arg(c);
    if (!a) {
        append(c, "null");
        return;
    }
    n = (*env)->GetArrayLength(env, a);
    append(c, "[");
    for (i = 0; i < n; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, a, i);
        if (i)
            append(c, ", ");
        put_text(env, c, s);
        if (s)
            (*env)->DeleteLocalRef(env, s);
    }
    append(c, "]");
}

static void call_end(struct call *c)
{
    const char *path = getenv("ENGINE_CALL_LOG");
    FILE *f;
    append(c, ")");
    if (!path || !*path)
        return;
    pthread_mutex_lock(&log_lock);
    f = fopen(path, "a");
    if (f) {
        fprintf(f, "%s\n", c->buf);
        fclose(f);
    }
    pthread_mutex_unlock(&log_lock);
}

/* A stable device id: kept in <filesDir>/.udid, made from /dev/urandom the first time. */
static jstring open_udid(JNIEnv *env, jstring files_dir)
{
    static char fallback[33];
    char id[33] = "";
    char path[4096] = "";
    FILE *f;
    if (files_dir) {
        const char *dir = (*env)->GetStringUTFChars(env, files_dir, NULL);
        if (dir) {
            snprintf(path, sizeof(path), "%s/.udid", dir);
            (*env)->ReleaseStringUTFChars(env, files_dir, dir);
        }
    }
    pthread_mutex_lock(&log_lock);
    if (path[0] && (f = fopen(path, "r")) != NULL) {
        if (!fgets(id, sizeof(id), f))
            id[0] = '\0';
        fclose(f);
    }
    if (strlen(id) != 32) {
        if (path[0] || !fallback[0]) {
            unsigned char raw[16] = {0};
            int i;
            f = fopen("/dev/urandom", "r");
            if (f) {
                if (fread(raw, 1, sizeof(raw), f) != sizeof(raw))
                    memset(raw, 7, sizeof(raw));
                fclose(f);
            }
            for (i = 0; i < 16; i++)
                sprintf(id + 2 * i, "%02x", raw[i]);
            if (path[0] && (f = fopen(path, "w")) != NULL) {
                fputs(id, f);
                fclose(f);
            } else {
                memcpy(fallback, id, sizeof(fallback));
            }
        } else {
            memcpy(id, fallback, sizeof(id));
        }
    }
    pthread_mutex_unlock(&log_lock);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT void JNICALL Java_com_minelor_GamePlatformExt_StaticGameHelper_nativeSetConfigure(JNIEnv *env, jclass cls, jstring s0, jstring s1)
{
    struct call c;
    call_begin(&c, "StaticGameHelper.nativeSetConfigure");
    log_str(env, &c, s0);
    log_str(env, &c, s1);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setAssetManager(JNIEnv *env, jclass cls, jobject assetManager)
{
    struct call c;
    call_begin(&c, "GameActivity.setAssetManager");
    log_obj(&c, assetManager);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setEnableJNIDebug(JNIEnv *env, jclass cls, jboolean bEnable)
{
    struct call c;
    call_begin(&c, "GameActivity.setEnableJNIDebug");
    log_bool(&c, bEnable);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setEnableFrameShow(JNIEnv *env, jclass cls, jboolean bEnable)
{
    struct call c;
    call_begin(&c, "GameActivity.setEnableFrameShow");
    log_bool(&c, bEnable);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setEnableNativeLog(JNIEnv *env, jclass cls, jboolean flag)
{
    struct call c;
    call_begin(&c, "GameActivity.setEnableNativeLog");
    log_bool(&c, flag);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_SetGrantedExternalStorage(JNIEnv *env, jclass cls, jboolean flag)
{
    struct call c;
    call_begin(&c, "GameActivity.SetGrantedExternalStorage");
    log_bool(&c, flag);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setUseSDCardData(JNIEnv *env, jclass cls, jboolean flag)
{
    struct call c;
    call_begin(&c, "GameActivity.setUseSDCardData");
    log_bool(&c, flag);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_GameActivity_setAndroidAppPath(JNIEnv *env, jclass cls, jstring path)
{
    struct call c;
    call_begin(&c, "GameActivity.setAndroidAppPath");
    log_str(env, &c, path);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_audio_AudioEngine_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "AudioEngine.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_audio_AudioEngine_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "AudioEngine.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_chat_ChatUtils_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "ChatUtils.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_chat_ChatUtils_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "ChatUtils.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_callLuaOnAlertViewCanceled(JNIEnv *env, jclass cls, jint paramInt)
{
    struct call c;
    call_begin(&c, "CommonUtils.callLuaOnAlertViewCanceled");
    log_int(&c, paramInt);
    call_end(&c);
}

JNIEXPORT jint JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_callLuaOnBackClicked(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "CommonUtils.callLuaOnBackClicked");
    call_end(&c);
    return 0;
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_callLuaOnPause(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "CommonUtils.callLuaOnPause");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_callLuaOnResume(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "CommonUtils.callLuaOnResume");
    call_end(&c);
}

JNIEXPORT jstring JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_getOpenUdidFromJava(JNIEnv *env, jclass cls, jstring paramString1, jstring paramString2)
{
    struct call c;
    call_begin(&c, "CommonUtils.getOpenUdidFromJava");
    log_str(env, &c, paramString1);
    log_str(env, &c, paramString2);
    call_end(&c);
    return open_udid(env, paramString1);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "CommonUtils.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_common_CommonUtils_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "CommonUtils.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_step(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GL2JNILib.step");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_resize(JNIEnv *env, jclass cls, jint width, jint height)
{
    struct call c;
    call_begin(&c, "GL2JNILib.resize");
    log_int(&c, width);
    log_int(&c, height);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_initGL(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GL2JNILib.initGL");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_setPaths(JNIEnv *env, jclass cls, jstring writablePath, jstring documentsPath, jstring filesDir, jstring obbDir)
{
    struct call c;
    call_begin(&c, "GL2JNILib.setPaths");
    log_str(env, &c, writablePath);
    log_str(env, &c, documentsPath);
    log_str(env, &c, filesDir);
    log_str(env, &c, obbDir);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_setNumExtraContext(JNIEnv *env, jclass cls, jint count)
{
    struct call c;
    call_begin(&c, "GL2JNILib.setNumExtraContext");
    log_int(&c, count);
    call_end(&c);
}

JNIEXPORT jint JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_getNumExtraContext(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GL2JNILib.getNumExtraContext");
    call_end(&c);
    return 0;
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_touchEvent(JNIEnv *env, jclass cls, jint type, jint x, jint y, jint id)
{
    struct call c;
    call_begin(&c, "GL2JNILib.touchEvent");
    log_int(&c, type);
    log_int(&c, x);
    log_int(&c, y);
    log_int(&c, id);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_getViewSettings(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GL2JNILib.getViewSettings");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_accelerometerEvent(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    struct call c;
    call_begin(&c, "GL2JNILib.accelerometerEvent");
    log_float(&c, x);
    log_float(&c, y);
    log_float(&c, z);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_gl_GL2JNILib_stateChanged(JNIEnv *env, jclass cls, jboolean playing)
{
    struct call c;
    call_begin(&c, "GL2JNILib.stateChanged");
    log_bool(&c, playing);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "TextInput.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "TextInput.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniNotifyKeyboardHidden(JNIEnv *env, jobject self)
{
    struct call c;
    call_begin(&c, "TextInput.jniNotifyKeyboardHidden");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniNotifyKeyboardShown(JNIEnv *env, jobject self, jint screenWidth, jint keyboardHeight)
{
    struct call c;
    call_begin(&c, "TextInput.jniNotifyKeyboardShown");
    log_int(&c, screenWidth);
    log_int(&c, keyboardHeight);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniBeginEditing(JNIEnv *env, jobject self)
{
    struct call c;
    call_begin(&c, "TextInput.jniBeginEditing");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniEndEditing(JNIEnv *env, jobject self)
{
    struct call c;
    call_begin(&c, "TextInput.jniEndEditing");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniDidChange(JNIEnv *env, jobject self)
{
    struct call c;
    call_begin(&c, "TextInput.jniDidChange");
    call_end(&c);
}

JNIEXPORT jboolean JNICALL Java_com_minelor_spartanwar_utils_input_TextInput_jniChangeCharacter(JNIEnv *env, jobject self, jstring text, jint start, jint count)
{
    struct call c;
    call_begin(&c, "TextInput.jniChangeCharacter");
    log_str(env, &c, text);
    log_int(&c, start);
    log_int(&c, count);
    call_end(&c);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaJsonCallback(JNIEnv *env, jobject self, jint statusCode, jstring json)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaJsonCallback");
    log_int(&c, statusCode);
    log_str(env, &c, json);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaTextCallback(JNIEnv *env, jobject self, jint statusCode, jstring text)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaTextCallback");
    log_int(&c, statusCode);
    log_str(env, &c, text);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaBinaryCallback(JNIEnv *env, jobject self, jint statusCode, jbyteArray data)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaBinaryCallback");
    log_int(&c, statusCode);
    log_bytes(env, &c, data);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaDownloadCallback(JNIEnv *env, jobject self, jint statusCode, jstring localPath)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaDownloadCallback");
    log_int(&c, statusCode);
    log_str(env, &c, localPath);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaErrorCallback(JNIEnv *env, jobject self, jint statusCode, jstring errorInfo)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaErrorCallback");
    log_int(&c, statusCode);
    log_str(env, &c, errorInfo);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniCallLuaProgressCallback(JNIEnv *env, jobject self, jfloat progress, jbyteArray data)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniCallLuaProgressCallback");
    log_float(&c, progress);
    log_bytes(env, &c, data);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_network_ExtHttpConnection_jniLuaLError(JNIEnv *env, jobject self, jstring message)
{
    struct call c;
    call_begin(&c, "ExtHttpConnection.jniLuaLError");
    log_str(env, &c, message);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_AdmobRewardVideo_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "AdmobRewardVideo.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_AdmobRewardVideo_onAdmobVideoRewarded(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "AdmobRewardVideo.onAdmobVideoRewarded");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_AdmobRewardVideo_onAdmobVideoLoadCommpleteOrFailed(JNIEnv *env, jclass cls, jint code)
{
    struct call c;
    call_begin(&c, "AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed");
    log_int(&c, code);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_GoogleAdmob_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GoogleAdmob.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_GoogleAdmob_loadComplete(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GoogleAdmob.loadComplete");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_GoogleAdmob_adClose(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "GoogleAdmob.adClose");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_GoogleAdmob_verifyPurchase(JNIEnv *env, jclass cls, jstring requestId, jstring productId, jstring purchaseData)
{
    struct call c;
    call_begin(&c, "GoogleAdmob.verifyPurchase");
    log_str(env, &c, requestId);
    log_str(env, &c, productId);
    log_str(env, &c, purchaseData);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_HelpShift_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "HelpShift.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_sdk_HelpShift_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "HelpShift.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "SoCailUtils.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_onFBLoginSucess(JNIEnv *env, jclass cls, jboolean success, jstring id, jstring token, jstring name)
{
    struct call c;
    call_begin(&c, "SoCailUtils.onFBLoginSucess");
    log_bool(&c, success);
    log_str(env, &c, id);
    log_str(env, &c, token);
    log_str(env, &c, name);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_onRequestUserCallBack(JNIEnv *env, jclass cls, jstring id, jstring name, jstring pictureUrl, jstring link)
{
    struct call c;
    call_begin(&c, "SoCailUtils.onRequestUserCallBack");
    log_str(env, &c, id);
    log_str(env, &c, name);
    log_str(env, &c, pictureUrl);
    log_str(env, &c, link);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_onFriendListRecv(JNIEnv *env, jclass cls, jobjectArray ids, jobjectArray pictureUrls, jobjectArray names, jobjectArray links, jint count, jint page)
{
    struct call c;
    call_begin(&c, "SoCailUtils.onFriendListRecv");
    log_strs(env, &c, ids);
    log_strs(env, &c, pictureUrls);
    log_strs(env, &c, names);
    log_strs(env, &c, links);
    log_int(&c, count);
    log_int(&c, page);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_onSendRequestCallBack(JNIEnv *env, jclass cls, jboolean success, jstring id, jstring message)
{
    struct call c;
    call_begin(&c, "SoCailUtils.onSendRequestCallBack");
    log_bool(&c, success);
    log_str(env, &c, id);
    log_str(env, &c, message);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_socail_SoCailUtils_onShareCallBack(JNIEnv *env, jclass cls, jboolean success)
{
    struct call c;
    call_begin(&c, "SoCailUtils.onShareCallBack");
    log_bool(&c, success);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_store_StoreUtils_verifyGPV3Purchase(JNIEnv *env, jclass cls, jstring purchaseToken, jstring signature, jstring purchaseData, jstring productId)
{
    struct call c;
    call_begin(&c, "StoreUtils.verifyGPV3Purchase");
    log_str(env, &c, purchaseToken);
    log_str(env, &c, signature);
    log_str(env, &c, purchaseData);
    log_str(env, &c, productId);
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_store_StoreUtils_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "StoreUtils.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_store_StoreUtils_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "StoreUtils.releaseJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_store_StoreUtils_stopLoading(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "StoreUtils.stopLoading");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_video_VideoEngine_initJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "VideoEngine.initJNI");
    call_end(&c);
}

JNIEXPORT void JNICALL Java_com_minelor_spartanwar_utils_video_VideoEngine_releaseJNI(JNIEnv *env, jclass cls)
{
    struct call c;
    call_begin(&c, "VideoEngine.releaseJNI");
    call_end(&c);
}
