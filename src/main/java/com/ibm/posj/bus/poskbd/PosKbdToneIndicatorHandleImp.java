/*
 * Sounds tones on a POS keyboard through its ToneFunction. submitFunctionCmd accepts only the tone
 * command code. It sends the tone when the command asks for sound, and when the command asks to
 * wait it blocks the caller for the tone's duration, so the command completes after the tone. A
 * device id is chosen by keyboard subtype from a table.
 */
package com.ibm.posj.bus.poskbd;

import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.ToneIndicatorCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.ToneFunction;

/**
 * The tone generator of a POS keyboard (ToneFunction). A tone command with wait set is
 * completed when the tone has sounded.
 */
public class PosKbdToneIndicatorHandleImp extends AbstractPosKbdHandleImp
{
	public PosKbdToneIndicatorHandleImp( PosKbdHandleKey key, Keyboard keyboard, ToneFunction toneFunction )
	{
		super( key, keyboard );
		this.toneFunction = toneFunction;
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitToneIndicator( this ); }

	protected void submitFunctionCmd( HandleCmd handleCmd ) throws HandleException
	{
		// Any other command code is refused before the cast below, so the cast cannot fail on a
		// wrong type.
		if( handleCmd.getCode() != ToneIndicatorCmd.TONE_CMD_CODE )
			throw new HandleException( "Unsupported ToneIndicator command " + handleCmd.getName() );
		final ToneIndicatorCmd.ToneCmd cmd = (ToneIndicatorCmd.ToneCmd)handleCmd;
		if( cmd.isSound() )
		{
			// The anonymous ToneCmd reads duration, frequency and volume from the command on each
			// call rather than copying them.
			toneFunction.setTone( new ToneCmd() {
				public int getDuration() { return cmd.getDuration(); }
				public int getFrequency() { return cmd.getFrequency(); }
				public int getVolume() { return cmd.getVolume(); }
			} );
		}
		// Waiting does not depend on sound: a command with wait set and sound off still sleeps for
		// its duration, and the sleep uses the same duration value that was handed to the tone.
		if( cmd.isWait() )
			SleepPolicy.sleep( cmd.getDuration() );
	}

	/**
	 * Indexes 5 and 6 of DEVICE_IDS give the same id.
	 */
	protected int getDeviceId( int keyboardSubtype ) { return getDeviceId( DEVICE_IDS, keyboardSubtype ); }

	protected int getDeviceType() { return HandleConst.DEV_INFO_ID_TONEINDICATOR; }

	/**
	 * By KeyboardDevInfo subtype (see PosKbdPOSKeyboardHandleImp).
	 */
	private static final int[] DEVICE_IDS = {
		HandleConst.DEV_INFO_ID_TONEINDICATOR_UNKNOWN,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_NANPOS,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_ANKPOS,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_CANPOS,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_SUREPOINT,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_SUREONE,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_SUREONE,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_ANPOS_V2,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_CANPOS_V2,
		HandleConst.DEV_INFO_ID_TONEINDICATOR_PS2_67_KEY };

	private ToneFunction toneFunction = null;
}
