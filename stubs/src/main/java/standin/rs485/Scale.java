/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): a scale on the RS-485 bus, with the bytes
 * of com.ibm.posj.bus.rs485.Rs485ScaleHandleImp.
 *
 * It answers each weight request (01 m) with a weight report of what lies on it, in kilograms for
 * m = 1 and in pounds for m = 0: status, unit (3 kilogram, 12 pound), exponent -3, the weight in
 * thousandths (16 bits, low byte first). The status is 4 for a weight, 2 for an empty scale, 3 in
 * motion, 5 under zero, 6 over capacity. 02 zeroes the scale: what lies on it becomes its zero.
 * Input lines: "weight 1.250" puts 1.250 (of the unit the request asks) on the scale, "weight 0"
 * empties it; "motion", "under zero", "over capacity" give that condition until the next weight
 * line. What the client writes to the scale and what it answers are kept in the output file, one
 * line each.
 */
package standin.rs485;

class Scale extends Rs485Device
{
	protected synchronized void received( byte[] data )
	{
		show( "received " + hex( data ) + "\n" );
		if( data.length == 2 && data[ 0 ] == 0x01 )
		{
			int status = ( condition != 0 ) ? condition : ( weight == 0 ) ? 2 : 4;
			byte[] report = { (byte)status, (byte)( ( data[ 1 ] == 1 ) ? 3 : 12 ), -3, (byte)weight, (byte)( weight >> 8 ) };
			if( send( report ) ) show( "sent " + hex( report ) + "\n" );
		}
		else if( data.length == 1 && data[ 0 ] == 0x02 )
			weight = 0;
	}

	public synchronized void input( String line )
	{
		if( line.startsWith( "weight " ) )
		{
			weight = (int)Math.round( Double.parseDouble( line.substring( 7 ).trim() ) * 1000 );
			condition = 0;
		}
		else if( line.equals( "motion" ) )
			condition = 3;
		else if( line.equals( "under zero" ) )
			condition = 5;
		else if( line.equals( "over capacity" ) )
			condition = 6;
		else
			System.err.println( getName() + ": unknown input " + line );
	}

	/** The weight on the scale in thousandths. */
	private int weight = 0;
	/** The status of the scale's condition, 0 when it weighs. */
	private int condition = 0;
}
