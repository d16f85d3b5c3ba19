package com.ibm.posj.bus.poskbd;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.KeylockCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.StatusEvent;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.StatusFunction;
import com.ibm.poskbd.event.StatusListener;

/**
 * The keylock of a POS keyboard, read from the keyboard status (StatusFunction): the first
 * status byte is the key position (1 to 6). Each status the keyboard reports, and the answer
 * to a status request, reaches the Handle as a StatusEvent with the position as status code
 * and the status bytes as data.
 */
public class PosKbdKeylockHandleImp extends AbstractPosKbdHandleImp
{
	public PosKbdKeylockHandleImp( PosKbdHandleKey key, Keyboard keyboard, StatusFunction statusFunction )
	{
		super( key, keyboard );
		this.statusFunction = statusFunction;
		// A status the keyboard reports by itself reaches the Handle the same way as the answer to
		// a status request.
		statusFunction.addStatusListener( new StatusListener() {
			public void statusReceived( com.ibm.poskbd.event.StatusEvent event ) { fireStatus( event.getStatus() ); }
		} );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitKeylock( this ); }

	/**
	 * The status is answered by a StatusEvent, not in the command. A missing or empty status fails
	 * the request.
	 */
	protected void submitStatusRequestCmd( SystemCmd statusRequestCmd ) throws HandleException
	{
		byte[] status = statusFunction.getStatus();
		if( status == null || status.length == 0 )
			throw new HandleException( "The keyboard of " + getHandleKey() + " gives no status" );
		fireStatus( status );
	}

	protected void submitFunctionCmd( HandleCmd handleCmd ) throws HandleException
	{
		if( handleCmd.getCode() != KeylockCmd.GET_KEY_POSITION_CMD_CODE )
			throw new HandleException( "Unsupported Keylock command " + handleCmd.getName() );
		// The key position is read by a status request: it arrives as the StatusEvent's code. The
		// argument is not used.
		submitStatusRequestCmd( null );
	}

	protected void fireStatus( byte[] status )
	{
		// Dropped while no event helper is set. The status code is the first byte: status {3, ...}
		// gives position 3.
		if( getEventHelper() != null && status != null && status.length > 0 )
			getEventHelper().fireStatusEvent( new StatusEvent( this, status[ 0 ], status ) );
	}

	protected int getDeviceId( int keyboardSubtype ) { return getDeviceId( DEVICE_IDS, keyboardSubtype ); }

	protected int getDeviceType() { return HandleConst.DEV_INFO_TYPE_KEYLOCK_4_POS; }

	/**
	 * By KeyboardDevInfo subtype (see PosKbdPOSKeyboardHandleImp); CANPOS and the SureOnes
	 * have no PS/2 keylock.
	 */
	private static final int[] DEVICE_IDS = {
		HandleConst.DEV_INFO_ID_KEYLOCK_UNKNOWN,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_NANPOS,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_ANKPOS,
		HandleConst.DEV_INFO_ID_KEYLOCK_UNKNOWN,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_SUREPOINT,
		HandleConst.DEV_INFO_ID_KEYLOCK_UNKNOWN,
		HandleConst.DEV_INFO_ID_KEYLOCK_UNKNOWN,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_ANPOS_V2,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_CANPOS_V2,
		HandleConst.DEV_INFO_ID_KEYLOCK_PS2_67_KEY };

	private StatusFunction statusFunction = null;
}
