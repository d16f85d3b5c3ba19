/*
 * Defines a printer service with receipt and slip stations. The private State answers true for
 * each capability it overrides, leaving every other capability to the base state. Its
 * initProperties assigns fixed starting values to the general, receipt and slip properties. It
 * does not call super.initProperties, so anything not set there gets no value from that method
 * here.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public class IBM4610POSPrinter extends POSPrinterService {

    public IBM4610POSPrinter() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends POSPrinterServiceState {

        public boolean getCapRecPresent() {
            return true;
        }

        public boolean getCapSlpPresent() {
            return true;
        }

        public boolean getCapTransaction() {
            return true;
        }

        public boolean getCapConcurrentRecSlp() {
            return true;
        }

        public boolean getCapCoverSensor() {
            return true;
        }

        public boolean getCapSlpEmptySensor() {
            return true;
        }

        public boolean getCapRecPapercut() {
            return true;
        }

        public boolean getCapSlpBold() {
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

        public boolean getCapRecStamp() {
            return true;
        }

        public boolean getCapSlpDhigh() {
            return true;
        }

        public boolean getCapSlpDwide() {
            return true;
        }

        public boolean getCapSlpDwideDhigh() {
            return true;
        }

        public boolean getCapRecBarCode() {
            return true;
        }

        public boolean getCapRecBitmap() {
            return true;
        }

        public boolean getCapSlpBitmap() {
            return true;
        }

        public boolean getCapSlpFullslip() {
            return true;
        }

        /**
         * The character set list is written without spaces, unlike the line display lists, and
         * 437, set as current, is its first entry.
         */
        synchronized void initProperties() throws JposException {
            // The same version literal is used for KEYLOCK_SERVICE_VERSION in KeylockServiceState.
            setDeviceServiceVersion(1007219);
            setAsyncMode(false);
            setCharacterSet(437);
            setCharacterSetList("437,858,860,863,865,998,999");
            setCoverOpen(false);
            // Error fields start from fixed codes with an empty error string, while async mode and
            // the idle flag start off.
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
            // The default of 44 is the middle entry of these three receipt widths.
            setRecLineCharsList("34,44,48");
            setRecLineChars(44);
            setRecLineHeight(20);
            setRecLineSpacing(34);
            setRecLinesToPaperCut(5);
            setRecLineWidth(576);
            setRecNearEnd(false);

            setRecSidewaysMaxChars(256);
            setRecSidewaysMaxLines(18);

            // The slip station starts with an empty bar code rotation list while the receipt lists
            // 0; no slip bar code capability is overridden in this State.
            setSlpBarCodeRotationList("");
            setSlpEmpty(false);
            setSlpLetterQuality(false);
            setSlpLineHeight(4);
            // The default 47 is the fourth of these five slip widths.
            setSlpLineCharsList("37,38,42,47,52");
            setSlpLineChars(47);
            setSlpLinesNearEndToEnd(0);
            setSlpLineWidth(474);
            setSlpLineSpacing(8);
            setSlpMaxLines(0);
            setSlpNearEnd(false);
            setSlpSidewaysMaxChars(147);
            setSlpSidewaysMaxLines(25);

            // Descriptive strings come from the IBM4610_JCOMM messages and are set last.
            setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610_JCOMM_PHYSICAL_DEVICE_NAME);
        }
    }

    private static final int CAP_CHARACTER_SET = 1;

}
