/*
 * Part of the device stand-ins: the counters a device keeps for its statistics (the 4610 printer's
 * info tablet entries, the uses of an input device). An input device answers the statistic request
 * of the bus HandleImps (com.ibm.posj.bus.AbstractByteHandleImp): STATISTIC (FD), then the name of
 * the statistic; the answer is STATISTIC, then the counter of that name, two bytes high byte first,
 * FF FF for a statistic the device keeps no counter of.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class Counters
{
	/**
	 * @param kept the counters the device keeps (at 0 until counted)
	 */
	public Counters( Object... kept )
	{
		for( int i = 0; i < kept.length; i++ )
			counters.put( kept[ i ], new Integer( 0 ) );
	}

	/** Counts one more of a counter. */
	public synchronized void count( Object counter )
	{
		count( counter, 1 );
	}

	/** Counts n more of a counter. */
	public synchronized void count( Object counter, int n )
	{
		counters.put( counter, new Integer( get( counter ) + n ) );
	}

	/** @return the value of a counter, 0 for one that was never counted */
	public synchronized int get( Object counter )
	{
		Integer value = (Integer)counters.get( counter );
		return ( value == null ) ? 0 : value.intValue();
	}

	/**
	 * @return the answer to the bytes the device got if they are a statistic request, else null
	 */
	public synchronized byte[] answer( byte[] request )
	{
		if( request.length == 0 || ( request[ 0 ] & 0xFF ) != STATISTIC ) return null;
		String name = new String( request, 1, request.length - 1 );
		int value = counters.containsKey( name ) ? get( name ) : 0xFFFF;
		return new byte[] { (byte)STATISTIC, (byte)( value >> 8 ), (byte)value };
	}

	/** The first byte of a statistic request and of its answer. */
	public static final int STATISTIC = 0xFD;

	private final Map counters = new HashMap();
}
