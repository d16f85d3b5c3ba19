/*
 * Keyboard service that builds its key map with NonSystemPOSKeyboardMap and registers a system
 * event listener, removing it on deleteImp. The listener records the subtype reported when device
 * id 28 or 29 comes online, and open reads this instance's device number from the JPOS entry.
 * claim compares the two, refusing with JPOS_E_OFFLINE before any superclass claim work.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.poss.PosSubsystem;
import com.ibm.poss.SystemEventListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

public final class POSKeyboardRS485Imp extends POSSPOSKeyboardServiceImp {
	/**
	 * Stays -1 until an online event for device id 28 arrives, so claim succeeds until then.
	 */
	private int deviceSubtype_A = -1;
	private int deviceSubtype_B = -1;
	private int deviceNumber;

	private final POSKeyboardSystemEventListener systemEventListener = new POSKeyboardSystemEventListener();

	protected POSKeyboardRS485Imp(DeviceServiceAbstraction service)
			throws JposException {
		super(service);
		PosSubsystem.addSystemEventListener(systemEventListener);
	}
	
	public synchronized void deleteImp() throws JposException {
		super.deleteImp();
		PosSubsystem.removeSystemEventListener(systemEventListener);
	}
	
	public void open(String jposName, EventCallbacks cb) throws JposException {
		// Integer.decode accepts decimal, 0x/# hex or leading-zero octal text, so "0x1C" and "28"
		// both give 28; this is set before super.open runs.
		deviceNumber = Integer.decode((String)getJposEntry().getPropertyValue("posNdeviceNumber")).intValue();
		super.open(jposName,cb);
	}

	public void claim(int timeout) throws JposException {
		// device 28 and 29 cannot be claimed when reported with subtype 12
		if ((deviceNumber == 28)
				&& (deviceSubtype_A == 12)) {
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		} else if ((deviceNumber == 29)
				&& (deviceSubtype_B == 12)) {
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		}
		super.claim(timeout);
	}
	
	private class POSKeyboardSystemEventListener implements SystemEventListener {

		public void posmSysDeviceOffline(int deviceId, int attachPoint,
				int portNum, byte deviceStatus, byte deviceSubType) {
		}

		public void posmSysDeviceOnline(int deviceId, int attachPoint,
				int portNum, byte deviceStatus, byte deviceSubType) {
			if (deviceId == 28) {
				// The byte subtype widens to int with its sign kept, so a reported 12 compares
				// equal to 12 in claim.
				deviceSubtype_A = deviceSubType;
			} else if (deviceId == 29) {
				deviceSubtype_B = deviceSubType;
			}
		}
	}
	
	protected void makePOSKeyboardMap(String partNumber) {
		super.kbdMap = (new NonSystemPOSKeyboardMap(partNumber));
	}
}
