/*
 * Drives the key part of a POS keyboard. Scancodes from the keyboard become one-byte DataEvents,
 * and commands are applied to the keyboard's KeyboardFunction, to the Keyboard itself and, for
 * some indicators, to an optional LedFunction. submitFunctionCmd picks the action by command code
 * and rejects any other code, as well as any keyboard without a keyboard function. Indicator
 * commands split by number: codes from num lock upward rewrite the three PS/2 leds as one set,
 * lower codes go to the POS leds, and INDICATOR_ALL does both. The device id comes from a table
 * indexed by keyboard subtype.
 */
package com.ibm.posj.bus.poskbd;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSKeyboardCmd;
import com.ibm.posj.POSKeyboardConst;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.kbd.POSKeyboardConfig;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.KeyboardFunction;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.LedFunction;
import com.ibm.poskbd.Leds;

/**
 * The keys of a POS keyboard: each scancode of the keyboard reaches the Handle as a DataEvent
 * of one byte. The commands enable the keys, trap keys, set click and typematic, and switch
 * the indicators: num, caps and scroll lock are the keyboard's PS/2 leds, the others its POS
 * leds (LedFunction).
 */
public class PosKbdPOSKeyboardHandleImp extends AbstractPosKbdHandleImp
{
	/**
	 * @param ledFunction the POS leds of the keyboard, null if it has none
	 */
	public PosKbdPOSKeyboardHandleImp( PosKbdHandleKey key, Keyboard keyboard, LedFunction ledFunction )
	{
		super( key, keyboard );
		// This may be null; setIndicator then rejects every POS led request except INDICATOR_ALL.
		this.ledFunction = ledFunction;
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitPOSKeyboard( this ); }

	/**
	 * Each scancode is wrapped in a fresh one-byte array; while no event helper is set, the
	 * scancode is dropped.
	 */
	protected void scancodeReceived( byte scancode )
	{
		if( getEventHelper() != null )
			getEventHelper().fireDataEvent( new DataEvent( this, new byte[] { scancode } ) );
	}

	protected void submitFunctionCmd( HandleCmd handleCmd ) throws HandleException
	{
		KeyboardFunction keyboardFunction = getKeyboardFunction();
		// This is checked before the code is looked at, so without a keyboard function every
		// command fails here, even one that would later be rejected as unsupported.
		if( keyboardFunction == null )
			throw new HandleException( "The keyboard of " + getHandleKey() + " has no keyboard function" );
		switch( handleCmd.getCode() )
		{
			case POSKeyboardConst.ENABLE_POSKEYBOARD_CMD_CODE:
				boolean enable = ( (POSKeyboardCmd.EnableCmd)handleCmd ).isEnable();
				// The same flag goes to both the keyboard function and the Keyboard, in this
				// order.
				keyboardFunction.setEnabled( enable );
				getKeyboard().setEnable( enable );
				break;
			case POSKeyboardConst.TRAP_KEYS_POSKEYBOARD_CMD_CODE:
				int trapMask = ( (POSKeyboardCmd.TrapKeysCmd)handleCmd ).getTrapMask();
				// The function's own factory turns the trap mask into the trap key object it
				// accepts.
				keyboardFunction.setTrapKeys( keyboardFunction.getTrapKeysFactory().createTrapKeys( trapMask ) );
				break;
			case POSKeyboardConst.CONFIG_POSKEYBOARD_CMD_CODE:
				// the PS/2 keyboard takes the click and the typematic switch of the configuration
				POSKeyboardConfig config = ( (POSKeyboardCmd.ConfigCmd)handleCmd ).getConfig();
				keyboardFunction.setClick( keyboardFunction.getClickCmdFactory().createClickCmd( config.getClick() ) );
				keyboardFunction.setTypematic( config.isTypematic() );
				break;
			case POSKeyboardConst.INDICATOR_POSKEYBOARD_CMD_CODE:
				POSKeyboardCmd.IndicatorCmd indicatorCmd = (POSKeyboardCmd.IndicatorCmd)handleCmd;
				setIndicator( indicatorCmd.getIndicator(), indicatorCmd.isOn() );
				break;
			default:
				throw new HandleException( "Unsupported POSKeyboard command " + handleCmd.getName() );
		}
	}

	protected void setIndicator( final byte indicator, final boolean on ) throws HandleException
	{
		// INDICATOR_ALL is tested by itself because both blocks below must run for it, whatever
		// its number.
		boolean all = ( indicator == POSKeyboardConst.INDICATOR_ALL );
		if( all || indicator >= POSKeyboardConst.INDICATOR_NUM_LOCK )
		{
			// The PS/2 leds are written as one set, so the current state is read first to keep the
			// leds not addressed. For example, caps lock on, with num on and scroll off, writes
			// num on, caps on, scroll off.
			final Leds leds = getKeyboard().getLeds();
			if( leds == null )
				throw new HandleException( "The leds of the keyboard of " + getHandleKey() + " cannot be read" );
			final boolean num = ( all || indicator == POSKeyboardConst.INDICATOR_NUM_LOCK ) ? on : leds.getNumLock();
			final boolean caps = ( all || indicator == POSKeyboardConst.INDICATOR_CAPS_LOCK ) ? on : leds.getCapsLock();
			// An indicator at or above num lock that is none of the three rewrites the current
			// state unchanged.
			final boolean scroll = ( all || indicator == POSKeyboardConst.INDICATOR_SCROLL_LOCK ) ? on : leds.getScrollLock();
			// The new state goes over as a Leds object whose getters return the values fixed
			// above.
			getKeyboard().setLeds( new Leds() {
				public boolean getNumLock() { return num; }
				public boolean getCapsLock() { return caps; }
				public boolean getScrollLock() { return scroll; }
			} );
		}
		if( all || indicator < POSKeyboardConst.INDICATOR_NUM_LOCK )
		{
			if( ledFunction == null )
			{
				// With INDICATOR_ALL and no POS leds, the PS/2 leds set above suffice and the
				// method returns quietly; a single POS led request fails instead.
				if( all ) return;
				throw new HandleException( "The keyboard of " + getHandleKey() + " has no POS leds" );
			}
			// The indicator number is passed to the POS led function unchanged, together with the
			// on flag.
			ledFunction.setLeds( new LedCmd() {
				public byte getLed() { return indicator; }
				public boolean getOn() { return on; }
			} );
		}
	}

	/**
	 * Looks the subtype up in DEVICE_IDS through the inherited helper.
	 */
	protected int getDeviceId( int keyboardSubtype ) { return getDeviceId( DEVICE_IDS, keyboardSubtype ); }

	protected int getDeviceType() { return HandleConst.DEV_INFO_ID_POSKEYBOARD; }

	/**
	 * By KeyboardDevInfo subtype: unknown, NANPOS, ANKPOS, CANPOS, SurePoint, SureOne,
	 * SureOne 4613, ANPOS V2, CANPOS V2, 67 key.
	 */
	private static final int[] DEVICE_IDS = {
		HandleConst.DEV_INFO_ID_POSKEYBOARD_UNKNOWN,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_NANPOS,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_ANKPOS,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_CANPOS,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_SUREPOINT,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_SUREONE,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_SUREONE_4613,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_ANPOS_V2,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_CANPOS_V2,
		HandleConst.DEV_INFO_ID_POSKEYBOARD_PS2_67_KEY };

	private LedFunction ledFunction = null;
}
