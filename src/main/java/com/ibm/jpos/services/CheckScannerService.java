/*
 * Implements the JavaPOS check scanner service layer that sits between callers of the
 * CheckScannerService112 interface and a CheckScannerServiceImp that drives the device. Property
 * getters lock the shared CheckScannerServiceState, check that the device is open, trace the value
 * when tracing is on, and return the value held in the state. Setters and device methods first
 * validate their arguments and the open, claimed or enabled condition. They then usually forward
 * to the implementation object and record the new value or crop area in the state only after that
 * call returns. Data-event enabling and input clearing also go through the event queue manager
 * inherited from DeviceService.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposException;
import jpos.services.CheckScannerService112;

/**
 * Declared abstract, so the concrete service is a subclass. Each instance works with one
 * CheckScannerServiceImp, reached through getCheckScannerServiceImp, and one
 * CheckScannerServiceState installed by the constructor.
 */
public abstract class CheckScannerService extends DeviceService 
                                           implements InputDeviceService, CheckScannerService112
{

	/**
	 * Category string returned by the final getDeviceCategory, so no subclass can report another
	 * category.
	 */
	public final static String CHECKSCANNER_DEVCAT = "com.ibm.jpos.services.CheckScannerService";

   /**
    * Message attached to the JPOS_E_ILLEGAL exception that defineCropArea throws when the crop
    * area table is already full.
    */
   public static final String ERROR_MAX_CROP_AREAS = "The number of crop areas allowed has reached the max value";

	/**
	 * Hands the implementation to DeviceService, then replaces the device state with a fresh
	 * CheckScannerServiceState. Every cast in getCheckScannerServiceState depends on that
	 * replacement, so it must stay here. The tracer created here is the one every method tests
	 * with isOn before building a trace string.
	 */
	public CheckScannerService(CheckScannerServiceImp svcImpl) 
	{
        super(svcImpl);

        setDeviceServiceState(new CheckScannerServiceState());
        
        tracer = TracerFactory.getInstance().createTracer("CheckScanner", "CheckScannerService");
    }

    /**
     * Template for the property getters that follow. Locking the state object makes the open
     * check, the traced value and the returned value come from one consistent view. The trace text
     * is the getter name, a comma and the value, and the elapsed time is the current stamp minus
     * the first stamp.
     */
    public boolean getCapValidationDevice() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            // The return value is ignored, so the call matters only through the JposException it
            // can raise.
            state.isOpen();
            // The trace string is built only when tracing is on, so the property is read twice
            // only while tracing.
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapValidationDevice," + state.getCapValidationDevice() );
            return state.getCapValidationDevice();
        }
    }
    public boolean getCapAutoGenerateFileID() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapAutoGenerateFileID," + state.getCapAutoGenerateFileID() );
            return state.getCapAutoGenerateFileID();
        }
    }
    public boolean getCapAutoGenerateImageTagData() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapAutoGenerateImageTagData," + state.getCapAutoGenerateImageTagData() );
            return state.getCapAutoGenerateImageTagData();
        }
    }
    /**
     * setDocumentHeight and setDocumentWidth call this getter to refuse manual document sizes.
     */
    public boolean getCapAutoSize() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapAutoSize," + state.getCapAutoSize() );
            return state.getCapAutoSize();
        }
    }
    /**
     * Returns an int mask rather than a flag; setColor separately accepts only the value 2.
     */
    public int getCapColor() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapColor," + state.getCapColor() );
            return state.getCapColor();
        }
    }
    public boolean getCapConcurrentMICR() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapConcurrentMICR," + state.getCapConcurrentMICR() );
            return state.getCapConcurrentMICR();
        }
    }
    /**
     * defineCropArea reads this capability straight from the state rather than through this traced
     * getter.
     */
    public boolean getCapDefineCropArea() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapDefineCropArea," + state.getCapDefineCropArea() );
            return state.getCapDefineCropArea();
        }
    }
    /**
     * Returns the image format mask that checkImageFormat tests, one bit for each format code from
     * 1 to 5.
     */
    public int getCapImageFormat() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapImageFormat," + state.getCapImageFormat() );
            return state.getCapImageFormat();
        }
    }
    public boolean getCapImageTagData() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapImageTagData," + state.getCapImageTagData() );
            return state.getCapImageTagData();
        }
    }
    public boolean getCapMICRDevice() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapMICRDevice," + state.getCapMICRDevice() );
            return state.getCapMICRDevice();
        }
    }
    /**
     * storeImage checks the same capability directly from the state before storing.
     */
    public boolean getCapStoreImageFiles() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapStoreImageFiles," + state.getCapStoreImageFiles() );
            return state.getCapStoreImageFiles();
        }
    }
    public int getColor() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getColor," + state.getColor() );
            return state.getColor();
        }
    }
    /**
     * Reports the value last stored by setConcurrentMICR.
     */
    public boolean getConcurrentMICR() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getConcurrentMICR," + state.getConcurrentMICR() );
            return state.getConcurrentMICR();
        }
    }
    public int getCropAreaCount() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCropAreaCount," + state.getCropAreaCount() );
            return state.getCropAreaCount();
        }
    }
    public int getDocumentHeight() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getDocumentHeight," + state.getDocumentHeight() );
            return state.getDocumentHeight();
        }
    }
    public int getDocumentWidth() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getDocumentWidth," + state.getDocumentWidth() );
            return state.getDocumentWidth();
        }
    }
    public String getFileID() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getFileID," + state.getFileID() );
            return state.getFileID();
        }
    }
    public int getFileIndex() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getFileIndex," + state.getFileIndex() );
            return state.getFileIndex();
        }
    }
    /**
     * Hands back whatever array the state holds; right after clearInputProperties that is a
     * zero-length array.
     */
    public byte[] getImageData() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getImageData," + state.getImageData() );
            return state.getImageData();
        }
    }
    public int getImageFormat() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getImageFormat," + state.getImageFormat() );
            return state.getImageFormat();
        }
    }
    /**
     * Uses isOpenClaim rather than isOpen, so this getter also requires the device to be claimed;
     * clearImage sets this value to 1.
     */
    public int getImageMemoryStatus() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpenClaim();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getImageMemoryStatus," + state.getImageMemoryStatus() );
            return state.getImageMemoryStatus();
        }
    }
    public String getImageTagData() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getImageTagData," + state.getImageTagData() );
            return state.getImageTagData();
        }
    }
    public int getMapMode() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getMapMode," + state.getMapMode() );
            return state.getMapMode();
        }
    }
    public int getMaxCropAreas() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getMaxCropAreas," + state.getMaxCropAreas() );
            return state.getMaxCropAreas();
        }
    }
    public int getQuality() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getQuality," + state.getQuality() );
            return state.getQuality();
        }
    }
    /**
     * The string returned here is the text that setQuality searches for the requested quality.
     */
    public String getQualityList() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getQualityList," + state.getQualityList() );
            return state.getQualityList();
        }
    }
    /**
     * Asks the implementation to refresh the estimate before the state lock is taken. The value
     * read below then reflects that refresh, and the device call does not run inside the
     * synchronized block.
     */
    public int getRemainingImagesEstimate() throws JposException {
        getCheckScannerServiceImp().updateRemainingImagesEstimate();
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                         getinstanceID(), 
                         gettimeStamp() - getFsttmStamp(),
                         "getRemainingImagesEstimate," + state.getRemainingImagesEstimate() );
            return state.getRemainingImagesEstimate();
        }
    }
    /**
     * Synchronized on the service object like the other device methods. It traces and then
     * delegates to the superclass releaseExclusive without touching the check scanner state.
     */
    public synchronized void release() throws JposException {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(), 
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "release");
        super.releaseExclusive();
    }
    
    public boolean getAutoDisable() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getAutoDisable," + state.getAutoDisable() );
            return state.getAutoDisable();
        }
    }
    
    
    /**
     * The flag read here is written by setDataEventEnabled, which also passes it to the event
     * queue manager.
     */
    public boolean getDataEventEnabled() throws JposException
    {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized (state)
        {
            state.isOpen();
            if (tracer.isOn())
                enhTrace(getClass().getName(), getinstanceID(), gettimeStamp()
                        - getFsttmStamp(), "getDataEventEnabled,"
                        + state.getDataEventEnabled());
            return state.getDataEventEnabled();
        }
    }
    
    /**
     * clearInput resets this count to 0.
     */
    public int getDataCount() throws JposException
    {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized (state)
        {
            state.isOpen();
            if (tracer.isOn())
                enhTrace(getClass().getName(), getinstanceID(), gettimeStamp()
                        - getFsttmStamp(), "getDataCount,"
                        + state.getDataCount());
            return state.getDataCount();
        }
    }
    
    public boolean getCapAutoContrast() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapAutoContrast," + state.getCapAutoContrast() );
            return state.getCapAutoContrast();
        }
    }
    /**
     * setContrast calls this public getter, so its capability check is also locked and traced.
     */
    public boolean getCapContrast() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpen();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getCapContrast," + state.getCapContrast() );
            return state.getCapContrast();
        }
    }

    /**
     * Unlike most getters, this one requires the device to be open, claimed and enabled, the same
     * guard setContrast applies.
     */
    public int getContrast() throws JposException {
        CheckScannerServiceState state = getCheckScannerServiceState();
        synchronized(state) {
            state.isOpenClaimEnable();
            if(tracer.isOn())
                enhTrace(getClass().getName(),
                    getinstanceID(), 
                    gettimeStamp() - getFsttmStamp(),
                    "getContrast," + state.getContrast() );
            return state.getContrast();
        }
    }
    /**
     * Checks run in a fixed order: the timeout argument first, then open, claimed and enabled,
     * then online. The implementation starts waiting for insertion only when all of them pass, and
     * the whole call holds the service lock.
     */
    public synchronized void beginInsertion(int timeout)
        throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "beginInsertion," + timeout);
        CheckScannerServiceState state = getCheckScannerServiceState();
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        checkOnline();

        getCheckScannerServiceImp().beginInsertion(timeout);
    }

    /**
     * Uses the same guard order as beginInsertion before asking the implementation to start
     * removal.
     */
    public synchronized void beginRemoval(int timeout)
        throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "beginRemoval," + timeout);
        CheckScannerServiceState state = getCheckScannerServiceState();
        checkTimeoutArg(timeout);
        state.isOpenClaimEnable();
        checkOnline();

        getCheckScannerServiceImp().beginRemoval(timeout);
    }

    /**
     * There is no argument to check, so only the open, claimed, enabled and online guards run
     * before the implementation call.
     */
    public synchronized void endRemoval() throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "endRemoval");
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();

        getCheckScannerServiceImp().endRemoval();
    }

    /**
     * Guarded like endRemoval before the implementation ends the insertion.
     */
    public synchronized void endInsertion() throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "endInsertion");
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();

        getCheckScannerServiceImp().endInsertion();
    }

    /**
     * Only direction 1 is accepted. Any other value, for example 2, raises JPOS_E_ILLEGAL after
     * the state guards pass and before the state is changed.
     */
    public synchronized void clearImage(int direction) throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(), 
                gettimeStamp() - getFsttmStamp(),
                "clearImage," + direction);
        CheckScannerServiceState state = getCheckScannerServiceState();
        
        state.isOpenClaimEnable();
        checkOnline();
        if (!(direction==1)) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        // state 3 while the image is being cleared, back to 2 afterwards
        state.setState(3);
        getCheckScannerServiceImp().clearImage(direction);
        
        state.setState(2);
        // After a clear, the memory status becomes 1, the value that getImageMemoryStatus then
        // reports.
        state.setImageMemoryStatus(1);
        
    }

    /**
     * Guarded by isOpenClaim, so the device must be claimed but not necessarily enabled. Only the
     * image data is reset here.
     */
    public synchronized void clearInputProperties() throws JposException {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "clearInputProperties");

        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaim();
        // The state lock is held only around the write, so a getImageData call sees either the old
        // array or the empty one.
        synchronized (state){
            state.setImageData(new byte[0]);
       }
    }

    
    /**
     * Checks run in this order: capability, arguments, duplicate id, then table size. The
     * implementation is called next, and the local crop area table is updated only if that call
     * returns normally, so a failing device call leaves the table unchanged.
     */
    public synchronized void defineCropArea(int id, int x, int y, int width, int height) throws JposException 
    {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "defineCropArea," + id + "," + x + "," + y +"," + width  +"," + height);

        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();

        if(!state.getCapDefineCropArea()) throw new JposException(106);
        
        // Ids -1 and -2 skip the sign check; any other id goes through checkNegativeArg. For
        // example, id 3 is checked and passes, while id -2 skips the check.
        if(id != -1 ){
            if(id != -2  )
                checkNegativeArg( id );
        }
        checkNegativeArg(x);
        checkNegativeArg(y);
        // Width and height also accept -1, while x and y always go through checkNegativeArg.
        if(width != -1 ){
            checkNegativeArg(width);
        }
        if(height != -1 ){
            checkNegativeArg(height);
        }
           
        // if crop area with this id exists raise an exception
        if(state.getCropAreas().containsKey(id)) throw new JposException(106);

        // unless all crop areas are being cleared (id -2), raise an
        // exception when the maximum number of areas is already defined
        if(id != -2 && state.getCropAreas().size()==state.getMaxCropAreas()){
            // Example: with a maximum of 4 and four areas stored, the size equals the maximum, so
            // defining a fifth id fails with ERROR_MAX_CROP_AREAS. Id -2 skips this test, so
            // clearing still works when the table is full.
            throw new JposException(106,ERROR_MAX_CROP_AREAS);
        }
        // The device is told first. Id -2 then empties the local table, and any other id stores
        // the new rectangle under that id.
        getCheckScannerServiceImp().defineCropArea(id,x,y,width,height);
        if(id == -2 )
           state.getCropAreas().clearCropAreas();
        else
           state.getCropAreas().setCropArea(id,x,y,width,height);
    }

    /**
     * Only the state and online guards apply; the id is passed to the implementation without
     * further checks.
     */
    public synchronized void retrieveImage(int id) throws JposException { 
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "retrieveImage," + id );

        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();
        getCheckScannerServiceImp().retrieveImage(id);
    }

    /**
     * Follows the same pattern as retrieveImage, forwarding the direction without checking it.
     */
    public synchronized void retrieveMemory(int direction) throws JposException {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "retrieveMemory," + direction);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();
        getCheckScannerServiceImp().retrieveMemory(direction);
    }
    
    /**
     * Requires the store-image-files capability, and the id must be -1 or the id of a crop area
     * already in the table. For example, with areas 1 and 2 defined, id 2 passes and id 7 throws.
     */
    public synchronized void storeImage(int id)
           throws JposException {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "storeImage,"+ id );
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        checkOnline();
        if(!state.getCapStoreImageFiles()) throw new JposException(106);
        if(!(id==-1 ||
           state.getCropAreas().containsKey(id))) throw new JposException(106);
        getCheckScannerServiceImp().storeImage(id);
    }

    /**
     * The equality test runs before isOpen, so setting the value already held returns without any
     * state check. The implementation is updated before the state, so if it throws, the stored
     * flag keeps its old value.
     */
    public synchronized void setAutoDisable(boolean autoDisable) throws JposException {
        if(tracer.isOn())
            enhTrace(
                getClass().getName(),
                getinstanceID(),
                gettimeStamp() - getFsttmStamp(),
                "setAutoDisable," + autoDisable);
        CheckScannerServiceState state = getCheckScannerServiceState();
        
        // if autoDisable already has this value nothing is done
        if( state.getAutoDisable() == autoDisable) return;
        
        state.isOpen();
        getCheckScannerServiceImp().setAutoDisable(autoDisable);
        state.setAutoDisable(autoDisable);
    }
    
    /**
     * As in setAutoDisable, an unchanged value returns before the open check. Otherwise the flag
     * is stored in the state and also handed to the event queue manager.
     */
    public synchronized void setDataEventEnabled(boolean dataEventEnabled)
            throws JposException
    {
        if (tracer.isOn())
            enhTrace(getClass().getName(), getinstanceID(), gettimeStamp()
                    - getFsttmStamp(), "setDataEventEnabled,"
                    + dataEventEnabled);
        CheckScannerServiceState state = getCheckScannerServiceState();

        // if dataEventEnabled already has this value nothing is done
        if (state.getDataEventEnabled() == dataEventEnabled)
            return;

        state.isOpen();
        state.setDataEventEnabled(dataEventEnabled);
        getEventQueueManager().setDataEventEnabled(dataEventEnabled);
        state.setDataEventEnabled(dataEventEnabled);
    }
    
    /**
     * Requires only open and claimed. It clears device input first, then drops all queued data and
     * error events, then sets the data count to zero and the state to 2.
     */
    public synchronized void clearInput() throws JposException
    {
        if (tracer.isOn())
            enhTrace(getClass().getName(), getinstanceID(), gettimeStamp()
                    - getFsttmStamp(), "clearInput");
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaim();
        getCheckScannerServiceImp().clearInput();
	    getEventQueueManager().removeAllDataEvent();
	    getEventQueueManager().removeAllErrorEvent();
        getCheckScannerServiceState().setDataCount(0);
        getCheckScannerServiceState().setState(2);
    }


    /**
     * Unlike the device methods above, this setter is not synchronized, and it checks the sign
     * before the open check.
     */
    public void setColor(int color) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setColor," + color);
		checkNegativeArg(color);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        
        // only color value 2 is supported by this implementation
    	if(2 != color)
    		throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        
    	state.setColor(color);    	
    	
    }

    /**
     * Only the concurrent MICR capability decides whether a value is accepted. No device call is
     * made, so the change is held only in the state.
     */
    public void setConcurrentMICR(boolean concurrentMICR) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setConcurrentMICR," + concurrentMICR);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();

        if(!state.getCapConcurrentMICR()) throw new JposException(106 /*JPOS_E_ILLEGAL*/);

        state.setConcurrentMICR(concurrentMICR);    	
    }
    /**
     * Rejected whenever the device sizes documents itself. Calling the public getCapAutoSize locks
     * the state and traces that read.
     */
    public void setDocumentHeight(int documentHeight) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setDocumentHeight," + documentHeight);
    	CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        if(getCapAutoSize()) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        state.setDocumentHeight(documentHeight);
    }
    /**
     * Works like setDocumentHeight, applied to the width.
     */
    public void setDocumentWidth(int documentWidth) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setDocumentWidth," + documentWidth);
		CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        if(getCapAutoSize()) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        state.setDocumentWidth(documentWidth);    	
    }
    /**
     * Forwarded to the implementation before it is stored, so a failing device call leaves the
     * stored id unchanged.
     */
    public void setFileID(String fileID) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setFileID," + fileID);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        getCheckScannerServiceImp().setFileID(fileID);
        state.setFileID(fileID);    	
    }
    /**
     * Stored only in the state, with no device call and no argument check.
     */
    public void setFileIndex(int fileIndex) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setFileIndex," + fileIndex);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        state.setFileIndex(fileIndex);    	
    }
    /**
     * checkImageFormat validates the format code and tests the capability before the value is
     * stored.
     */
    public void setImageFormat(int imageFormat) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setImageFormat," + imageFormat);
		
		CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        checkImageFormat(imageFormat,state);
        state.setImageFormat(imageFormat);    	
    }
    /**
     * Requires the image tag data capability. The implementation receives the text before the
     * state stores it.
     */
    public void setImageTagData(String tagData) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setImageTagData," + tagData);
		CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
        if(!state.getCapImageTagData()) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        getCheckScannerServiceImp().setImageTagData(tagData);
		state.setImageTagData(tagData);    	
    }
    /**
     * The open check comes before the sign check here, the reverse of setColor. The implementation
     * sees the mode before the state stores it.
     */
    public void setMapMode(int mapMode) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setMapMode," + mapMode);
		CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen(); 
		checkNegativeArg(mapMode);
		getCheckScannerServiceImp().setMapMode(mapMode);
        state.setMapMode(mapMode);
    }
    /**
     * Requires a non-null quality list and accepts the value when its decimal text occurs within
     * that list string. For example, with the list "100,200,300", a quality of 200 is found and
     * stored.
     */
    public void setQuality(int quality) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setQuality," + quality);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpen();
    	if(state.getQualityList()==null) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
    	if(state.getQualityList().indexOf(new Integer(quality).toString())==-1) 
    		throw new JposException(106 /*JPOS_E_ILLEGAL*/);
    	state.setQuality(quality);    	
    }

    /**
     * Guard order: open, claimed and enabled; contrast capability; -1 only with auto contrast;
     * then the range check in checkContrast. For example, 50 passes when contrast is supported, -1
     * also needs auto contrast, and 120 fails the range check.
     */
    public void setContrast(int contrast) throws JposException {
    	if(tracer.isOn())
    		enhTrace(getClass().getName(),
	            getinstanceID(),
	            gettimeStamp() - getFsttmStamp(),
				"setContrast," + contrast);
        CheckScannerServiceState state = getCheckScannerServiceState();
        state.isOpenClaimEnable();
        if(!getCapContrast()) throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        if(contrast==-1 && !getCapAutoContrast()) 
           throw new JposException(106 /*JPOS_E_ILLEGAL*/);

        checkContrast(contrast);
    	getCheckScannerServiceImp().setContrast(contrast);
        state.setContrast(contrast);    	
    }

    
    // maps the image format to its capability bit and checks that bit is supported
    private void checkImageFormat(int format,CheckScannerServiceState state) throws JposException {
        // Format codes 1, 2, 3, 4 and 5 map to the bits 1, 2, 4, 8 and 16; any other code is
        // illegal.
        int cap=0;
        if( format==3)
           cap=4;
        else
        if( format==5)
           cap=16;
        else
        if( format==4)
           cap=8;
        else
        if( format==1)  
            cap=1;
        else
        if( format==2)  
           cap=2;
        else    
           throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        
           // The bit for the chosen format must be set in the capability mask. Example: format 4
           // gives cap 8, and a mask of 12 gives 12 & 8 = 8, so it passes; a mask of 5 gives 0 and
           // throws.
           if((state.getCapImageFormat() & cap) != cap )
              throw new JposException(106 /*JPOS_E_ILLEGAL*/);
        
    }
    
    
    
    
    /**
     * -1 passes as the automatic value; any other value must lie from 0 to 100 inclusive, so 100
     * passes and 101 throws.
     */
    private void checkContrast(int contrast) throws JposException {
    	if(contrast != -1 && (contrast < 0 || contrast > 100))
            throw new JposException(106 /*JPOS_E_ILLEGAL*/);
    }
	
	     
	/**
	 * The cast relies on the implementation being the CheckScannerServiceImp passed to the
	 * constructor.
	 */
	protected CheckScannerServiceImp getCheckScannerServiceImp() {
		return (CheckScannerServiceImp) getDeviceServiceImp();
	}
	
	/**
	 * The cast relies on the constructor having installed a CheckScannerServiceState.
	 */
	protected CheckScannerServiceState getCheckScannerServiceState() {
		return (CheckScannerServiceState) getDeviceServiceState();
	}

	/**
	 * Final, so every subclass reports CHECKSCANNER_DEVCAT as its category.
	 */
	public final String getDeviceCategory() {
		return CHECKSCANNER_DEVCAT;
	}	
}
