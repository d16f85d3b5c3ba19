package com.ibm.jutil.logging;

import java.io.Serializable;
import java.util.Date;

/**
 * A LogEntry represents potentially any event that is occurring in the store
 * it is logging for. Basically, it represents the necessary fields which are required
 * by an LogEntryFactory to construct a LogEntry from - the LogEntryFactory is used
 * to construct LogEntries for the relevant domain (ie, the LogEntry fields can be changed).
 * <p>It is advisable to create code specific integers and add them as constants 
 * if you implement this object. <p>
 * Note also that if you would like the object (or a subtype object) to be optimised
 * for readObject() and writeObject() then implement
 * the readObject and writeObject functions as specified in java.io.Serializable 
 * in your subtype. 
 * <p>
 * @see LogEntryFactory
 *<p><b>Note:</b> You should probably use a factory to create these objects - otherwise they will
 *<br>not be reused optimally. 
 * </p>
 */
public interface LogEntry extends Serializable
{
    /**
     * The code sorts the entry into its category by its thousands range; see LogConst.
     */
    public int getCode(); 
    /**
     * The index tells apart entries from several instances of the same object.
     */
    public int getIndex(); //... which is useful when you concurrently run more than one of the same objects
    public int getPriority(); //... which is useful to specify the priority of this entry
    /**
     * Category strings are the ones defined in LogConst, such as "Scanner".
     */
    public String getCategory(); //... which is useful to tie in appropriate grouping of entries
    public Date getDate();
    public String getMessage();
    /**
     * Data is an Object, but it must be serializable for the entry to be serialized.
     */
    public Object getData();  
    
    public void setCode(int code); 
    public void setCategory(String category);
    public void setIndex(int index);
    public void setPriority(int priority);
    /**
     * Gives the entry a new timestamp when an entry from the reserve is used again.
     */
    public void setDateToNow();
    public void setMessage(String message);
    public void setData(Object data);
    /**
     * Lets a reused entry take another timestamp without creating a new Date.
     */
    public void setDate(Date date); //helpful in reuse
	
	/**
	 * All fields in the objects should be set to null. 
	 */
    public void clear();
    
    /**
     * Return a textual representation of the object which can be used for display.
     */
    public String display();
     
    /**
     * This creates a new object and copies the fields of this entry into it.
     */ 
    public LogEntry makeClone();
    
}
