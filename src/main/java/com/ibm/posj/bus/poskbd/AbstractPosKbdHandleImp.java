package com.ibm.posj.bus.poskbd;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.KeyboardFunction;
import com.ibm.poskbd.event.KeyboardEvent;
import com.ibm.poskbd.event.KeyboardListener;
import com.ibm.poskbd.event.ScancodeEvent;
import com.ibm.poskbd.util.KeyboardFunctionV;

import java.util.List;

/**
 * Base of the HandleImps of the functions of a POS keyboard (com.ibm.poskbd): it carries out
 * the system commands, answering the device information from the keyboard's device info
 * (its subtype tells the device id of each category), and hands the other commands to the
 * category subclass. It is online while the keyboard is connected.
 */
public abstract class AbstractPosKbdHandleImp extends AbstractHandleImp
{
	/**
	 * @param key the key of the function
	 * @param keyboard the keyboard the function is on
	 */
	protected AbstractPosKbdHandleImp( PosKbdHandleKey key, Keyboard keyboard )
	{
		super( key );
		this.keyboard = keyboard;
		// Only the first keyboard function is used. With none it stays null, and device info and
		// every POSKeyboard command then fail with a HandleException.
		List keyboardFunctions = new KeyboardFunctionV().filter( keyboard.getFunctions() );
		keyboardFunction = keyboardFunctions.isEmpty() ? null : (KeyboardFunction)keyboardFunctions.get( 0 );
		// Scancodes go to the subclass hook; connect and disconnect switch the online state of
		// this HandleImp.
		keyboard.addKeyboardListener( new KeyboardListener() {
			public void scancodeReceived( ScancodeEvent event ) { AbstractPosKbdHandleImp.this.scancodeReceived( event.getScancode() ); }
			public void keyboardConnected( KeyboardEvent event ) { setOnline( true ); }
			public void keyboardDisconnected( KeyboardEvent event ) { setOnline( false ); }
		} );
	}

	/**
	 * A scancode of the keyboard; only the keyboard function uses them.
	 */
	protected void scancodeReceived( byte scancode )
	{
	}

	public Keyboard getKeyboard() { return keyboard; }

	/**
	 * @return the keyboard function of the keyboard (device info, enable, click...), null if
	 * the keyboard has none
	 */
	public KeyboardFunction getKeyboardFunction() { return keyboardFunction; }

	/**
	 * Carries out the command; every command is completed when this returns, in error when
	 * it failed.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// Checked before the try, so a null command is neither set in error nor completed.
		if( handleCmd == null )
			throw new HandleException( "Attempted to submit a null command to handle" );
		try
		{
			switch( handleCmd.getCode() )
			{
				case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE:
					submitDeviceInfoCmd( (SystemCmd.DeviceInfoRequestCmd)handleCmd );
					break;
				case SystemCmd.STATUS_REQUEST_CMD_CODE:
					submitStatusRequestCmd( (SystemCmd)handleCmd );
					break;
				case SystemCmd.TEST_REQUEST_CMD_CODE:
				case SystemCmd.RESET_REQUEST_CMD_CODE:
					// the keyboard answers its device info: it is there and working
					getDeviceInfo();
					break;
				default:
					submitFunctionCmd( handleCmd );
			}
		}
		catch( HandleException he )
		{
			// The HandleException goes on unchanged, after the command is set in error.
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		catch( RuntimeException re )
		{
			// the PS/2 proxy throws when it is not running (keyboard stopped)
			setHandleCmdResultInError( handleCmd, true );
			// Any other runtime failure is turned into a HandleException carrying it as cause, so
			// callers only ever see HandleException.
			throw new HandleException( handleCmd.getName() + " failed on " + getHandleKey() + ": " + re.getMessage(), re );
		}
		finally
		{
			// Runs on success and on both failures, after the result was set in error, so a failed
			// command is completed too.
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * Carries out a command of the category of the function.
	 * @throws HandleException if the command is not one of the category
	 */
	protected abstract void submitFunctionCmd( HandleCmd handleCmd ) throws HandleException;

	/**
	 * The status request of the categories without status does nothing.
	 */
	protected void submitStatusRequestCmd( SystemCmd statusRequestCmd ) throws HandleException
	{
	}

	/**
	 * @return the HandleConst.DEV_INFO_ID_* of the function for a keyboard of the subtype
	 * (KeyboardDevInfo.*_SUBTYPE_ID)
	 */
	protected abstract int getDeviceId( int keyboardSubtype );

	/**
	 * @return the HandleConst.DEV_INFO_TYPE_* of the function
	 */
	protected abstract int getDeviceType();

	/**
	 * Fails when the keyboard has no keyboard function or that function gives no device info;
	 * never returns null.
	 */
	protected KeyboardDevInfo getDeviceInfo() throws HandleException
	{
		KeyboardDevInfo devInfo = ( keyboardFunction == null ? null : keyboardFunction.getDeviceInfo() );
		if( devInfo == null )
			throw new HandleException( "The keyboard of " + getHandleKey() + " gives no device information" );
		return devInfo;
	}

	/**
	 * Answers the command with the id for the keyboard's subtype, the type of the category and the
	 * firmware level.
	 */
	protected void submitDeviceInfoCmd( SystemCmd.DeviceInfoRequestCmd cmd ) throws HandleException
	{
		KeyboardDevInfo devInfo = getDeviceInfo();
		cmd.setDeviceId( getDeviceId( devInfo.getKeyboardSubtype() ) );
		cmd.setDeviceType( getDeviceType() );
		// version and release, e.g. 2 and 5 give 205
		cmd.setFirmwareLevel( String.valueOf( devInfo.getKeyboardFirmwareVersion() * 100 + devInfo.getKeyboardFirmwareRelease() ) );
		// These functions report no serial number; it is always empty.
		cmd.setSerialNumber( "" );
	}

	/**
	 * @param ids the device ids of the category by subtype: ids[ subtype ], ids[ 0 ] for an
	 * unknown subtype
	 */
	protected static int getDeviceId( int[] ids, int keyboardSubtype )
	{
		// Subtype 0, a negative one or one past the end gives ids[0]: with the ten entry tables
		// subtype 4 gives ids[4], subtype 12 ids[0].
		return ( keyboardSubtype > 0 && keyboardSubtype < ids.length ) ? ids[ keyboardSubtype ] : ids[ 0 ];
	}

	private Keyboard keyboard = null;
	private KeyboardFunction keyboardFunction = null;
}
