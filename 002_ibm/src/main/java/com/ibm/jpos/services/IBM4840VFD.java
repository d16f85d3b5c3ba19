/*
 * Describes a two-row, twenty-column line display to the base LineDisplayService through a private
 * State. That State gives fixed brightness, descriptor and character set capability answers, and
 * leaves blink to the base state. Its initProperties runs the base defaults first, then sets
 * descriptions, geometry and thirteen character sets.
 */
package com.ibm.jpos.services;

import jpos.JposException;

public final class IBM4840VFD extends LineDisplayService {

    public IBM4840VFD() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State extends LineDisplayServiceState {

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
            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_4840_VFD_JCOMM_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_4840_VFD_JCOMM_PHYSICAL_DEVICE_NAME);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            // Thirteen code sets; the list string below repeats them in the same order with comma
            // and space, and 437, the first, becomes current.
            int validCharSets[] = {
                437, 897, 858, 852, 855, 857, 862, 863, 864, 865,
                808, 869, 998
            };
            setValidCharacterSets(validCharSets);
            setCharacterSetList((new StringBuffer()).append("437, 897, 858, 852, 855, 857, 862, 863, 864, 865, 808, 869, ").append(String.valueOf(998)).toString());
            setCharacterSet(437);
        }
    }

}
