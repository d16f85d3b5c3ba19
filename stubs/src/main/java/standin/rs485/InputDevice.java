/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): an input device on the RS-485 bus (a
 * scanner, a keyboard with its keylock and tone). A line of input is what the device sends: its
 * text as bytes ("012345678905" for a label), or the bytes given in hex after "hex"
 * ("hex 1e" for a key code); on a keyboard "keylock 2" turns the key to position 2 (1 or 2, the
 * keylock of a 50-key keyboard, as the client takes the checkout keyboards 0x10 and 0x11 to be),
 * which the keyboard reports as ff 02. What the client writes to the device (enabling, beeper
 * commands) is kept in the output file, one line a write; a keyboard shows a tone (fe, duration
 * in ms, frequency in Hz on 2 bytes each, volume) as "[tone 1000 Hz 100 ms volume 100]" and
 * answers ff (the keylock request) with its key position, 1 until a "keylock" line turns it.
 * It answers the statistic requests (standin.Counters) with what it counts: a keyboard the keys it
 * sent (KeyPressedCount), the turns of its keylock (LockPositionChangeCount) and the tones it
 * sounded (ToneSoundedCount); a scanner keeps no counter.
 */
package standin.rs485;

import java.io.UnsupportedEncodingException;

import standin.Counters;

class InputDevice extends Rs485Device
{
	InputDevice( String kind )
	{
		counters = kind.equals( "keyboard" ) ? new Counters( KEYS, KEYLOCK_TURNS, TONES ) : new Counters();
	}

	protected void received( byte[] data )
	{
		boolean keyboard = getKind().equals( "keyboard" );
		byte[] answer = counters.answer( data );
		if( answer != null )
		{
			send( answer );
			return;
		}
		if( keyboard && data.length == 6 && ( data[ 0 ] & 0xFF ) == 0xFE )
		{
			counters.count( TONES );
			show( "[tone " + ( ( data[ 3 ] & 0xFF ) << 8 | data[ 4 ] & 0xFF ) + " Hz "
				  + ( ( data[ 1 ] & 0xFF ) << 8 | data[ 2 ] & 0xFF ) + " ms volume " + ( data[ 5 ] & 0xFF ) + "]\n" );
			return;
		}
		show( "received " + hex( data ) + "\n" );
		if( keyboard && data.length == 1 && ( data[ 0 ] & 0xFF ) == 0xFF )
			input( "keylock " + keylock );
	}

	public void input( String line )
	{
		byte[] data;
		boolean keylockLine = line.startsWith( "keylock " );
		if( keylockLine )
		{
			int position = Integer.parseInt( line.substring( 8 ).trim() );
			if( position != keylock ) counters.count( KEYLOCK_TURNS );
			keylock = position;
			data = new byte[] { (byte)0xFF, (byte)keylock };
		}
		else if( line.startsWith( "hex " ) )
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
		{
			if( !keylockLine && getKind().equals( "keyboard" ) ) counters.count( KEYS );
			show( "sent " + hex( data ) + "\n" );
		}
		else
			show( "not opened, input lost: " + line + "\n" );
	}

	private volatile int keylock = 1;
	private final Counters counters;
	private static final String KEYS = "KeyPressedCount",
		KEYLOCK_TURNS = "LockPositionChangeCount", TONES = "ToneSoundedCount";
}
