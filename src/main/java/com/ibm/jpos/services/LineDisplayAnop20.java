/*
 * Describes a two-row, twenty-column line display to the shared line display service. The
 * constructor installs a private state subclass. That subclass's initProperties first runs the
 * base defaults, then overwrites them with this device's names, its size and its single character
 * set, 998.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * IBM Anoplar 20 char.
 * <p>
 */
public final class LineDisplayAnop20
    extends LineDisplayService {

    public LineDisplayAnop20() {
        super(null);
        setDeviceServiceState(new State());
    }

    private class State
        extends LineDisplayServiceState {

        @Override
		public boolean getCapDescriptors() {
            return true;
        }

        @Override
		public int getCapCharacterSet() {
            return 998;
        }

        @Override
		synchronized void initProperties() throws jpos.JposException {

            super.initProperties();
            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_ANOP20_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_ANOP20_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(20);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            // Set 998 is the only valid set and also the capability value, so the array, the list
            // string and the selected set must all agree.
            final int vcs[] = {998};
            setValidCharacterSets(vcs);
            setCharacterSetList(String.valueOf(998));
            setCharacterSet(998);
        }
    }
}
