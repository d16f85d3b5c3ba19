package com.ibm.posj.bus;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;

/**
 * Base of the HandleImps that write bytes to their device on a bus and get bytes back: a system
 * command carrying bytes (direct write, status or reset request...) sends them, the device's bytes
 * reach dataReceived. The commands of a category are the subclasses' work.
 */
public abstract class AbstractByteHandleImp extends AbstractHandleImp
{
	protected AbstractByteHandleImp( HandleKey key )
	{
		super( key );
	}

	/**
	 * Carries out a system command: its bytes, if any, go to the device. Other commands are
	 * not known on the bus.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		try
		{
			if( !( handleCmd instanceof SystemCmd ) )
				throw new HandleException( "Unsupported command " + handleCmd.getName() + " for " + getHandleKey() );
			byte[] cmdBytes = ( (SystemCmd)handleCmd ).getCmdBytes();
			if( cmdBytes != null && cmdBytes.length > 0 )
				submit( cmdBytes );
		}
		catch( HandleException he )
		{
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		finally
		{
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * Writes bytes to the device.
	 * @throws HandleException if the device does not take them
	 */
	public abstract void submit( byte[] data ) throws HandleException;

	/**
	 * Called with the bytes the device sent; reports them as a DataEvent.
	 */
	protected void dataReceived( byte[] data )
	{
		if( getEventHelper() != null )
			getEventHelper().fireDataEvent( new DataEvent( this, data ) );
	}
}
