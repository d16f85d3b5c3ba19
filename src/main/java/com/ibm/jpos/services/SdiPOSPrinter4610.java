/*
 * Defines the POSPrinter service for a receipt-and-slip printer model: the shared service base
 * plus a private State that reports fixed capabilities and seeds starting property values. The
 * constructor installs the State after the base is built. Unlike the 3F and 4 services, no journal
 * capability is overridden and initProperties sets no journal property, while it adds a
 * fifteen-entry character set list, receipt bar codes and a statistics-reporting flag.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * POSPrinter service for the IBM 4610 printer.
 * Supplies the device capabilities and the initial property values.
 */
public class SdiPOSPrinter4610 extends SdiPOSPrinterService
{
    private static final int CAP_CHARACTER_SET = 1;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     *
     */
    public SdiPOSPrinter4610 ()
    {
        // The inner State can only be created once this enclosing instance exists, hence after
        // super.
        super (null);
        setDeviceServiceState (new State());
    }

    //-------------------------------------------------------------------------
    // Helper class
    //-------------------------------------------------------------------------

    private class State extends SdiPOSPrinterServiceState
    {

        /**
         * The only getter in this State that returns false, reporting that character set mapping
         * isn't offered; every other override returns true.
         */
        public boolean getCapMapCharacterSet ()
        {
            return false;
        }

        public boolean getCapRecEmptySensor ()
        {
            return true;
        }

        public boolean getCapRecPresent ()
        {
            return true;
        }

        public boolean getCapSlpPresent ()
        {
            return true;
        }

        public boolean getCapTransaction ()
        {
            return true;
        }

        public boolean getCapCoverSensor ()
        {
            return true;
        }

        public boolean getCapSlpEmptySensor ()
        {
            return true;
        }

        public boolean getCapRecPapercut ()
        {
            return true;
        }

        public boolean getCapSlpBold ()
        {
            return true;
        }

        public boolean getCapRecBold ()
        {
            return true;
        }

        public boolean getCapRecUnderline ()
        {
            return true;
        }

        public boolean getCapRecDhigh ()
        {
            return true;
        }

        public boolean getCapRecDwide ()
        {
            return true;
        }

        public boolean getCapRecDwideDhigh ()
        {
            return true;
        }

        public boolean getCapRecStamp ()
        {
            return true;
        }

        public boolean getCapSlpDhigh ()
        {
            return true;
        }

        public boolean getCapSlpDwide ()
        {
            return true;
        }

        public boolean getCapSlpDwideDhigh ()
        {
            return true;
        }

        public boolean getCapRecBarCode ()
        {
            return true;
        }

        public boolean getCapRecBitmap ()
        {
            return true;
        }

        public boolean getCapSlpBitmap ()
        {
            return true;
        }

        public boolean getCapSlpFullslip ()
        {
            return true;
        }

        /**
         * Seeds all starting values in a single synchronized pass on the State so they are never
         * seen half-applied by another caller using the same lock.
         */
        synchronized void initProperties () throws JposException
        {
        	setDeviceServiceVersion (POSPRINTER_SERVICE_VERSION);

            setAsyncMode (false);
            setCharacterSet (998);
            // Fifteen sets are listed, with the default 998 first, so the current set is always
            // among the listed ones at start.
            setCharacterSetList (new String("998,437,850,852,855,857,858,860,861,862,863,864,865,866,869"));  //$NON-NLS-1$
            setCoverOpen (false);
            setErrorLevel (1);
            // Starts ErrorStation at 2, as the 4689 service does, where the 3F and 4 services
            // start at 1.
            setErrorStation (2);
            setErrorString ("");
            setFlagWhenIdle (false);
            setFontTypefaceList ("");
            setMapMode (1);
            setOutputID (0);
            setRotateSpecial (1);

            // The receipt lists the single rotation "0", while the slip list below stays empty.
            setRecBarCodeRotationList ("0");

            setRecEmpty (false);
            setRecLetterQuality (false);
            setRecLineCharsList ("34,44,48");
            // The receipt defaults to 44, the middle of its three widths 34, 44 and 48.
            setRecLineChars (44);
            setRecLineHeight (20);
            setRecLineSpacing (34);
            setRecLinesToPaperCut (5);
            // A width of 576 fits the widest choice exactly at 12 units per character, since 48
            // times 12 is 576.
            setRecLineWidth (576);
            setRecNearEnd (false);
            // Sideways printing allows up to 256 characters over 18 lines on the receipt, against
            // 149 over 19 on the slip.
            setRecSidewaysMaxChars (256);
            setRecSidewaysMaxLines (18);

            setSlpBarCodeRotationList ("");

            setSlpEmpty (false);
            setSlpLetterQuality (false);
            setSlpLineHeight (4);
            setSlpLineCharsList ("30,37,38,42,47,52");
            // The slip starts at 47, not its widest listed width of 52.
            setSlpLineChars (47);
            setSlpLinesNearEndToEnd (0);
            setSlpLineWidth (474);
            setSlpLineSpacing (8);
            setSlpMaxLines (0);
            setSlpNearEnd (false);
            setSlpSidewaysMaxChars (149);
            setSlpSidewaysMaxLines (19);

            // Enable statistics reporting.
            setCapStatisticsReporting (true);

            // Statistics reporting is switched on as a property in this method rather than through
            // a getter override like the other capabilities.
            setDeviceServiceDescription (SdiPOSPrinterServiceMsg.IBM4610_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription (SdiPOSPrinterServiceMsg.IBM4610_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName (SdiPOSPrinterServiceMsg.IBM4610_PHYSICAL_DEVICE_NAME);
        }
    }
}
