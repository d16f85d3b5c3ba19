/*
 * Stand-in for the native library aipposjutil (power, serial monitor and tracer helpers of the POS
 * system), with the natives of com.ibm.jutil.pm.PowerState, com.ibm.posj.util.Rs232MonitorDetection
 * and com.ibm.jutil.tracing.AipTracerUtil. Their answers come from this machine's settings:
 *
 *   - a tracer is on while the environment variable of its name is set and not "0"
 *     (e.g. TRC_JAVAPOS_MSR=1);
 *   - an RS-232 monitor is present while the file named by the environment variable
 *     AIP_RS232_MONITOR exists (e.g. the serial device it is plugged into); unset, none is present;
 *   - there is no power event source here, so the power detector (started on Windows only) does
 *     not start.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libaipposjutil.so libaipposjutil.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT jboolean JNICALL Java_com_ibm_jutil_pm_PowerState_nativeStartPowerDetector(JNIEnv *env, jclass cls, jobject state)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_posj_util_Rs232MonitorDetection_nativeIsMonitorPresent(JNIEnv *env, jclass cls)
{
    const char *path = getenv("AIP_RS232_MONITOR");
    return (path != NULL && *path != '\0' && access(path, F_OK) == 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_jutil_tracing_AipTracerUtil_isTracerOn(JNIEnv *env, jclass cls, jstring name)
{
    const char *s, *value;
    jboolean on;
    if (name == NULL) return JNI_FALSE;
    s = (*env)->GetStringUTFChars(env, name, NULL);
    value = getenv(s);
    on = (value != NULL && *value != '\0' && strcmp(value, "0") != 0) ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, name, s);
    return on;
}
