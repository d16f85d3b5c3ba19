package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.POSKeyboardCmd;
import com.ibm.posj.ScannerCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.event.ScannerDataEvent;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

/**
 * The HandleImp of an RS-485 device of any category: the device's data reach the Handle's
 * listeners as DataEvents (ScannerDataEvents for a scanner), the system commands' bytes go to the
 * device, a device information request answers its HandleConst id (getDeviceInfo). A scanner or
 * keyboard sends its data while its service has it enabled: the enable commands open and close
 * that gate, a directIO command's data go to the device, the other commands of the categories
 * (configuration, beeper, trap keys, indicators) have nothing to send on this bus.
 */
public class Rs485HandleImp extends AbstractRs485HandleImp
{
	public Rs485HandleImp( HandleKey key, SioDevice sioDevice )
	{
		super( key, sioDevice );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		if( handleCmd instanceof SystemCmd.DeviceInfoRequestCmd )
		{
			SystemCmd.DeviceInfoRequestCmd cmd = (SystemCmd.DeviceInfoRequestCmd)handleCmd;
			// When there is no entry for this category and device number, the id and type stay
			// unset, but the command still completes.
			int[] info = getDeviceInfo( getDevCat(), getSioDevice().getDeviceNumber() );
			if( info != null )
			{
				cmd.setDeviceId( info[ 0 ] );
				cmd.setDeviceType( info[ 1 ] );
			}
			cmd.setCompleted( true );
			return;
		}
		if( handleCmd instanceof ScannerCmd || handleCmd instanceof POSKeyboardCmd )
		{
			try
			{
				// The keyboard and directIO branches cast on the command code alone, so a command
				// carrying one of those codes must be of the matching class. Any other scanner or
				// keyboard command completes without sending anything.
				if( handleCmd instanceof ScannerCmd.EnableScannerCmd && handleCmd.getCode() == ScannerCmd.ENABLE_SCANNER_CMD_CODE )
					dataEnabled = ( (ScannerCmd.EnableScannerCmd)handleCmd ).isEnable();
				else if( handleCmd.getCode() == POSKeyboardCmd.ENABLE_POSKEYBOARD_CMD_CODE )
					dataEnabled = ( (POSKeyboardCmd.EnableCmd)handleCmd ).isEnable();
				else if( handleCmd.getCode() == ScannerCmd.DIRECTIO_SCANNER_CMD_CODE )
				{
					int[] data = ( (ScannerCmd.DirectIOScannerCmd)handleCmd ).getData();
					// Null data sends an empty frame. Each int keeps only its low 8 bits, so 0x1FF
					// is sent as 0xFF.
					byte[] bytes = new byte[ ( data == null ) ? 0 : data.length ];
					for( int i = 0; i < bytes.length; i++ ) bytes[ i ] = (byte)data[ i ];
					submit( bytes );
				}
			}
			catch( HandleException he )
			{
				// The command is marked in error before the exception goes on; the finally block
				// marks it completed on both paths.
				setHandleCmdResultInError( handleCmd, true );
				throw he;
			}
			finally
			{
				handleCmd.setCompleted( true );
			}
			return;
		}
		// Everything that is neither a device information request nor a scanner or keyboard
		// command goes to the base class, which sends a system command's bytes.
		super.submit( handleCmd );
	}

	/**
	 * Reports the device's data: a scanner's label as a ScannerDataEvent (of unknown type), the
	 * other categories' data as DataEvents; a scanner or keyboard only while enabled, a keyboard's
	 * keylock reports are not keys (see Rs485KeylockHandleImp).
	 */
	protected void dataReceived( byte[] data )
	{
		// The gate is checked first, so nothing from a disabled scanner or keyboard reaches
		// listeners, keylock reports included.
		boolean scanner = getDevCat().equals( DevCats.SCANNER_DEVCAT );
		if( ( scanner || getDevCat().equals( DevCats.POSKEYBOARD_DEVCAT ) ) && !dataEnabled )
			return;
		// Keylock reports come in on the keyboard's SioDevice; they are dropped here so they never
		// show up as keys.
		if( getDevCat().equals( DevCats.POSKEYBOARD_DEVCAT ) && Rs485KeylockHandleImp.isKeylockReport( data ) )
			return;
		// Until the event helper is set, scanner data falls back to the base class's reporting.
		if( scanner && getEventHelper() != null )
			getEventHelper().fireDataEvent( new ScannerDataEvent( this, data, 0 ) );
		else
			super.dataReceived( data );
	}

	/**
	 * The HandleConst DEV_INFO_ID_* and DEV_INFO_TYPE_* of a device by its category and SIO device
	 * number (the numbers of SioImpUtil's table): the scanners (0x4A, 0x4B) are 4698 scanners, the
	 * scales (0x6A, 0x6E) 4696/4698 scales, the checkout keyboards (0x10, 0x11) 50-key keyboards
	 * with their 2-position keylock and their tone.
	 * @return the id and the type, or null for another device
	 */
	public static int[] getDeviceInfo( DevCat devCat, byte sioDeviceNumber )
	{
		// Only keyboard-family categories depend on the device number. Scanners and scales answer
		// whatever their number is, and keyboards at 0x19-0x1D get null.
		boolean checkout = ( sioDeviceNumber == 0x10 || sioDeviceNumber == 0x11 );
		if( devCat.equals( DevCats.SCANNER_DEVCAT ) )
			return new int[] { HandleConst.DEV_INFO_ID_SCANNER_RS485_4698, HandleConst.DEV_INFO_ID_SCANNER };
		if( devCat.equals( DevCats.SCALE_DEVCAT ) )
			return new int[] { HandleConst.DEV_INFO_ID_SCALE_RS485_4696_4698, HandleConst.DEV_INFO_ID_SCALE };
		if( devCat.equals( DevCats.POSKEYBOARD_DEVCAT ) && checkout )
			return new int[] { HandleConst.DEV_INFO_ID_POSKEYBOARD_RS485_50KEY, HandleConst.DEV_INFO_ID_POSKEYBOARD };
		if( devCat.equals( DevCats.KEYLOCK_DEVCAT ) && checkout )
			return new int[] { HandleConst.DEV_INFO_ID_KEYLOCK_RS485_50KEY, HandleConst.DEV_INFO_TYPE_KEYLOCK_2_POS };
		if( devCat.equals( DevCats.TONEINDICATOR_DEVCAT ) && checkout )
			return new int[] { HandleConst.DEV_INFO_ID_TONEINDICATOR_RS485_50KEY, HandleConst.DEV_INFO_ID_TONEINDICATOR };
		return null;
	}

	/**
	 * Written by the thread submitting the enable command and read on the event path, hence
	 * volatile.
	 */
	private volatile boolean dataEnabled = false;
}
