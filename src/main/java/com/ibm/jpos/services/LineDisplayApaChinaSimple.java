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
public final class LineDisplayApaChinaSimple extends LineDisplayService
{
    //-----------------------------------------------------------
	
    public LineDisplayApaChinaSimple()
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

            setDeviceServiceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_CHINA_SIMP_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBMDISPLAY_APA_CHINA_SIMP_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(24);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);
            
            // This model adds 103, 864 and 897 to the base APA list, and both the array and the
            // string must be kept in step.
            int[] vcs = {103,437,852,855,857,858,862,863,864,865,866,869,897,998};
            setValidCharacterSets(vcs);
            setCharacterSetList(
                "103, 437, 852, 855, 857, 858, 862, 863, 864, 865, 866, 869, 897, " +
                998);
            // The default here is 103, not 998 as on the base APA model, even though
            // getCapCharacterSet still reports 998.
            setCharacterSet(103);
        }
    }
}
