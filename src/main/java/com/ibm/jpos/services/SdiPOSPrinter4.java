/*
 * Defines the POSPrinter service for another printer model with the same pattern: the shared
 * service base plus a private State whose getters report fixed capabilities and whose
 * initProperties seeds every starting property value. The constructor builds the base and then
 * installs the State, so all model-specific answers come from that inner class. Its capability set
 * matches the 3F service plus bitmap printing on receipt and slip. Its defaults differ from the 3F
 * only in journal line spacing and the message constants used for the description and name
 * strings.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * POSPrinter service for the IBM Model 4 printer.
 * Supplies the device capabilities and the initial property values.
 */
public class SdiPOSPrinter4 extends SdiPOSPrinterService
{
    private static final int CAP_CHARACTER_SET = 1;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     *
     */
    public SdiPOSPrinter4 ()
    {
        // The inner State needs this enclosing instance, so it can only be created and installed
        // after the base constructor has returned.
        super (null);
        // From here on, the overrides in this State supply the model's capability answers.
        setDeviceServiceState (new State());
    }

    //-------------------------------------------------------------------------
    // Helper class
    //-------------------------------------------------------------------------

    private class State extends SdiPOSPrinterServiceState
    {

        /**
         * Every getter below returns a constant true, which pins the capability on for this model;
         * capabilities left out keep the base class's answer.
         */
        public boolean getCapJrnDwide ()
        {
            return true;
        }

        public boolean getCapJrnDwideDhigh ()
        {
            return true;
        }

        public boolean getCapJrnBold ()
        {
            return true;
        }

        public boolean getCapJrnEmptySensor ()
        {
            return true;
        }

        public boolean getCapJrnPresent ()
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

        public boolean getCapConcurrentJrnRec ()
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

        public boolean getCapRecBold ()
        {
            return true;
        }

        public boolean getCapRecPapercut ()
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

        public boolean getCapSlpBold ()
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

        /**
         * Receipt and slip bitmap support are the capabilities this model adds over the 3F
         * service.
         */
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
         * Sets each property's starting value in one synchronized pass over the State, so a
         * concurrent caller holding the same lock can't see the defaults half-applied.
         */
        synchronized void initProperties () throws JposException
        {
        	setDeviceServiceVersion (POSPRINTER_SERVICE_VERSION);

            setAsyncMode (false);
            setCharacterSet (998);
            // Must follow setCharacterSet, since the list is that one value turned into text: 998
            // gives "998".
            setCharacterSetList (""+getCharacterSet());
            setCoverOpen (false);
            setErrorLevel (1);
            setErrorStation (1);
            setErrorString ("");
            setFlagWhenIdle (false);
            setFontTypefaceList ("");
            setMapMode (1);
            setOutputID (0);
            setRotateSpecial (1);

            setJrnEmpty (false);
            setJrnLetterQuality (false);
            // The journal offers 30 or 38 characters per line and starts at the larger.
            setJrnLineCharsList ("30,38");
            setJrnLineChars (38);
            setJrnLineHeight (9);
            // Journal spacing is 12 here, the same as receipt and slip, where the 3F service uses
            // 9.
            setJrnLineSpacing (12);
            // A width of 380 over the default 38 characters gives 10 units per character, matching
            // the receipt.
            setJrnLineWidth (380);
            setJrnNearEnd (false);

            setRecBarCodeRotationList ("");

            setRecEmpty (false);
            setRecLetterQuality (false);
            setRecLineCharsList ("30,38");
            setRecLineChars (38);
            setRecLineHeight (9);
            setRecLineSpacing (12);
            setRecLinesToPaperCut (9);
            setRecLineWidth (380);
            setRecNearEnd (false);
            setRecSidewaysMaxChars (1);
            setRecSidewaysMaxLines (1);

            setSlpBarCodeRotationList ("");

            setSlpEmpty (false);
            setSlpLetterQuality (false);
            setSlpLineHeight (9);
            setSlpLineCharsList ("30,38,68,86");
            // The slip starts at 86, the largest of its four choices, and 860 keeps 10 units per
            // character.
            setSlpLineChars (86);
            setSlpLinesNearEndToEnd (0);
            setSlpLineWidth (860);
            setSlpLineSpacing (12);
            setSlpMaxLines (0);
            setSlpNearEnd (false);
            setSlpSidewaysMaxChars (1);
            setSlpSidewaysMaxLines (1);

            // The text properties use this model's constants from SdiPOSPrinterServiceMsg.
            setDeviceServiceDescription (SdiPOSPrinterServiceMsg.IBMM4_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription (SdiPOSPrinterServiceMsg.IBMM4_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName (SdiPOSPrinterServiceMsg.IBMM4_PHYSICAL_DEVICE_NAME);
        }
    }
}
