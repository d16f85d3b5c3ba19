package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This class is the text display service for an
 * "all points addressable" display, which are graphics
 * devices which have the capability to individually
 * control the color and intensity of each pixel on the
 * display surface.
 *
 */
public final class LineDisplayApa extends LineDisplayService
{
    //-----------------------------------------------------------
	
    public LineDisplayApa()
    {
        super(null);
        setDeviceServiceState(new State());
    }

    
    //-----------------------------------------------------------
	
    private class State extends LineDisplayServiceState
    {
		@Override
		public boolean getCapDescriptors()
		{ return true; }

        @Override
		public int getCapCharacterSet()
        { return 998; }


		@Override
		synchronized void initProperties() throws JposException
        {
            super.initProperties();

            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_APA_PHYSICAL_DEVICE_NAME);
            // This display offers 24 descriptors, while the 20-character Anop20 and LCVFD models
            // offer 20.
            setDeviceDescriptors(24);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            
            // This array and the list string below must name the same sets in the same order, with
            // 998 in both.
            int[] vcs = {437,852,855,857,858,862,863,865,866,869,998};
            setValidCharacterSets(vcs);
            setCharacterSetList(
                "437, 852, 855, 857, 858, 862, 863, 865, 866, 869, " +
                998);
            // The default set must be one of the valid sets listed above, and here it matches
            // getCapCharacterSet.
            setCharacterSet(998);
        }
    }
}
