/*
 * Stand-in for the aipjni native library (the JNI layer of the POS subsystem, POSS) that
 * com.ibm.poss.Native loads. It has the natives of Native and a plain device model behind them,
 * so that PosSubsystem initializes and a POSS service opens, controls, writes to and reads from
 * its device on a machine without POS hardware.
 *
 * The devices are named in a settings file: the system property aipjni.config, else the
 * environment variable AIPJNI_CONFIG, else ./aipjni.cfg. One statement a line, '#' starts a
 * comment:
 *
 *   readTimeout <ms>                  wait of a queue read when no message is there (else the
 *                                     readTimeout argument of initialize, default 0 = no wait)
 *   device <name> <class> <deviceNumber> <slotNumber> <portNumber> <type> <subtype>
 *   output <file>                     the last device's written data is appended to this file,
 *                                     printable characters as they are, others as <1B>
 *   input <file>                      read() of the last device returns this file's bytes
 *   value <name> <integer|text>       a device value that ioctl 302 answers (ioctl 305 sets it)
 *
 * initialize queues a POSM_SYS_DEVICE_ONLINE message for every device; queue messages are read
 * through descriptor 0 (16 bytes: port id, message, mp1, mp2, big-endian). A device's ESC G
 * (chase) is answered by POSM_PRN_CHASE_COMPLETE once the data before it is written. After term a
 * queue read fails with errno 337. Device requests: 301 acquire, 303 lock, 304 release,
 * 306 unlock, 302 get values, 305 set values; the printer requests (resume, discard, ...) are
 * accepted.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>

#define MAX_DEVICES 64
#define MAX_VALUES 64
#define MAX_MSGS 1024

#define POSM_PRN_CHASE_COMPLETE 16900
#define POSM_SYS_DEVICE_ONLINE 16909

#define E_NOT_OPEN 303        /* descriptor is not an open device */
#define E_OFFLINE 317         /* device not present / not online */
#define E_NO_MESSAGE 318      /* queue read: no message within the read timeout */
#define E_TERMINATED 337      /* subsystem terminated ("device not configured") */

typedef struct {
    char name[64];
    char text[256];
    int isText;
    int ivalue;
} Value;

typedef struct {
    char name[128];
    char devClass[64];
    int deviceNumber, slotNumber, portNumber, type, subtype;
    char output[512];
    char input[512];
    long inputPos;
    Value values[MAX_VALUES];
    int nValues;
    int openCount;
    int acquired, locked;
} Device;

typedef struct { int pid, msg, mp1, mp2; } Msg;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t msgCond = PTHREAD_COND_INITIALIZER;
static Device devices[MAX_DEVICES];
static int nDevices = 0;
static int descriptors[256];          /* descriptor -> device index + 1, 0 = free */
static Msg queue[MAX_MSGS];
static int qHead = 0, qCount = 0;
static int initialized = 0, terminated = 0;
static int lastErrno = 0;
static int readTimeout = 0, configTimeout = -1;
static jobject keyboardSubject = NULL;
static jboolean capsLock = JNI_FALSE;

static void post(int msg, int mp1, int mp2) {
    if (qCount < MAX_MSGS) {
        Msg *m = &queue[(qHead + qCount) % MAX_MSGS];
        m->pid = 0; m->msg = msg; m->mp1 = mp1; m->mp2 = mp2;
        qCount++;
        pthread_cond_broadcast(&msgCond);
    }
}

static char *trim(char *s) {
    char *e;
    while (*s == ' ' || *s == '\t') s++;
    e = s + strlen(s);
    while (e > s && (e[-1] == '\n' || e[-1] == '\r' || e[-1] == ' ' || e[-1] == '\t')) *--e = 0;
    return s;
}

static void setValue(Device *d, const char *name, const char *text, int isText, int ivalue) {
    int i;
    for (i = 0; i < d->nValues; i++)
        if (strcmp(d->values[i].name, name) == 0) break;
    if (i == d->nValues) {
        if (d->nValues == MAX_VALUES) return;
        d->nValues++;
        snprintf(d->values[i].name, sizeof d->values[i].name, "%s", name);
    }
    d->values[i].isText = isText;
    d->values[i].ivalue = ivalue;
    snprintf(d->values[i].text, sizeof d->values[i].text, "%s", text ? text : "");
}

static Value *findValue(Device *d, const char *name) {
    int i;
    for (i = 0; i < d->nValues; i++)
        if (strcmp(d->values[i].name, name) == 0) return &d->values[i];
    return NULL;
}

static int loadConfig(const char *path) {
    char line[1024];
    FILE *f = fopen(path, "r");
    Device *d = NULL;
    if (!f) return -1;
    nDevices = 0;
    while (fgets(line, sizeof line, f)) {
        char *s = trim(line), *hash = strchr(s, '#');
        char a[512], b[512];
        if (hash) *hash = 0;
        s = trim(s);
        if (!*s) continue;
        if (strncmp(s, "device ", 7) == 0 && nDevices < MAX_DEVICES) {
            d = &devices[nDevices];
            memset(d, 0, sizeof *d);
            if (sscanf(s + 7, "%127s %63s %d %d %d %d %d", d->name, d->devClass, &d->deviceNumber,
                       &d->slotNumber, &d->portNumber, &d->type, &d->subtype) == 7)
                nDevices++;
            else
                d = NULL;
        } else if (sscanf(s, "readTimeout %d", &configTimeout) == 1) {
        } else if (d && sscanf(s, "output %511[^\n]", a) == 1) {
            snprintf(d->output, sizeof d->output, "%s", trim(a));
        } else if (d && sscanf(s, "input %511[^\n]", a) == 1) {
            snprintf(d->input, sizeof d->input, "%s", trim(a));
        } else if (d && sscanf(s, "value %511s %511[^\n]", a, b) == 2) {
            char *end;
            long v = strtol(trim(b), &end, 0);
            if (*end == 0) setValue(d, a, b, 0, (int) v);
            else setValue(d, a, trim(b), 1, 0);
        }
    }
    fclose(f);
    return 0;
}

static const char *configPath(JNIEnv *env, char *buf, size_t len) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "aipjni.config");
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, gp, key);
    const char *envPath = getenv("AIPJNI_CONFIG");
    if (val) {
        const char *c = (*env)->GetStringUTFChars(env, val, NULL);
        snprintf(buf, len, "%s", c);
        (*env)->ReleaseStringUTFChars(env, val, c);
    } else if (envPath && *envPath) {
        snprintf(buf, len, "%s", envPath);
    } else {
        snprintf(buf, len, "aipjni.cfg");
    }
    return buf;
}

/* PosArg helpers */
static jstring argName(JNIEnv *env, jobject arg) {
    jclass c = (*env)->GetObjectClass(env, arg);
    return (jstring) (*env)->GetObjectField(env, arg, (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;"));
}

static jobject argValue(JNIEnv *env, jobject arg) {
    jclass c = (*env)->GetObjectClass(env, arg);
    return (*env)->GetObjectField(env, arg, (*env)->GetFieldID(env, c, "value", "Ljava/lang/Object;"));
}

static void setArgValue(JNIEnv *env, jobject arg, jobject value) {
    jclass c = (*env)->GetObjectClass(env, arg);
    (*env)->SetObjectField(env, arg, (*env)->GetFieldID(env, c, "value", "Ljava/lang/Object;"), value);
}

static int isInstance(JNIEnv *env, jobject o, const char *cls) {
    return o && (*env)->IsInstanceOf(env, o, (*env)->FindClass(env, cls));
}

static int intOf(JNIEnv *env, jobject o) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, "intValue", "()I"));
}

static jobject newInteger(JNIEnv *env, int v) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;"), v);
}

static void copyName(JNIEnv *env, jobject arg, char *buf, size_t len) {
    jstring n = argName(env, arg);
    buf[0] = 0;
    if (n) {
        const char *c = (*env)->GetStringUTFChars(env, n, NULL);
        snprintf(buf, len, "%s", c);
        (*env)->ReleaseStringUTFChars(env, n, c);
    }
}

static int intArg(JNIEnv *env, jobjectArray args, jint argc, const char *name, int dflt) {
    int i;
    char buf[64];
    for (i = 0; args && i < argc; i++) {
        jobject a = (*env)->GetObjectArrayElement(env, args, i);
        jobject v;
        if (!a) continue;
        copyName(env, a, buf, sizeof buf);
        v = argValue(env, a);
        if (strcmp(buf, name) == 0 && isInstance(env, v, "java/lang/Integer")) return intOf(env, v);
    }
    return dflt;
}

static Device *deviceOf(int descriptor) {
    if (descriptor <= 0 || descriptor > 255 || !descriptors[descriptor]) return NULL;
    return &devices[descriptors[descriptor] - 1];
}

static void record(Device *d, const unsigned char *buf, int len) {
    FILE *f;
    int i;
    if (!d->output[0]) return;
    f = fopen(d->output, "a");
    if (!f) return;
    for (i = 0; i < len; i++) {
        unsigned char c = buf[i];
        if (c == '\n' || (c >= 0x20 && c < 0x7f && c != '<')) fputc(c, f);
        else fprintf(f, "<%02X>", c);
    }
    fclose(f);
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_initialize(JNIEnv *env, jclass cls, jstring app,
        jstring res, jobjectArray args, jint argc) {
    char path[1024];
    int i;
    pthread_mutex_lock(&lock);
    configTimeout = -1;
    if (loadConfig(configPath(env, path, sizeof path)) != 0) {
        lastErrno = E_OFFLINE;
        pthread_mutex_unlock(&lock);
        return -1;
    }
    readTimeout = configTimeout >= 0 ? configTimeout : intArg(env, args, argc, "readTimeout", 0);
    memset(descriptors, 0, sizeof descriptors);
    qHead = qCount = 0;
    terminated = 0;
    initialized = 1;
    for (i = 0; i < nDevices; i++) {
        Device *d = &devices[i];
        post(POSM_SYS_DEVICE_ONLINE, ((d->slotNumber & 0xff) << 24) | ((d->portNumber & 0xff) << 16)
             | ((d->deviceNumber & 0xff) << 8) | (d->type & 0xff), d->subtype & 0xff);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_term(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    terminated = 1;
    initialized = 0;
    pthread_cond_broadcast(&msgCond);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_errno(JNIEnv *env, jclass cls) {
    return lastErrno;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_version(JNIEnv *env, jclass cls, jintArray vrm) {
    jint v[3] = {1, 0, 0};
    if (vrm) (*env)->SetIntArrayRegion(env, vrm, 0, (*env)->GetArrayLength(env, vrm) < 3 ? (*env)->GetArrayLength(env, vrm) : 3, v);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_open(JNIEnv *env, jclass cls, jstring name,
        jstring devClass, jobjectArray args, jint argc) {
    int dn = intArg(env, args, argc, "deviceNumber", -1);
    int sn = intArg(env, args, argc, "slotNumber", -1);
    int pn = intArg(env, args, argc, "portNumber", -1);
    const char *cname = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    int i, desc = -1;
    pthread_mutex_lock(&lock);
    if (!initialized) {
        lastErrno = terminated ? E_TERMINATED : E_OFFLINE;
    } else {
        for (i = 0; i < nDevices; i++) {
            Device *d = &devices[i];
            int match = dn >= 0 ? (d->deviceNumber & 0xff) == dn && (d->slotNumber & 0xff) == (sn & 0xff)
                                  && (d->portNumber & 0xff) == (pn & 0xff)
                                : cname && strcmp(cname, d->name) == 0;
            if (match) {
                for (desc = 1; desc < 256 && descriptors[desc]; desc++) ;
                if (desc == 256) { desc = -1; lastErrno = E_OFFLINE; break; }
                descriptors[desc] = i + 1;
                d->openCount++;
                break;
            }
        }
        if (desc < 0) lastErrno = E_OFFLINE;
    }
    pthread_mutex_unlock(&lock);
    if (cname) (*env)->ReleaseStringUTFChars(env, name, cname);
    return desc;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_close(JNIEnv *env, jclass cls, jint descriptor) {
    Device *d;
    pthread_mutex_lock(&lock);
    d = deviceOf(descriptor);
    if (!d) { lastErrno = E_NOT_OPEN; pthread_mutex_unlock(&lock); return -1; }
    d->openCount--;
    d->acquired = d->locked = 0;
    descriptors[descriptor] = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_ioctl(JNIEnv *env, jclass cls, jint descriptor,
        jint command, jobjectArray args, jint argc) {
    Device *d;
    int i, rc = 0;
    char name[64];
    pthread_mutex_lock(&lock);
    d = deviceOf(descriptor);
    if (!d) { lastErrno = initialized ? E_NOT_OPEN : E_OFFLINE; pthread_mutex_unlock(&lock); return -1; }
    switch (command) {
    case 301: d->acquired = 1; break;
    case 304: d->acquired = 0; break;
    case 303: d->locked = 1; break;
    case 306: d->locked = 0; break;
    case 302:
    case 305:
        for (i = 0; args && i < argc; i++) {
            jobject a = (*env)->GetObjectArrayElement(env, args, i);
            jobject v;
            Value *val;
            if (!a) continue;
            copyName(env, a, name, sizeof name);
            v = argValue(env, a);
            if (command == 305) {
                if (isInstance(env, v, "java/lang/Integer")) {
                    setValue(d, name, NULL, 0, intOf(env, v));
                } else if (v) {
                    jstring s = (jstring) (*env)->CallObjectMethod(env, v,
                        (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;"));
                    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
                    setValue(d, name, c, 1, 0);
                    (*env)->ReleaseStringUTFChars(env, s, c);
                }
            } else if ((val = findValue(d, name)) != NULL) {
                if (!val->isText) {
                    setArgValue(env, a, newInteger(env, val->ivalue));
                } else if (isInstance(env, v, "java/lang/StringBuffer")) {
                    jclass sb = (*env)->FindClass(env, "java/lang/StringBuffer");
                    (*env)->CallVoidMethod(env, v, (*env)->GetMethodID(env, sb, "setLength", "(I)V"), 0);
                    (*env)->CallObjectMethod(env, v, (*env)->GetMethodID(env, sb, "append",
                        "(Ljava/lang/String;)Ljava/lang/StringBuffer;"), (*env)->NewStringUTF(env, val->text));
                } else {
                    setArgValue(env, a, (*env)->NewStringUTF(env, val->text));
                }
            }
        }
        break;
    default:
        break;
    }
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_write(JNIEnv *env, jclass cls, jint descriptor,
        jbyteArray buf, jint len) {
    Device *d;
    jbyte *bytes;
    int i;
    pthread_mutex_lock(&lock);
    d = deviceOf(descriptor);
    if (!d) { lastErrno = initialized ? E_NOT_OPEN : E_OFFLINE; pthread_mutex_unlock(&lock); return -1; }
    if (len > (*env)->GetArrayLength(env, buf)) len = (*env)->GetArrayLength(env, buf);
    bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    record(d, (unsigned char *) bytes, len);
    for (i = 0; i + 1 < len; i++) {
        if (bytes[i] == 0x1B && bytes[i + 1] == 'G') {
            Value *station = findValue(d, "printStation");
            int st = station && !station->isText ? station->ivalue : 0;
            post(POSM_PRN_CHASE_COMPLETE, ((st & 0xffff) << 16) | (descriptor & 0xff), 0);
        }
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    pthread_mutex_unlock(&lock);
    return len;
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_read(JNIEnv *env, jclass cls, jint descriptor, jbyteArray buf) {
    int len = (*env)->GetArrayLength(env, buf);
    pthread_mutex_lock(&lock);
    if (descriptor == 0) {
        unsigned char b[16];
        Msg m;
        int i, v[4];
        if (!terminated && qCount == 0 && readTimeout > 0) {
            struct timespec ts;
            clock_gettime(CLOCK_REALTIME, &ts);
            ts.tv_sec += readTimeout / 1000;
            ts.tv_nsec += (long) (readTimeout % 1000) * 1000000L;
            if (ts.tv_nsec >= 1000000000L) { ts.tv_sec++; ts.tv_nsec -= 1000000000L; }
            while (!terminated && qCount == 0)
                if (pthread_cond_timedwait(&msgCond, &lock, &ts) == ETIMEDOUT) break;
        }
        if (terminated) { lastErrno = E_TERMINATED; pthread_mutex_unlock(&lock); return -1; }
        if (qCount == 0 || len < 16) { lastErrno = E_NO_MESSAGE; pthread_mutex_unlock(&lock); return -1; }
        m = queue[qHead];
        qHead = (qHead + 1) % MAX_MSGS;
        qCount--;
        v[0] = m.pid; v[1] = m.msg; v[2] = m.mp1; v[3] = m.mp2;
        for (i = 0; i < 16; i++) b[i] = (unsigned char) (((unsigned int) v[i / 4]) >> (24 - 8 * (i % 4)));
        (*env)->SetByteArrayRegion(env, buf, 0, 16, (jbyte *) b);
        pthread_mutex_unlock(&lock);
        return 16;
    } else {
        Device *d = deviceOf(descriptor);
        FILE *f;
        int n = 0;
        if (!d) { lastErrno = initialized ? E_NOT_OPEN : E_OFFLINE; pthread_mutex_unlock(&lock); return -1; }
        if (d->input[0] && (f = fopen(d->input, "rb")) != NULL) {
            jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
            fseek(f, d->inputPos, SEEK_SET);
            n = (int) fread(bytes, 1, len, f);
            d->inputPos += n;
            fclose(f);
            (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
        }
        pthread_mutex_unlock(&lock);
        return n;
    }
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_bytesToInt(JNIEnv *env, jclass cls, jbyteArray buf, jint offset) {
    jbyte b[4];
    (*env)->GetByteArrayRegion(env, buf, offset, 4, b);
    return (jint) (((unsigned int) (unsigned char) b[0] << 24) | ((unsigned int) (unsigned char) b[1] << 16)
                   | ((unsigned int) (unsigned char) b[2] << 8) | (unsigned int) (unsigned char) b[3]);
}

JNIEXPORT jshort JNICALL Java_com_ibm_poss_Native_bytesToShort(JNIEnv *env, jclass cls, jbyteArray buf, jint offset) {
    jbyte b[2];
    (*env)->GetByteArrayRegion(env, buf, offset, 2, b);
    return (jshort) (((unsigned char) b[0] << 8) | (unsigned char) b[1]);
}

JNIEXPORT jint JNICALL Java_com_ibm_poss_Native_getPosNreadTimeout(JNIEnv *env, jclass cls) {
    return readTimeout;
}

/* The keyboard hook: there is no physical keyboard here, so a hooked subject receives no keys. */
JNIEXPORT jboolean JNICALL Java_com_ibm_poss_Native_hookKeyboard(JNIEnv *env, jclass cls, jobject subject, jintArray vkeys) {
    pthread_mutex_lock(&lock);
    if (keyboardSubject) (*env)->DeleteGlobalRef(env, keyboardSubject);
    keyboardSubject = subject ? (*env)->NewGlobalRef(env, subject) : NULL;
    pthread_mutex_unlock(&lock);
    return subject ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_poss_Native_unhookKeyboard(JNIEnv *env, jclass cls) {
    jboolean was;
    pthread_mutex_lock(&lock);
    was = keyboardSubject != NULL;
    if (keyboardSubject) (*env)->DeleteGlobalRef(env, keyboardSubject);
    keyboardSubject = NULL;
    pthread_mutex_unlock(&lock);
    return was;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_poss_Native_setCapsLock(JNIEnv *env, jclass cls, jboolean state) {
    jboolean previous = capsLock;
    capsLock = state;
    return previous;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_poss_Native_getCapsLock(JNIEnv *env, jclass cls, jboolean state) {
    return capsLock;
}
