package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSKeyboardServiceImp;
import com.ibm.jpos.services.POSKeyboardServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.poss.CapsLock;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmKbdWmCharListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/**
 * Implements a part of the POSKeyboard service.
 */
public abstract class POSSPOSKeyboardServiceImp
extends POSSDeviceServiceImp
implements POSKeyboardServiceImp, POSKeyboardConst {
    /**
     * The service state.
     */
    protected POSKeyboardServiceState serviceState = null;

    /**
     * The source for event callbacks to the POSKeyboard.
     */
    private Object eventSource = null;

    /**
     * The key translation table.
     */
    protected int[] keyTable = new int[256];

    /**
     * Property indicating a key translation file.
     */
    private static final String TRANSLATION_FILENAME_PROPERTY = "KeyTranslationFile";

	/**
	 * Property indicating support for typematic. 
	 */
    private static final String TYPEMATIC_PROPERTY = "Typematic";

    /**
     * Indicates that the data field of a DataEvent is not wanted.
     */
    private static final int NOT_WANTED = -1;
	
    /**
     * Class for performing keyboard mapping, if the filename is set.
     */
    POSKeyboardMap kbdMap;

    /**
     * Indicates whether the typematic property is supported.
     */
    boolean typematic = true;

    /**
     * Keyboard Map length.  
     */
    int kbdMapLen = 0;

    /**
     * Creates a POSKeyboard service.
     *
     * @param dsAbstraction The abstraction obtained from the ServiceFactory.
     * @throws JposException if the POSKeyboard service cannot be created.
     */
    protected POSSPOSKeyboardServiceImp(DeviceServiceAbstraction dsAbstraction)
    throws JposException {
        // The base constructor must run first because getDeviceServiceState and getPosDevice below
        // depend on state it sets up.
        super(dsAbstraction);
        // Cast the state up one level so we need not cast every time we need it
        serviceState = (POSKeyboardServiceState) getDeviceServiceState();
		// Create a listener and set it.
        getPosDevice().setPosmKbdWmCharListener(new PosDeviceListener());
        // Default the keyTable to not wanted.
        for (int i = 0; i < keyTable.length; i++)
        	keyTable[i] = NOT_WANTED;
    }

    /**
     * Performs implementation specific cleanup when a POSKeyboard service is deleted.
     * @throws JposException.
     */
    public synchronized void deleteImp() throws JposException {
        // The base cleanup runs before the listener is cleared, so key notifications can still
        // arrive until the listener is set to null.
        super.deleteImp();
        // Disable our listener
        getPosDevice().setPosmKbdWmCharListener(null);
    }

	/**
	 * Sets the autoDisable property of the service.
	 *
	 * @param autoDisable The new value of the autoDisable property of the service.
	 * @throws JposException if the autoDisable property of the service cannot be set.
	 */
    public void setAutoDisable(boolean autoDisable) throws JposException {
    }

	/**
	 * Sets the dataEventEnabled property of the service.
	 *
	 * @param dataEventEnabled The new value of the dataEventEnabled property of the service.
	 * @throws JposException if the dataEventEnabled property of the service cannot be set.
	 */
    public void setDataEventEnabled(boolean dataEventEnabled)
    throws JposException {
    }

	/**
	 * Sets the eventTypes property of the service.
	 *
	 * @param eventTypes The new value of the eventTypes property of the service.
	 * @throws JposException if the eventTypes property of the service cannot be set.
	 */
    public void setEventTypes(int eventTypes) throws JposException {
    }

    /**
	 * Enables or disables the device.
	 *
	 * @param deviceEnabled The new value of the deviceEnabled property of the
	 *		service.
	 * @throws JposException
     */
 	public void setDeviceEnabled(boolean deviceEnabled )throws JposException {

 		// The base class updates the enabled state first; the typematic ioctl below is only sent
 		// when enabling, and disabling sends nothing extra.
 		super.setDeviceEnabled(deviceEnabled);

 		// Any failure from the device ioctl, checked or not, is reported as JPOS_E_FAILURE with
 		// the cause attached.
 		try {
 			if(deviceEnabled){

 				// Switch typematic on or off as configured.
 				if(typematic){
 					// The typematic flag comes from the Typematic entry property read in open; it
 					// defaults to true when the property is absent or holds neither "true" nor
 					// "false".
 					getPosDevice().ioctl(4707);
 				}
 				else{
 					getPosDevice().ioctl(4706);
 				}
 			}
 		} catch (Exception x) {
			throw new JposException(
				JposConst.JPOS_E_FAILURE,
				"JPOS_E_FAILURE",
				x);
 		}
 	}

    /**
	 * Opens the device.
	 *
	 * @param logicalName The logical name of the device.
	 * @param eventCallbacks An interface that gives JavaPOS methods through
	 *		which DS can communicate events and/or methods to the SO.
	 * @throws JposException if a general failure occurs.
	 */
	public void open(String logicalName, EventCallbacks eventCallbacks)
	throws JposException {
        // Call the generic open on the subclass
        super.open(logicalName, eventCallbacks);
		// The event source is saved here because every DataEvent and DirectIOEvent built later
		// uses it; events built before open would carry a null source.
		eventSource = eventCallbacks.getEventSource();
		
        // Get the key translation filename property value.
		String keyFilename;
		// A missing KeyTranslationFile property gives an empty filename, which is still passed to
		// makePOSKeyboardMap.
		if (getJposEntry().hasPropertyWithName(TRANSLATION_FILENAME_PROPERTY))
			keyFilename = (String) getJposEntry().getPropertyValue(TRANSLATION_FILENAME_PROPERTY);
		else
			keyFilename = "";
		// Get the typematic property
		String typematicValue = "";
		// Values other than "true" or "false" (case-insensitive) leave typematic at its current
		// value.
		if (getJposEntry().hasPropertyWithName(TYPEMATIC_PROPERTY)) {
			// The cast assumes the property value is a String; any other type throws
			// ClassCastException out of open.
			typematicValue = (String) getJposEntry().getPropertyValue(TYPEMATIC_PROPERTY);
			if (typematicValue.equalsIgnoreCase("true"))
				typematic = true;	
			else if (typematicValue.equalsIgnoreCase("false"))
				typematic = false;	
		}
		
		// makePOSKeyboardMap must assign kbdMap, because the next line dereferences it without a
		// null check.
		makePOSKeyboardMap(keyFilename);
		// A map length of zero makes processKey send each key straight through instead of looking
		// up scancodes.
		kbdMapLen=kbdMap.getKeyboardMapLen();

		// Initialize keyTable to pass every scan code through unchanged.
		for (int i = 0; i < keyTable.length; i++)
			keyTable[i] = i;
	}

	/**
	 * Create POSKeyboardMap using the fileName.
	 * 
	 * @param translationFileName Name of translation file
	 */
	protected abstract void makePOSKeyboardMap(String translationFileName);

    /**
	 * Executes an I/O control command and optionally transfers data to or from
	 * the device.
	 *
	 * @param command The operation command to be performed.
	 * @param data An array containing a status of the requested command being queried.
	 * @param string The data requested to be written to the device.
	 * @throws JposException if an error occurs.
	 */
	public void directIO(int command, int[] data, Object string)
	throws JposException {
		// Only commands 200, 201 and 202 are supported; every other command fails with
		// JPOS_E_ILLEGAL.
		switch (command) {
			case 200:
				directIOGetKbdLightStatus(data, string);
				break;

			case 201:
				directIOTurnKbdLightOn(data, string);
				break;

			case 202:
				directIOTurnKbdLightOff(data, string);
				break;

			default:
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

    /**
     * Gets the status of the keyboard lights.
     *
     * @param data An array containing a status of the requested command being queried.
     * @param obj the requested object.
     * @throws JposException if an error occurs.
     */
		protected void directIOGetKbdLightStatus(int[] data, Object obj)
		throws JposException {
			// The status stays 0 only if an exception is thrown, and then it is never written to
			// data.
			int status = 0;
			// Four ioctl 302 queries are made in turn, all reusing the same PosArg with only its
			// value changed each time.
			try {
				// Get the status from the device
				PosArg[] posArgs = new PosArg[1];
				posArgs[0] = new PosArg();
	
				// Wait light
				posArgs[0].setName("keyboardLightsOn");
				// The value set before each query selects the light; the device writes the result
				// back into the same PosArg.
				posArgs[0].setValue(1);
				// getValue must return an Integer after the ioctl, or the cast below throws
				// ClassCastException, which is not caught here.
				getPosDevice().ioctl(302, posArgs);
				int waitStatus = ((Integer) posArgs[0].getValue()).intValue();
	
				// Offline light
				posArgs[0].setValue(2);
				getPosDevice().ioctl(302, posArgs);
				int offlineStatus =
						((Integer) posArgs[0].getValue()).intValue();
	
				// Message Pending light
				posArgs[0].setValue(4);
				getPosDevice().ioctl(302, posArgs);
				int messagePendingStatus =
						((Integer) posArgs[0].getValue()).intValue();
	
				// No label light
				posArgs[0].setValue(8);
				// This query uses the no label light's own selector, the same one used to switch
				// that light on.
				getPosDevice().ioctl(302, posArgs);
				int noLabelStatus =
						((Integer) posArgs[0].getValue()).intValue();
	
				// Stuff all the status together into one thing
				status = waitStatus | offlineStatus |
						messagePendingStatus | noLabelStatus;
			} catch (PosException px) {
				// Error code 317 is mapped to JPOS_E_NOHARDWARE; every other device error becomes
				// JPOS_E_FAILURE with the cause kept.
				if (px.getErrorCode() == 317) {
					throw new JposException(JposConst.JPOS_E_NOHARDWARE);
				} else {
					throw new JposException(JposConst.JPOS_E_FAILURE,
							px.getMessage(), px);
				}
			}
			// Since we got here without an exception set the
			// status in the data element.
			data[0] = status;
		}

    /**
     * Turns on one or more keyboard lights.
     *
     * @param data An array containing a status of the requested command being queried.
     * @param obj the requested object.
     * @throws JposException if an error occurs.
     */
    protected void directIOTurnKbdLightOn(int[] data, Object obj)
    throws JposException {
		// data[0] carries the light selector, so a null or empty array is rejected before any
		// device call.
		if ((data == null) || (data.length < 1)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		try {
			int kbdLight = data[0];
			// Selector 32 goes to the CapsLock helper and never reaches the device ioctl path.
			if (kbdLight == 32) {
				CapsLock.setCapsLock(true);
				return;	 // Return cause we are done
			}
			// Selectors 16 and 64 each use their own ioctl with no arguments and skip the status
			// read-modify-write below.
			if ((kbdLight == 16) || 
				(kbdLight == 64)) {
				
				if (kbdLight == 16)
					getPosDevice().ioctl(4716);
				else
					getPosDevice().ioctl(4718);
				return;	 // Return cause we are done
			}
			// Need the current status of the keyboard lights
			int[] status = new int[1];
			status[0] = 0;
			// The current light bits are read first so that ORing in one bit keeps the other
			// lights as they are.
			directIOGetKbdLightStatus(status, null);
			int currentKbdLightStatus = status[0];

			PosArg[] posArgs = new PosArg[1];
			posArgs[0] = new PosArg();

			// Only single-bit selectors 1, 2, 4 and 8 reach ioctl 305; combined values such as 3
			// are rejected as JPOS_E_ILLEGAL.
			switch (kbdLight) {
				case 1:
					posArgs[0].setName("keyboardLightsOn");
					// For example, a current status of 2 with selector 1 writes 3, leaving light 2
					// on.
					posArgs[0].setValue(
							1 | currentKbdLightStatus);
					break;

				case 2:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(
							2 | currentKbdLightStatus);
					break;

				case 4:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(
							4 | currentKbdLightStatus);
					break;

				case 8:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(
							8 |
							currentKbdLightStatus);
					break;

				default:
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			// Only a PosException is translated; a JposException from the selector switch passes
			// through unchanged.
			getPosDevice().ioctl(305, posArgs);
		} catch (PosException px) {
			if (px.getErrorCode() == 317) {
				throw new JposException(JposConst.JPOS_E_NOHARDWARE);
			} else {
				throw new JposException(JposConst.JPOS_E_FAILURE,
						px.getMessage(), px);
			}
		}
    }

    /**
     * Turns off one or more keyboard lights.
     *
     * @param data An array containing a status of the requested command being queried.
     * @param obj the requested object.
     * @throws JposException if an error occurs.
     */
    protected void directIOTurnKbdLightOff(int[] data, Object obj)
    throws JposException {
		// The same checks as turning a light on apply: data[0] is required and holds the selector.
		if ((data == null) || (data.length < 1)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		try {
			int kbdLight = data[0];
			// Selector 32 turns caps lock off through the CapsLock helper, matching the case in
			// directIOTurnKbdLightOn.
			if (kbdLight == 32) {
				CapsLock.setCapsLock(false);
				return;	 // Return cause we are done
			}
			// 16 and 64 use the matching off ioctls, each paired with the on ioctl used for the
			// same selector.
			if ((kbdLight == 16) || 
				(kbdLight == 64)) {
				
				if (kbdLight == 16)
					getPosDevice().ioctl(4715);
				else
					getPosDevice().ioctl(4717);
				return;	 // Return cause we are done
			}
			// Need the current status of the keyboard lights
			int[] status = new int[1];
			status[0] = 0;
			directIOGetKbdLightStatus(status, null);
			int currentKbdLightStatus = status[0];

			PosArg[] posArgs = new PosArg[1];
			posArgs[0] = new PosArg();

			switch (kbdLight) {
				// Selector 0 writes 0 and so turns every light off, whatever the current status.
				case 0:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(0);
					break;

				case 1:
					posArgs[0].setName("keyboardLightsOn");
					// Clearing the selector bit leaves the other lights as they are. With status 3
					// and selector 1 it writes 2.
					posArgs[0].setValue(~1 & currentKbdLightStatus);
					break;

				case 2:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(~2 & currentKbdLightStatus);
					break;

				case 4:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(~4 & currentKbdLightStatus);
					break;

				case 8:
					posArgs[0].setName("keyboardLightsOn");
					posArgs[0].setValue(~8 & currentKbdLightStatus);
					break;

				default:
					throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			getPosDevice().ioctl(305, posArgs);
		} catch (PosException px) {
			if (px.getErrorCode() == 317) {
				throw new JposException(JposConst.JPOS_E_NOHARDWARE);
			} else {
				throw new JposException(JposConst.JPOS_E_FAILURE,
						px.getMessage(), px);
			}
		}
    }

	/**
	 * Clears the input.
	 *
	 * @throws JposException if the input cannot be cleared.
	 */
	public void clearInput() throws JposException {
	}

	/**
	 * Gets the POSS device class.
	 *
	 * @return The POS device class.
	 */
	protected final String getPOSSDeviceClass() {
		// This fixed class name identifies the device type for the base service.
		return "PosKeyboard";
	}

	/**
	 * Indicates if the physical device is a composite device such as a keylock
	 * integrated with a display device.
	 *
	 * @return <code>true</code> if the device is a composite device;
	 *		<code>false</code> otherwise.
	 */
	protected final boolean isCompositeDevice() {
		return true;
	}

	/**
	 * Indicates if the physical device can report locked/unlocked state.
	 *
	 * @return <code>true</code> if the device is lockable; <code>false</code>
	 * 		otherwise.
	 */
	protected final boolean isLockableDevice() {
		return true;
	}

    /**
     * PosDeviceListener class.
     */
    private class PosDeviceListener implements PosmKbdWmCharListener {
        /**
         * Handles a key press reported by the device; only key-down
         * notifications are processed.
         *
         * @param charCode character code of the key.
         * @param flags state flags of the key.
         * @param scanCode keyboard scan code for the key that was hit.
         */
	    public void posmKbdWmChar(short charCode, short flags, byte scanCode) {
			// Only notifications with flag bit 4 set are handled; all others are dropped before
			// any lookup.
			if ((flags & 4) != 4)
				return;

            // Convert scanCode to unsigned value:
            int index = (scanCode >= 0) ? (int) scanCode : ((int) 256 + (int) scanCode);

            // Look up keyData value in key translation table:
            int keyData = keyTable[index];

            // Create keyEventType value (repeated keys count as key-up):
            int keyEventType = ((flags & 0x40) == 0x40) ? 
                               2 : 1;

            // Branch off and process the key:
            processKey(keyData, keyEventType, 1, 0);
        }
    }

	/**
	 * Process a valid key, perhaps performing keyboard mapping.
	 *
	 * @param keyData Data associated with the key.
	 * @param keyEventType Whether key is depressed
	 * @param repCount number of times to repeat
	 * @param rawValue raw value of the key
	 * @return true (needs to be sent), false (ignore) 
	 */
	public boolean processKey(int keyData, int keyEventType, int repCount, int rawValue){
        // Key-up events are ignored when only key-down events are wanted:
 		if((keyEventType!=2) || 
 				(serviceState.getEventTypes()!=1)){
 		
 			// With no mapping loaded, the translated key goes out as a single event.
 			if(kbdMapLen==0) {
				sendKey(keyData,  keyEventType, 1, 0);
 			}
 			else{
 				// Loop to send multiple scancodes to system
				int[][] scancodeToSend;
				// Each row of the result is a {keyData, eventType} pair, so one key press may
				// expand to several events.
				scancodeToSend = kbdMap.lookupScancodes(keyData, keyEventType);
				for(int i=0;i<scancodeToSend.length;i++){
					sendKey(scancodeToSend[i][0],scancodeToSend[i][1], 1, 0);
				}
			}
		}
		else
			return(false);
		
		// True means the key was passed on, even if the mapping produced zero scancodes.
		return(true);
	}
	
	/**
	 * Send keyboard data as an event to the application.
	 *
	 * @param keyData Data associated with the key.
	 * @param keyEventType Whether key is depressed
	 * @param repCount number of times to repeat
	 * @param rawValue raw value sent as a direct IO event if not zero
	 * @return always true
	 */
	public boolean sendKey(int keyData, int keyEventType, int repCount, 
									int rawValue){
	  	
		// In section so that data cannot change on us
		synchronized (serviceState) {
			// If autoDisable is true we should set the device to disabled now
			// before we queue the first event.
			if (serviceState.getAutoDisable()) {
				// With autoDisable on, the device is disabled before each event is queued, and a
				// failure there is ignored so the key still gets queued.
				try {
					setDeviceEnabled(false);
					serviceState.setDeviceEnabled(false);
				} catch (JposException jpx) {
					// Eat it, the state was not able to be set.
				}
			}
		}	
		// Create a POSKeyboard data event we can queue
 		for (int i = 0; i < repCount; i++){
 			// A failure to post one event is swallowed, and the loop goes on with the remaining
 			// repeats.
 			try {
 				JposEventContainer event = 
 					new POSSPOSKeyboardDataEvent(keyData, keyEventType);
 				// Key data is not stored at post time; prepareToFire copies it into the service
 				// state only when the event is fired.
 				getEventQueueManager().postEvent(event);
 			} catch (Exception x) {
 				// There is not much we can do about it.
 			}
	  	}

		// Fire a direct IO event when a raw value is given
		if(rawValue!=0){			
	  		// A DirectIOEvent with command 0 carries the raw value, and it is posted only when
	  		// rawValue is nonzero.
	  		DirectIOEvent event = 
	  			new DirectIOEvent(eventSource, 0, rawValue, null);
			try {
				getEventQueueManager().postEvent(event);
			} catch (Exception x) {
				// There is not much we can do about it.
			}
		}
		// The result is always true, even when posting fails.
		return(true);
	}

	/**
	 * POSKeyboard Data Event
	 */
	private class POSSPOSKeyboardDataEvent
	implements JposEventContainer, POSKeyboardConst {
		/**
		 * The Data Event we are held onto so we can fire it.
		 */
		private DataEvent dataEvent;

		/**
		 * The key data for the Data Event.
		 */
		private int keyData;

		/**
		 * The key event type.
		 */
		private int keyEventType;

		/**
		 * Creates a POSKeyboard data event.
		 * @param keyData Data associated with the key.
		 * @param keyEventType Whether key is depressed
		 */
		public POSSPOSKeyboardDataEvent(int keyData, int keyEventType) {
			// Key data is held in the container rather than in the DataEvent, so listeners read it
			// from the service state after prepareToFire.
			this.dataEvent = new DataEvent(eventSource, 0);
			this.keyData = keyData;
			this.keyEventType = keyEventType;
		}

		/**
		 * The interface that gives a service implementation access to a javajpos
		 * event or allows it to report its events to javajpos.
		 * @return The JavaPOS event.
		 */
		public JposEvent getJposEvent() {
			return this.dataEvent;
		}

		/**
		 * Called when the event is prepared to be fired.  Any interfaces to the
		 * service state should be called here since they are not synchronized.
		 */
		public void prepareToFire() {
			// In section so that data cannot change on us
			synchronized (serviceState) {
				// The state is updated under the serviceState lock, so key data and event type
				// change together as one pair.
				try {
					// Set the event data into the state
					serviceState.setPOSKeyData(this.keyData);

					// Set the event type of the key.
					serviceState.setPOSKeyEventType(this.keyEventType);
				} catch (Exception x) {
					// There is not much we can do about it.
				}
			}
		}

		/**
		 * Called when the event has been fired and is complete.
		 */
		public void doneFiring() {
		}
	}
}
