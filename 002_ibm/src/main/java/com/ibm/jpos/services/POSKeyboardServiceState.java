/*
 * Holds the POS keyboard property values behind synchronized getters and setters, checking
 * EventTypes, POSKeyEventType and DataCount as they are stored. The range checks are public, so
 * the service can reject a value before it reaches the device. initProperties runs the base reset
 * and then restores every keyboard property.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public class POSKeyboardServiceState extends DeviceServiceState implements InputDeviceServiceState {
    //------------------------------------------------------------------------------
	// Properties

	// AutoDisable
	private boolean autoDisable= false;

	// DataCount
	private int dataCount= 0;

	// DataEventEnabled
	private boolean dataEventEnabled= false;

	// EventTypes
	private int eventTypes= 1;

	// POSKeyData
	private int posKeyData= 0;

	// POSKeyEventType
	private int posKeyEventType= 0;

	//------------------------------------------------------------------------------

	public synchronized boolean getCapKeyUp() { return(false); }

	public synchronized boolean getAutoDisable() { return(autoDisable); }

	public synchronized int getDataCount() { return(dataCount); }

	public synchronized boolean getDataEventEnabled() { return(dataEventEnabled); }

	public synchronized int getEventTypes() { return(eventTypes); }

	public synchronized int getPOSKeyData() { return(posKeyData); }

	public synchronized int getPOSKeyEventType() { return(posKeyEventType); }

	//------------------------------------------------------------------------------

	public synchronized void setAutoDisable(boolean v) {
		autoDisable= v;
	}

	public synchronized void setDataCount(int v) throws JposException {
		// dataCount is written only after checkNegativeValue returns without throwing.
		checkNegativeValue(v);
		dataCount= v;
	}

	public synchronized void setDataEventEnabled(boolean v) {
		dataEventEnabled= v;
	}

	/**
	 * Package-private, and it repeats the range check, so even a call from inside the package can
	 * store only 1 or 2.
	 */
	synchronized void setEventTypes(int v) throws JposException {
		checkEventTypesValue(v);
		eventTypes= v;
	}

	public synchronized void setPOSKeyData(int v) {
		posKeyData= v;
	}

	public synchronized void setPOSKeyEventType(int v) throws JposException {
		chekPOSKeyEventTypeValue(v);
		posKeyEventType= v;
	}

	//------------------------------------------------------------------------------
	// Value check function
	public void checkEventTypesValue(int v) throws JposException {
		// Accepts exactly 1 and 2. Every other int, including 0 and negatives, throws
		// JPOS_E_ILLEGAL.
		switch(v) {
			case 1:
			case 2:
				return;
			default:
               throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Applies the same 1-or-2 rule as EventTypes to the key event type.
	 */
	public void chekPOSKeyEventTypeValue(int v) throws JposException {
		switch(v) {
			case 1:
			case 2:
				return;
			default:
               throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	//------------------------------------------------------------------------------
	// Init
	synchronized void initProperties() throws JposException {
		// Base properties are reset first, then the keyboard ones. POSKeyEventType is set to 1
		// although its field starts at 0, because 0 would fail the check in its setter.
		super.initProperties();
		setDeviceServiceVersion(POSKEYBOARD_SERVICE_VERSION);
		setAutoDisable(false);
		setDataCount(0);
		setDataEventEnabled(false);
		setEventTypes(1);
		setPOSKeyData(0);
		setPOSKeyEventType(1);
	}

    //------------------------------------------------------------------------------
	// default constructor

	POSKeyboardServiceState() {
	}

	/**
	 * Evaluates to 1007219.
	 */
	private static final int POSKEYBOARD_SERVICE_VERSION= 1007200 + 19;

}
