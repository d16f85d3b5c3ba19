/*
 * Holds the scale property values that a scale service reads and writes, and every accessor locks
 * this object. The capability getters, and the sales price, tare weight, unit price and display
 * text length getters, return fixed values. Async mode, auto disable, data count, data event
 * enabled, maximum weight and weight unit are kept in fields. Setting the weight unit first runs
 * the unit check, and that check also sets the maximum weight, so the two fields change together.
 * The tare weight and unit price setters always throw JPOS_E_ILLEGAL.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public class ScaleServiceState
    extends DeviceServiceState
    implements InputDeviceServiceState
{
    ScaleServiceState() {
    }

    // properties

    public synchronized boolean getCapDisplayText() {
        return false;
    }
    
    public synchronized boolean getCapPriceCalculating() {
        return false;
    }
    
    public synchronized boolean getCapTareWeight() {
        return false;
    }
    
    public synchronized boolean getCapZeroScale() {
        return false;
    }
    
    public synchronized boolean getAsyncMode() {
        return asyncMode;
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

    public synchronized int getMaxDisplayTextChars() {
        return 0;
    }

    public synchronized int getMaximumWeight() {
        return maximumWeight;
    }
    
    public synchronized long getSalesPrice() {
        return 0;
    }
    
    public synchronized int getTareWeight() {
        return 0;
    }
    
    public synchronized int getUnitPrice() {
        return 0;
    }
    
    public synchronized int getWeightUnit() {
        return weightUnit;
    }
 
    public synchronized void setAsyncMode(boolean async)
	throws JposException {
        asyncMode = async;
    }
   
    public synchronized int setTareWeight(int tw)
	throws JposException {
	throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public synchronized int setUnitPrice(long up)
	throws JposException {
	throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    public synchronized boolean getCapDisplay() {
        return true;
    }

    public synchronized void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }

    /**
     * checkNegativeValue runs before the store, so if it throws, the previous count is kept.
     */
    public synchronized void setDataCount(int dataCount)
        throws JposException {
        checkNegativeValue(dataCount);
        this.dataCount = dataCount;
    }

    public synchronized void setDataEventEnabled(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
    }

    public synchronized void setMaximumWeight(int maximumWeight)
        throws JposException {
        checkNegativeValue(maximumWeight);
        this.maximumWeight = maximumWeight;
    }
    
    /**
     * The check also rewrites maximumWeight. With unit 3, maximumWeight becomes 480000 and then
     * weightUnit becomes 3. An unknown unit throws before either field changes.
     */
    public synchronized void setWeightUnit(int weightUnit)
        throws JposException {
        checkWeightUnitValue(weightUnit);
        this.weightUnit = weightUnit;
    }

    // Validates the weight unit and sets the matching maximum weight
    public void checkWeightUnitValue(int weightUnit)
        throws JposException {
        // This method is not synchronized, but setMaximumWeight takes this object's lock, and
        // through setWeightUnit the lock is already held. Units 1 to 4 map to 15000000, 15000,
        // 480000 and 30000. Any other value, such as 0 or 5, throws JPOS_E_ILLEGAL.
        switch (weightUnit) {
        case 1:
            setMaximumWeight(15000000);
            break;
        case 2:
            setMaximumWeight(15000);
            break;
        case 3:
            setMaximumWeight(480000);
            break;
        case 4:
            setMaximumWeight(30000);
            break;
        default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    // Property Initilization

    synchronized void initProperties() throws JposException {
	// Apart from the inherited initialization, only the device service version is set here, and
	// the scale fields keep whatever values they hold.
	super.initProperties();
        setDeviceServiceVersion(SCALE_DEVICE_SERVICE_VERSION);
    }    

// Jpos SCALE properties

    private boolean autoDisable   = false;
    private int dataCount         = 0;
    private boolean dataEventEnabled = false;
    /**
     * The starting pair of 30000 and unit 4 is the same pair that checkWeightUnitValue produces
     * for unit 4.
     */
    private int maximumWeight    = 30000;
    private int weightUnit        = 4;
    
    private boolean asyncMode = false;
    
    private final static int SCALE_DEVICE_SERVICE_VERSION = 1007219;

}
