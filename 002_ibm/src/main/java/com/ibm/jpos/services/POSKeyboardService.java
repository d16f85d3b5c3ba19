/*
 * Exposes the POS keyboard properties and input clearing by splitting work between two helpers: a
 * POSKeyboardServiceState that holds the property values and a POSKeyboardServiceImp that drives
 * the device. Getters read the state under a lock on that state object after an open check.
 * Setters are synchronized on the service, call the implementation first and only then record the
 * value in the state. The constructor installs the keyboard state that the typed accessors cast
 * back to.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.POSKeyboardService17;

public abstract class POSKeyboardService extends DeviceService implements InputDeviceService, POSKeyboardService17 {
    //------------------------------------------------------------------------------
	// Properties

	// getCapKeyUp
	public boolean getCapKeyUp() throws JposException {
		boolean rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		// The state's setters are synchronized on this same object, so none of them can run
		// between the open check and the read.
		synchronized (state) {
			state.isOpen();
			rvalue= state.getCapKeyUp();
		}
		return rvalue;
	}

	// getAutoDisable
	public boolean getAutoDisable() throws JposException {
		boolean rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getAutoDisable();
		}
		return rvalue;
	}

	// setAutoDisable
	public synchronized void setAutoDisable(boolean v) throws JposException {
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		state.isOpen();
		// The device is updated first; if the implementation throws, the exception leaves before
		// the state changes, so the stored AutoDisable keeps its old value.
		getPOSKeyboardServiceImp().setAutoDisable(v);
		state.setAutoDisable(v);
	}

	// getDataCount
	public int getDataCount() throws JposException {
		int rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getDataCount();
		}
		return rvalue;
	}

	// getDataEventEnabled
	public boolean getDataEventEnabled() throws JposException {
		boolean rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getDataEventEnabled();
		}
		return rvalue;
	}

	// setDataEventEnabled
	public synchronized void setDataEventEnabled(boolean v) throws JposException {
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

        // An unchanged value returns at once, so setting true twice reaches the implementation and
        // the event queue manager only on the first call.
        if (state.getDataEventEnabled() == v) {
            return;
        }

		getPOSKeyboardServiceImp().setDataEventEnabled(v);
        getEventQueueManager().setDataEventEnabled(v);
		state.setDataEventEnabled(v);
	}

	// getEventTypes
	public int getEventTypes() throws JposException {
		int rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getEventTypes();
		}
		return rvalue;
	}

	// setEventTypes
	public synchronized void setEventTypes(int v) throws JposException {
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		state.isOpen();
		// Only 1 or 2 pass; any other value throws JPOS_E_ILLEGAL before the implementation is
		// called.
		state.checkEventTypesValue(v);
		getPOSKeyboardServiceImp().setEventTypes(v);
		state.setEventTypes(v);
	}

	// getPOSKeyData
	public int getPOSKeyData() throws JposException {
		int rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getPOSKeyData();
		}
		return rvalue;
	}

	// getPOSKeyEventType
	public int getPOSKeyEventType() throws JposException {
		int rvalue;
		POSKeyboardServiceState state= getPOSKeyboardServiceState();

		synchronized (state) {
			state.isOpen();
			rvalue= state.getPOSKeyEventType();
		}
		return rvalue;
	}

	//------------------------------------------------------------------------------
	// Methods
    public synchronized void release() throws JposException {
        super.releaseExclusive();
    }

	/** Clears the input data buffer of the Keyboard. */
	public synchronized void clearInput() throws JposException {
		// Requires the device open and claimed. The device buffer is cleared before queued data
		// and error events are dropped, so an exception from the device leaves the queue and
		// DataCount as they were.
		getPOSKeyboardServiceState().isOpenClaim();
		getPOSKeyboardServiceImp().clearInput();
        getEventQueueManager().removeAllDataEvent();
        getEventQueueManager().removeAllErrorEvent();
		// With the queue emptied, DataCount falls to 0 and the state returns to JPOS_S_IDLE.
		getPOSKeyboardServiceState().setDataCount(0);
		getPOSKeyboardServiceState().setState(JposConst.JPOS_S_IDLE);
	}


    //------------------------------------------------------------------------------
	// Get function

	protected POSKeyboardServiceImp getPOSKeyboardServiceImp() {
		// The constructor only accepts a POSKeyboardServiceImp to hand to super, which this cast
		// relies on.
		return (POSKeyboardServiceImp)getDeviceServiceImp();
	}

	protected POSKeyboardServiceState getPOSKeyboardServiceState() {
		return (POSKeyboardServiceState)getDeviceServiceState();
	}

	public final String getDeviceCategory() {
		return POSKEYBOARD_DEVCAT;
	}

	//------------------------------------------------------------------------------
	// Class Variables
	public static final String POSKEYBOARD_DEVCAT= "com.ibm.jpos.services.POSKeyboardService";

	//------------------------------------------------------------------------------
	// Constructors
	public POSKeyboardService(POSKeyboardServiceImp imp) {
		super(imp);
		// The cast in getPOSKeyboardServiceState depends on this replacement; Java requires it to
		// come after super(imp).
		setDeviceServiceState(new POSKeyboardServiceState());
	}
}
