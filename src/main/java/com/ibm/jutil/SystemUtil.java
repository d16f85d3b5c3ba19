package com.ibm.jutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Identifies the point-of-sale system this program runs on from the machine type
 * and model the firmware reports (on Linux, /sys/class/dmi/id/product_name, e.g.
 * "4846-565").
 */
public final class SystemUtil {

    /** The machine type of the SurePOS 500 systems. */
    public static final String SUREPOS_500_MACHINE_TYPE = "4846";
    /** The machine type of the AnyPlace kiosk (APK) systems. */
    public static final String APK_MACHINE_TYPE = "4838";

    /** Systems that are not identified. */
    public static final int UNKNOWN_SYSTEM_ID = 0;

    /** The default constructor is private to guarantee against instantiation. */
    private SystemUtil() {
    }

    /**
     * Returns the logical system id; the systems this code knows by id are not told
     * by their firmware name, so this is {@link #UNKNOWN_SYSTEM_ID}, which gives
     * every port and device category.
     */
    public static int getSystemId() {
        return UNKNOWN_SYSTEM_ID;
    }

    /**
     * Returns the machine type and model, or "" when it is unknown.
     */
    public static String getSystemName() {
        // "" is cached as well, so a failed read is never retried; two threads may both read the
        // file, with the same result.
        if (systemName == null) {
            systemName = readFirstLine(new File("/sys/class/dmi/id/product_name"));
        }
        return systemName;
    }

    public static boolean isSurePOS500() {
        // Only the machine type is matched, so "4846-565" and every other 4846 model count.
        return getSystemName().startsWith(SUREPOS_500_MACHINE_TYPE);
    }

    public static boolean isAPK() {
        return getSystemName().startsWith(APK_MACHINE_TYPE);
    }

    private static String readFirstLine(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                // trim drops surrounding blanks; an empty file gives "", as does any read error.
                return (line == null ? "" : line.trim());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    private static String systemName = null;
}
