/*
 * Implements the JavaPOS scanner property and input methods on top of DeviceService, keeping
 * property values in a ScannerServiceState and forwarding device-affecting changes to a
 * ScannerServiceImp. Getters lock the state object, check that the device is open, optionally
 * trace, and return the stored value. Setters are synchronized on the service, push the new value
 * to the imp first and only then record it in the state, so a failing imp call leaves the old
 * value. clearInput and clearInputProperties need the device open and claimed. Subclasses install
 * their own state object after this constructor runs, replacing the default one.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScannerService112;

/**
 * This class implements the methods used by JavaPOS applications to access a ScannerService object    
 * The ScannerService JavaDoc describes what the methods do.
 * @see jpos.services.ScannerService112 
 */
public abstract class ScannerService  extends DeviceService implements InputDeviceService, ScannerService112  {

    /**
     * Category string reported by getDeviceCategory; that getter is final, so every subclass
     * reports this one value.
     */
    public static final String SCANNER_DEVCAT = "com.ibm.jpos.services.ScannerService";

    public ScannerService (ScannerServiceImp sImp){
        super(sImp);
        // Default state; device-specific subclasses such as Scanner4697 overwrite it with their
        // own ScannerServiceState subclass right after this call returns.
        setDeviceServiceState(new ScannerServiceState());
        // Each instance creates its own tracer; every method checks tracer.isOn() first, so trace
        // strings, including hex dumps of scan data, are built only when tracing is on.
        tracer = TracerFactory.getInstance().createTracer("Scanner",  "ScannerService");

    }

    /********************************************
     *Overriden properties in Scanner           *
     *ServiceObject                             *
     ********************************************/

    public final String getDeviceCategory () {
        return SCANNER_DEVCAT;
    }

    /********************************************
     *Additional properties in Scanner          *
     *ServiceObject                             *
     ********************************************/

    /**
     *getAutoDisable  property
     */ 
    public boolean getAutoDisable() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState){
            // Guard called for its side effect; its result is not used, and the same check opens
            // each getter.
            scanSvcState.isOpen();

            if (tracer.isOn()){
               // Trace records the milliseconds elapsed since getFsttmStamp plus the method name
               // and value, comma separated, e.g. "getAutoDisable,true".
               enhTrace( this.getClass().getName(), getinstanceID(), 
                         System.currentTimeMillis()-(getFsttmStamp()), "getAutoDisable,"+scanSvcState.getAutoDisable());
            }
            return scanSvcState.getAutoDisable();
        }
    }

    /**
     *setAutoDisable  property
     */ 
    public synchronized void  setAutoDisable(boolean autoDisable) throws JposException {

        if (tracer.isOn()){
            enhTrace( this.getClass().getName(), getinstanceID(), 
                      System.currentTimeMillis()-(getFsttmStamp()), "setAutoDisable,"+autoDisable);
        }
        ScannerServiceState scanSvcState = getScannerServiceState();
        scanSvcState.isOpen();
        // The imp is told first; if it throws, the state update below never runs and AutoDisable
        // keeps its previous value.
        getScannerServiceImp().setAutoDisable(autoDisable);
        scanSvcState.setAutoDisable(autoDisable);
    }

    /**
     *getDataCount  property
     */ 
    public int getDataCount() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        // Synchronizing on the state object rather than the service means getters do not wait on
        // the service monitor held by the synchronized setters.
        synchronized(scanSvcState){
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getDataCount,"+scanSvcState.getDataCount());
            }

            return scanSvcState.getDataCount();
        }
    }

    /**
     *getDataEventEnabled  property
     */ 
    public boolean getDataEventEnabled() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState){
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getDataEventEnabled,"+scanSvcState.getDataEventEnabled());
            }

            return scanSvcState.getDataEventEnabled();
        }
    }

    /**
     *setDataEventEnabled  property
     */ 
    public  synchronized void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        if (tracer.isOn()){
            enhTrace( this.getClass().getName(), getinstanceID(), 
                      System.currentTimeMillis()-(getFsttmStamp()), "setDataEventEnabled,"+dataEventEnabled);
        }
        ScannerServiceState scanSvcState = getScannerServiceState();

        // Setting the value it already has returns here, so setDataEventEnabled(true) while
        // already true calls neither the imp nor the event queue manager.
        if (scanSvcState.getDataEventEnabled() == dataEventEnabled) {
            // no changes to check
            return;
        }
        getScannerServiceImp().setDataEventEnabled( dataEventEnabled);
        // The event queue manager is told as well as the imp, and the state is updated last, so
        // the stored flag changes only after both calls succeed.
        getEventQueueManager().setDataEventEnabled( dataEventEnabled);
        scanSvcState.setDataEventEnabled( dataEventEnabled);
    }


    /**
     *getDecodeData  property
     */ 
    public boolean getDecodeData() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState) {
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getDecodeData,"+scanSvcState.getDecodeData());
            }

            return scanSvcState.getDecodeData();
        }
    }

    /**
     *setDecodeData  property
     */ 
    public synchronized void setDecodeData(boolean decodeData) throws JposException {
        if (tracer.isOn()){
            enhTrace( this.getClass().getName(), getinstanceID(), 
                      System.currentTimeMillis()-(getFsttmStamp()), "setDecodeData,"+decodeData);
        }
        ScannerServiceState scanSvcState = getScannerServiceState();
        scanSvcState.isOpen();
        // Same order as setAutoDisable: the device first, and the stored DecodeData changes only
        // if that call returns normally.
        getScannerServiceImp().setDecodeData(decodeData);
        scanSvcState.setDecodeData(decodeData);
    }


    /**
     *getScanData  property
     */ 
    public byte[] getScanData()  throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState) {
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getScanData,"+Util.toFormatedHexString(scanSvcState.getScanData()));
            }
            return scanSvcState.getScanData();
        }
    }

    /**
     *getScanDataLabel
     */
    public byte[] getScanDataLabel() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState) {
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getScanDataLabel,"+Util.toFormatedHexString(scanSvcState.getScanDataLabel()));
            }
            return scanSvcState.getScanDataLabel();
        }
    }

    /**
     *getScanDataType  property
     */ 
    public int getScanDataType() throws JposException {
        ScannerServiceState scanSvcState = getScannerServiceState();
        synchronized(scanSvcState) {
            scanSvcState.isOpen();
            if (tracer.isOn()){
                enhTrace( this.getClass().getName(), getinstanceID(), 
                          System.currentTimeMillis()-(getFsttmStamp()), "getScanDataType,"+scanSvcState.getScanDataType());
            }
            return scanSvcState.getScanDataType();
        }
    }

     /********************************************
     *Methods defined in DeviceService          *
     ********************************************/

    
    /**
     *Release this device. Resemble ClaimedDevice.release();
     */ 
    public synchronized void release() throws JposException {
        // Delegates entirely to DeviceService.releaseExclusive; this method resets no
        // scanner-specific state.
        super.releaseExclusive();
    }


    
    /********************************************
     *Methods defined in InputDeviceService     *
     ********************************************/

    /**
     *Remove all data and error events from the event queue
     *Notify the physical device to remove all input data. 
     *DataCount will be zero
     */ 
    public synchronized void clearInput() throws JposException {
        if (tracer.isOn()){
            enhTrace( this.getClass().getName(), getinstanceID(), 
                      System.currentTimeMillis()-(getFsttmStamp()), "clearInput");
        }
        // Requires the device to be open and claimed before anything is cleared.
        getScannerServiceState().isOpenClaim();
        // Clears in order: device input, queued data events, queued error events, then DataCount
        // to 0 and state to JPOS_S_IDLE; e.g. with DataCount 3, afterwards no data or error events
        // remain queued and getDataCount returns 0.
        getScannerServiceImp().clearInput();
        getEventQueueManager().removeAllDataEvent();
        getEventQueueManager().removeAllErrorEvent();
        getScannerServiceState().setDataCount(0);
        getScannerServiceState().setState(JposConst.JPOS_S_IDLE);
    }

    /**
     * clear input properties
     */ 
    public synchronized void clearInputProperties() throws JposException {
        if (tracer.isOn()) {
            // Elapsed time here comes from gettimeStamp() instead of System.currentTimeMillis(),
            // but is measured from the same getFsttmStamp() origin.
            enhTrace( this.getClass().getName(), getinstanceID(), 
                      gettimeStamp()-getFsttmStamp(), "clearInputProperties");
        }
        ScannerServiceState scanSvcState = getScannerServiceState();
        scanSvcState.isOpenClaim();
        // The three resets run under the state lock the getters use, so none of them happens while
        // a getter holds that lock; cleared data becomes an empty array rather than null, and the
        // type becomes 0.
        synchronized(scanSvcState) {
            scanSvcState.setScanData(new byte[0]);
            scanSvcState.setScanDataLabel(new byte[0]);
            scanSvcState.setScanDataType(0);
        }
    }


    /********************************************
     *Internal methods                          *
     ********************************************/
    /**
     * get scannerService imp object
     */ 
    protected ScannerServiceImp getScannerServiceImp() {
        // Casts the imp stored by DeviceService; anything other than a ScannerServiceImp there
        // would raise ClassCastException.
        return (ScannerServiceImp)getDeviceServiceImp();

    }
    /**
     * get scannerService state object
     */ 
    protected ScannerServiceState getScannerServiceState() {
        // Works for subclass states too, since each device's State extends ScannerServiceState.
        return (ScannerServiceState)getDeviceServiceState();
    }

}
