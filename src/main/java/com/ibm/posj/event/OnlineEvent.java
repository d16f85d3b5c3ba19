package com.ibm.posj.event;

import java.util.EventObject;

/**
 * The device of a Handle came online (it answers on its bus).
 */
public class OnlineEvent extends EventObject
{
    public OnlineEvent( Object source )
    {
        // Only the source is carried, and it must not be null.
        super( source );
    }
}
