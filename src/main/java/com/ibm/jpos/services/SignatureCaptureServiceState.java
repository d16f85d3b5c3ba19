/*
 * Caches the SignatureCapture device properties in fields whose getters and setters share this
 * instance's lock. Setters that validate run the check before the assignment, so a value that
 * fails leaves the stored one as it was. initProperties replaces the null array fields with empty
 * arrays and resets the flags and counts to false or zero. The three capability getters return
 * false whatever the state holds.
 */
package com.ibm.jpos.services;

import java.awt.Point;

import jpos.JposException;

/**
 * Holds the property state of the SignatureCapture device service.
 **/
public class SignatureCaptureServiceState extends DeviceServiceState
 implements InputDeviceServiceState {

    /**
     * The default constructor for the SignatureCaptureServiceState.
     *
     */
    SignatureCaptureServiceState() {
        super();
    }

    public boolean getCapDisplay() {
        return false;
    }

    /**
     * Always false.
     */
    public boolean getCapRealTimeData() {
        return false;
    }

    public boolean getCapUserTerminated() {
        return false;
    }

    public synchronized boolean getAutoDisable() {
        return autoDisable;
    }

    public synchronized int getDataCount() {
        return dataCount;
    }

    public synchronized boolean getDataEventEnabled() {
        return dataEventEnabled;
    }

    public synchronized int getMaximumX() {
        return maximumX;
    }

    public synchronized int getMaximumY() {
        return maximumY;
    }

    /**
     * Returns the stored array reference itself, so changes a caller makes to its elements are
     * seen by later readers of this state.
     */
    public synchronized java.awt.Point[] getPointArray() {
        return pointArray;
    }

    public synchronized byte[] getRawData() {
        return rawData;
    }

    public synchronized boolean getRealTimeDataEnabled() {
        return realTimeDataEnabled;
    }

    public synchronized void setAutoDisable(boolean value) {
        autoDisable = value;
    }

    /**
     * If checkNegativeValue throws, the assignment is skipped and dataCount keeps its previous
     * value.
     */
    public synchronized void setDataCount(int value) throws JposException {
        checkNegativeValue(value);
        dataCount = value;
    }

    public synchronized void setDataEventEnabled(boolean value) {
        dataEventEnabled = value;
    }

    /**
     * The range check runs before the assignment; a value that fails it leaves maximumX unchanged.
     */
    public synchronized void setMaximumX(int value) throws JposException {
        checkMaximumXValue(value);
        maximumX = value;
    }

    public synchronized void setMaximumY(int value) throws JposException {
        checkMaximumYValue(value);
        maximumY = value;
    }

    public synchronized void setPointArray(java.awt.Point[] pArray) throws JposException {
        checkNullValue(pArray);
        pointArray = pArray;
    }

    public synchronized void setRawData(byte[] bArray) throws JposException {
        checkNullValue(bArray);
        rawData = bArray;
    }

    /**
     * Package-private, unlike the other setters, so only code in this package can change the
     * real-time flag.
     */
    synchronized void setRealTimeDataEnabled(boolean value) {
        realTimeDataEnabled = value;
    }

    public synchronized void setDeviceEnabled(boolean b) {
        super.setDeviceEnabled(b);
    }

    /**
     * Accepts values from zero up to MAX_MAXIMUMX inclusive, after the negative-value check: 65536
     * passes and 65537 throws JPOS_E_ILLEGAL.
     */
    public void checkMaximumXValue(int value) throws JposException {
        checkNegativeValue(value);
        if (value > MAX_MAXIMUMX)
            throw new JposException(JPOS_E_ILLEGAL);
    }

    public void checkMaximumYValue(int value) throws JposException {
        checkNegativeValue(value);
        if (value > MAX_MAXIMUMY)
            throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
     * Resets each property through its own setter, so the same checks apply; zero passes both
     * maximum checks, and the array fields receive empty arrays in place of the null they hold
     * from construction.
     */
    synchronized void initProperties() throws JposException {
        super.initProperties();
        setDeviceServiceVersion(SIGNATURECAPTURE_SERVICE_VERSION);

        setAutoDisable(false);
        setDataCount(0);
        setDataEventEnabled(false);
        setMaximumX(0);
        setMaximumY(0);
        setRawData(new byte[0]);
        setRealTimeDataEnabled(false);
        setPointArray(new java.awt.Point[0]);
    }

    private boolean autoDisable = false;
    private int dataCount = 0;
    private boolean dataEventEnabled = false;
    private int maximumX = 0;
    private int maximumY = 0;
    /**
     * Null until initProperties stores an empty array; getRawData hands out whatever reference is
     * held here.
     */
    private byte[] rawData = null;
    private boolean realTimeDataEnabled = false;
    private java.awt.Point[] pointArray = null;

    private static final int SIGNATURECAPTURE_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

    private static final int MAX_MAXIMUMX = 65536;
    private static final int MAX_MAXIMUMY = 65536;

}
