package com.ibm.jutil.logging;

/**
 * Creates LogEntry objects and, when they are OS4690LogEntry instances,
 * fills in the terminal ID, component ID and component name held by
 * this factory.<P>
 *
 * @see LogEntry
 * @see LogEntryFactory
 *
 */
public class OS4690LogEntryFactory extends AbstractLogEntryFactory implements LogEntryFactory
{
    /*
     * Instance Method: Getters
     */

    /** Gets the terminal ID set into created entries. */
    public String getTerminalID()
    {
        return terminalID;
    }

    /** Gets the component ID set into created entries. */
    public String getComponentID() {
        return componentID;
    }

    /** Gets the component name set into created entries. */
    public String getComponentName() {
        return componentName;
    }

    /*
     * Instance Method: Setters
     */

    /** Sets the terminal ID set into created entries. */
    public void setTerminalID (String sourceID)
    {
        if (sourceID != null)
            terminalID = sourceID;
    }

    /** Sets the component ID set into created entries. */
    public void setComponentID (String sourceID) {
        if (sourceID != null)
            componentID = sourceID;
    }

    /** Sets the component name set into created entries. */
    public void setComponentName (String name) {
        if (name != null)
            componentName = name;
    }


    /**
     * Returns an entry from the superclass; if it is an OS4690LogEntry,
     * the factory's IDs and name are set into it and its return code is reset.
     */
    public LogEntry createLogEntry()
    {
        // Entries of any other LogEntry type are returned unchanged.
        LogEntry entry = super.createLogEntry();
        OS4690LogEntry o_entry = null;
        try {
            o_entry = (OS4690LogEntry) entry;
        } catch (ClassCastException e){
            // if class cast exception, o_entry is null;
            o_entry = null;
        }
        // Each entry gets the factory's current values; the return code is reset to 0 because
        // reused entries may still hold an earlier code.
        if (o_entry != null) {
            ((OS4690LogEntry) entry).setTerminalID(getTerminalID());
            ((OS4690LogEntry) entry).setComponentID(getComponentID());
            ((OS4690LogEntry) entry).setComponentName(getComponentName());
            ((OS4690LogEntry) entry).setReturnCode(0);
        }
        return entry;
    }

    /*
     * Instance Properties
     */
    private String terminalID       = "";
    private String componentID      = "";
    private String componentName    = "";

}
