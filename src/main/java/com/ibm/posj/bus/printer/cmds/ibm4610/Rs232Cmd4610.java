/*
 * Supplies the RS-232 variants of the 4610 printer command byte sequences and reports the RS-232
 * bus as its bus type.
 */
package com.ibm.posj.bus.printer.cmds.ibm4610;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;

public class Rs232Cmd4610 extends Cmd4610
{
	public Rs232Cmd4610()
	{
	
	}

    {
        // The instance initializer fills the command arrays inherited from Cmd4610 before the
        // empty constructor body runs, so every instance carries these values.
        RESET = new byte[] { 16, 5, 0x40 };
        CLEAR = new byte[] { 16, 5, 0x32 };
		RESUME = new byte[] {16, 5, 0x31 };
		TEST_REQ = new byte[] { 0x1b, 0x78};
		// CONTINUATION_CMD is set to an empty array rather than left null.
		CONTINUATION_CMD = new byte[] {};
		
        DEVICE_INFO = new byte[]{0x1d,0x49,0x01};
		BUFFERED_DEV_INFO = new byte[]{0x1b, 0x00, 0x00, 0x01};			 
	    STATUS_REQUEST = new byte[] { 0x1b, 0x76 };
		BUFFERED_EC = new byte[] { 0x1b, 0x00, (byte)0x80, 0x00 };
		IMMEDIATE_EC = new byte[] { 16, 5, 0x34 };
		XON_XOFF_MODE = new byte[] {16, 5, 0x43};
	    SOLICIT_STATUS = new byte[] { 16, 5 };
	    MARKER = new byte[] {0x1b, 0x3D};
    }
    
    @Override
    public DevBus getBusType()
    {
    	return DevBuses.RS232_DEVBUS;
    }
    
    /**
     * This field is declared after the initializer but has no initializer of its own, so the value
     * assigned above is kept.
     */
    public byte[] SOLICIT_STATUS;
}
