package com.ibm.jpos.services;

import jpos.JposException;

/**
 * IBM LCD display and operator display, 20 char, no descriptors.
 * <p>
 */
public final class LineDisplayAnop0
    extends LineDisplayService {

    /**
     * The real state object is installed right after the superclass is built with null, so no
     * property can be read before this line runs.
     */
    public LineDisplayAnop0() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State
        extends LineDisplayServiceState {

        @Override
		public int getCapCharacterSet() {
            // Returns 998 whatever the base state holds, which matches the only character set that
            // initProperties installs.
            return 998;
        }

        @Override
		synchronized void initProperties() throws jpos.JposException {

            // The superclass defaults are set first; this model has no descriptors, so
            // getCapDescriptors keeps the base false and DeviceDescriptors stays 0.
            super.initProperties();
            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_ANOP0_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_ANOP0_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(0);
            setDeviceRows(2);
            setDeviceColumns(20);
            // The window covers the whole 2x20 device, the same as DeviceRows and DeviceColumns.
            setRows(2);
            setColumns(20);
            final int vcs[] = {998};
            // The valid set array and the list string are installed before CharacterSet, and all
            // three name only 998.
            setValidCharacterSets(vcs);
            setCharacterSetList(String.valueOf(998));
            setCharacterSet(998);
        }
    }
}
