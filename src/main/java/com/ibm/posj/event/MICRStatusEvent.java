package com.ibm.posj.event;

/**
 * A change of the document in a MICR: its status code (MICRHandle.STATUS_DOC_INSERTED,
 * STATUS_DOC_REGISTERED or STATUS_DOC_REMOVED) and whether that status is now true.
 */
public class MICRStatusEvent extends StatusEvent
{
    public MICRStatusEvent( Object source, int statusCode, boolean value )
    {
        // No status bytes are passed, so getData of this event is always null.
        super( source, statusCode );
        this.value = value;
    }

    public boolean getValue() { return value; }

    private boolean value = false;
}
