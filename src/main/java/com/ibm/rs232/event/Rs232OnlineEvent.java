package com.ibm.rs232.event;

import java.util.EventObject;

/**
 * A port was opened and can be used.
 */
public class Rs232OnlineEvent extends EventObject
{
	/**
	 * Carries only the source port, which is now ready for use.
	 */
	public Rs232OnlineEvent( Object source )
	{
		super( source );
	}
}
