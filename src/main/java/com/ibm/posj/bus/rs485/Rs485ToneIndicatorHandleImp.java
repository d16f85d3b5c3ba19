package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.ToneIndicatorCmd;

/**
 * The tone generator of an RS-485 POS keyboard, over the keyboard's SioDevice. A tone sends the
 * keyboard 6 bytes: TONE, the duration in ms (2 bytes, high byte first), the frequency in Hz (2
 * bytes, high byte first) and the volume (0 to 100). A tone command with wait set is completed
 * when the tone has sounded.
 */
public class Rs485ToneIndicatorHandleImp extends Rs485HandleImp
{
	public Rs485ToneIndicatorHandleImp( HandleKey key, SioDevice sioDevice )
	{
		super( key, sioDevice );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// Only the tone command is handled here. Any other code goes to Rs485HandleImp, and this
		// method does not complete it.
		if( handleCmd.getCode() != ToneIndicatorCmd.TONE_CMD_CODE )
		{
			super.submit( handleCmd );
			return;
		}
		// A command with TONE_CMD_CODE must be a ToneCmd. Otherwise the cast throws before the
		// try, and the command is not completed.
		ToneIndicatorCmd.ToneCmd tone = (ToneIndicatorCmd.ToneCmd)handleCmd;
		try
		{
			// Duration and frequency keep their low 16 bits, high byte first, so 1000 ms is sent
			// as 0x03 0xE8. Volume keeps its low 8 bits.
			if( tone.isSound() )
				submit( new byte[] { TONE, (byte)( tone.getDuration() >> 8 ), (byte)tone.getDuration(),
									 (byte)( tone.getFrequency() >> 8 ), (byte)tone.getFrequency(), (byte)tone.getVolume() } );
			// The sleep starts after the send returns, and it also runs when isSound is false and
			// nothing was sent.
			if( tone.isWait() )
				SleepPolicy.sleep( tone.getDuration() );
		}
		catch( HandleException he )
		{
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		finally
		{
			// Set only after the wait, so a waiting tone completes once its duration has passed.
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * The keyboard's keys and keylock reports are not the tone's.
	 */
	protected void dataReceived( byte[] data )
	{
	}

	/** The first byte of a tone command. */
	public static final byte TONE = (byte)0xFE;
}
