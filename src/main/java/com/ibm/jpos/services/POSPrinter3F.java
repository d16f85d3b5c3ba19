/*
 * Describes one printer model through a fixed state object. The service is built with no
 * implementation, and a private State subclass reports capabilities and supplies default property
 * values. Every capability getter overridden in State returns true; any capability not overridden
 * keeps the answer of POSPrinterServiceState. initProperties writes the journal, receipt and slip
 * defaults along with the description strings taken from POSPrinterServiceMsg.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class POSPrinter3F extends POSPrinterService {
	//------------------------------------------------------------------------------
	// Variables
	private static final int CAP_CHARACTER_SET= 1;

    //------------------------------------------------------------------------------
	// Constructor
	public POSPrinter3F(){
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
         * Capabilities are constant return values rather than stored fields, so no setter or
         * initProperties call can turn them off.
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
        public boolean getCapSlpFullslip(){return true;}

        //------------------------------------------------------------------------------
        synchronized void initProperties() throws JposException {
            // Sets only the values listed here and does not call the superclass initProperties, so
            // base properties not named are not reset by this method.
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(998);
            // The list is built from the character set just assigned, so it names only that one
            // set, 998.
            setCharacterSetList(""+getCharacterSet());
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
            // The default of 38 is an entry in the list above. Each LineWidth here is ten times
            // its LineChars: 38 gives 380 for journal and receipt, and 86 gives 860 for slip.
            setJrnLineChars(38);
            setJrnLineHeight(9);
            setJrnLineSpacing(9);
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
            // 86 is the largest entry in the slip list, so the slip starts at its widest character
            // count.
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
            setDeviceServiceDescription(POSPrinterServiceMsg.IBMM3F_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBMM3F_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBMM3F_PHYSICAL_DEVICE_NAME);
        }
    }
}
