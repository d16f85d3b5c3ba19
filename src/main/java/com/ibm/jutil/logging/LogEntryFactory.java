package com.ibm.jutil.logging;

import java.io.Serializable;

/**
 * The LogEntryFactory creates and manages LogEntries for the developer.
 * It is advisable to override toString for an implementation of this object.
 * @see LogEntry
 * @see LogConst#LOG_ENTRY_NAME
 */
public interface LogEntryFactory extends Serializable
{
    /**
     * The code and index set here are used for the entries this factory creates.
     */
    public int getLogCode();
    public int getLogIndex();
     
    public void setLogCode(int logCode);
    /**
     * The index helps tell apart entries from several instances running at once.
     */
    public void setLogIndex(int logIndex);
        
    /**
     * Creates a new LogEntry or grabs one from the reserve.
     */ 
    public LogEntry createLogEntry(); 
    
    /**
     * Adds a used LogEntry back to the collection.
     */   
    public void reclaim(LogEntry entry);

}
