/*
 * Defines the POSPrinter service for one printer model by pairing the shared service base with a
 * private State that answers capability queries with fixed values and seeds every starting
 * property value in initProperties. The constructor builds the base first and then installs the
 * State, so the model's capability answers and defaults all live in that one inner class. Journal,
 * receipt and slip are all reported present, and the slip offers the widest line choices.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * POSPrinter service for the IBM Model 3F printer.
 * Supplies the device capabilities and the initial property values.
 */
public class SdiPOSPrinter3F extends SdiPOSPrinterService
{
    private static final int CAP_CHARACTER_SET = 1;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     *
     */
    public SdiPOSPrinter3F ()
    {
        // The State cannot be handed to the base constructor here, because as an inner class it
        // needs this enclosing instance, which exists only after super returns.
        super (null);
        // Installs the State whose overrides below supply this model's capability answers.
        setDeviceServiceState (new State());
    }

    //-------------------------------------------------------------------------
    // Helper class
    //-------------------------------------------------------------------------

    private class State extends SdiPOSPrinterServiceState
    {

        /**
         * Each Cap getter overrides the base state with a constant true, so the capability is
         * fixed for this model and no setter can change it; any capability not overridden here
         * keeps the base class's answer.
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

        public boolean getCapSlpFullslip ()
        {
            return true;
        }

        /**
         * Seeds every property with its starting value; synchronized on the State so two callers
         * can't interleave these setters and leave a mix of values.
         */
        synchronized void initProperties () throws JposException
        {
        	setDeviceServiceVersion (POSPRINTER_SERVICE_VERSION);

            setAsyncMode (false);
            setCharacterSet (998);
            // Builds the list from the character set just stored, so it must run after
            // setCharacterSet: 998 becomes the one-entry list "998".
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
            // The default of 38 set next is the larger of the two listed widths.
            setJrnLineCharsList ("30,38");
            setJrnLineChars (38);
            setJrnLineHeight (9);
            // Journal spacing here is 9 while receipt spacing is 12, even though both stations use
            // line height 9.
            setJrnLineSpacing (9);
            // With 38 characters, a width of 380 gives 10 units per character; the receipt uses
            // the same pairing.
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
            // The slip defaults to 86, its widest listed choice, and its width of 860 keeps the
            // same 10 units per character as journal and receipt.
            setSlpLineChars (86);
            setSlpLinesNearEndToEnd (0);
            setSlpLineWidth (860);
            setSlpLineSpacing (12);
            setSlpMaxLines (0);
            setSlpNearEnd (false);
            setSlpSidewaysMaxChars (1);
            setSlpSidewaysMaxLines (1);

            // Description and name strings come from this model's constants in
            // SdiPOSPrinterServiceMsg and are set after all the numeric defaults.
            setDeviceServiceDescription (SdiPOSPrinterServiceMsg.IBMM3F_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription (SdiPOSPrinterServiceMsg.IBMM3F_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName (SdiPOSPrinterServiceMsg.IBMM3F_PHYSICAL_DEVICE_NAME);
        }
    }
}
