package com.ibm.posj.bus;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;

/**
 * Base of the HandleImps that write bytes to their device on a bus and get bytes back: a system
 * command carrying bytes (direct write, status or reset request...) sends them, the device's bytes
 * reach dataReceived, accept visits the category of the key. The commands of a category are the
 * subclasses' work.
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
