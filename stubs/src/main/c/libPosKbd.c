/*
 * Stand-in for the native library PosKbd, the driver of a POS keyboard on the PS/2 port, as used by
 * com.ibm.poskbd.bus.ps2.PosKbd (all 15 natives). There is no keyboard on this machine: this plain
 * stand-in runs the two proxy threads, completes every command, keeps the LED state and reads what
 * the keyboard would send from a text file that a run or a test names with system properties:
 *
 *   poskbd.stub.file          the input file, read like "tail -f" (lines appended later are read too):
 *                               "1e 9e"              scancodes (hex) for the sniffer, handed on only
 *                                                    while the sniffer and the keyboard are enabled
 *                                                    (until then they wait in the file)
 *                               "msr: 25 42 ..."     card data for the MSR function (hex)
 *                               "status: 02 00 ..."  status bytes for the status function, the first
 *                                                    one the keylock position (1 until then)
 *   poskbd.stub.subtype       keyboard subtype given by the device info (default 1, NANPOS)
 *   poskbd.stub.id            keyboard id given by the device info (default 0xAB83, the PS/2 keyboard id)
 *   poskbd.stub.keyboardType  101 for a PS/2 (default), 102 for a USB keyboard
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libPosKbd.so libPosKbd.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define POLL_US 10000
#define MAX_LINE 4096

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static jboolean caps_lock, num_lock, scroll_lock; /* PS/2 leds */
static int device_enabled = 1;                    /* a keyboard scans from power on */
static jbyte status[MAX_LINE] = { 1 };            /* last status reported: byte 0 the keylock */
static int status_len = 4;                        /* position, the first one until a status line */

/* where each reader stands in the input file (a new file name starts over) */
typedef struct { pthread_mutex_t lock; char path[1024]; long offset; } reader_t;
static reader_t sniffer_reader = { PTHREAD_MUTEX_INITIALIZER }, ps2_reader = { PTHREAD_MUTEX_INITIALIZER };

static void clear_exception(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* System.getProperty(name) into buf; returns NULL when unset */
static char *get_prop(JNIEnv *env, const char *name, char *buf, size_t len)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID mid = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, mid, key);
    char *result = NULL;
    clear_exception(env);
    if (val != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, val, NULL);
        snprintf(buf, len, "%s", s);
        (*env)->ReleaseStringUTFChars(env, val, s);
        (*env)->DeleteLocalRef(env, val);
        result = buf;
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
    return result;
}

static long get_prop_long(JNIEnv *env, const char *name, long def)
{
    char buf[64];
    return get_prop(env, name, buf, sizeof buf) ? strtol(buf, NULL, 0) : def;
}

/* hex bytes separated by blanks into out; returns the count */
static int parse_hex(const char *s, jbyte *out, int max)
{
    int n = 0;
    char *end;
    while (n < max) {
        long v = strtol(s, &end, 16);
        if (end == s) break;
        out[n++] = (jbyte) v;
        s = end;
    }
    return n;
}

static jbyteArray to_array(JNIEnv *env, const jbyte *data, int len)
{
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, data);
    return a;
}

/*
 * Reads the complete lines appended to the input file since the reader's last call and passes each
 * to handle(); a line that handle() refuses (returns 0) is read again on the next call.
 */
typedef int (*line_handler)(JNIEnv *env, jobject proxy, const char *line);

static void read_input(JNIEnv *env, jobject proxy, reader_t *reader, line_handler handle)
{
    char path[1024], line[MAX_LINE];
    FILE *f;
    if (get_prop(env, "poskbd.stub.file", path, sizeof path) == NULL) return;
    pthread_mutex_lock(&reader->lock); /* a proxy that stops may still read while its successor starts */
    if (strcmp(path, reader->path) != 0) {
        snprintf(reader->path, sizeof reader->path, "%s", path);
        reader->offset = 0;
    }
    if ((f = fopen(path, "r")) == NULL) {
        pthread_mutex_unlock(&reader->lock);
        return;
    }
    fseek(f, 0, SEEK_END);
    if (ftell(f) < reader->offset) reader->offset = 0; /* the file was truncated */
    fseek(f, reader->offset, SEEK_SET);
    while (fgets(line, sizeof line, f) != NULL && strchr(line, '\n') != NULL) {
        if (!handle(env, proxy, line)) break;
        reader->offset = ftell(f);
    }
    fclose(f);
    pthread_mutex_unlock(&reader->lock);
}

static jboolean running(JNIEnv *env, jobject thread)
{
    jclass cls = (*env)->GetObjectClass(env, thread);
    jboolean r = (*env)->GetBooleanField(env, thread, (*env)->GetFieldID(env, cls, "runningFlag", "Z"));
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* the current thread is the PS2ProxyThread that PS2Proxy.start() waits on */
static jobject start_proxy_thread(JNIEnv *env)
{
    jclass tc = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, tc,
        (*env)->GetStaticMethodID(env, tc, "currentThread", "()Ljava/lang/Thread;"));
    jclass cls = (*env)->GetObjectClass(env, thread);
    (*env)->CallVoidMethod(env, thread, (*env)->GetMethodID(env, cls, "notifyStarted", "(Z)V"), JNI_TRUE);
    clear_exception(env);
    return thread;
}

/* a keyboard is sniffed when the proxy's valid keyboard list is empty or holds its subtype */
static int keyboard_valid(JNIEnv *env, jobject proxy)
{
    jclass cls = (*env)->GetObjectClass(env, proxy);
    jintArray valid = (jintArray) (*env)->GetObjectField(env, proxy, (*env)->GetFieldID(env, cls, "validKbds", "[I"));
    long subtype = get_prop_long(env, "poskbd.stub.subtype", 1);
    int ok = 1, i, n;
    if (valid != NULL && (n = (*env)->GetArrayLength(env, valid)) > 0) {
        jint *ids = (*env)->GetIntArrayElements(env, valid, NULL);
        for (ok = 0, i = 0; i < n; i++) if (ids[i] == subtype) ok = 1;
        (*env)->ReleaseIntArrayElements(env, valid, ids, JNI_ABORT);
    }
    return ok;
}

static int sniffer_line(JNIEnv *env, jobject proxy, const char *line)
{
    jbyte data[MAX_LINE];
    jclass cls;
    int n, enabled;
    if (strchr(line, ':') != NULL) return 1; /* msr or status line: the PS/2 thread's */
    cls = (*env)->GetObjectClass(env, proxy);
    enabled = (*env)->CallBooleanMethod(env, proxy, (*env)->GetMethodID(env, cls, "isEnable", "()Z"));
    clear_exception(env);
    pthread_mutex_lock(&state_lock);
    enabled = enabled && device_enabled;
    pthread_mutex_unlock(&state_lock);
    if (!enabled) return 0;
    n = parse_hex(line, data, MAX_LINE);
    if (n > 0 && keyboard_valid(env, proxy)) {
        jbyteArray a = to_array(env, data, n);
        (*env)->CallVoidMethod(env, proxy, (*env)->GetMethodID(env, cls, "processScancodes", "([BI)V"), a, n);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, a);
    }
    (*env)->DeleteLocalRef(env, cls);
    return 1;
}

static int ps2_line(JNIEnv *env, jobject proxy, const char *line)
{
    jbyte data[MAX_LINE];
    const char *method;
    int n;
    if (strncmp(line, "msr:", 4) == 0) {
        method = "processMsrData";
        n = parse_hex(line + 4, data, MAX_LINE);
    } else if (strncmp(line, "status:", 7) == 0) {
        method = "processKbdStatus";
        n = parse_hex(line + 7, data, MAX_LINE);
        pthread_mutex_lock(&state_lock);
        memcpy(status, data, n);
        status_len = n;
        pthread_mutex_unlock(&state_lock);
    } else {
        return 1; /* scancodes: the sniffer's */
    }
    {
        jclass cls = (*env)->GetObjectClass(env, proxy);
        jbyteArray a = to_array(env, data, n);
        (*env)->CallVoidMethod(env, proxy, (*env)->GetMethodID(env, cls, method, "([BI)V"), a, n);
        clear_exception(env);
        (*env)->DeleteLocalRef(env, a);
        (*env)->DeleteLocalRef(env, cls);
    }
    return 1;
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSniffer(JNIEnv *env, jclass cls, jobject proxy)
{
    jobject thread = start_proxy_thread(env);
    while (running(env, thread)) {
        (*env)->PushLocalFrame(env, 64); /* the loop lasts as long as the proxy: free its references */
        read_input(env, proxy, &sniffer_reader, sniffer_line);
        (*env)->PopLocalFrame(env, NULL);
        usleep(POLL_US);
    }
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativePS2(JNIEnv *env, jclass cls, jobject proxy)
{
    jclass pcls = (*env)->GetObjectClass(env, proxy);
    jmethodID run_command = (*env)->GetMethodID(env, pcls, "runPS2Command", "()V");
    jobject thread;
    int pass = 0;
    (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "keyboardType", "I"),
                              (jint) get_prop_long(env, "poskbd.stub.keyboardType", 101));
    thread = start_proxy_thread(env);
    while (running(env, thread)) {
        (*env)->CallVoidMethod(env, proxy, run_command); /* waits up to 1 ms for a command */
        clear_exception(env);
        if (++pass % 10 == 0) {
            (*env)->PushLocalFrame(env, 64);
            read_input(env, proxy, &ps2_reader, ps2_line);
            (*env)->PopLocalFrame(env, NULL);
        }
    }
}

static jfieldID led_field(JNIEnv *env, jobject leds, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, leds);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "Z");
    (*env)->DeleteLocalRef(env, cls);
    return f;
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeGetLeds(JNIEnv *env, jclass cls, jobject leds)
{
    pthread_mutex_lock(&state_lock);
    (*env)->SetBooleanField(env, leds, led_field(env, leds, "capsLock"), caps_lock);
    (*env)->SetBooleanField(env, leds, led_field(env, leds, "numLock"), num_lock);
    (*env)->SetBooleanField(env, leds, led_field(env, leds, "scrollLock"), scroll_lock);
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetLeds(JNIEnv *env, jclass cls, jobject leds)
{
    pthread_mutex_lock(&state_lock);
    caps_lock = (*env)->GetBooleanField(env, leds, led_field(env, leds, "capsLock"));
    num_lock = (*env)->GetBooleanField(env, leds, led_field(env, leds, "numLock"));
    scroll_lock = (*env)->GetBooleanField(env, leds, led_field(env, leds, "scrollLock"));
    pthread_mutex_unlock(&state_lock);
}

/* every command ends with setErrorCode(0) and setCompleted(true) (private in DefaultPS2PS2Command) */
static void complete(JNIEnv *env, jobject command)
{
    jclass base = (*env)->FindClass(env, "com/ibm/poskbd/bus/ps2/PosKbd$DefaultPS2PS2Command");
    (*env)->CallNonvirtualVoidMethod(env, command, base, (*env)->GetMethodID(env, base, "setErrorCode", "(I)V"), 0);
    (*env)->CallNonvirtualVoidMethod(env, command, base, (*env)->GetMethodID(env, base, "setCompleted", "(Z)V"), JNI_TRUE);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, base);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetEnabled(JNIEnv *env, jclass cls, jobject command)
{
    jclass ccls = (*env)->GetObjectClass(env, command);
    jboolean enabled = (*env)->GetBooleanField(env, command, (*env)->GetFieldID(env, ccls, "enabled", "Z"));
    pthread_mutex_lock(&state_lock);
    device_enabled = enabled;
    pthread_mutex_unlock(&state_lock);
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetClick(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetTypematic(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeCodeUpdate(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetDoublekeys(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetTrapKeys(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeGetDeviceInfo(JNIEnv *env, jclass cls, jobject command)
{
    jclass ccls = (*env)->GetObjectClass(env, command);
    jmethodID set = (*env)->GetMethodID(env, ccls, "setDevInfo", "(SSBBBBBSB)V");
    jshort id = (jshort) get_prop_long(env, "poskbd.stub.id", 0xAB83);
    jshort subtype = (jshort) get_prop_long(env, "poskbd.stub.subtype", 1);
    /* id, subtype, feature byte 0, keyboard EC, feature byte 1, firmware version, release, msr type, msr EC */
    (*env)->CallVoidMethod(env, command, set, id, subtype, (jbyte) 0, (jbyte) 0, (jbyte) 0, (jbyte) 1, (jbyte) 0, (jshort) 0, (jbyte) 0);
    clear_exception(env);
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetTone(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeSetPosLeds(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeGetStatus(JNIEnv *env, jclass cls, jobject command)
{
    jclass ccls = (*env)->GetObjectClass(env, command);
    jbyteArray a;
    pthread_mutex_lock(&state_lock);
    a = to_array(env, status, status_len);
    pthread_mutex_unlock(&state_lock);
    (*env)->CallVoidMethod(env, command, (*env)->GetMethodID(env, ccls, "setStatus", "([B)V"), a);
    clear_exception(env);
    complete(env, command);
}

JNIEXPORT void JNICALL Java_com_ibm_poskbd_bus_ps2_PosKbd_nativeEnableTracks(JNIEnv *env, jclass cls, jobject command)
{
    complete(env, command);
}
