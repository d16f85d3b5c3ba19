package com.ibm.poss;

/**
 * POS subsystem error numbers (Pos.errno(), PosException.getErrorCode()) that the Java layer
 * raises or tests.
 * @see PosException
 */
public interface Errno
{
    int PosENOT_OPEN =              303;   /* the device is not open */
    int PosEBAD_DEVICE_NUMBER =     307;   /* no such device number */
    int PosENOT_ACQUIRED =          315;   /* the caller has not acquired the device */
    int PosENOT_LOCKED =            316;   /* the device is not locked */
    int PosEOFFLINE =               317;   /* the device is offline */
    int PosEBAD_SLOT_NUMBER =       326;   /* no such slot number */
    int PosEBAD_PORT_NUMBER =       328;   /* no such port number */
    /**
     * run() treats this raw code from its queue read as the shutdown signal. The other wrappers
     * remap it to 317, PosEOFFLINE. PosSubsystem tests both codes as literals.
     */
    int PosENOT_CONFIGURED =        337;   /* device not configured: the subsystem has ended */
    int PosEBAD_LOCKABLE_DEVICE =   397;   /* lockableDevice is not an Integer */
    int PosEBAD_COMPOSITE_DEVICE =  398;   /* compositeDevice is not an Integer */
    int PosEBAD_SHAREABLE_DEVICE =  399;   /* shareableDevice is not an Integer */
}
