/*
 * Builds a scale service whose state keeps the standard scale defaults and then overwrites the
 * description and device name strings for this device. The no-argument constructor passes a null
 * implementation to the base service.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class SdiOEMScale extends SdiScaleService {
	
	
	public SdiOEMScale(ScaleServiceImp imp) {
		super(imp);
		setDeviceServiceState(new State());
	}
	
	public SdiOEMScale() {
		super(null);
		setDeviceServiceState(new State());
	}

	
	private class State extends SdiScaleServiceState {
		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(SdiScaleServiceMsg.SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY);      
			setPhysicalDeviceDescription(SdiScaleServiceMsg.SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY);    
			setPhysicalDeviceName(SdiScaleServiceMsg.SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY);  
		}
		
	}

}
