package com.ibm.posj.bus.hid;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.hid.javaxusb.HidDevice;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;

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
			cmd.setDeviceId( getHidDevice().getUsbDevice().getUsbDeviceDescriptor().idProduct() & 0xFFFF );
			cmd.setDeviceType( getHidDevice().getUsage() );
			cmd.setFirmwareLevel( "0x" + Integer.toHexString( getBCDLevel() ) );
			cmd.setCompleted( true );
			return;
		}
		super.submit( handleCmd );
	}

	/**
	 * Calls the visit method of the category of the key.
	 */
	public void accept( final HandleImpVisitor visitor )
	{
		final HandleImp imp = this;
		getDevCat().accept( new DefaultDevCatV() {
			public void visitCashDrawer( DevCat devCat ) { visitor.visitCashDrawer( imp ); }
			public void visitCheckScanner( DevCat devCat ) { visitor.visitCheckScanner( imp ); }
			public void visitFiscalPrinter( DevCat devCat ) { visitor.visitFiscalPrinter( imp ); }
			public void visitHardTotals( DevCat devCat ) { visitor.visitHardTotals( imp ); }
			public void visitKeylock( DevCat devCat ) { visitor.visitKeylock( imp ); }
			public void visitLineDisplay( DevCat devCat ) { visitor.visitLineDisplay( imp ); }
			public void visitMICR( DevCat devCat ) { visitor.visitMICR( imp ); }
			public void visitMotionSensor( DevCat devCat ) { visitor.visitMotionSensor( imp ); }
			public void visitMSR( DevCat devCat ) { visitor.visitMSR( imp ); }
			public void visitPOSKeyboard( DevCat devCat ) { visitor.visitPOSKeyboard( imp ); }
			public void visitPOSPrinter( DevCat devCat ) { visitor.visitPOSPrinter( imp ); }
			public void visitScale( DevCat devCat ) { visitor.visitScale( imp ); }
			public void visitScanner( DevCat devCat ) { visitor.visitScanner( imp ); }
			public void visitToneIndicator( DevCat devCat ) { visitor.visitToneIndicator( imp ); }
		} );
	}
}
