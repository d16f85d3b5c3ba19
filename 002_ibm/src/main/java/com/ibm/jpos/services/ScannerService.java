/*
 * Exposes scanner properties and methods to callers by checking the device state and then
 * forwarding to two objects. One is an implementation object given to the constructor, which does
 * the device work. The other is a ScannerServiceState that caches property values. Getters lock
 * the state object and run its isOpen check before reading. Setters and input methods lock this
 * service, call the implementation first, and update the cached state only after that call
 * returns.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public abstract class ScannerService
    extends com.ibm.jpos.services.DeviceService
    implements com.ibm.jpos.services.InputDeviceService
             , jpos.services.ScannerService17
{
    /**
     * The state object is created here, and subclasses may swap it through setDeviceServiceState
     * after this constructor returns.
     */
    public ScannerService(ScannerServiceImp scannerServiceImp) {
        super(scannerServiceImp);
        ScannerServiceState scannerServiceState = new ScannerServiceState();
        setDeviceServiceState(scannerServiceState);
    }
    
    public boolean getAutoDisable() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	// Holding the state's lock keeps the isOpen check and the read together, so no update that
	// locks the state can come between them.
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getAutoDisable();
	}
    }
    
    public synchronized void setAutoDisable(boolean autoDisable) throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
        scannerServiceState.isOpen();
            // The implementation is told first; if it throws, the cached flag stays unchanged.
            getScannerServiceImp().setAutoDisable(autoDisable);
        scannerServiceState.setAutoDisable(autoDisable);
    }
    
    public int getDataCount() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getDataCount();
	}
    }
    
    public boolean getDataEventEnabled() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getDataEventEnabled();
	}
    }

    public synchronized void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	// A value equal to the cached one returns at once, so neither the implementation nor the event
	// queue manager hears of it; turning on a flag that is already on does nothing.
	if (scannerServiceState.getDataEventEnabled() == dataEventEnabled)
	    return;
        getScannerServiceImp().setDataEventEnabled(dataEventEnabled);
	// The event queue manager gets the same flag once the implementation has accepted it, and the
	// cached value is updated last.
	getEventQueueManager().setDataEventEnabled(dataEventEnabled);
        scannerServiceState.setDataEventEnabled(dataEventEnabled);
    }

    public boolean getDecodeData() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getDecodeData();
	}
    }

    public synchronized void setDecodeData(boolean decodeData) throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
        scannerServiceState.isOpen();
            getScannerServiceImp().setDecodeData(decodeData);
        scannerServiceState.setDecodeData(decodeData);
    }
    
    public byte[] getScanData() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getScanData();
	}
    }
    
    public byte[] getScanDataLabel() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getScanDataLabel();
	}
    }
        
    public int getScanDataType() throws JposException {
        ScannerServiceState scannerServiceState = getScannerServiceState();
	synchronized (scannerServiceState) {
	    scannerServiceState.isOpen();
	    return scannerServiceState.getScanDataType();
	}
    }    
    
    /**
     * Releasing goes through the exclusive release path of the base class.
     */
    public synchronized void release() throws JposException {
        super.releaseExclusive();
    }
    
    
    public synchronized void clearInput() throws JposException {
        // The device must pass the open-and-claimed check before the implementation discards its
        // input.
        getScannerServiceState().isOpenClaim();
            getScannerServiceImp().clearInput();
	// Queued data events and queued error events are both dropped. Then the data count goes to
	// zero and the state returns to JPOS_S_IDLE.
	getEventQueueManager().removeAllDataEvent();
	getEventQueueManager().removeAllErrorEvent();
            getScannerServiceState().setDataCount(0);
            getScannerServiceState().setState(JposConst.JPOS_S_IDLE);
    }

    protected ScannerServiceImp getScannerServiceImp() {
        return (ScannerServiceImp) getDeviceServiceImp();
    }

    protected ScannerServiceState getScannerServiceState() {
        return (ScannerServiceState) getDeviceServiceState();
    }

    /**
     * Category string returned by the final getDeviceCategory, so every subclass reports this same
     * value.
     */
    public final static String SCANNER_DEVCAT = "com.ibm.jpos.services.ScannerService";

    public final String getDeviceCategory() {
        return SCANNER_DEVCAT;
    }
}
