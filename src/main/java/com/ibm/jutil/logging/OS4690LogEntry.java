package com.ibm.jutil.logging;

import java.text.SimpleDateFormat;

/**
 * OS4690LogEntry is a subclass of <a href="DefaultLogEntry.html">DefaultLogEntry</a>
 * with extended attributes which are specifically for use with an OS4690 Environment.<P>
 *
 * @see DefaultLogEntry
 * @see AbstractLogEntryFactory
 *
 */
public class OS4690LogEntry extends DefaultLogEntry
{
    /*
     * Instance Method: Getters
     */

    /** Gets the terminal ID of the entry. */
    public String getTerminalID()
    {
        return terminalID;
    }

    /** Gets the component ID of the entry. */
    public String getComponentID() {
        return componentID;
    }

    /** Gets the component name of the entry. */
    public String getComponentName() {
        return componentName;
    }

    /** Gets the return code of the entry. */
    public int getReturnCode() {
        return returnCode;
    }

    /*
     * Instance Method: Setters
     */

    /** Sets the terminal ID into the entry. */
    public void setTerminalID (String sourceID)
    {
        // Null is ignored and the old value is kept; use clear() to reset the value to an empty
        // string.
        if (sourceID != null)
            terminalID = sourceID;
    }

    /** Sets the component ID into the entry. */
    public void setComponentID (String sourceID) {
        if (sourceID != null)
            componentID = sourceID;
    }

    /** Sets the component name into the entry. */
    public void setComponentName (String name) {
        if (name != null)
            componentName = name;
    }

    /** Sets the return code into the entry. */
    public void setReturnCode (int code) {
        returnCode = code;
    }

    /* ////////////////////////////////////////
     * Instance Method: LogEntry Interface
     * //////////////////////////////////// */

    /**
     * Resets the contents of the object for reuse, including
     * the OS4690 specific fields.
     */
    public void clear()
    {   super.clear();
        // Fields are reset to empty strings rather than null, so display() never prints "null" for
        // them.
        terminalID   = "";
        componentID   = "";
        componentName = "";
        returnCode    =  0 ;
    }

    /**
     * Returns a string equivalent to the entry.
     */
    public String display() {
        String s = "";
        s = Integer.toString(getIndex()) + " ";
        // A new default-locale SimpleDateFormat is created for each call; the output therefore
        // depends on the locale.
        s +=(new SimpleDateFormat()).format(getDate()) + " ";
        s += getComponentID() + " ";
        s += getTerminalID() +" ";
        s += Integer.toString(getPriority()) + " ";
        s += getComponentName() + " ";
        s += Integer.toString(getReturnCode()) + " ";
        // Fields are joined by single spaces in a fixed order: index, date, component ID, terminal
        // ID, priority, component name, return code, message.
        s += getMessage();

        return s;
    }

    /* ////////////////////////////////////
       /// Instance Member variables
       //////////////////////////////////// */

    private String terminalID       = "";
    private String componentID      = "";
    private String componentName    = "";
    private int    returnCode       = 0;
}
