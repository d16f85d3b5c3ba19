/*
 * Line display service for the shopper display, built on LineDisplayService with its own nested
 * State. State reports a 1-row, 12-column display with 6 descriptors and the single character set
 * 998.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This is the POS LineDisplay service for the shopper device
 */
public final class LineDisplayShopper extends LineDisplayService {
    /**
     * Constructor
     */
    public LineDisplayShopper() {
        super(null);
        setDeviceServiceState(new State());
    }

    /**
     * This is the context saved at the device service layer
     *
     */
    private class State extends LineDisplayServiceState {
        public boolean getCapDescriptors() {
            return true;
        }

        /**
         * Returns 998 whatever value setCapCharacterSet stores, since the getter reads no field.
         */
        public int getCapCharacterSet() {
            return 998;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_SHOPPER_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_SHOPPER_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(6);
            setDeviceRows(1);
            setDeviceColumns(12);
            setRows(1);
            setColumns(12);
            int validCharSets[] = { 998 };
            setValidCharacterSets(validCharSets);
            // Has to come before setCharacterSet, which rejects any value not found in this list.
            setCharacterSetList(String.valueOf(998));
            setCharacterSet(998);
        }
    }
}
