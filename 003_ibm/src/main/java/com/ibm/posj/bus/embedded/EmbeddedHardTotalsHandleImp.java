package com.ibm.posj.bus.embedded;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.HandleImpVisitor;

/**
 * The bus side of the hard totals memory. The data go through the Handle's RamDevice
 * (DefaultHardTotalsHandle.getRamDevice), so only the system commands come here: they are
 * completed when submit returns, the device information telling an unknown hard totals
 * device without firmware.
 */
public class EmbeddedHardTotalsHandleImp extends AbstractHandleImp
{
	public EmbeddedHardTotalsHandleImp( EmbeddedHandleKey key )
	{
		super( key );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitHardTotals( this ); }

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		try
		{
			switch( handleCmd.getCode() )
			{
				case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE:
					SystemCmd.DeviceInfoRequestCmd cmd = (SystemCmd.DeviceInfoRequestCmd)handleCmd;
					cmd.setDeviceId( HandleConst.DEV_INFO_ID_HARDTOTALS_UNKNOWN );
					cmd.setDeviceType( HandleConst.DEV_INFO_TYPE_UNKNOWN );
					cmd.setFirmwareLevel( "-1" );
					cmd.setSerialNumber( "" );
					break;
				case SystemCmd.STATUS_REQUEST_CMD_CODE:
				case SystemCmd.TEST_REQUEST_CMD_CODE:
				case SystemCmd.RESET_REQUEST_CMD_CODE:
					break;
				default:
					setHandleCmdResultInError( handleCmd, true );
					throw new HandleException( "Unsupported HardTotals command " + handleCmd.getName() );
			}
		}
		finally
		{
			handleCmd.setCompleted( true );
		}
	}
}
