/*
 * Defines the POSPrinter service for a journal-and-receipt printer model: the shared service base
 * plus a private State that reports fixed capabilities and seeds starting property values. The
 * constructor installs the State after the base is built. Journal and receipt get matching
 * defaults, and no slip-present capability is overridden, so slip settings are limited to one
 * empty rotation list. Each override carries an annotation, so the compiler checks that it matches
 * a base method.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * POSPrinter service for the IBM 4689 printer.
 * Supplies the device capabilities and the initial property values.
 */
public class SdiPOSPrinter4689 extends SdiPOSPrinterService
{
    private static final int CAP_CHARACTER_SET = 1;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     *
     */
    public SdiPOSPrinter4689 ()
    {
        // Because State is an inner class it needs this instance, so it is installed right after
        // the base constructor returns.
        super (null);
        setDeviceServiceState (new State());
    }

    //-------------------------------------------------------------------------
    // Helper class
    //-------------------------------------------------------------------------

    private class State extends SdiPOSPrinterServiceState
    {

        /**
         * Annotating each getter makes the compiler reject it if the base state has no such
         * method, which keeps a renamed capability from silently becoming a new method.
         */
        @Override
        public boolean getCapConcurrentJrnRec ()
        {
            return true;
        }

        @Override
        public boolean getCapCoverSensor ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnDhigh ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnDwide ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnDwideDhigh ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnEmptySensor ()
        {
            return true;
        }

        /**
         * Near-end sensors are reported for both journal and receipt, which the other three
         * services never override.
         */
        @Override
        public boolean getCapJrnNearEndSensor ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnPresent ()
        {
            return true;
        }

        @Override
        public boolean getCapJrnUnderline ()
        {
            return true;
        }

        @Override
        public boolean getCapRecDhigh ()
        {
            return true;
        }

        @Override
        public boolean getCapRecDwide ()
        {
            return true;
        }

        @Override
        public boolean getCapRecDwideDhigh ()
        {
            return true;
        }

        @Override
        public boolean getCapRecEmptySensor ()
        {
            return true;
        }

        @Override
        public boolean getCapRecNearEndSensor ()
        {
            return true;
        }

        @Override
        public boolean getCapRecPapercut ()
        {
            return true;
        }

        @Override
        public boolean getCapRecPresent ()
        {
            return true;
        }

        @Override
        public boolean getCapRecStamp ()
        {
            return true;
        }

        @Override
        public boolean getCapRecUnderline ()
        {
            return true;
        }

        @Override
        public boolean getCapTransaction ()
        {
            return true;
        }

        /**
         * The override targets a package-private method, so this service must stay in the base
         * class's package for it to apply; the body runs synchronized on the State.
         */
        @Override
        synchronized void initProperties () throws JposException
        {
        	setDeviceServiceVersion (POSPRINTER_SERVICE_VERSION);

            setAsyncMode (false);
            setCharacterSet (998);
            // Two character sets are listed, with the default 998 first.
            setCharacterSetList (new String("998,932"));
            setCoverOpen (false);
            setErrorLevel (1);
            setErrorStation (2);
            setErrorString ("");
            setFlagWhenIdle (false);
            setFontTypefaceList ("");
            setMapMode (1);
            setOutputID (0);
            setRotateSpecial (1);

            setRecBarCodeRotationList ("");

            setRecEmpty (false);
            setRecLetterQuality (false);
            // A one-entry list means 32 is the only receipt width, which the next line selects.
            setRecLineCharsList ("32");
            setRecLineChars (32);
            setRecLineHeight (24);
            setRecLineSpacing (30);
            setRecLinesToPaperCut (9);
            setRecLineWidth (432);
            setRecNearEnd (false);
            setRecSidewaysMaxChars (256);
            setRecSidewaysMaxLines (18);

            // The journal repeats the receipt's line height 24, width 32, line width 432 and
            // spacing 30 exactly.
            setJrnEmpty (false);
            setJrnLetterQuality (false);
            setJrnLineHeight (24);
            setJrnLineCharsList ("32");
            setJrnLineChars (32);
            setJrnLineWidth (432);
            setJrnLineSpacing (30);

            // The only slip property set here is an empty bitmap rotation list.
            setSlpBitmapRotationList("");

            // Enable statistics reporting.
            setCapStatisticsReporting (true);

            // Description and name strings come from this model's constants in
            // SdiPOSPrinterServiceMsg.
            setDeviceServiceDescription (SdiPOSPrinterServiceMsg.IBM4689_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription (SdiPOSPrinterServiceMsg.IBM4689_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName (SdiPOSPrinterServiceMsg.IBM4689_PHYSICAL_DEVICE_NAME);
        }
    }
}
