package com.ibm.rs232.event;

import java.util.EventObject;

/**
 * A port was closed or can no longer be used.
 */
public class Rs232OfflineEvent extends EventObject
{
	/**
	 * Carries only the source port; no reason is attached.
	 */
	public Rs232OfflineEvent( Object source )
	{
		super( source );
	}
}
