package com.ibm.jutil.logging;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * <code>LogEntry</code>'s are POJO's (Plain Old Java Objects) that
 * describe the current state of something about the operation of the
 * pos device (driver). This is the default implementation of the
 * <code>LogEntry</code> interface.
 */
public class DefaultLogEntry
    implements Serializable,
	       LogEntry
{
/**
 * Return the code associated with the entry.
 * @return <code>id</code>
 */
public int    getCode() { return id; }


/**
 * Return the 'index' associated with the entry.
 * @return <code>id</code>
 */
public int    getIndex() { return id; }

/**
 * Return the message text of the entry.
 * @return the message
 */
public String getMessage() { return message; }

/**
 * Return whatever data was attached to the entry.
 * @return the data <code>Object</code>, or null if there isnt one
 **/
public Object getData()    { return data; }

/**
 * Return the date stamp of the entry.
 * @return the date
 **/
public Date getDate()      { return dateStamp; }

/**
 * Return the priority of the entry.
 * @return the priority
 */
public int  getPriority() { return priority; }

/**
 * Return the category of the entry.
 * @return the category
 */
public String  getCategory() { return category; }

/**
 * Set the date stamp of the entry.
 */
public void setDate( Date date ) { dateStamp = date; }

/**
 * Set the code associated with the entry.
 * This shares its storage with the 'index'.
 **/
public void setCode( int id ) { this.id = id; }

/**
 * Set the 'index' associated with the entry.
 **/
public void setIndex( int id ) { this.id = id; }

/**
 * Set the date stamp of the entry to now.
 **/
public void setDateToNow() { dateStamp = new Date( System.currentTimeMillis()); }

/**
 * Set the priority of the entry.
 */
public void setPriority( int priority ) { this.priority = priority; }

/**
 * Set the category of the entry.
 */
public void setCategory( String category ) { this.category = category; }

/**
 * Set the message text of the entry.
 **/

public void setMessage( String msg ) { this.message = msg; }

/**
 * Set whatever data is attached to the entry.
 **/

public void setData( Object obj )   { this.data = obj; }


    /**
     * display a quick 2 line summary -- not textarea syntax
     **/
public String toString()
{
	// The date is formatted with the default locale pattern; category and data are not shown.
	StringBuffer sb = new StringBuffer();
	sb.append("\n" + LOGENTRY_SEPARATOR + "\n");
	sb.append(ID_FIELD + getCode() + FIELD_SEPARATOR);
	sb.append(getPriority() + FIELD_SEPARATOR);
	sb.append(MESSAGE_FIELD + getMessage() + "\n\n");
	sb.append(new SimpleDateFormat().format(dateStamp) + " ");

	return sb.toString();
}


public String display()
{
  return toString();
}

    public void clear()
    {
        // The category is left unchanged, unlike the other fields.
        id       = 0;
        priority = 0;
        dateStamp = new Date(System.currentTimeMillis());
        message  = "";
        data     = null;
    }

    public LogEntry makeClone()
    {
      LogEntry entry = new DefaultLogEntry();
      // Date and data are shared with the copy, not duplicated; code and index share one field, so
      // setIndex repeats setCode.
      entry.setDate(getDate());
      entry.setCode(getCode());
      entry.setData(getData());
      entry.setIndex(getIndex());
      entry.setMessage(getMessage());
      entry.setCategory(getCategory());
      entry.setPriority(getPriority());
      return entry;
    }

    /**
     * Every new entry is stamped with its creation time.
     */
    protected   Date   dateStamp = new Date(System.currentTimeMillis());

    protected   int     id = 0;
    protected   String  message = "";
    protected   Object  data  = null;
    protected   int     priority = 0;
    protected   String  category = "";

    public static final String  ID_FIELD = "ID: ";
    public static final String  MESSAGE_FIELD = "message: ";
    public static final String  DATESTAMP_FIELD = "date stamp: ";
    public static final String  FIELD_SEPARATOR = ", ";
    public static final String  LOGENTRY_SEPARATOR =
    "-------------------------------------------------";
}
