/*
 * Describes one printer model with receipt and slip stations through a fixed state object. The
 * base service gets no implementation, and a private State overrides receipt and slip capability
 * getters to return true while leaving journal capabilities to POSPrinterServiceState.
 * initProperties sets a fifteen-entry character set list, receipt and slip geometry, sideways
 * limits, rotation lists with the single entry "0", and the model's description strings.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class POSPrinter4610 extends POSPrinterService {
	//------------------------------------------------------------------------------
	// Variables
	private static final int CAP_CHARACTER_SET= 1;

    //------------------------------------------------------------------------------
	// Constructor
	public POSPrinter4610(){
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
        public boolean getCapRecPresent() {return true;}
        public boolean getCapSlpPresent() {return true;}

        public boolean getCapTransaction() {return true;}
        public boolean getCapConcurrentRecSlp() {return true;}
        public boolean getCapCoverSensor() {return true;}
        public boolean getCapSlpEmptySensor() {return true;}
        public boolean getCapSlpNearEndSensor() {return true;}
        public boolean getCapRecPapercut(){return true;}


        public boolean getCapSlpBold(){return true;}
        public boolean getCapRecBold() {return true;}
        public boolean getCapRecUnderline() {return true;}
        public boolean getCapRecDhigh(){return true;}
        public boolean getCapRecDwide(){return true;}
        public boolean getCapRecDwideDhigh(){return true;}
        public boolean getCapRecStamp() {return true;}

        public boolean getCapSlpDhigh(){return true;}
        public boolean getCapSlpDwide(){return true;}
        public boolean getCapSlpDwideDhigh(){return true;}

        public boolean getCapRecBarCode() {return true;}

        public boolean getCapRecBitmap(){return true;}
        public boolean getCapSlpBitmap(){return true;}
        public boolean getCapSlpFullslip(){return true;}

        //------------------------------------------------------------------------------
        synchronized void initProperties() throws JposException {
            // Assigns only the listed properties and does not call the superclass initProperties,
            // so base properties not named are not reset here.
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(998);
            // The default 998 set above is the first of the fifteen entries.
            setCharacterSetList(new String("998,437,850,852,855,857,858,860,861,862,863,864,865,866,869"));
            setCoverOpen(false);
            setErrorLevel(1);
            // ErrorStation starts at 2 here.
            setErrorStation(2);
            setErrorString("");
            setFlagWhenIdle(false);
            setFontTypefaceList("");
            setMapMode(1);
            setOutputID(0);
            setRotateSpecial(1);
            // Receipt bar codes and bitmaps each list only rotation "0", and the slip bar code
            // list is empty.
            setRecBarCodeRotationList("0");
            setRecEmpty(false);
            setRecLetterQuality(false);
            setRecLineCharsList("34,44,48");
            // 44 is the middle entry of the receipt list "34,44,48".
            setRecLineChars(44);
            setRecLineHeight(16);
            setRecLineSpacing(34);
            setRecLinesToPaperCut(5);
            setRecLineWidth(576);
            setRecNearEnd(false);
            setRecSidewaysMaxChars(256);
            setRecSidewaysMaxLines(18);
            setSlpBarCodeRotationList("");
            setSlpEmpty(false);
            setSlpLetterQuality(false);
            setSlpLineHeight(4);
            setSlpLineCharsList("30,37,38,42,47,52");
            // 47 is one of the six entries in the slip list.
            setSlpLineChars(47);
            setSlpLinesNearEndToEnd(0);
            setSlpLineWidth(474);
            setSlpLineSpacing(8);
            setSlpMaxLines(0);
            setSlpNearEnd(false);
            setSlpSidewaysMaxChars(147);
            setSlpSidewaysMaxLines(20);
            setRecBitmapRotationList("0");
            // The description and name strings come from model-specific POSPrinterServiceMsg
            // constants.
            setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610_PHYSICAL_DEVICE_NAME);
        }
    }
}
