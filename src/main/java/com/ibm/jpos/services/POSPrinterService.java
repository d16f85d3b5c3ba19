/*
 * Provides a JavaPOS POS printer service that checks arguments and device state, then passes each
 * command or property change to the printer implementation given to the constructor. Property
 * reads come from a POSPrinterServiceState installed at construction: each getter locks that
 * state, runs an open check (or an open, claimed and enabled check) and returns the cached value.
 * Setters and print commands are synchronized on the service itself. They check their arguments,
 * then the device state, then call the implementation, and some then copy the accepted value into
 * the state. Slip insertion and removal track two boolean flags, so an end call is accepted only
 * after its matching begin call.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.POSPrinterService17;

/**
 * The DeviceService base class holds the implementation and state objects that every method here
 * reaches through getPOSPrinterServiceImp and getPOSPrinterServiceState. POSPrinterService17 is
 * the JavaPOS interface whose properties and methods make up the rest of the class.
 */
public class POSPrinterService extends DeviceService implements OutputDeviceService, POSPrinterService17
{
	/**
	 * Set by beginInsertion and cleared by endInsertion. While it is false, endInsertion throws
	 * JPOS_E_ILLEGAL, so two endInsertion calls with no beginInsertion between them fail on the
	 * second.
	 */
	private boolean inInsertionMode = false;
	/**
	 * Plays the same role for beginRemoval and endRemoval. It is separate from the insertion flag,
	 * so an open insertion does not make endRemoval legal.
	 */
	private boolean inRemovalMode = false;
	/**
	 * Holds the same text that getDeviceCategory returns.
	 */
	public static final String POSPRINTER_DEVCAT = "com.ibm.jpos.services.POSPrinterService";
	
    /**
     * Creates the service around the given implementation
     */
    public POSPrinterService (POSPrinterServiceImp serviceImp) 
    {
		// The implementation goes to the base class. getPOSPrinterServiceImp later gets it back
		// through getDeviceServiceImp and casts it to POSPrinterServiceImp.
		super(serviceImp);
        // The state object must be in place before any property method runs. Every method starts
        // by casting getDeviceServiceState() to POSPrinterServiceState, so a state of another type
        // would fail with a ClassCastException.
        setDeviceServiceState(new POSPrinterServiceState());
        this.tracer = TracerFactory.getInstance().createTracer("POSPrinter", "POSPrinterService");
    }

    /**
     * Pattern used by every plain getter: lock the state so the open check and the read see the
     * same snapshot, then return the cached field. The boolean from isOpen is discarded, so a
     * refusal reaches the caller only as a thrown JposException.
     */
    public boolean getCapConcurrentJrnRec() throws JposException 
    {        
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapConcurrentJrnRec();
        }
    }

    public boolean getCapConcurrentJrnSlp() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapConcurrentJrnSlp();
        }
    }

    public boolean getCapConcurrentRecSlp() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapConcurrentRecSlp();
        }
    }

    public boolean getCapCoverSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapCoverSensor();
        }
    }

    public boolean getCapJrn2Color() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrn2Color();
        }
    }

    public boolean getCapJrnBold() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnBold();
        }
    }

    public boolean getCapJrnDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnDhigh();
        }
    }

    public boolean getCapJrnDwide() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnDwide();
        }
    }

    public boolean getCapJrnDwideDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnDwideDhigh();
        }
    }

    public boolean getCapJrnEmptySensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnEmptySensor();
        }
    }

    public boolean getCapJrnItalic() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnItalic();
        }
    }

    public boolean getCapJrnNearEndSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnNearEndSensor();
        }
    }

    public boolean getCapJrnPresent() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnPresent();
        }
    }

    public boolean getCapJrnUnderline() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnUnderline();
        }
    }

    /**
     * Integer capabilities such as the cartridge sensor follow the same lock, check and read
     * pattern as the boolean ones above. The value is returned as stored, with no decoding here.
     */
    public int getCapJrnCartridgeSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnCartridgeSensor();
        }
    }

    public int getCapJrnColor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapJrnColor();
        }
    }

    public boolean getCapMapCharacterSet() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapMapCharacterSet();
        }
    }

    public boolean getCapRec2Color() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRec2Color();
        }
    }

    public boolean getCapRecBarCode() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecBarCode();
        }
    }

    public boolean getCapRecBitmap() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecBitmap();
        }
    }

    public boolean getCapRecBold() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecBold();
        }
    }

    public boolean getCapRecDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecDhigh();
        }
    }

    public boolean getCapRecDwide() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecDwide();
        }
    }

    public boolean getCapRecDwideDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecDwideDhigh();
        }
    }

    public boolean getCapRecEmptySensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecEmptySensor();
        }
    }

    public boolean getCapRecItalic() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecItalic();
        }
    }

    public boolean getCapRecLeft90() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecLeft90();
        }
    }

    public boolean getCapRecNearEndSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecNearEndSensor();
        }
    }

    public boolean getCapRecPapercut() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecPapercut();
        }
    }

    public boolean getCapRecPresent() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecPresent();
        }
    }

    public boolean getCapRecRight90() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecRight90();
        }
    }

    public boolean getCapRecRotate180() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecRotate180();
        }
    }

    public boolean getCapRecStamp() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecStamp();
        }
    }

    public boolean getCapRecUnderline() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecUnderline();
        }
    }

    public int getCapRecCartridgeSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecCartridgeSensor();
        }
    }

    /**
     * getCapRecColor returns the receipt color capability as cached in the state. Cartridge
     * selection is checked separately in checkCurrentCartridge and does not consult this value.
     */
    public int getCapRecColor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecColor();
        }
    }

    public int getCapRecMarkFeed() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapRecMarkFeed();
        }
    }
    public boolean getCapSlp2Color() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlp2Color();
        }
    }

    public boolean getCapSlpBarCode() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpBarCode();
        }
    }

    public boolean getCapSlpBitmap() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpBitmap();
        }
    }

    public boolean getCapSlpBold() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpBold();
        }
    }

    public boolean getCapSlpDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpDhigh();
        }
    }

    public boolean getCapSlpDwide() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpDwide();
        }
    }

    public boolean getCapSlpDwideDhigh() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpDwideDhigh();
        }
    }

    public boolean getCapSlpEmptySensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpEmptySensor();
        }
    }

    public boolean getCapSlpFullslip() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpFullslip();
        }
    }

    public boolean getCapSlpItalic() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpItalic();
        }
    }

    public boolean getCapSlpLeft90() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpLeft90();
        }
    }

    public boolean getCapSlpNearEndSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpNearEndSensor();
        }
    }

    public boolean getCapSlpPresent() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpPresent();
        }
    }

    public boolean getCapSlpRight90() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpRight90();
        }
    }

    public boolean getCapSlpRotate180() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpRotate180();
        }
    }

    public boolean getCapSlpUnderline() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpUnderline();
        }
    }

    public boolean getCapSlpBothSidesPrint() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpBothSidesPrint();
        }
    }

    public int getCapSlpCartridgeSensor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpCartridgeSensor();
        }
    }

    public int getCapSlpColor() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapSlpColor();
        }
    }

    /**
     * Capability getters need only an open device. Claim and enable are not required, so an
     * application can inspect capabilities before claiming.
     */
    public boolean getCapTransaction() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapTransaction();
        }
    }
    
    public int getCapCharacterSet() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCapCharacterSet();
          
        }
    }
    
    /**
     * The value returned is the one setCartridgeNotify last stored after the implementation
     * accepted it, or whatever the state held initially.
     */
    public int getCartridgeNotify() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCartridgeNotify();
          
        }
    }
        
    /**
     * Synchronized on the service object, not on the state that the getters lock. The value must
     * be 0 or 1. It goes to the implementation first and into the state only after that call
     * returns, so a device exception leaves the previous value in place.
     */
    public synchronized void setCartridgeNotify(int cartridgeNotify) throws JposException 
    {       
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpen();
        checkCartridgeNotify(cartridgeNotify);
        getPOSPrinterServiceImp().setCartridgeNotify(cartridgeNotify);
        serviceState.setCartridgeNotify(cartridgeNotify);
    }
    
    /**
     * Reports the cached mode. changePrintSide reads the same flag to decide whether a busy state
     * must be rejected.
     */
    public boolean getAsyncMode() throws JposException 
    {    
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getAsyncMode();
          
        }
    }

    /**
     * Any boolean is accepted. The state is written after the implementation call, so a failing
     * implementation leaves AsyncMode unchanged, and changePrintSide keeps seeing the old mode.
     */
    public synchronized void setAsyncMode (boolean asyncModeState) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpen();
        getPOSPrinterServiceImp().setAsyncMode(asyncModeState);
        /*
         * Set service state
         */
        serviceState.setAsyncMode(asyncModeState);
    }
    
    
    public boolean getMapCharacterSet() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getMapCharacterSet();
          
        }
    }
    
    /**
     * getCapMapCharacterSet runs its own open check under the state lock, so a closed device fails
     * there first. An open device without mapping capability gets JPOS_E_FAILURE. When mapping is
     * supported, only the state is written and the implementation is not called.
     */
    public void setMapCharacterSet(boolean mapCharacterSet) throws JposException 
    {
    	if (!getCapMapCharacterSet())
    		throw new JposException(JposConst.JPOS_E_FAILURE);
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            serviceState.setMapCharacterSet(mapCharacterSet);
        }
        
    }
    
    /**
     * The rotation lists are plain strings that checkRotateSpecialBitmap searches for the tokens
     * "R90", "L90" and "180".
     */
    public String getRecBitmapRotationList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getRecBitmapRotationList();
          
        }
    }
    
    public String getSlpBitmapRotationList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getSlpBitmapRotationList();
          
        }
    }
    
    /**
     * Unlike CharacterSetList, the current CharacterSet can only be read when the device is open,
     * claimed and enabled.
     */
    public int getCharacterSet() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpenClaimEnable();
            return serviceState.getCharacterSet();
          
        }   	
    }
    
    public synchronized void setCharacterSet(int characterSet) throws JposException 
    {
        /*
         * Determine if service is in a valid state
         */
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        // The lookup below searches for the decimal text of characterSet as a substring of
        // CharacterSetList. With the list "437,850", a value of 850 is found at index 4 and
        // passes, while 999 gives -1 and JPOS_E_ILLEGAL.
        serviceState.isOpenClaimEnable();
		/*
		 * Is characterSet included in the object's CharacterSetList property?
		 */	
		if (serviceState.getCharacterSetList().indexOf(String.valueOf(characterSet)) < 0)
				throw new JposException( JposConst.JPOS_E_ILLEGAL );
        /*
         * Set devices characterSet
         */
        getPOSPrinterServiceImp().setCharacterSet(characterSet);
        // The state is written only after the implementation accepts the new set, so
        // getCharacterSet never reports a value the device refused.
        serviceState.setCharacterSet(characterSet);
    } 
    
    
    /**
     * Needs only an open device, so callers can read the list of valid sets before the claim and
     * enable that setCharacterSet requires.
     */
    public String getCharacterSetList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getCharacterSetList();
          
        }
    }
    
    /**
     * Cover, paper and cartridge status are live conditions, so these getters use
     * isOpenClaimEnable and refuse reads on a device that is not claimed and enabled.
     */
    public boolean getCoverOpen() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpenClaimEnable();
            return serviceState.getCoverOpen();
          
        }   	
    }
    
    /**
     * The three error properties need only an open device. They return the state's cached values
     * without consulting the implementation.
     */
    public int getErrorLevel() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getErrorLevel();
          
        }
    }
    
    public int getErrorStation() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getErrorStation();
          
        }
    }
    
    public String getErrorString() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getErrorString();
          
        } 	
    }
    
    public boolean getFlagWhenIdle() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getFlagWhenIdle();
          
        }   	
    }
    
    /**
     * Requires an open device only, then passes the flag to the implementation. The state is not
     * written here.
     */
    public synchronized void setFlagWhenIdle(boolean flagWhenIdle) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpen();
        getPOSPrinterServiceImp().setFlagWhenIdle(flagWhenIdle);        
    } 
    
    public String getFontTypefaceList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getFontTypefaceList();
          
        } 	
    }
    
    /**
     * Returns the cached mode last stored by setMapMode after the implementation accepted it.
     */
    public int getMapMode() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState){
            serviceState.isOpen();
            return serviceState.getMapMode();
          
        } 	
    }
    
    /**
     * The value is validated before the open check. An invalid mapMode on a closed device
     * therefore reports the checkMapModeValue exception, not the open-state one.
     */
    public synchronized void setMapMode(int mapMode) throws JposException 
    {
        /*
         * Validating parameter
         */
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.checkMapModeValue(mapMode);
        /*
         * Determine if service is in a valid state
         */
        serviceState.isOpen();
        /*
         * Send mapMode table to device
         */
          getPOSPrinterServiceImp().setMapMode(mapMode);
          /*
           * Set service state
           */
         serviceState.setMapMode(mapMode);
  
    }
    
    /**
     * OutputID is read from the state only. No method in this class writes it.
     */
    public int getOutputID() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getOutputID();
        }        
    }
    
    /**
     * Returns the cached RotateSpecial. checkRotateSpecialBarcode and checkRotateSpecialBitmap
     * read it through this getter, so they also pass its open check.
     */
    public int getRotateSpecial() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getRotateSpecial();
        }      	
    }
    
    /**
     * No range check happens here; any int is forwarded and then cached. A value of 257 (right 90)
     * is only tested when printBarCode or printBitmap looks for "R90" in the station's rotation
     * list. A value such as 1 passes that test.
     */
    public synchronized void setRotateSpecial(int rotateSpecial) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpen();    
        getPOSPrinterServiceImp().setRotateSpecial(rotateSpecial);
		/*
		 * Set service state
		 */
        serviceState.setRotateSpecial(rotateSpecial);
    } 
    
    /**
     * Journal status reads require open, claimed and enabled, like the receipt and slip status
     * getters further down.
     */
    public boolean getJrnEmpty() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnEmpty();
        }       	
    }
    
    public boolean getJrnLetterQuality() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnLetterQuality();
        }        
    }
    
    /**
     * Letter quality goes to the implementation only, after the open, claimed and enabled check.
     * The journal, receipt and slip variants share this shape.
     */
    public synchronized void setJrnLetterQuality(boolean letterQuality) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();

        getPOSPrinterServiceImp().setJrnLetterQuality(letterQuality);

    } 
    
    public int getJrnLineChars() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();

        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnLineChars();
        }        
      	
    }
    
    /**
     * The requested character count is passed on unchecked. Any check against JrnLineCharsList is
     * left to the implementation.
     */
    public synchronized void setJrnLineChars(int numberLineChars) throws JposException 
    {
       POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLineChars(numberLineChars);
    } 
    
    
    
    /**
     * The line-chars lists need only an open device, while the current line-chars values need
     * open, claimed and enabled.
     */
    public String getJrnLineCharsList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getJrnLineCharsList();
        }     	
    }
    
    public int getJrnLineHeight() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnLineHeight();
        }     	
    }
    
    
    
    public synchronized void setJrnLineHeight(int jrnLineHeight) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        /*
         * Validating parameter
         */
        checkNegativeArg(jrnLineHeight);
    } 
    
    public int getJrnLineSpacing() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnLineSpacing();
        }          	
    }
    
    /**
     * Spacing is forwarded unchecked after the state check, with no range test in this method.
     */
    public synchronized void setJrnLineSpacing(int jrnLineSpacing) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().setJrnLineSpacing(jrnLineSpacing);
    } 
    
    public int getJrnLineWidth() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnLineWidth();
        }     	
    }
    
    public boolean getJrnNearEnd() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnNearEnd();
        }         	
    }
    
    public int getJrnCartridgeState() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnCartridgeState();
        }         	
    }
    
    
    public int getJrnCurrentCartridge() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getJrnCurrentCartridge();
        }        	
    }
    
    
    /**
     * Order is state check, then cartridge code, then implementation, then state. For example, 2
     * passes checkCurrentCartridge and is stored once the implementation returns, while 3 has two
     * bits set and is rejected before the device is touched.
     */
    public void setJrnCurrentCartridge(int jrnCurrentCartridge) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        checkCurrentCartridge(jrnCurrentCartridge);
        getPOSPrinterServiceImp().setJrnCurrentCartridge(jrnCurrentCartridge);
        serviceState.setJrnCurrentCartridge(jrnCurrentCartridge);
    } 
    
    /**
     * The barcode rotation lists are the strings that checkRotateSpecialBarcode searches when
     * printBarCode runs.
     */
    public String getRecBarCodeRotationList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getRecBarCodeRotationList();
        }         	
    }
    
    public boolean getRecEmpty() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecEmpty();
        }         	
    }
    
    public boolean getRecLetterQuality() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLetterQuality();
        }         	
    }
    
    
    /**
     * Receipt letter quality follows the journal version: state check, then a direct call to the
     * implementation, with no state write.
     */
    public synchronized void setRecLetterQuality(boolean letterQuality) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().setRecLetterQuality(letterQuality);         
    } 
    
    public int getRecLineChars() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLineChars();
        }        	
    }
    
    
    /**
     * Receipt line chars are forwarded unchecked after the open, claimed and enabled check.
     */
    public synchronized void setRecLineChars(int numberLineChars) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable(); 
        getPOSPrinterServiceImp().setRecLineChars(numberLineChars);
    } 
    
    public String getRecLineCharsList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getRecLineCharsList();
        }       	
    }
    
    public int getRecLineHeight() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLineHeight();
        }           	
    }
    
    public synchronized void setRecLineHeight(int recLineHeight) throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();

        /*
         * Validating parameter
         */
        checkNegativeArg(recLineHeight);
    } 
    
    public int getRecLineSpacing() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLineSpacing();
        }         	
    }
    
    public synchronized void setRecLineSpacing(int recLineSpacing) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();

        getPOSPrinterServiceImp().setRecLineSpacing(recLineSpacing);         
    } 
    
    /**
     * Lines-to-paper-cut is a cached value read under the state lock. cutPaper does not consult
     * it.
     */
    public int getRecLinesToPaperCut() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLinesToPaperCut();
        }         	
    }
    
    
    public int getRecLineWidth() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecLineWidth();
        }          	
    }
    
    public boolean getRecNearEnd() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecNearEnd();
        }         	
    }
    
    /**
     * The sideways limits are read only here. printBarCode, printBitmap, printImmediate and
     * printTwoNormal rely on isNotRotatedSideways rather than on these numbers.
     */
    public int getRecSidewaysMaxChars() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecSidewaysMaxChars();
        }          	
    }
    
    public int getRecSidewaysMaxLines() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecSidewaysMaxLines();
        }            	
    }
    
    public int getRecCartridgeState() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecCartridgeState();
        }        	
    }
    
    public int getRecCurrentCartridge() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getRecCurrentCartridge();
        }        	
    }
    
    /**
     * Same order as setJrnCurrentCartridge. The state records the receipt cartridge only after the
     * implementation accepted it.
     */
    public void setRecCurrentCartridge(int recCurrentCartridge) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();
        checkCurrentCartridge(recCurrentCartridge);
        getPOSPrinterServiceImp().setRecCurrentCartridge(recCurrentCartridge);
        serviceState.setRecCurrentCartridge(recCurrentCartridge);
    } 
    
    /**
     * Read by checkRotateSpecialBarcode for station 4 through this getter, which adds its own open
     * check.
     */
    public String getSlpBarCodeRotationList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getSlpBarCodeRotationList();
        }       	
    }
    
    public boolean getSlpEmpty() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpEmpty();
        }         	
    }
    
    /**
     * Slip letter quality, line chars and line spacing follow the same check-then-forward pattern
     * as the receipt versions.
     */
    public boolean getSlpLetterQuality() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLetterQuality();
        }          	
    }
    
    
    public synchronized void setSlpLetterQuality(boolean letterQuality) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();

        getPOSPrinterServiceImp().setSlpLetterQuality(letterQuality);                  
    } 
    
    public int getSlpLineChars() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLineChars();
        }         	
   	
    }
    
    

    public synchronized void setSlpLineChars(int numberLineChars) throws JposException 
    {
   	    POSPrinterServiceState serviceState = getPOSPrinterServiceState();
   	    serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().setSlpLineChars(numberLineChars); 
    } 
   
    public String getSlpLineCharsList() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpen();
            return serviceState.getSlpLineCharsList();
        }           	
    }
    
    
    
    public int getSlpLineHeight() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLineHeight();
        }            	
  	
    }
    
    
    
    public synchronized void setSlpLineHeight(int slpLineHeight) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	serviceState.isOpenClaimEnable();

        /*
         * Validating parameter
         */
        checkNegativeArg(slpLineHeight);             
    } 
    
    /**
     * A cached count read under the state lock after the open, claimed and enabled check.
     */
    public int getSlpLinesNearEndToEnd() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLinesNearEndToEnd();
        }                 	
    }
    
    public int getSlpLineSpacing() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLineSpacing();
        }         	
    }
    
    
    
    public synchronized void setSlpLineSpacing(int slpLineSpacing) throws JposException 
    {
        /*
         * Set devices slpLineSpacing
         */
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();       
        serviceState.isOpenClaimEnable();

       
        getPOSPrinterServiceImp().setSlpLineSpacing(slpLineSpacing);         
    } 
    
    public int getSlpLineWidth() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpLineWidth();
        }           	
    }
    
    
    public int getSlpMaxLines() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpMaxLines();
        }        	
    }
    
    public boolean getSlpNearEnd() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpNearEnd();
        }          	
    }
    
    public int getSlpSidewaysMaxChars() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpSidewaysMaxChars();
        }         	
    }
    
    public int getSlpSidewaysMaxLines() throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpSidewaysMaxLines();
        }          	
    }
    
    public int getSlpCartridgeState() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpCartridgeState();
        }        	
    }
    
    public int getSlpCurrentCartridge() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpCurrentCartridge();
        }         	
    }
    
    /**
     * Slip cartridge selection uses the same check, device, then state order as the journal and
     * receipt versions.
     */
    public void setSlpCurrentCartridge(int slpCurrentCartridge) throws JposException 
    {
        /*
         * Set devices slpCurrentCartridge
         */
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        checkCurrentCartridge(slpCurrentCartridge);
        getPOSPrinterServiceImp().setSlpCurrentCartridge(slpCurrentCartridge);
        serviceState.setSlpCurrentCartridge(slpCurrentCartridge);
    } 
    
    /**
     * SlpPrintSide is written by endInsertion (1), endRemoval (0) and changePrintSide (1 or 2).
     * changePrintSide compares requests against this value.
     */
    public int getSlpPrintSide() throws JposException 
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        synchronized (serviceState) {
            serviceState.isOpenClaimEnable();
            return serviceState.getSlpPrintSide();
        }            	
    }
    
    /**
     * Exclusive access is given up through the base class's releaseExclusive. No printer-specific
     * cleanup runs here.
     */
    public synchronized void release() throws JposException 
    {
        super.releaseExclusive();
    }
    
    /**
     * Argument checks run before the state check. The insertion flag is raised before the
     * implementation call, so it is already true while the device waits for the timeout.
     */
    public synchronized void beginInsertion(int timeout) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        // Station 4 is fixed, so this acts as a slip-presence test. getCapSlpPresent runs an open
        // check, so a closed device already fails here with that exception.
        checkStationArg(4);         // slip
        checkTimeoutArg(timeout);    
        serviceState.isOpenClaimEnable();        
        inInsertionMode = true;
        getPOSPrinterServiceImp().beginInsertion(timeout);                  
    } 
    
    public synchronized void endInsertion() throws JposException {
    	
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        checkStationArg(4);         // slip
        serviceState.isOpenClaimEnable();        
	 	// Only a prior beginInsertion makes this legal. The flag is cleared before the device
	 	// call, so a second endInsertion fails even if this one throws inside the implementation.
	 	if (inInsertionMode)
	 	{
	 		inInsertionMode = false;
            getPOSPrinterServiceImp().endInsertion();
            // A newly inserted slip is marked as facing front (1). changePrintSide compares
            // against this value and resolves its toggle from it.
            serviceState.setSlpPrintSide(1);    // front side
	 	}
	 	else
            throw new JposException (JposConst.JPOS_E_ILLEGAL);            
    } 
    
    
    public synchronized void beginRemoval(int timeout) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        // As in beginInsertion, the fixed station 4 makes this a slip-presence check, and it fails
        // first on a closed device.
        checkStationArg(4);         // slip
        checkTimeoutArg(timeout);        
        serviceState.isOpenClaimEnable();   
        // Raised before the device call. endRemoval below is accepted only while the flag is set.
        inRemovalMode = true;        
        getPOSPrinterServiceImp().beginRemoval(timeout);                      
    } 
    
    public synchronized void endRemoval() throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        checkStationArg(4);         // slip
        serviceState.isOpenClaimEnable(); 
        // Without a prior beginRemoval this throws JPOS_E_ILLEGAL. The flag is cleared before the
        // implementation call.
        if (inRemovalMode)
        {
        	inRemovalMode = false;
            getPOSPrinterServiceImp().endRemoval();
            // Side 0 means no slip is present. A later toggle request in changePrintSide from this
            // value resolves to front (1).
            serviceState.setSlpPrintSide(0);    // no slip inserted
        }
        else
            throw new JposException (JposConst.JPOS_E_ILLEGAL); 
    } 
    
    /**
     * Needs open and claimed but not enabled, which is looser than the print methods. Output is
     * cleared on the device first, then queued error events are dropped from the event queue
     * manager.
     */
    public synchronized void clearOutput() throws JposException 
    {
        /*
         * Determine if service is in a valid state
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaim(); 
                
        /*
         * send command to device
         */
        getPOSPrinterServiceImp().clearOutput();
        
        
        /*
         * Clean up device generated error events
         */
        getEventQueueManager().removeAllErrorEvent();
    } 
    
    /**
     * The station is fixed to receipt, so this fails when no receipt station is present. The
     * percentage must lie in 0..100 inclusive: 0 and 100 pass, 101 and -1 give JPOS_E_ILLEGAL.
     */
    public synchronized void cutPaper(int percentage) throws JposException {
    	
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        checkStationArg(2);         // receipt
        checkPercentageArg(percentage);     	
        serviceState.isOpenClaimEnable();        
        getPOSPrinterServiceImp().cutPaper(percentage);               
    } 
    
            
    /**
     * Pure argument checks run first, then the device-state check, then checks that read
     * properties: barcode capability, data length and RotateSpecial support. Each property read
     * adds its own open check.
     */
    public synchronized void printBarCode(int station, String data,
                                          int symbology, int height, int width,
                                          int alignment, int textPosition) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        checkStationRecSlpArg(station);
        // The null check must run before checkBarCodeData, which calls data.length() and would
        // otherwise throw a NullPointerException.
        checkNullArg(data);
        checkSymbologyArg(symbology);
        checkZeroArg(height);
        checkNegativeArg(height);
        checkZeroArg(width);
        checkNegativeArg(width);
        checkAlignmentArg(alignment);
        checkTextPositionArg(textPosition);             
        serviceState.isOpenClaimEnable();
        serviceState.isNotRotatedSideways(station);
        // Station 2 needs CapRecBarCode and station 4 needs CapSlpBarCode. Journal was already
        // excluded by checkStationRecSlpArg.
        checkCapBarCode(station);
        // Data of 60 characters passes and 61 gives JPOS_E_ILLEGAL. The length counts Java chars,
        // not encoded bytes.
        checkBarCodeData(data); 
        // The current RotateSpecial must appear in the station's barcode rotation list, as traced
        // in checkRotateSpecialBarcode.
        checkRotateSpecialBarcode(station);
        /*
         * Bring up device
         */          
        getPOSPrinterServiceImp().printBarCode(station, data, symbology, height, width, alignment, textPosition);        
    } 
    
    /**
     * Checks run in the same order as printBarCode. The file name must be non-null and non-empty,
     * width is either -11 or positive, and alignment also accepts 0, unlike barcode alignment.
     */
    public synchronized void printBitmap(int station, String fileName,
                                         int width, int alignment) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkStationRecSlpArg(station);
        checkFileNameArg(fileName);
        checkBitmapWidthArg(width);
        checkBitmapAlignmentArg(alignment);
        
        serviceState.isOpenClaimEnable();      
        serviceState.isNotRotatedSideways(station);
        checkCapBitmap(station);
        // The bitmap rotation list is used here, not the barcode list, so a station can allow a
        // rotation for barcodes but not for bitmaps.
        checkRotateSpecialBitmap(station);
        
		getPOSPrinterServiceImp().printBitmap(station, fileName, width, alignment);
    } 
    
    /**
     * Accepts journal, receipt or slip if present. There are no capability or rotation-list checks
     * beyond isNotRotatedSideways.
     */
    public synchronized void printImmediate(int station, String data) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkStationArg(station);
        checkNullArg(data);
        serviceState.isOpenClaimEnable();
        serviceState.isNotRotatedSideways(station);
        /*
         * Bring up device
         */
        getPOSPrinterServiceImp().printImmediate(station, data);        
    } 
    
    /**
     * Only station presence, non-null data and the open, claimed and enabled state are checked
     * before the data goes to the implementation.
     */
    public synchronized void printNormal(int station, String data) throws JposException 
    {
        /* 
         * Apply JavaPOS rules for arguments
         */              
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkStationArg(station);
    	checkNullArg(data);
        serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().printNormal(station, data);        
    } 
    
    /**
     * stations must be one of the combined codes in checkStationsArg, and each named station must
     * be present.
     */
    public synchronized void printTwoNormal(int stations, String data1,
                                            String data2) throws JposException 
    {
        /*
         * Apply JavaPOS rules for arguments
         */
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        checkStationsArg(stations);
        checkNullArg(data1);
        // an empty second text means the first text goes to both stations
        if ("".equals(data2))
         	data2 = new String(data1);
        // A null data2 is rejected here. The equals call above is on the literal, so null data2
        // reaches this check without a NullPointerException.
        checkNullArg(data2);
        serviceState.isOpenClaimEnable();
        serviceState.isNotRotatedSideways(stations);
        getPOSPrinterServiceImp().printTwoNormal(stations, data1, data2);                 
    } 
    
    /**
     * The rotation must be normal or supported by the station's capability. The mode is stored in
     * the state before the device call, so it is recorded even if the implementation then throws.
     */
    public synchronized void rotatePrint(int station, int rotation) throws JposException
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkStationRecSlpArg(station);
    	checkRotationArg(station, rotation);
    	serviceState.isOpenClaimEnable();
    	// Only the rotate mode of the named station changes. Station 2 and station 4 are the only
    	// values that reach this point.
    	if (station == 2)       // receipt
    		serviceState.setRecRotateMode(rotation);
    	if (station == 4)       // slip
    		serviceState.setSlpRotateMode(rotation);
    	// bring up device
    	getPOSPrinterServiceImp().rotatePrint(station, rotation);
    }
    
    /**
     * bitmapNumber must be 1..20. fileName is rejected only when null, so an empty name reaches
     * the implementation, whereas printBitmap rejects it through checkFileNameArg.
     */
    public synchronized void setBitmap(int bitmapNumber, int station,
                                       String fileName, int width, int alignment) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkBitmapNumberArg(bitmapNumber);
    	checkStationRecSlpArg(station);
    	if (null == fileName)
    		throw new JposException(JposConst.JPOS_E_ILLEGAL );
    	checkBitmapWidthArg(width);
    	checkBitmapAlignmentArg(alignment);
    	serviceState.isOpenClaimEnable();
    	checkCapBitmap(station);
    	// bring up device
    	getPOSPrinterServiceImp().setBitmap(bitmapNumber, station, fileName, width, alignment);
    } 
    
    /**
     * Location must be 1 (top) or 2 (bottom) and data non-null. The empty string is allowed.
     */
    public synchronized void setLogo(int location, String data) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkLocationArg(location);
    	checkNullArg(data);
    	serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().setLogo(location, data);                 
    }
    
    /**
     * Control is 11 or 12 and the station must be present. The transaction capability is not read
     * here.
     */
    public synchronized void transactionPrint(int station, int control) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkStationArg(station);
    	checkControlArg(control);
    	serviceState.isOpenClaimEnable();
    	getPOSPrinterServiceImp().transactionPrint(station, control);
    }
    
    public synchronized void validateData(int station, String data) throws JposException 
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	// Any ILLEGAL from the station check is rethrown as JPOS_E_FAILURE, so an unknown or
    	// absent station reports failure instead of illegal.
    	try {
        	checkStationArg(station);
	 	}
        catch (JposException je)	{
        	throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        checkNullArg(data);
        serviceState.isOpenClaimEnable();
    	getPOSPrinterServiceImp().validateData(station, data);        
    }
    
    /**
     * Requires the state and both-sides capability before the side argument, so an incapable
     * printer reports JPOS_E_ILLEGAL even for a valid side. In synchronous mode a busy state gives
     * JPOS_E_BUSY.
     */
    public synchronized void changePrintSide (int side) throws JposException
    {
        POSPrinterServiceState serviceState = getPOSPrinterServiceState();
        serviceState.isOpenClaimEnable();
        if (!serviceState.getCapSlpBothSidesPrint())
        	throw new JposException(JposConst.JPOS_E_ILLEGAL);
        checkSideArg(side);
        // If service is processing output, JposConst.JPOS_E_BUSY shall be thrown
        if ((!serviceState.getAsyncMode()) && ((serviceState.getState() == JposConst.JPOS_S_BUSY)))
		 	throw new JposException( JposConst.JPOS_E_BUSY );
        // A request equal to the stored side returns without a device call. For example, side 1
        // while SlpPrintSide is 1 does nothing, but toggle (3) never equals a stored side.
        if (side == serviceState.getSlpPrintSide())
        	return;
        getPOSPrinterServiceImp().changePrintSide(side);  
        // Toggle is resolved after the device call, from the stored side. Stored 1 becomes 2, and
        // stored 2 or 0 becomes 1. The state always ends at 1 or 2.
        if (side == 3)          // toggle
        	if (serviceState.getSlpPrintSide() == 1)    // front
        		side = 2;       // back
        	else
        		side = 1;       // front
        serviceState.setSlpPrintSide(side);
    } 
    
    /**
     * The type must be exactly one of 1, 2, 4 or 8. A combination such as 3 is rejected, and
     * CapRecMarkFeed is not consulted.
     */
    public synchronized void markFeed(int type) throws JposException
    {
    	POSPrinterServiceState serviceState = getPOSPrinterServiceState();
    	checkMarkFeedArg(type);
        serviceState.isOpenClaimEnable();
        getPOSPrinterServiceImp().markFeed(type);        
    }
       
    
    /**
     * Only single stations are accepted: 1, 2 or 4. Combined codes such as 3 fall to default and
     * throw before any presence check.
     */
    public void checkStationArg (int station) throws JposException
    {
        switch (station)
        {
            case 1:     // 1 Journal
            case 2:     // 2 Receipt
            case 4:     // 4 Slip
                // Presence goes through the capability getters, each of which runs its own open
                // check, so this also fails on a closed device.
                checkStationPresent(station);
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Only the side codes 1, 2 and 3 pass. changePrintSide turns 3 into a concrete side after the
     * device call.
     */
    public void checkSideArg (int side) throws JposException
    {
        switch (side)
        {
            case 1:     // front
            case 2:     // back
            case 3:     // toggle
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );

        }
    }
    
    /**
     * Each accepted type is a single bit value, so a combination such as 6 falls to default.
     */
    public void checkMarkFeedArg (int markFeed) throws JposException{
    	
        switch (markFeed){
            case 1:    
            case 2:  
            case 4:     
            case 8:       
            	return;	
            default:    
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
        
    }
    
    /**
     * Station 1 or any unknown value takes the default branch and reaches the final throw, as does
     * a station whose barcode capability is false.
     */
    public void checkCapBarCode(int station ) throws JposException
    {
    	switch (station)
    	{
    		case 2:     // receipt
    			if(getCapRecBarCode())
    				return;
    			break;
    		case 4:     // slip
    			if(getCapSlpBarCode())
    				return;
    			break;
    		default:
    			break;
    	}
    	throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
    
    /**
     * Same structure as checkCapBarCode, using the bitmap capabilities of receipt and slip.
     */
    public void checkCapBitmap(int station ) throws JposException
    {
    	switch (station)
    	{
    		case 2:     // receipt
    			if(getCapRecBitmap())
    				return;
    			break;
    		case 4:     // slip
    			if(getCapSlpBitmap())
    				return;
    			break;
    		default:
    			break;
    	}
    	throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
    

    
    
    /**
     * Used by barcode, bitmap, rotation and setBitmap, which all exclude the journal station.
     */
    public void checkStationRecSlpArg (int station) throws JposException
    {
        switch (station)
        {
            case 2:     // 2 Receipt
            case 4:     // 4 Slip
                checkStationPresent(station);
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    
    /**
     * Every accepted code names two stations, and each must be present through
     * checkStationPresent.
     */
    public void checkStationsArg (int station) throws JposException
    {
        switch (station)
        {
            case 3:         // 3 Journal-Receipt
            case 5:         // 5 Journal-Slip
            case 6:         // 6 Receipt-Slip
            case 32771:     // 32771 TwoReceipt-Journal
            case 32773:     // 32773 TwoSlip-Journal
            case 32774:     // 32774 TwoSlip-Receipt
                checkStationPresent(station);
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Combined codes need both named stations. For example, 6 needs both CapRecPresent and
     * CapSlpPresent, so a printer with a receipt but no slip gets JPOS_E_ILLEGAL.
     */
    public void checkStationPresent (int station) throws JposException
    {
        switch (station)
        {
            case 1:     // 1 Journal
                if (getCapJrnPresent())
                    return;
                break;
            case 2:     // 2 Receipt
                if (getCapRecPresent())
                    return;
                break;
            case 3:    // 3 Journal-Receipt
                if (getCapJrnPresent() && getCapRecPresent())
                    return;
                break;
            case 4:        // 4 Slip
                if (getCapSlpPresent())
                    return; 
                break;
            case 5:       // 5 Journal-Slip
                if (getCapJrnPresent() && getCapSlpPresent())
                    return;
                break;
            case 6:       // 6 Receipt-Slip
                if (getCapRecPresent() && getCapSlpPresent())
                    return;
                break;

            // Code 32771 has the same low bits as 3 and requires the same two stations. The extra
            // high bit changes nothing in this check.
            case 32771:  // 32771 TwoReceipt-Journal
                if(getCapRecPresent() && getCapJrnPresent())
                    return;
                break;
            case 32773: // 32773 TwoSlip-Journal
                if(getCapSlpPresent() && getCapJrnPresent())
                    return;
                break;
            case 32774:     // 32774 TwoSlip-Receipt
                if(getCapSlpPresent() && getCapRecPresent())
                    return;
                break;
            // Unknown codes fall out of the switch to the throw below, the same as a
            // present-station test that fails.
            default:
        }
        throw new JposException( JposConst.JPOS_E_ILLEGAL );     
    }
    
    /**
     * Only the listed symbology codes pass. Whether the chosen station can print a given symbology
     * is not checked here.
     */
    public void checkSymbologyArg (int symbology) throws JposException
    {
        switch (symbology)
        {
            case 101:       // UPC-A
            case 102:       // UPC-E
            case 103:       // EAN 8 / JAN 8
            case 104:       // EAN 13 / JAN 13
            case 105:       // Interleaved 2 of 5
            case 106:       // Interleaved 2 of 5 with check digit
            case 107:       // Codabar
            case 108:       // Code 39
            case 109:       // Code 93
            case 110:       // Code 128
            case 111:       // UPC-A with supplemental barcode
            case 112:       // UPC-E with supplemental barcode
            case 113:       // UPC-D1
            case 114:       // UPC-D2
            case 115:       // UPC-D3
            case 116:       // UPC-D4
            case 117:       // UPC-D5
            case 118:       // EAN 8 with supplemental barcode
            case 119:       // EAN 13 with supplemental barcode
            case 120:       // EAN 128
            case 121:       // OCR-A
            case 122:       // OCR-B
            case 201:       // PDF417, bidimensional
            case 202:       // MaxiCode, bidimensional
            case 501:       // other
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Both bounds are inclusive, so 0 and 100 pass.
     */
    public void checkPercentageArg (int percentage) throws JposException {
    	if ((percentage>=0) && (percentage<=100))
    		 return;
    	else
    		throw new JposException (JposConst.JPOS_E_ILLEGAL);
    }
    
    
    /**
     * Barcode alignment allows only the three negative constants. A positive value, such as a dot
     * offset, is rejected here.
     */
    public void checkAlignmentArg (int alignment) throws JposException
    {
        switch (alignment)
        {
            case -1:           // left
            case -2:           // center
            case -3:           // right
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Differs from checkAlignmentArg only by also accepting 0.
     */
    public void checkBitmapAlignmentArg (int alignment) throws JposException
    {
        switch (alignment)
        {
            case -1:           // left
            case -2:           // center
            case -3:           // right
            case 0:
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    public void checkBitmapWidthArg (int width) throws JposException
    {
    	// -11 is the only negative width accepted. Zero and every other negative width throw, and
    	// any positive width passes.
    	if (width == -11)       // print as is
    		return;
    	else
    		if (width <= 0) 
    			throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
    
    public void checkBitmapNumberArg (int bitmapNumber) throws JposException 
    {
    	// The range 1..20 is inclusive, so 0 and 21 give JPOS_E_ILLEGAL.
    	if ((bitmapNumber>= 1) && (bitmapNumber<=20 ))
    		return;
    	else 
    		throw new JposException (JposConst.JPOS_E_ILLEGAL);
       
    }
    
    /**
     * Only the three text-position constants shown pass.
     */
    public void checkTextPositionArg (int textPosition) throws JposException
    {
        switch (textPosition)
        {
            case -11:     // text below
            case -12:     // text above
            case -13:     // no text
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    /**
     * Rejects null before calling equals, so the empty-string test cannot throw a
     * NullPointerException.
     */
    public void checkFileNameArg(String  data) throws JposException 
    {
    	if ((data == null) || data.equals(""))
    		throw new JposException (JposConst.JPOS_E_ILLEGAL);
    	else 
    		return;
    }
    
    public void checkRotationArg (int rotation) throws JposException 
    {
        switch (rotation)
        {
            case 1:          // normal
            case 257:        // right 90
            case 258:        // left 90
            case 259:        // rotate 180
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }	
    }
    
    /**
     * Reads RotateSpecial, picks the station's barcode rotation list and searches it for the
     * matching token. For example, with 258 and the list "0,R90", indexOf("L90") returns -1,
     * giving JPOS_E_ILLEGAL, while "0,L90" passes.
     */
    public void checkRotateSpecialBarcode(int station) throws JposException 
    {
    	int rotation = getRotateSpecial();
       	String buffer;
       	int index = 0;
       	switch (station)
       	{

       		case 2:{        // receipt
       			buffer = getRecBarCodeRotationList();
       			break;
       		}
       		case 4:{        // slip
       			buffer = getSlpBarCodeRotationList();
       			break;
       		}
       		default:{
       			// Unreachable from printBarCode, which already limited the station to 2 or 4, but
       			// it keeps buffer assigned on every path.
       			throw new JposException (JposConst.JPOS_E_ILLEGAL);
       		}
       	}
       	switch (rotation)
       	{
       		case 257:       // right 90
       			index = buffer.indexOf("R90");
       			break;
       		case 258:       // left 90
       			index = buffer.indexOf("L90");
       			break;
       		case 259:       // rotate 180
       			index = buffer.indexOf("180");
       			break;
       		default:
       			// Any RotateSpecial other than the three sideways or inverted codes, such as 1
       			// (normal), sets index to 0 and always passes.
       			index = 0;
       	}
       	if (index==-1)
       		throw new JposException (JposConst.JPOS_E_ILLEGAL);
       	else
       		return;
    }
    
    /**
     * Same search as the barcode version, but against the bitmap rotation lists, with the same
     * tokens.
     */
    public void checkRotateSpecialBitmap(int station) throws JposException
    {
    	int rotation = getRotateSpecial();
       	String buffer;
       	int index = 0;
       	switch (station)
       	{

       		case 2:{        // receipt
       			buffer = getRecBitmapRotationList();
       			break;
       		}
       		case 4:{        // slip
       			buffer = getSlpBitmapRotationList();
       			break;
       		}
       		default:{
       			throw new JposException (JposConst.JPOS_E_ILLEGAL);
       		}
       	}
       	switch (rotation)
       	{
       		case 257:       // right 90
       			index = buffer.indexOf("R90");
       			break;
       		case 258:       // left 90
       			index = buffer.indexOf("L90");
       			break;
       		case 259:       // rotate 180
       			index = buffer.indexOf("180");
       			break;
       		default:
       			index = 0;
       	}
       	// Only a -1 from indexOf rejects, so a token found anywhere in the string, even at index
       	// 0, passes.
       	if (index==-1)
       		throw new JposException (JposConst.JPOS_E_ILLEGAL);
       	else
       		return;    	
    }
    
    /**
     * Normal rotation (1) passes for any station. Each other code needs the matching receipt or
     * slip capability. A false capability breaks out of the inner switch to the final throw, as
     * does an unknown rotation.
     */
    public void checkRotationArg (int station, int rotation) throws JposException
    {
        switch (rotation)
        {
            case 1:         // normal
                return;
            case 257:       // right 90
            switch (station)
            {
                case 2:
                    if (getCapRecRight90())
                        return;
                    break;
                case 4:
                    if (getCapSlpRight90())
                        return;
                    break;
            } 
            break;
            case 258:       // left 90
            switch (station)
            {
                case 2:
                    if (getCapRecLeft90())
                        return;
                    break;
                case 4:
                    if (getCapSlpLeft90())
                        return;
                    break;
            } 
            break;
            case 259:       // rotate 180
            switch (station)
            {
                case 2:
                    if (getCapRecRotate180())
                        return;
                    break;
                case 4:
                    if (getCapSlpRotate180())
                        return;
                    break;
            } 
            break;
            default:
            }
        throw new JposException( JposConst.JPOS_E_ILLEGAL );        
    }
    /**
     * Only 1 and 2 are accepted.
     */
    public void checkLocationArg(int location ) throws JposException 
    {
        switch (location)
        {
            case 1:     // top
            case 2:     // bottom
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Any value other than 0 or 1 gives JPOS_E_ILLEGAL.
     */
    public void checkCartridgeNotify(int notify) throws JposException
    {
        switch (notify)
        {
            case 0:     
            case 1: 
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }
    }
    
    /**
     * Exactly one bit must be set, using the values listed. -2147483648 is the 0x80000000 bit
     * written as a signed int. Combinations such as 3, and zero, are rejected.
     */
    public void checkCurrentCartridge(int currentCartridge) throws JposException
    {
        switch (currentCartridge)
        {
            case -2147483648:   // 0x80000000
            case 1:             // 0x00000001
            case 2:             // 0x00000002
            case 4:             // 0x00000004
            case 8:             // 0x00000008
            case 16:            // 0x00000010
            case 32:            // 0x00000020
            case 64:            // 0x00000040
            case 256:           // 0x00000100
            case 512:           // 0x00000200
            case 1024:          // 0x00000400
                return;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL );
         }    	
    }

    
    /**
     * The caller must already have rejected null, since length() is called directly.
     */
    public void checkBarCodeData(String data) throws JposException
    {
    	if (data.length() <= 60)
    		return;
    	else
    		throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
    
    /**
     * Only 11 and 12 are accepted, and transactionPrint passes the control value on unchanged.
     */
    public void checkControlArg(int control) throws JposException 
    {
    	switch (control)
    	{
    		case 11:    // transaction
    		case 12:    // normal
    			return;
    		default:
    			throw new JposException( JposConst.JPOS_E_ILLEGAL );
    	}
    }
    
    /**
     * The cast succeeds only because the constructor accepts a POSPrinterServiceImp. Any other
     * object set in the base class would throw a ClassCastException here.
     */
    protected POSPrinterServiceImp getPOSPrinterServiceImp() {
		return (POSPrinterServiceImp) getDeviceServiceImp();
	}

    /**
     * The cast relies on the constructor installing a POSPrinterServiceState. Every property
     * method calls this first.
     */
    protected POSPrinterServiceState getPOSPrinterServiceState() {
        return (POSPrinterServiceState) getDeviceServiceState();
    }
    
	/**
	 * Returns the device category
	 * 
	 * @return the device category as a String
	 */
	public final String getDeviceCategory() {
		// Returns the same literal as POSPRINTER_DEVCAT. The method is final, so subclasses cannot
		// report a different category.
		return "com.ibm.jpos.services.POSPrinterService";
	}

}
