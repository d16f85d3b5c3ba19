/*
 * Configures a POS printer service for one printer model. A private State subclass answers
 * capability queries with constants and, in initProperties, writes the model's receipt, slip and
 * page mode defaults. The constructor installs that state right after building the base service
 * with a null implementation. checkBarCodeData adds this model's length limits for bar code data.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class SdiIBM4610EPOSPrinter extends SdiPOSPrinterService {
    private final static int CAP_CHARACTER_SET = 1;
    

    public SdiIBM4610EPOSPrinter() {
        super(null);
        setDeviceServiceState(new State());
    }
    /**
     * For example, 61 characters with symbology 101 throw JposException with code 106, while 500
     * characters with symbology 201 pass. A null string raises NullPointerException from
     * data.length().
     */
    public void checkBarCodeData(String data, int symbology) throws JposException {
        // symbology 201 accepts up to 950 characters, all others up to 60
        if(symbology != 201) {
            if(data.length() > 60) {
                throw new JposException(106);
            }
        
        }
        if(symbology == 201) {
                if(data.length() > 950) {
                    throw new JposException(106);
                }    
        }
              
        
    }
    
    
	/**
	 * The overridden getters return constants, so these capabilities never depend on a stored
	 * value. Capabilities not overridden come from the base state.
	 */
	private class State extends SdiPOSPrinterServiceState {
	    
	    
	    public boolean getCapRecPresent() {
	        return true;
	    }
		public boolean getCapTransaction() {
		   return true;
		}
		public boolean getCapCoverSensor() {
			return true;
		}
		public boolean getCapRecPapercut() {
		    return true;
		}
		
		public boolean getCapRecBold() {
		    return true;
		}
		public boolean getCapRecUnderline() {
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
		public boolean getCapRecBarCode() {
		    return true;
		}
		public boolean getCapRecBitmap() {
		    return true;
		}
		public boolean getCapRecStamp() {
		    return true;
		}
		public boolean getCapRecPageMode() {
		    return true;
		}
		
		public boolean getCapSlpPageMode() {
		    return false;
		}
		
	    
	    /**
	     * Does not call super.initProperties, so every property the model needs is set here
	     * directly.
	     */
	    synchronized void initProperties() throws JposException {
	    	
	    	setDeviceServiceVersion(POSPRINTER_SERVICE_VERSION);
	        
	    	setAsyncMode(false);
	    	setCharacterSet(437);
	    	setCharacterSetList("437,858,860,863,865,998,999");
	    	setCoverOpen(false);
	    	setErrorLevel(1);
	    	setErrorString("");
	    	setFlagWhenIdle(false);
	    	setFontTypefaceList("");
	    	setMapMode(1);
	    	setOutputID(0);
	    	setRotateSpecial(1);
	    	setRecBarCodeRotationList("0,180");
	    	setRecEmpty(false);
	    	setRecLetterQuality(false);
	    	setRecLineCharsList("34,44,48,57");
	    	// The current width 44 is one of the listed receipt widths 34,44,48,57.
	    	setRecLineChars(44);
	    	setRecLineHeight(20);
	    	setRecLineSpacing(34);
	    	setRecLinesToPaperCut(5);
	    	setRecLineWidth(576);
	    	setRecNearEnd(false);
	    	setRecSidewaysMaxChars(61);
	    	setRecSidewaysMaxLines(17);
	    	setSlpBarCodeRotationList("0");
	    	setSlpEmpty(false);
	    	setSlpLetterQuality(false);
	    	setSlpLineHeight(7);
	    	setSlpLineCharsList("37,38,42,47,52");
	    	// The current slip width 47 is one of the listed widths 37,38,42,47,52.
	    	setSlpLineChars(47);
	    	setSlpLinesNearEndToEnd(0);
	    	setSlpLineWidth(474);
	    	setSlpLineSpacing(9);
	    	setSlpMaxLines(0);
	    	setSlpNearEnd(false);
	    	setSlpSidewaysMaxChars(147);
	    	setSlpSidewaysMaxLines(19);
	    	
	    	
	    	//set capabilities
	    	setCapSlpFullSlip(true);
	    	setCapSlpBarCode(true);
	    	setCapSlpBitmap(true);
	    	setCapSlpBold(true);
	    	setCapSlpDhigh(true);
	    	setCapSlpDwide(true);
	    	setCapSlpDwideDhigh(true);
	    	setCapSlpEmptySensor(true);
	    	setCapSlpLeft90(true);
	    	
        // set sdi page mode properties
            
            //redundant but used for clarification purposes 
            setPageModeHorizontalPosition(0);
            
            //redundant but used for clarification purposes
            setPageModeVerticalPosition(0);

            setPageModePrintDirection(1);
            
            //redundant but used for clarification purposes
            setPageModeStation(0);
            
            setMaxHorizontalPosition(576); 
            
            setMaxVerticalPosition(800);
            
            setMinHorizontalPosition(15);
            
            setMinVerticalPosition(6);
            
            // The area string 576,800 matches the maximum horizontal and vertical positions set
            // just above.
            setPageModeArea(new StringBuffer("576,800"));
                        
            // The print area starts as all zeros until a caller sets one.
            setPageModePrintArea(new StringBuffer("0,0,0,0"));
            
            // 11111 = 31 - allow sides
            setPageModeDescriptor(31);
	    	
	    	
			// The descriptive strings come from message constants and are written last, after all
			// numeric defaults.
			setCapStatisticsReporting(true);
			setDeviceServiceDescription(
				SdiPOSPrinterServiceMsg.IBM4610_E_DEVICE_SERVICE_DESCRIPTION);      
			setPhysicalDeviceDescription(
				SdiPOSPrinterServiceMsg.IBM4610_E_PHYSICAL_DEVICE_DESCRIPTION);    
			setPhysicalDeviceName(
				SdiPOSPrinterServiceMsg.IBM4610_E_PHYSICAL_DEVICE_NAME);  
	    }
	}
}
