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
public final class LineDisplayApaKorean extends LineDisplayService
{
    //-----------------------------------------------------------
	
    public LineDisplayApaKorean()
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

            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_KOREAN_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_APA_KOREAN_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(24);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            
            // This model adds 864, 897 and 949, and the array and the list string must stay
            // identical.
            int[] vcs = {437,852,855,857,858,862,863,864,865,866,869,897,949,998};
            setValidCharacterSets(vcs);
            setCharacterSetList(
                "437, 852, 855, 857, 858, 862, 863, 864, 865, 866, 869, 897, 949, " +
                998);
            // The default is 949, which differs from the 998 reported by getCapCharacterSet.
            setCharacterSet(949);
        }
    }
}
