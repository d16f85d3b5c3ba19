package com.ibm.posj.bus.hid;

import com.ibm.posj.StatisticsConst;

public class BERStatisticsCmdFactory extends StatisticsConst {

    /**
    * Writes the get usage report request into the buffer
    * @param deviceID byte
    * @param buff byte[]
    */
    private static void setGETUSAGEREPORT(byte deviceID, byte[] buff) {
        // Request bytes start at offset 10, after the header prefix; buff must hold at least 14
        // bytes or this throws ArrayIndexOutOfBoundsException.
        int init = 10;
        buff[init] = 0x41; // GET FEATURE REPORT operation
        buff[init + 1] = 0x02; // Report data
        buff[init + 2] = 0x61;  // Get Usage Feature Report
        buff[init + 3] = deviceID;  // Device
    }
    /**
    * Writes the get inventory report request into the buffer
    * @param deviceID byte
    * @param buff byte[]
    */
    private static void setGETINVENTORYREPORT(byte deviceID, byte[] buff) {
        // Same layout as the usage request, differing only in the report code 0x60 at offset 12.
        int init = 10;
        buff[init] = 0x41; // GET FEATURE REPORT operation
        buff[init + 1] = 0x02; // Report data
        buff[init + 2] = 0x60;  // Get Inventory Feature Report
        buff[init + 3] = deviceID;  // Device
    }
    /**
    * Sets the common fields
    * @param buff byte[]
    */
    private static void setRESPONSEHEADER(byte deviceID, byte TAG, byte[] buff) {
        // Only the first two bytes are set; the caller fills the rest of the header.
        buff[0] = deviceID;
        buff[1] = TAG; // used by response
    }
    /**
     * Creates the command asking all devices for their inventory and usage reports.
     *
     * @param statisticName
     *            not used
     *
     * @return the byte array containing the command to ask for devices
     */
    public static byte[] createBERStatisticCmd(final String statisticName) {
        // statisticName is ignored, so every call returns the same 16-byte command addressed to
        // DEVICE_ID_ALL.
        byte[] operation = null;
        // A fresh array is built on each call, so callers may modify the result without affecting
        // later commands.
        operation = new byte[] { DEVICE_ID_ALL, 0x00, 0x0C, 0x00, 0x40, 0x00,
                                 0x06, 0x00, 0x00, 0x00, 0x41, // GET FEATURE REPORT operation
                                 0x04, 0x60, 0x01, 0x61, 0x01,};
        return operation;
    }


    /** Stores the getreport data  */
    private static byte[] GETREPORT = new byte[] {0x00, 0x00, (byte)0x0A, 0x00, 0x40, 0x00, 0x04,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};



}


////////////////////////////////////////////////////////////////////////
// END OF FILE
////////////////////////////////////////////////////////////////////////
