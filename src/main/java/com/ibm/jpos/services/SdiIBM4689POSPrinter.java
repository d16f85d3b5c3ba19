/*
 * Configures a POS printer service for a model with receipt and journal stations. A private State
 * subclass answers many capability queries with a fixed true and writes the model defaults for
 * both stations in initProperties. The constructor builds the base service with a null
 * implementation and then installs that state.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class SdiIBM4689POSPrinter extends SdiPOSPrinterService {
    private final static int CAP_CHARACTER_SET = 1;
    

    public SdiIBM4689POSPrinter() {
        super(null);
        setDeviceServiceState(new State());
    }
    
	/**
	 * Each overridden getter returns true whatever the stored capability value is. Getters not
	 * overridden keep the base state's behaviour.
	 */
	private class State extends SdiPOSPrinterServiceState {
	    
        public boolean getCapConcurrentJrnRec() {
            return true;
        }
        public boolean getCapCoverSensor() {
            return true;
        }
        public boolean getCapJrnDhigh() {
            return true;
        }
        public boolean getCapJrnDwide() {
            return true;
        }
        public boolean getCapJrnDwideDhigh() {
            return true;
        }
        public boolean getCapJrnEmptySensor() {
            return true;
        }
        public boolean getCapJrnNearEndSensor() {
            return true;
        }
        public boolean getCapJrnPresent() {
            return true;
        }
        public boolean getCapJrnBold() {
            return true;
        }
        public boolean getCapJrnUnderline() {
            return true;
        }
        public boolean getCapRecBarCode() {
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
        public boolean getCapRecNearEndSensor() {
            return true;
        }
        public boolean getCapRecPapercut() {
            return true;
        }
        public boolean getCapRecPresent() {
            return true;
        }
        public boolean getCapRecStamp() {
            return true;
        }
        public boolean getCapRecBitmap() {
            return true;
        }
        public boolean getCapRecUnderline() {
            return true;
        }
        public boolean getCapTransaction() {
            return true;
        }
        public boolean getCapRecBold() {
            return true;
        }
	    
	    /**
	     * Sets defaults directly without calling super.initProperties. The current character set
	     * 998 is the first entry of its list 998,932.
	     */
	    synchronized void initProperties() throws JposException {
	    	
	    	setDeviceServiceVersion(POSPRINTER_SERVICE_VERSION);
	        
	    	setAsyncMode(false);
	    	setCharacterSet(998);
	    	setCharacterSetList(new String("998,932"));
	    	setCoverOpen(false);
	    	setErrorLevel(1);
	    	setErrorStation(2);
	    	setErrorString("");
	    	setFlagWhenIdle(false);
	    	setFontTypefaceList("");
	    	setMapMode(1);
	    	setOutputID(0);
	    	setRotateSpecial(1);
	    	setRecBarCodeRotationList("0");
	    	setRecEmpty(false);
	    	setRecLetterQuality(false);
	    	setRecLineCharsList("32");
	    	// The only listed receipt width is 32, so the current value equals it. The journal
	    	// below uses the same list.
	    	setRecLineChars(32);
	    	setRecLineHeight(24);
	    	setRecLineSpacing(30);
	    	setRecLinesToPaperCut(3);
	    	setRecLineWidth(432);
	    	setRecNearEnd(false);
	    	setRecSidewaysMaxChars(256);
	    	setRecSidewaysMaxLines(14);
	    	
	    	setJrnEmpty(false);
	    	setJrnLetterQuality(false);
	    	// The journal repeats the receipt geometry: line height 24, 32 characters on a line
	    	// width of 432, and spacing 30.
	    	setJrnLineHeight(24);
	    	setJrnLineCharsList("32");
	    	setJrnLineChars(32);
	    	setJrnLineWidth(432);
	    	setJrnLineSpacing(30);
	    	
	    	// Both slip rotation lists are empty strings, so no rotation values are listed for
	    	// that station.
	    	setSlpBarCodeRotationList("");
	    	setSlpBitmapRotationList("");
	    	
	    	// The descriptive strings come from this model's message constants.
	    	setCapStatisticsReporting(true);
			setDeviceServiceDescription(
				SdiPOSPrinterServiceMsg.IBM4689_DEVICE_SERVICE_DESCRIPTION);      
			setPhysicalDeviceDescription(
				SdiPOSPrinterServiceMsg.IBM4689_PHYSICAL_DEVICE_DESCRIPTION);    
			setPhysicalDeviceName(
				SdiPOSPrinterServiceMsg.IBM4689_PHYSICAL_DEVICE_NAME); 

	    }
	}
}
