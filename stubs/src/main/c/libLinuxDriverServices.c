/*
 * Stand-in for the native library LinuxDriverServices (the natives of com.ibm.posj.os.linux.Native),
 * which takes an interface of a USB device from its kernel driver so that the POS layer can claim
 * it. This stand-in detaches no driver: it finds the device of the vendor and product id in sysfs
 * (/sys/bus/usb/devices, or the folder named by the environment variable USB_SYSFS_DIR), opens its
 * device node (/dev/bus/usb/BBB/DDD, or under USB_DEVFS_DIR) and tells whether the interface is
 * free:
 *   1  the interface has no kernel driver (released);
 *   0  a kernel driver holds the interface (not released: this stand-in does not detach it);
 *  -2  no such device, or its files cannot be read (ERROR_OPENING_FILE);
 *  -3  the device node cannot be opened (ERROR_ACCESSING_DEVICE);
 *  -4  the device node may not be opened by this user (PERMISSIONS_ERROR).
 * setDebugLevel sets the level of the messages written to stderr (-1 off ... 4 debug).
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libLinuxDriverServices.so libLinuxDriverServices.c
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

static int debugLevel = 1;

static const char *dirOf(const char *env, const char *dflt)
{
    const char *value = getenv(env);
    return (value != NULL && *value != '\0') ? value : dflt;
}

/* Reads the hexadecimal or decimal number of a sysfs attribute file; -1 if it cannot. */
static long readNumber(const char *dir, const char *device, const char *attribute, int base)
{
    char path[1024], text[64];
    FILE *file;
    long value = -1;
    snprintf(path, sizeof(path), "%s/%s/%s", dir, device, attribute);
    file = fopen(path, "r");
    if (file == NULL) return -1;
    if (fgets(text, sizeof(text), file) != NULL) value = strtol(text, NULL, base);
    fclose(file);
    return value;
}

JNIEXPORT jint JNICALL Java_com_ibm_posj_os_linux_Native_releaseUsbDevice(JNIEnv *env, jclass cls,
        jint interfaceNumber, jint productId, jshort vendorId)
{
    const char *sysfs = dirOf("USB_SYSFS_DIR", "/sys/bus/usb/devices");
    const char *devfs = dirOf("USB_DEVFS_DIR", "/dev/bus/usb");
    DIR *dir = opendir(sysfs);
    struct dirent *entry;
    char found[256] = "";
    char path[1024];
    long configuration;
    struct stat driver;
    int fd;

    if (dir == NULL) {
        if (debugLevel >= 1) fprintf(stderr, "LinuxDriverServices: cannot read %s\n", sysfs);
        return -2;
    }
    while ((entry = readdir(dir)) != NULL) {
        if (entry->d_name[0] == '.' || strchr(entry->d_name, ':') != NULL) continue;
        if (readNumber(sysfs, entry->d_name, "idVendor", 16) == (vendorId & 0xFFFF)
                && readNumber(sysfs, entry->d_name, "idProduct", 16) == (productId & 0xFFFF)) {
            strncpy(found, entry->d_name, sizeof(found) - 1);
            break;
        }
    }
    closedir(dir);
    if (found[0] == '\0') {
        if (debugLevel >= 2) fprintf(stderr, "LinuxDriverServices: no device %04x:%04x\n", vendorId & 0xFFFF, productId & 0xFFFF);
        return -2;
    }

    snprintf(path, sizeof(path), "%s/%03ld/%03ld", devfs, readNumber(sysfs, found, "busnum", 10),
             readNumber(sysfs, found, "devnum", 10));
    fd = open(path, O_RDWR);
    if (fd < 0) {
        int error = errno;
        if (debugLevel >= 1) fprintf(stderr, "LinuxDriverServices: cannot open %s: %s\n", path, strerror(error));
        return (error == EACCES || error == EPERM) ? -4 : -3;
    }
    close(fd);

    configuration = readNumber(sysfs, found, "bConfigurationValue", 10);
    snprintf(path, sizeof(path), "%s/%s:%ld.%d/driver", sysfs, found, configuration, (int)interfaceNumber);
    if (lstat(path, &driver) == 0) {
        if (debugLevel >= 2) fprintf(stderr, "LinuxDriverServices: a kernel driver holds %s\n", path);
        return 0;
    }
    if (debugLevel >= 3) fprintf(stderr, "LinuxDriverServices: interface %d of %s is free\n", (int)interfaceNumber, found);
    return 1;
}

JNIEXPORT void JNICALL Java_com_ibm_posj_os_linux_Native_setDebugLevel(JNIEnv *env, jclass cls, jint level)
{
    debugLevel = level;
}
