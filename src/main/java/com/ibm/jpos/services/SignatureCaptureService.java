/*
 * Exposes signature capture properties and methods. Device work goes to an implementation object,
 * and property values are kept in a SignatureCaptureServiceState created by the constructor.
 * Getters lock the state object and run a state check before reading: most need only isOpen, but
 * the point array and raw data require isOpenClaimEnable. Setters and the capture methods lock
 * this service and call the implementation first, then update the cached state. beginCapture and
 * endCapture only forward to the implementation, and the captured points and raw data are read
 * back from the state.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public abstract class SignatureCaptureService
    extends com.ibm.jpos.services.DeviceService
    implements com.ibm.jpos.services.InputDeviceService
             , jpos.services.SignatureCaptureService17
{

    /**
     * getSignatureCaptureServiceState casts whatever getDeviceServiceState returns to this type,
     * so the state registered here must stay a SignatureCaptureServiceState.
     */
    public SignatureCaptureService(SignatureCaptureServiceImp signatureCaptureServiceImp) {
        super(signatureCaptureServiceImp);
        SignatureCaptureServiceState signatureCaptureServiceState = new SignatureCaptureServiceState();
        setDeviceServiceState(signatureCaptureServiceState);
    }
    
    
    public boolean getCapDisplay() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	// The capability values are fixed in the state class, but this getter still takes the lock and
	// runs the isOpen check first, like the other getters.
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getCapDisplay();
	}
    }

    
    public boolean getCapRealTimeData() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getCapRealTimeData();
	}
    }
    
    
    public boolean getCapUserTerminated() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getCapUserTerminated();
	}
    }
    
    public boolean getAutoDisable() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getAutoDisable();
	}
    }
    
    public synchronized void setAutoDisable(boolean autoDisable) throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
        signatureCaptureServiceState.isOpen();
        // The implementation is called before the cached value is updated; if it throws, the
        // cached value stays as it was.
        getSignatureCaptureServiceImp().setAutoDisable(autoDisable);
        signatureCaptureServiceState.setAutoDisable(autoDisable);
    }
    
    public int getDataCount() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getDataCount();
	}
    }
    
    public boolean getDataEventEnabled() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getDataEventEnabled();
	}
    }

    
    public synchronized void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
        signatureCaptureServiceState.isOpen();
        // Every call reaches the implementation, including one that repeats the current value,
        // because nothing compares it with the cached flag.
        getSignatureCaptureServiceImp().setDataEventEnabled(dataEventEnabled);
        signatureCaptureServiceState.setDataEventEnabled(dataEventEnabled);
    }
        
    public int getMaximumX() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getMaximumX();
	}
    }

    public int getMaximumY() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getMaximumY();
	}
    }    
        
    public java.awt.Point[] getPointArray() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    // This check is stricter than in the other getters: the device must pass isOpenClaimEnable
	    // before the captured points are read.
	    signatureCaptureServiceState.isOpenClaimEnable();
	    return signatureCaptureServiceState.getPointArray();
	}
    }
    
    public byte[] getRawData() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    // Raw data uses the same open, claimed and enabled check as the point array.
	    signatureCaptureServiceState.isOpenClaimEnable();
	    return signatureCaptureServiceState.getRawData();
	}
    }

    public boolean getRealTimeDataEnabled() throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
	synchronized(signatureCaptureServiceState) {
	    signatureCaptureServiceState.isOpen();
	    return signatureCaptureServiceState.getRealTimeDataEnabled();
	}
    }
    
    public synchronized void setRealTimeDataEnabled(boolean realTimeDataEnabled) throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
        signatureCaptureServiceState.isOpen();
        // Callers outside the package reach the package-private state setter through this method.
        // The implementation hears of the change first, and the cached value is updated after it
        // returns.
        getSignatureCaptureServiceImp().setRealTimeDataEnabled(realTimeDataEnabled);
        signatureCaptureServiceState.setRealTimeDataEnabled(realTimeDataEnabled);
    }

    public synchronized void release() throws JposException {
        // Release goes through the exclusive release path of the base class.
        super.releaseExclusive();
    }
    
    
    public synchronized void beginCapture(String formName) throws JposException {
        SignatureCaptureServiceState signatureCaptureServiceState = getSignatureCaptureServiceState();
        // The form name goes through checkNullValue before the open, claimed and enabled check
        // runs.
        signatureCaptureServiceState.checkNullValue(formName);
        signatureCaptureServiceState.isOpenClaimEnable();
            // Only the implementation is involved here; no cached state changes.
            getSignatureCaptureServiceImp().beginCapture(formName);
    }
        
    public synchronized void clearInput() throws JposException {
        // This needs the device open and claimed but not enabled, unlike beginCapture and
        // endCapture.
        getSignatureCaptureServiceState().isOpenClaim();
            getSignatureCaptureServiceImp().clearInput();
	// Queued data events and queued error events are both discarded, and then the cached data
	// count is set to zero.
	getEventQueueManager().removeAllDataEvent();
	getEventQueueManager().removeAllErrorEvent();
            getSignatureCaptureServiceState().setDataCount(0);
    }
    
    public synchronized void endCapture() throws JposException {
        getSignatureCaptureServiceState().isOpenClaimEnable();
            // This needs the same open, claimed and enabled state as beginCapture.
            getSignatureCaptureServiceImp().endCapture();
    }

    protected SignatureCaptureServiceState getSignatureCaptureServiceState() {
        return (SignatureCaptureServiceState) getDeviceServiceState();
    }

    protected SignatureCaptureServiceImp getSignatureCaptureServiceImp() {
        return (SignatureCaptureServiceImp) getDeviceServiceImp();
    }

    /**
     * Category string returned by the final getDeviceCategory, so every subclass reports this same
     * value.
     */
    public final static String SIGNATURECAPTURE_DEVCAT ="com.ibm.jpos.services.SignatureCaptureService";

    public final String getDeviceCategory() {
        return SIGNATURECAPTURE_DEVCAT;
    }

}
