package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.StatusEvent;

/**
 * The keylock of an RS-485 POS keyboard, over the keyboard's SioDevice. A frame of the keyboard
 * whose first byte is KEYLOCK is a keylock report, not keys: KEYLOCK, then the key position (1 to
 * 6). Each report reaches the Handle as a StatusEvent with the position as status code and the
 * frame as data. A status request sends the byte KEYLOCK to the keyboard, which answers with its
 * report.
 */
public class Rs485KeylockHandleImp extends Rs485HandleImp
{
	public Rs485KeylockHandleImp( HandleKey key, SioDevice sioDevice )
	{
		super( key, sioDevice );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// The command's bytes are replaced by the single KEYLOCK byte; the keyboard answers with a
		// keylock report, which comes in as data.
		if( handleCmd.getCode() == SystemCmd.STATUS_REQUEST_CMD_CODE )
			( (SystemCmd)handleCmd ).setCmdBytes( new byte[] { KEYLOCK } );
		super.submit( handleCmd );
	}

	/**
	 * Reports the keyboard's keylock reports; the keys are the POS keyboard's.
	 */
	protected void dataReceived( byte[] data )
	{
		// Other frames are ignored. The position byte data[1] becomes the status code, with values
		// 1 to 6.
		if( isKeylockReport( data ) && getEventHelper() != null )
			getEventHelper().fireStatusEvent( new StatusEvent( this, data[ 1 ], data ) );
	}

	/**
	 * @return true if the frame of a keyboard is a keylock report
	 */
	public static boolean isKeylockReport( byte[] data )
	{
		// At least two bytes are needed so data[1] exists. A lone 0xFF byte is not a report, so
		// the keyboard handle reports it as key data.
		return data.length >= 2 && data[ 0 ] == KEYLOCK;
	}

	/** The first byte of a keylock report and the keylock status request. */
	public static final byte KEYLOCK = (byte)0xFF;
}
