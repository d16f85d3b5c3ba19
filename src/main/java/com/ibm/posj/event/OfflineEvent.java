package com.ibm.posj.event;

import java.util.EventObject;

/**
 * The device of a Handle went offline (it no longer answers on its bus).
 */
public class OfflineEvent extends EventObject
{
    public OfflineEvent( Object source )
    {
        // Only the source is carried, and it must not be null.
        super( source );
    }
}
