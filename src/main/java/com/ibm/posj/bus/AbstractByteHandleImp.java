package com.ibm.posj.bus;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;

import java.util.Arrays;

/**
 * Base of the HandleImps that write bytes to their device on a bus and get bytes back: a system
 * command carrying bytes (direct write, status or reset request...) sends them, a statistic
 * request asks a device that answers statistics (answersStatistics) for its value, the device's
 * bytes reach received, accept visits the category of the key. The commands of a category are
 * the subclasses' work.
 */
public abstract class AbstractByteHandleImp extends AbstractHandleImp
{
	protected AbstractByteHandleImp( HandleKey key )
	{
		super( key );
	}

	/**
	 * Carries out a system command: its bytes, if any, go to the device; a statistic request goes
	 * to a device that answers statistics, and its answer completes it (received). Other commands
	 * are not known on the bus.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// A statistic request to a device that does not answer statistics falls through. It is
		// then sent as a plain system command with its bytes.
		if( handleCmd instanceof SystemCmd.StatisticCmd && answersStatistics() )
		{
			requestStatistic( (SystemCmd.StatisticCmd)handleCmd );
			return;
		}
		try
		{
			// A command that is not a system command throws inside the try. It is therefore also
			// marked in error and completed.
			if( !( handleCmd instanceof SystemCmd ) )
				throw new HandleException( "Unsupported command " + handleCmd.getName() + " for " + getHandleKey() );
			byte[] cmdBytes = ( (SystemCmd)handleCmd ).getCmdBytes();
			// A command with null or empty bytes completes without anything being written.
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
			// This runs on success and on failure alike, so every command sent this way ends up
			// completed.
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * Writes bytes to the device.
	 * @throws HandleException if the device does not take them
	 */
	public abstract void submit( byte[] data ) throws HandleException;

	/**
	 * @return true if the device answers the statistic requests: STATISTIC, then the name of the
	 * statistic (StatisticsConst) in ASCII; the answer is STATISTIC, then the value, two bytes
	 * high byte first, FF FF for a statistic the device does not keep. False by default.
	 */
	protected boolean answersStatistics()
	{
		return false;
	}

	/**
	 * Asks the device for a statistic; the command is completed when the answer comes.
	 */
	private void requestStatistic( SystemCmd.StatisticCmd cmd ) throws HandleException
	{
		// The name bytes use the platform default charset. For example, the name "AB" gives the
		// request FD 41 42.
		byte[] name = cmd.getStatisticName().getBytes();
		byte[] request = new byte[ name.length + 1 ];
		request[ 0 ] = STATISTIC;
		System.arraycopy( name, 0, request, 1, name.length );
		// This is set before the write, so an answer that arrives during submit still finds the
		// command. Only one request waits at a time. A second request replaces the first, which
		// then never completes.
		statisticCmd = cmd;
		try
		{
			submit( request );
		}
		catch( HandleException he )
		{
			// The command is completed in error here because this path returned before the finally
			// in submit(HandleCmd).
			statisticCmd = null;
			setHandleCmdResultInError( cmd, true );
			cmd.setCompleted( true );
			throw he;
		}
	}

	/**
	 * Called by the bus with the bytes the device sent: the answer to the statistic request
	 * waiting for one completes it with the value, the bytes before and after it (on a bus that
	 * sends a stream of bytes) go to dataReceived, as do all the bytes when no answer is awaited.
	 */
	protected void received( byte[] data )
	{
		SystemCmd.StatisticCmd cmd = statisticCmd;
		int at = -1;
		// The marker needs two bytes after it. An FD byte among the last two is not taken as an
		// answer. For example, length 5 checks indexes 0 to 2.
		for( int i = 0; cmd != null && at < 0 && i + 2 < data.length; i++ )
			if( data[ i ] == STATISTIC ) at = i;
		if( at < 0 )
		{
			dataReceived( data );
			return;
		}
		// This is cleared before completing, so any later bytes go to dataReceived.
		statisticCmd = null;
		if( at > 0 ) dataReceived( Arrays.copyOfRange( data, 0, at ) );
		// The value is the two bytes after the marker, high byte first. For example, 00 2A is 42.
		cmd.setStatisticResult( Arrays.copyOfRange( data, at + 1, at + 3 ) );
		cmd.setCompleted( true );
		if( at + 3 < data.length ) dataReceived( Arrays.copyOfRange( data, at + 3, data.length ) );
	}

	/**
	 * Called with the bytes the device sent; reports them as a DataEvent.
	 */
	protected void dataReceived( byte[] data )
	{
		if( getEventHelper() != null )
			getEventHelper().fireDataEvent( new DataEvent( this, data ) );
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

	/** The first byte of a statistic request and of its answer. */
	public static final byte STATISTIC = (byte)0xFD;

	/**
	 * This is volatile because submit sets it while the bus delivers bytes to received.
	 */
	private volatile SystemCmd.StatisticCmd statisticCmd = null;
}
