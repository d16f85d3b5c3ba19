/*
 * Configures a POS printer service for one printer model. A private State subclass reports fixed
 * true answers for cover, transaction and receipt features, and its initProperties writes the
 * model's receipt and cartridge defaults. The constructor builds the base service with a null
 * implementation and then installs that state.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class SdiIBMSureonePOSPrinter extends SdiPOSPrinterService {

    public SdiIBMSureonePOSPrinter() {
        super(null);
        setDeviceServiceState(new State());
    }
    
	/**
	 * Overridden getters ignore stored values, and any capability not overridden here comes from
	 * the base state.
	 */
	private class State extends SdiPOSPrinterServiceState {
	    
        public boolean getCapCoverSensor() {
            return true;
        }

         public boolean getCapTransaction() {
            return true;
        }

   
        public boolean getCapRecPresent() {
           return true;
        }
    
  
        public boolean getCapRecBitmap() {
            return true;
        }
 
        public boolean getCapRecBold() {
            return true;
        }

        public boolean getCapRecDhigh() {
            return true;
        }

        public boolean getCapRecDwide() {
            return true;
        }

        public boolean getCapRecDwideDhigh() {
            return true;
        }

        public boolean getCapRecEmptySensor() {
            return true;
        }

        public boolean getCapRecRotate180() {
            return true;
        }

        public boolean getCapRecUnderline() {
            return true;
        }

        /**
         * Sets defaults directly without calling super.initProperties. The current character set
         * 998 is the first entry of its list, and 48 is the widest of the listed receipt widths
         * 36,38,41,48.
         */
        synchronized void initProperties() throws JposException {
	    	
	    	setDeviceServiceVersion(POSPRINTER_SERVICE_VERSION);
	        
	    	setAsyncMode(false);
	    	// Journal cartridge and cartridge notify both start at 0.
	    	setJrnCurrentCartridge(0);
	    	setCartridgeNotify(0);
	    	setCharacterSet(998);
	    	setCharacterSetList(new String("998,850,852,855,857,862,864,866,874,897"));
	    	setCoverOpen(false);
	    	setErrorLevel(1);
	    	setErrorStation(2);
	    	setErrorString("");
	    	setFlagWhenIdle(false);
	    	setFontTypefaceList("");
	    	setMapCharacterSet(false);
	    	setMapMode(1);
	    	setRotateSpecial(1);
	    	setRecBarCodeRotationList("0");
	    	setRecEmpty(false);
	    	setRecLetterQuality(false);
	    	setRecLineCharsList("36,38,41,48");
	    	setRecLineChars(48);
	    	setRecLineHeight(24);
	    	setRecLineSpacing(32);
	    	setRecLinesToPaperCut(5);
	    	setRecLineWidth(576);
	    	setRecNearEnd(false);
	    	setRecSidewaysMaxChars(61);
	    	setRecSidewaysMaxLines(17);
	    	
			// Statistics reporting is enabled, and the descriptive strings come from this model's
			// message constants.
			setCapStatisticsReporting(true);
			setDeviceServiceDescription(
				SdiPOSPrinterServiceMsg.IBMSureone_DEVICE_SERVICE_DESCRIPTION);      
			setPhysicalDeviceDescription(
				SdiPOSPrinterServiceMsg.IBMSureone_PHYSICAL_DEVICE_DESCRIPTION);    
			setPhysicalDeviceName(
				SdiPOSPrinterServiceMsg.IBMSureone_PHYSICAL_DEVICE_NAME); 

	    }
	}
}
