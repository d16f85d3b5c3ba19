package com.ibm.posj.bus.hid;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.hid.javaxusb.HidDevice;

/**
 * The HandleImp of a HID device of any category: the device's input reports reach the
 * Handle's listeners as DataEvents, the system commands' bytes go to the device, a device
 * information request answers the USB product id, the HID usage and the firmware level.
 */
public class HidHandleImp extends AbstractHidHandleImp
{
	public HidHandleImp( HandleKey key, HidDevice hidDevice )
	{
		super( key, hidDevice );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		if( handleCmd instanceof SystemCmd.DeviceInfoRequestCmd )
		{
			SystemCmd.DeviceInfoRequestCmd cmd = (SystemCmd.DeviceInfoRequestCmd)handleCmd;
			// idProduct is a signed short. The mask keeps ids above 0x7FFF positive, so 0x8001
			// gives 32769 rather than -32767.
			cmd.setDeviceId( getHidDevice().getUsbDevice().getUsbDeviceDescriptor().idProduct() & 0xFFFF );
			cmd.setDeviceType( getHidDevice().getUsage() );
			// Shown as hex so BCD digits read as the level. For example, 0x0210 gives "0x210",
			// since leading zeros are dropped.
			cmd.setFirmwareLevel( "0x" + Integer.toHexString( getBCDLevel() ) );
			cmd.setCompleted( true );
			return;
		}
		super.submit( handleCmd );
	}
}
