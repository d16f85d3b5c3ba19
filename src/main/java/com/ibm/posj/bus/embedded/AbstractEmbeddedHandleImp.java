package com.ibm.posj.bus.embedded;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.AbstractHandleImp;

/**
 * Base of the HandleImps of the devices embedded in the system unit. They take the system
 * commands, completed when submit returns: the device information tells the device id of the
 * subclass, a device without firmware; the status request is the subclass's work; a test or
 * reset request has nothing to do.
 */
public abstract class AbstractEmbeddedHandleImp extends AbstractHandleImp
{
	protected AbstractEmbeddedHandleImp( EmbeddedHandleKey key )
	{
		super( key );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		try
		{
			switch( handleCmd.getCode() )
			{
				case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE:
					SystemCmd.DeviceInfoRequestCmd cmd = (SystemCmd.DeviceInfoRequestCmd)handleCmd;
					cmd.setDeviceId( getDeviceId() );
					cmd.setDeviceType( HandleConst.DEV_INFO_TYPE_UNKNOWN );
					// "-1" and an empty serial number: an embedded device has no firmware level or
					// serial to tell.
					cmd.setFirmwareLevel( "-1" );
					cmd.setSerialNumber( "" );
					break;
				case SystemCmd.STATUS_REQUEST_CMD_CODE:
					submitStatusRequestCmd();
					break;
				case SystemCmd.TEST_REQUEST_CMD_CODE:
				case SystemCmd.RESET_REQUEST_CMD_CODE:
					// Test and reset succeed with nothing to do.
					break;
				default:
					// Only unknown codes fail: marked in error before the throw, then still
					// completed by the finally.
					setHandleCmdResultInError( handleCmd, true );
					throw new HandleException( "Unsupported " + getDevCat() + " command " + handleCmd.getName() );
			}
		}
		finally
		{
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * @return the HandleConst.DEV_INFO_ID_* of the device
	 */
	protected abstract int getDeviceId();

	/**
	 * A device without status has nothing to report.
	 */
	protected void submitStatusRequestCmd()
	{
	}
}
