package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.poss.PosSubsystem;
import com.ibm.poss.SystemEventListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * This class provides the POSKeyboard service for RS485 attached keyboards.
 */
public final class POSKeyboardRS485Imp extends POSSPOSKeyboardServiceImp {
	
    /** the device number read from the 'posNdeviceNumber' property.
     */
    private int deviceNumber;
    
	/**
	 * subtype reported when device 28 comes online, -1 until then.
	 */
	private int deviceSubtype_A = -1;

	/**
	 * subtype reported when device 29 comes online, -1 until then.
	 */
	private int deviceSubtype_B = -1;

	/**
	 * the listener registered by this instance.
	 */
	private final POSKeyboardSystemEventListener systemEventListener = new POSKeyboardSystemEventListener();

    /**
     * implementation of the SystemEventListener interface.
     * Records the subtypes of devices 28 and 29 when they come online.
     */
    private class POSKeyboardSystemEventListener implements SystemEventListener {
        /** posmSysDeviceOffline - not utilized in this implementation
         * @param posNdeviceNumber device number
         * @param posNslotNumber slot number
         * @param posNportNumber port number
         * @param posNtype device type
         * @param posNsubType  subtype of device (model number)
         */
        public void posmSysDeviceOffline(int posNdeviceNumber,
                                         int posNslotNumber,
                                         int posNportNumber,
                                         byte posNtype,
                                         byte posNsubType) {
            return;
        }

        /**
         * posmSysDeviceOnline - stores the subtype of device 28 or 29
         * 
         * @param posNdeviceNumber device number
         * @param posNslotNumber slot number
         * @param posNportNumber port number
         * @param posNtype device type
         * @param posNsubType  subtype of device (model number)
         */
        public void posmSysDeviceOnline(int posNdeviceNumber,
                                        int posNslotNumber,
                                        int posNportNumber,
                                        byte posNtype,
                                        byte posNsubType) {
				// get the subtype when the device goes online and assign it to the corresponding variable
				if (posNdeviceNumber == 28) {
					// The signed byte is widened with its sign kept, so a subtype of 0x80 or above
					// is stored as a negative number. The field stays -1 until device 28 reports.
					deviceSubtype_A = (int) posNsubType;
				}
				else if (posNdeviceNumber == 29) {
					deviceSubtype_B = (int) posNsubType;
				}
		}
    }


    /**
     * constructor - passes in instance of the DeviceServiceAbstraction class
     * 
     * @param dsA the device service abstraction
     */
    protected POSKeyboardRS485Imp(DeviceServiceAbstraction dsA)
        throws JposException {
        super(dsA);
        // Each instance registers its own listener. The listener writes the subtype fields of this
        // instance.
        PosSubsystem.addSystemEventListener(systemEventListener);
    }

	public synchronized void deleteImp() throws JposException {
		super.deleteImp();
		// The listener removed here is the one added in the constructor.
		PosSubsystem.removeSystemEventListener(systemEventListener);
	}
    /**
     * open this attempts to open the POSKeyboard instance 
     * 
     * @param String logicalName logical device name
     * @param EventCallbacks eventCallbacks
     * @throws JposException
     */  
    public void open(String logicalName, EventCallbacks eventCallbacks) 
        throws JposException {
    	//set our deviceNumber
        deviceNumber = Integer.decode((String) getJposEntry().getPropertyValue("posNdeviceNumber")).intValue();
                
        super.open(logicalName, eventCallbacks);
    }

    /**
     * claim - attempt to claim the device.
     *  
     * @param timeout
     * @throws JposException
     */
    public void claim(int timeout) throws JposException {
		// refuse the claim when device 28 or 29 reported subtype 12
		if (((deviceNumber == 28)
				&& (deviceSubtype_A == 12))
				|| ((deviceNumber == 29)
						&& (deviceSubtype_B == 12))) {
			// The claim is refused as offline before the superclass is asked, so the device is
			// never claimed in this case.
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		}
		
        super.claim(timeout);
    }

    
    /**
     * makePOSKeyboardMap - creates and stores the NonSystemPOSKeyboardMap
     * 
     * @param keyFilename name of keymap file or null for Native mode 
     */
    protected void makePOSKeyboardMap(String keyFilename) {
        // RS485 keyboards use the non-system key map. The file name is passed through as given,
        // and null selects Native mode.
        kbdMap = new NonSystemPOSKeyboardMap(keyFilename);
    }
    
}
