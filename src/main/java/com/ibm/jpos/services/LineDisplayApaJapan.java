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
public final class LineDisplayApaJapan extends LineDisplayService
{
    //-----------------------------------------------------------
	
    public LineDisplayApaJapan()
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
        { return 11; }


        @Override
		synchronized void initProperties() throws JposException
        {
            super.initProperties();

            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_JAPAN_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_APA_JAPAN_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(24);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            
            // This model adds 864, 897 and 932, and the array and the list string must stay
            // identical.
            int[] vcs = {437,852,855,857,858,862,863,864,865,866,869,897,932,998};
            setValidCharacterSets(vcs);
            setCharacterSetList(
                "437, 852, 855, 857, 858, 862, 863, 864, 865, 866, 869, 897, 932, " +
                998);
            setCharacterSet(932);
        }
    }
}
