/*
 * Defines a receipt-only printer state. Its capability overrides cover only the receipt station
 * plus transactions and the cover sensor, and its initProperties sets no slip properties. Like
 * IBM4610POSPrinter, it assigns every value directly without calling super.initProperties.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4610SSTPOSPrinter extends POSPrinterService {

    public IBM4610SSTPOSPrinter() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends POSPrinterServiceState {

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

        /**
         * Rotate180 is the only capability here that IBM4610POSPrinter does not override; all slip
         * capabilities are left to the base state.
         */
        public boolean getCapRecRotate180() {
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

        /**
         * Starting values match IBM4610POSPrinter except for the receipt width list, which adds
         * 57, the absent slip settings and the IBM4610SST descriptive messages.
         */
        synchronized void initProperties() throws JposException {
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(437);
            setCharacterSetList("437,858,860,863,865,998,999");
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
            // The default 44 is the second of the four listed widths.
            setRecLineCharsList("34,44,48,57");
            setRecLineChars(44);
            setRecLineHeight(20);
            setRecLineSpacing(34);
            setRecLinesToPaperCut(5);
            setRecLineWidth(576);
            setRecNearEnd(false);
            setRecSidewaysMaxChars(256);
            setRecSidewaysMaxLines(18);

            setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME);
        }
    }

    private static final int CAP_CHARACTER_SET = 1;

}
