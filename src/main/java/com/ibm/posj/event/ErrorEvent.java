package com.ibm.posj.event;

import java.util.EventObject;

/**
 * A failure seen on a device or on its bus (lost link, rejected command, bad data). What
 * the error code means depends on the bus and the device category.
 */
public class ErrorEvent extends EventObject
{
    /**
     * @param source the object that saw the failure
     * @param errorCode the code of the failure
     */
    public ErrorEvent( Object source, int errorCode )
    {
        super( source );
        this.errorCode = errorCode;
    }

    /**
     * @param source the object that saw the failure
     * @param errorCode the code of the failure
     * @param errorMessage the text of the failure
     */
    public ErrorEvent( Object source, int errorCode, String errorMessage )
    {
        // A null message is stored as given, so getErrorMessage then returns null, not "".
        this( source, errorCode );
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    /**
     * @return the text of the failure, "" if none was given
     */
    public String getErrorMessage() { return errorMessage; }

    private int errorCode = 0;
    /**
     * The "" default holds only for the two-argument constructor or a non-null message.
     */
    private String errorMessage = "";
}
