/*
 * A POS keyboard handle that builds key mappings and mirrors the state of the indicators. submit
 * hands each command to the superclass. When an indicator command comes back without error, submit
 * records the indicator and its on flag in both the POS and the PS/2 indicator objects, and reset
 * turns every indicator off in both.
 */
package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.kbd.KbdMapping;
import com.ibm.posj.kbd.POSIndicator;
import com.ibm.posj.kbd.POSKeyboardMap;
import com.ibm.posj.kbd.PS2Indicator;
import com.ibm.posj.kbd.PS2NANPOSKbdMapping;

/**
 * The Handle of a POS keyboard sending PS/2 scancodes. It keeps the state of the indicators the
 * IndicatorCmds set.
 */
public class DefaultPOSKeyboardHandle extends AbstractHandle implements POSKeyboardHandle
{
	public DefaultPOSKeyboardHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public POSKeyboardCmd.Factory getPOSKeyboardCmdFactory() { return cmdFactory; }

	public KbdMapping createKbdMapping() throws HandleException
	{
		return new PS2NANPOSKbdMapping( this );
	}

	public POSKeyboardMap createUserMapping( String fileName ) throws HandleException
	{
		return createUserMapping( fileName, null, false );
	}

	/**
	 * The constructor of POSKeyboardMap can throw IllegalArgumentException; this turns it into a
	 * HandleException with the same message and keeps the original as the cause.
	 */
	public POSKeyboardMap createUserMapping( String fileName, String kbdName, boolean oposMapping ) throws HandleException
	{
		try
		{
			return new POSKeyboardMap( fileName, kbdName, oposMapping );
		}
		catch( IllegalArgumentException iae )
		{
			throw new HandleException( iae.getMessage(), iae );
		}
	}

	public POSIndicator getPOSIndicatorState() { return posIndicator; }

	public PS2Indicator getPS2IndicatorState() { return ps2Indicator; }

	public void reset()
	{
		posIndicator.setIndicator( POSKeyboardConst.INDICATOR_ALL, false );
		ps2Indicator.setIndicator( POSKeyboardConst.INDICATOR_ALL, false );
	}

	/**
	 * Submits the command; an indicator command that succeeded updates the indicator states.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		super.submit( handleCmd );
		// The check runs only after super.submit returns, so a HandleException from it skips the
		// update. The cast relies on the command code alone.
		if( handleCmd.getCode() == POSKeyboardConst.INDICATOR_POSKEYBOARD_CMD_CODE && !handleCmd.getResult().isInError() )
		{
			POSKeyboardCmd.IndicatorCmd cmd = (POSKeyboardCmd.IndicatorCmd)handleCmd;
			posIndicator.setIndicator( cmd.getIndicator(), cmd.isOn() );
			ps2Indicator.setIndicator( cmd.getIndicator(), cmd.isOn() );
		}
	}

	private POSKeyboardCmd.Factory cmdFactory = new POSKeyboardCmd.DefaultFactory();
	private POSIndicator posIndicator = new POSIndicator();
	private PS2Indicator ps2Indicator = new PS2Indicator();
}
