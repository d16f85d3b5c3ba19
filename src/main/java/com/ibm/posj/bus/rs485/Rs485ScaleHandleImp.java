package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.ScaleCmd;

/**
 * The HandleImp of a scale on the RS-485 bus. A weight request and a zero command go to the
 * scale; the scale answers each weight request with a weight report, which reaches the Handle
 * as a DataEvent (DefaultScaleHandle turns it into the weight or the scale's condition). The
 * bytes:
 * <pre>
 *   to the scale    01 m   weight request, m the mode of the request (1 metric: kilograms,
 *                          0: pounds)
 *                   02     zero the scale
 *   from the scale  status unit exponent weight-low weight-high
 *                          the weight report of DefaultScaleHandle: status 2 stable at zero,
 *                          3 in motion, 4 stable, 5 under zero, 6 over capacity; unit 3
 *                          kilogram, 12 pound; the weight times ten to the signed exponent
 * </pre>
 * The configuration and extended status commands have nothing to send: the scale reports its
 * status with every weight.
 */
public class Rs485ScaleHandleImp extends Rs485HandleImp
{
	public Rs485ScaleHandleImp( HandleKey key, SioDevice sioDevice )
	{
		super( key, sioDevice );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// Anything that is not a ScaleCmd goes to Rs485HandleImp, and this method then neither
		// sends nor completes it.
		if( !( handleCmd instanceof ScaleCmd ) )
		{
			super.submit( handleCmd );
			return;
		}
		try
		{
			// A ScaleCmd with another code sends nothing, but the finally below still completes
			// it.
			if( handleCmd.getCode() == ScaleCmd.WEIGHT_REQ_CMD_CODE )
				submit( new byte[] { WEIGHT_REQ, ( (ScaleCmd.WeightReqCmd)handleCmd ).getMode() } );
			else if( handleCmd.getCode() == ScaleCmd.ZERO_SCALE_CMD_CODE )
				submit( new byte[] { ZERO_SCALE } );
		}
		catch( HandleException he )
		{
			// A failed send marks the command in error before the exception goes on to the caller.
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		finally
		{
			// Runs on success and on failure alike, so a scale command always ends completed.
			handleCmd.setCompleted( true );
		}
	}

	/** The first byte of a weight request and the zero command. */
	public static final byte WEIGHT_REQ = 0x01, ZERO_SCALE = 0x02;
}
