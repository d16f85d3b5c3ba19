/*
 * Defines a device service for a receipt printer that starts from the POSPrinterService base and
 * supplies its own state object. That state reports fixed receipt capabilities and sets the
 * default property values in initProperties. The service also checks bar code symbology codes, so
 * a caller can reject an unsupported code before parsing bar code data.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public class POSPrinter4610SST extends POSPrinterService
{
    /** Bar code symbology value for parsed Code 128. */
    public static final int PTR_BCS_Code128_Parsed   = 123;

    /** Default constructor */
    public POSPrinter4610SST()
    {
        // Passes null to the base constructor, then installs a fresh State, so each service
        // instance holds its own capability answers and defaults.
        super(null);
        setDeviceServiceState(new State());
    }

    /** Service state */
    private class State extends POSPrinterServiceState
    {
        /**
         * Each capability getter returns a constant true and overrides the base state's answer.
         * Only receipt, transaction and cover sensor capabilities are declared here.
         */
        public boolean getCapRecPresent() { return true; }
        public boolean getCapTransaction() { return true; }
        public boolean getCapCoverSensor() { return true; }
		public boolean getCapRecPapercut() { return true; }
		public boolean getCapRecBold() { return true; }
        
        public boolean getCapRecUnderline() { return true; }
		public boolean getCapRecDhigh() { return true; }
		public boolean getCapRecDwide() { return true; }
		public boolean getCapRecDwideDhigh() { return true; }
        public boolean getCapRecBarCode() { return true; }
        public boolean getCapRecBitmap() { return true; }

		public boolean getCapRecRotate180() { return true; }
        public boolean getCapRecStamp() { return true; }
        
        synchronized void initProperties () throws JposException
        {
            // Sets every default in one call. The method is synchronized on the State instance, so
            // a concurrent reader does not see a half-initialized set.
            setDeviceServiceVersion(1007015);
            setAsyncMode(false);
            // The starting character set is the first entry of the list on the next line, so the
            // current value is always one of the advertised values.
            setCharacterSet(998);
            setCharacterSetList(new String("998,437,850,852,855,857,858,860,861,862,863,864,865,866,869"));
            setCoverOpen(false);
            setErrorLevel(PTR_EL_NONE);
            setErrorStation(PTR_S_RECEIPT);
            setErrorString("");
            setFlagWhenIdle(false);
            setFontTypefaceList("");
            setMapMode(PTR_MM_DOTS);
            setOutputID(0);
            setRotateSpecial(PTR_RP_NORMAL);

            setRecBarCodeRotationList("0");
            setRecEmpty(false);
            setRecLetterQuality(false);
            setRecLineCharsList("34,44,48,57");
            // 44 is one entry of "34,44,48,57", so the default line width in characters is a
            // listed choice.
            setRecLineChars(44);
            setRecLineHeight(16);
            setRecLineSpacing(34);
            setRecLinesToPaperCut(5);
            setRecLineWidth(576);
            setRecNearEnd(false);
            setRecSidewaysMaxChars(256);
            setRecSidewaysMaxLines(18);
            
            setRecBitmapRotationList("0");
            setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610SST_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610SST_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610SST_PHYSICAL_DEVICE_NAME);
        }
    }
    
   /**
     * Throws exception if the passed bar code symbology is not supported by
     * the POSPrinter 4610 SST device service.
     * The Control Object should invoke this method before parsing the bar code data.
     * @param     symbology The bar code symbology
     * @exception JposException JposConst.JPOS_E_ILLEGAL when the specified
     *                symbology is not supported by the printer device service.
     */
    public void checkSymbologyArg (int symbology) throws JposException
    {
        // Supported: 101 to 123, 201, 202 and 501.
        switch(symbology)
        {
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
            // This constant is 123, which makes the accepted range 101 to 123 contiguous. For
            // example, 124 or 0 reaches the default branch and throws JPOS_E_ILLEGAL, while 201
            // passes.
            case PTR_BCS_Code128_Parsed:
            case 201:
            case 202:
            case 501:
                break;
            
            default:
                throw new JposException(  JposConst.JPOS_E_ILLEGAL );
        }
        
    }

    private static final int CAP_CHARACTER_SET = 1;
}
