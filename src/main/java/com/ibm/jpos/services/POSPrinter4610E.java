/*
 * Describes one receipt-and-slip printer model through a fixed state object and adds a parsed
 * Code128 symbology. The constructor passes no implementation and installs a private State whose
 * overridden capability getters all return true. Its initProperties sets defaults and also turns
 * on slip left-90 rotation through a setter. checkSymbologyArg accepts the listed symbology codes
 * plus PTR_BCS_Code128_Parsed (123) and rejects everything else with an exception.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class POSPrinter4610E extends POSPrinterService {

    //------------------------------------------------------------------------------
	public static final int PTR_BCS_Code128_Parsed= 123;
	//------------------------------------------------------------------------------
	// Variables
	private static final int CAP_CHARACTER_SET= 1;

    //------------------------------------------------------------------------------
	// Constructor
	public POSPrinter4610E(){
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
        public boolean getCapTransaction() {return true;}
        public boolean getCapCoverSensor() {return true;}
        public boolean getCapRecPapercut(){return true;}
        public boolean getCapRecBold() {return true;}
        public boolean getCapConcurrentRecSlp() {return true;}
        public boolean getCapRecUnderline() {return true;}
        public boolean getCapRecDhigh(){return true;}
        public boolean getCapRecDwide(){return true;}
        public boolean getCapRecDwideDhigh(){return true;}
        public boolean getCapRecBarCode() {return true;}
        public boolean getCapRecBitmap(){return true;}
        public boolean getCapRecRotate180() {return true;}
        public boolean getCapRecStamp() {return true;}

        public boolean getCapSlpPresent(){return true;}
        public boolean getCapSlpEmptySensor() {return true;}
        public boolean getCapSlpNearEndSensor() {return true;}
        public boolean getCapSlpBold(){return true;}
        public boolean getCapSlpDhigh(){return true;}
        public boolean getCapSlpDwide(){return true;}
        public boolean getCapSlpDwideDhigh(){return true;}
        public boolean getCapSlpBitmap(){return true;}
        public boolean getCapSlpFullslip(){return true;}

        //------------------------------------------------------------------------------
        synchronized void initProperties() throws JposException {
            // Assigns only the listed properties and does not call the superclass initProperties,
            // so base properties not named are not reset here.
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(998);
            setCharacterSetList(new String("998,437,850,852,855,857,858,860,861,862,863,864,865,866,869"));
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
            // The receipt list has a fourth entry, 57. The default of 44 is still an entry in it.
            setRecLineCharsList("34,44,48,57");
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
            // 47 is one of the six entries in the slip list "30,37,38,42,47,52".
            setSlpLineChars(47);
            setSlpLinesNearEndToEnd(0);
            setSlpLineWidth(474);
            setSlpLineSpacing(8);
            setSlpMaxLines(0);
            setSlpNearEnd(false);
            setSlpSidewaysMaxChars(147);
            setSlpSidewaysMaxLines(20);
            // Slip left-90 rotation is a capability stored through a setter rather than returned
            // by an overridden getter, so it depends on this call running.
            setCapSlpLeft90(true);
            setRecBitmapRotationList("0");
            // Receipt and slip bitmaps each list only rotation "0".
            setSlpBitmapRotationList("0");
            setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610E_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610E_PHYSICAL_DEVICE_DESCRIPTION);
            // The description and name strings come from model-specific POSPrinterServiceMsg
            // constants.
            setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610E_PHYSICAL_DEVICE_NAME);
        }
    }

    // Accepts the supported symbologies, including parsed Code128
    public void checkSymbologyArg(int s)  throws JposException {
        // Accepted codes return silently: 101 through 122, PTR_BCS_Code128_Parsed, 201, 202 and
        // 501. For example 120 passes, while 124 and 0 reach the default branch.
        switch(s) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            // The class's own constant, 123, joins the consecutive run that starts at 101.
            case PTR_BCS_Code128_Parsed:
            case 201:
            case 202:
            case 501:
                return;

            default:
                // Every value not listed, including negatives and 0, throws a JposException with
                // error code 106.
                throw new JposException(106);
        }
    }


}
