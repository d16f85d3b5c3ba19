/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): an input device on the RS-485 bus (a
 * scanner, a keyboard with its keylock and tone). A line of input is what the device sends: its
 * text as bytes ("012345678905" for a label), or the bytes given in hex after "hex"
 * ("hex 1b 02" for a key code or a keylock position). What the client writes to the device
 * (enabling, tone, beeper commands) is kept in the output file, one line a write.
 */
package standin.rs485;

import java.io.UnsupportedEncodingException;

class InputDevice extends Rs485Device
{
	protected void received( byte[] data )
	{
		show( "received " + hex( data ) + "\n" );
	}

	public void input( String line )
	{
		byte[] data;
		if( line.startsWith( "hex " ) )
		{
			String[] digits = line.substring( 4 ).trim().split( "\\s+" );
			data = new byte[ digits.length ];
			for( int i = 0; i < digits.length; i++ )
				data[ i ] = (byte)Integer.parseInt( digits[ i ], 16 );
		}
		else
		{
			try
			{
				data = line.getBytes( "ISO-8859-1" );
			}
			catch( UnsupportedEncodingException e )
			{
				throw new IllegalStateException( e.toString() );
			}
		}
		if( send( data ) )
			show( "sent " + hex( data ) + "\n" );
		else
			show( "not opened, input lost: " + line + "\n" );
	}
}
