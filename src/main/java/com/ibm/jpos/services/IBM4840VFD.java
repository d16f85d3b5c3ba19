/*
 * Describes a 2-row, 20-column line display to the line display framework. The constructor
 * installs a private State whose capability getters return fixed answers. Its initProperties first
 * runs the inherited setup and then overwrites the descriptions, geometry, glyph, cursor and
 * character set values, so these settings take precedence over the base defaults.
 * checkDirectIOInitService can be called on its own to require an open device.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
 * Service for the IBM 4840 VFD line display.
 */
public final class IBM4840VFD extends LineDisplayService {

	// --------------------------------------------
	//	check not initialized service
	// --------------------------------------------
	public void checkDirectIOInitService() throws JposException {
		// The boolean from isOpen is ignored; the call matters only for a JposException it throws,
		// which reaches the caller unchanged.
		LineDisplayServiceState state = getLineDisplayServiceState();
		state.isOpen();
	}

    /**
     * Creates a new <code>IBM4840VFD</code> instance.
     */
    public IBM4840VFD() {
	// No implementation object is passed here. The factory builds this class through its
	// no-argument constructor and attaches the implementation later with setDeviceServiceImp.
	super(null);
	// The State must be installed inside the constructor, because the factory calls
	// getDeviceServiceState().setJposEntryInfo right after newInstance.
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
        public boolean getCapCustomGlyph() {
            return true;
        }
	synchronized void initProperties() throws JposException {
	    super.initProperties();
	    setDeviceServiceDescription (LineDisplayServiceMsg.IBM_DISPLAY_4840_VFD_DEVICE_SERVICE_DESCRIPTION);
	    setPhysicalDeviceDescription (LineDisplayServiceMsg.IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_DESCRIPTION);
	    setPhysicalDeviceName (LineDisplayServiceMsg.IBM_DISPLAY_4840_VFD_PHYSICAL_DEVICE_NAME);
            // Device and current geometry are set to the same 2 x 20, which gives 40 character
            // cells.
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            setGlyphHeight(7);
            setGlyphWidth(5);
            setCustomGlyphList("0015-001A,001C-001E");
            setCursorType(4);
            // The 13 codes in this array must match the 13 in the comma string below, in the same
            // order. The string ends with "897," + 998, which concatenates to "...,897,998".
            int[] validCharSets = { 437, 808, 852, 855, 857,
					  858, 862, 863, 864, 865, 869, 897, 998 };
	    setValidCharacterSets(validCharSets);
	    setCharacterSetList("437,808,852,855,857,858,862,863,864,865,869,897,"+
				998);
	    setCharacterSet(437);
	} // end method initProperties

    }
}
