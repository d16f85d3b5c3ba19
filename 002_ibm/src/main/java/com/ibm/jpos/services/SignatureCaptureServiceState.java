/*
 * Caches signature capture property values for SignatureCaptureService. Each getter and setter of
 * a stored field locks this object, while the three capability getters return false without
 * locking. Maximum X and Y go through a negative-value check and an upper bound of 65536. The
 * point array and the raw data go through a null check before they are stored. initProperties
 * resets every stored field to zero, false or an empty array.
 */
package com.ibm.jpos.services;

import java.awt.Point;

import jpos.JposConst;
import jpos.JposException;

public class SignatureCaptureServiceState
    extends DeviceServiceState
    implements InputDeviceServiceState
{
    SignatureCaptureServiceState() {
    }

    // properties

    public boolean getCapDisplay() {
	return false;
    }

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
	// Returns the stored value.
	return dataEventEnabled;
    }

    public synchronized int getMaximumX() {
        return maximumX;
    }

    public synchronized int getMaximumY() {
        return maximumY;
    }
    
    public synchronized Point[] getPointArray() {
        return pointArray;
    }
    
    public synchronized byte[] getRawData() {
        return rawData;
    }

    public synchronized boolean getRealTimeDataEnabled() {
        return realTimeDataEnabled;
    }
    
    public synchronized void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }
    
    public synchronized void setDataCount(int dataCount)
        throws JposException {
        checkNegativeValue(dataCount);
        this.dataCount = dataCount;
    }

    public synchronized void setDataEventEnabled(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
    }

    /**
     * The range check runs before the store, so a rejected value leaves the previous maximum.
     */
    public synchronized void setMaximumX(int maximumX)
        throws JposException {
        checkMaximumXValue(maximumX);
        this.maximumX = maximumX;
    }

    public synchronized void setMaximumY(int maximumY)
        throws JposException {
        checkMaximumYValue(maximumY);
        this.maximumY = maximumY;
    }
    
    /**
     * checkNullValue runs before the store, so if it throws, the old array is kept.
     */
    public synchronized void setPointArray(Point[] pointArray)
        throws JposException {
        checkNullValue(pointArray);
        this.pointArray = pointArray;
    }

    public synchronized void setRawData(byte[] rawData)
        throws JposException {
        checkNullValue(rawData);
        this.rawData = rawData;
    }
        
    /**
     * Package-private, unlike the other setters here, so only classes in this package change the
     * flag.
     */
    synchronized void setRealTimeDataEnabled(boolean realTimeDataEnabled) {
        this.realTimeDataEnabled = realTimeDataEnabled;
    }

    public synchronized void setDeviceEnabled(boolean deviceEnabled) {
	super.setDeviceEnabled(deviceEnabled);
    }

    public void checkMaximumXValue(int maximumX)
        throws JposException {
        checkNegativeValue(maximumX);
        // The upper bound is inclusive: 65536 passes and 65537 throws JPOS_E_ILLEGAL.
        if (maximumX > MAX_MAXIMUMX)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public void checkMaximumYValue(int maximumY)
        throws JposException {
        checkNegativeValue(maximumY);
        if (maximumY > MAX_MAXIMUMY)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    // Property Initilization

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
	// Until this runs, rawData and pointArray hold null from their field initializers; after it,
	// both are empty arrays.
	setPointArray(new Point[0]);
    }

// Jpos SIGNATURECAPTURE properties
    
    private boolean autoDisable    = false;
    private int dataCount          = 0;
    private boolean dataEventEnabled  = false;
    private int maximumX           = 0;
    private int maximumY           = 0;
    /**
     * Stays null until initProperties replaces it with an empty array.
     */
    private byte[] rawData         = null;
    private boolean realTimeDataEnabled  = false;
    private Point[] pointArray     = null;
    
    private        final static int SIGNATURECAPTURE_SERVICE_VERSION = 1007219;
    private static final int MAX_MAXIMUMX = 65536;
    private static final int MAX_MAXIMUMY = 65536;

}
