/*
 * Describes a two-row, twenty-column line display to the base LineDisplayService. The constructor
 * swaps in a private State whose capability getters return fixed answers, and whose initProperties
 * fills in descriptions, geometry and character sets after the base defaults have run.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4840APA extends LineDisplayService {

    public IBM4840APA() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends LineDisplayServiceState {

        public int getCapBlink() {
            return 1;
        }

        public boolean getCapBrightness() {
            return true;
        }

        public boolean getCapDescriptors() {
            return false;
        }

        public int getCapCharacterSet() {
            return 998;
        }

        synchronized void initProperties() throws JposException {
            super.initProperties();
            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_4840_APA_JCOMM_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_4840_APA_JCOMM_PHYSICAL_DEVICE_NAME);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            // The text list set below names the same six values as this array, joined by comma and
            // space, so editing one means editing the other; 437, set as current, is the first
            // entry.
            int validCharSets[] = {
                437, 932, 104, 936, 950, 998
            };
            setValidCharacterSets(validCharSets);
            setCharacterSetList((new StringBuffer()).append("437, 932, 104, 936, 950, ").append(String.valueOf(998)).toString());
            setCharacterSet(437);
        }
    }

}
