/*
 * Configures a check scanner service by installing a private State. Its capability getters return
 * fixed constants instead of any stored value. On initialisation, after the base properties, it
 * sets description and name strings, an image format of 2 and concurrent MICR on. Image data
 * starts as a zero-length array rather than null.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4610CheckScanner extends CheckScannerService {
	public IBM4610CheckScanner() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends CheckScannerServiceState {
		public int getCapImageFormat() {
			return 15;
		}

		public boolean getCapAutoSize() {
			return true;
		}

		public int getCapColor() {
			return 2;
		}

		public boolean getCapConcurrentMICR() {
			return true;
		}

		public boolean getCapDefineCropArea() {
			return true;
		}

		public boolean getCapImageTagData() {
			return true;
		}

		public boolean getCapMICRDevice() {
			return true;
		}

		public boolean getCapStoreImageFiles() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			// Base initialisation runs first, so the values set below replace anything it
			// assigned.
			super.initProperties();
			setDeviceServiceDescription(CheckScannerServiceMsg.CHECKSCANNER_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(CheckScannerServiceMsg.CHECKSCANNER_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(CheckScannerServiceMsg.CHECKSCANNER_PHYSICAL_DEVICE_NAME);
			setImageFormat(2);
			setConcurrentMICR(true);
			setImageData(new byte[0]);
		}
	}
}
