package com.ibm.posj.os.linux;

import com.ibm.posj.PosSystem;
import com.ibm.posj.util.DefaultProperties;

import java.util.Hashtable;

/**
 * A convenience class for organizing the native methods
 * for any method required to perform low-level interfacing
 * with the OS.
 */
class Native{

    /** Load the native library and apply the configured debug level.	*/
    static{
        // Loading the library in the static initializer means the first use of Native fails if the
        // library is missing.
        System.loadLibrary("LinuxDriverServices");

        Hashtable msgLevelTable = new Hashtable();
        msgLevelTable.put("LEVEL_OFF",        new Integer(-1));
        msgLevelTable.put("LEVEL_FATAL",      new Integer(0));
        msgLevelTable.put("LEVEL_ERROR",      new Integer(1));
        msgLevelTable.put("LEVEL_WARNING",    new Integer(2));
        msgLevelTable.put("LEVEL_INFO",       new Integer(3));
        msgLevelTable.put("LEVEL_DEBUG",      new Integer(4));

        PosSystem.Properties props = new DefaultProperties();
        // Unknown level names are ignored without error, leaving the native library at its default
        // level.
        if(props.isPropertyDefined("DISCONNECT_DEBUG_LEVEL")){
			String dbgLvl = props.getPropertyString("DISCONNECT_DEBUG_LEVEL");
			if(null != dbgLvl)
				if(null != msgLevelTable.get(dbgLvl)){
				    // Level names map to -1 (off) up to 4 (debug); for example LEVEL_WARNING sets
				    // level 2.
				    int msgLevel =  ((Integer)msgLevelTable.get(dbgLvl)).intValue();
				    setDebugLevel( msgLevel );
				}
        }
   	}//static

    /**
     * Releases the given interface of a USB device from its kernel driver.
     * @param interfaceNumber: The interface number to release.
     * @param productId: The product Id of the usb device that will be disconnected.
     * @param vendorId: the vendor ID of the usb device that will be disconnected.
     * @return 1 on success, otherwise an error code.
     */
    public static native int releaseUsbDevice(int interfaceNumber, int productId, short vendorId);

    /** Method to set the debug level of the native library.
     * 
     * @param iDebugLevel Desired debug level (-1 to 4)
     */
    public static native void setDebugLevel(int iDebugLevel);


}//class Native
