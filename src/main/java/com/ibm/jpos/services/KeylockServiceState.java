/*
 * Holds keylock properties behind synchronized accessors. The setters validate before storing, so
 * a rejected value leaves the old one in place.
 */
package com.ibm.jpos.services;

import jpos.JposException;
import jpos.KeylockConst;

public class KeylockServiceState
    extends DeviceServiceState {

    KeylockServiceState() {
    }

    public synchronized int getKeyPosition() {
        return keyPosition;
    }

    public synchronized int getPositionCount() {
        return positionCount;
    }

    /**
     * The keylocks served here are mechanical ones.
     */
    public synchronized int getCapKeylockType() {
        return capKeylockType;
    }

    /**
     * A mechanical keylock has no electronic key, so the value is empty.
     */
    public synchronized byte[] getElectronicKeyValue() {
        return electronicKeyValue;
    }

    public synchronized void setKeyPosition(int i)
        throws JposException {
        checkKeyPositionValue(i);
        keyPosition = i;
    }

    public synchronized void setPositionCount(int i)
        throws JposException {
        checkNegativeValue(i);
        positionCount = i;
    }

    /**
     * Positions 0 to 3 pass regardless of positionCount, and any other value must lie from 0 to
     * positionCount. With a count of 5, positions 4 and 5 pass and 6 fails with code 106; with the
     * count of 3 set at initialization, 4 fails.
     */
    public void checkKeyPositionValue(int i)
        throws JposException {
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;

            default:
                if (i < 0 || i > positionCount) throw new JposException(106);
                break;
        }
    }

    synchronized void initProperties()
        throws JposException {
        super.initProperties();
        setDeviceServiceVersion(1007219);
        // The position is set before the count, which works because 2 falls in the 0 to 3 range
        // that is always accepted.
        setKeyPosition(2);
        setPositionCount(3);
    }

    private int keyPosition = 2;
    private int positionCount = 1;
    private int capKeylockType = KeylockConst.LOCK_KT_STANDARD;
    private byte[] electronicKeyValue = new byte[0];
    private static final int KEYLOCK_SERVICE_VERSION = 1007219;
}
