/*
 * Describes one printer model through a fixed state object rather than a device implementation.
 * The constructor passes no implementation to the base service and installs a private State whose
 * overridden capability getters all return true, including bitmap printing on receipt and slip.
 * State's initProperties sets the journal, receipt and slip defaults, a three-entry character set
 * list and the model's description strings.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class POSPrinter4 extends POSPrinterService {
	//------------------------------------------------------------------------------
	// Variables
	private static final int CAP_CHARACTER_SET= 1;

    //------------------------------------------------------------------------------
	// Constructor
	public POSPrinter4(){
		// Passes null as the implementation. The state installed on the next line supplies every
		// value this class defines.
		super(null);
		// State is an inner class, so it is created with this enclosing instance, which is usable
		// once super has returned.
		setDeviceServiceState(new State());
	}

	//------------------------------------------------------------------------------
	// State
    private class State extends POSPrinterServiceState {
        //------------------------------------------------------------------------------
        // Cap
        public boolean getCapJrnDwide() {return true;}
        /**
         * Capabilities are constant return values, so nothing at run time can switch them off.
         */
        public boolean getCapJrnDwideDhigh() {return true;}
        public boolean getCapJrnBold() {return true;}
        public boolean getCapJrnEmptySensor() {return true;}
        public boolean getCapJrnPresent() {return true;}
        public boolean getCapRecPresent() {return true;}
        public boolean getCapSlpPresent() {return true;}
        public boolean getCapConcurrentJrnRec() {return true;}
        public boolean getCapTransaction() {return true;}
        public boolean getCapCoverSensor() {return true;}
        public boolean getCapSlpEmptySensor() {return true;}
        public boolean getCapRecBold() {return true;}
        public boolean getCapRecPapercut(){return true;}
        public boolean getCapRecDwide(){return true;}
        public boolean getCapRecDwideDhigh(){return true;}
        public boolean getCapSlpBold(){return true;}
        public boolean getCapSlpDwide(){return true;}
        public boolean getCapSlpDwideDhigh(){return true;}
        /**
         * Bitmap capability is reported for both receipt and slip.
         */
        public boolean getCapRecBitmap(){return true;}
        public boolean getCapSlpBitmap(){return true;}
        public boolean getCapSlpFullslip(){return true;}

        //------------------------------------------------------------------------------
        synchronized void initProperties() throws JposException {
            // Assigns only the properties listed and does not call the superclass initProperties,
            // so base properties not named are not reset here.
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(998);
            // Lists three sets, with the default 998 set above as the first entry.
            setCharacterSetList(new String("998,437,850"));
            setCoverOpen(false);
            setErrorLevel(1);
            setErrorStation(1);
            setErrorString("");
            setFlagWhenIdle(false);
            setFontTypefaceList("");
            setMapMode(1);
            setOutputID(0);
            setRotateSpecial(1);
            setJrnEmpty(false);
            setJrnLetterQuality(false);
            setJrnLineCharsList("30,38");
            // The default of 38 is an entry in the list above. LineWidth is ten times LineChars at
            // each station: 38 gives 380, and 86 gives 860 for slip.
            setJrnLineChars(38);
            setJrnLineHeight(9);
            // Journal spacing here is 12, larger than the journal line height of 9 set just below.
            setJrnLineSpacing(12);
            setJrnLineWidth(380);
            setJrnNearEnd(false);
            setRecBarCodeRotationList("");
            setRecEmpty(false);
            setRecLetterQuality(false);
            setRecLineCharsList("30,38");
            setRecLineChars(38);
            setRecLineHeight(9);
            setRecLineSpacing(12);
            setRecLinesToPaperCut(9);
            setRecLineWidth(380);
            setRecNearEnd(false);
            setRecSidewaysMaxChars(1);
            setRecSidewaysMaxLines(1);
            setSlpBarCodeRotationList("");
            setSlpEmpty(false);
            setSlpLetterQuality(false);
            setSlpLineHeight(9);
            setSlpLineCharsList("30,38,68,86");
            // 86 is the largest entry in the slip list.
            setSlpLineChars(86);
            setSlpLinesNearEndToEnd(0);
            setSlpLineWidth(860);
            setSlpLineSpacing(12);
            setSlpMaxLines(0);
            setSlpNearEnd(false);
            setSlpSidewaysMaxChars(1);
            setSlpSidewaysMaxLines(1);
            // The description and name strings come from model-specific POSPrinterServiceMsg
            // constants.
            setDeviceServiceDescription(POSPrinterServiceMsg.IBMM4_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBMM4_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBMM4_PHYSICAL_DEVICE_NAME);
        }
    }
}
