package com.ibm.jutil.logging;

/**
 * Logger accessible interface which defines methods which other 
 * objects use to send log information to the Logger.
 * <p>
 * Note that this interface helps to encapsulate the fact that Logger is a singleton object.
 * <br>
 * A way of providing this information without logging would be for your class to implement
 * this interface instead (implementing the add methods with functioning you require), pass a
 * reference of an object implementing this interface in to your object 
 * (probably via it's constructors) and then only include the Logging module
 * if you require it. You could then add plug-in Logging modules with your specialised 
 * interface if you require it.
 * </p>
 *<p>
 * This is the only thing you will add dependencies from your module with the logging 
 * module. But it is advisable to keep these entries in your module to a minimum.
 * </p>
 */
public interface LogHelper
{
	
	/**
	 * Shortcut method which should call addLogEntry(code, msg, priority) with 
	 * a priority of 1.
	 */ 
	public void addLogEntry(int code, String msg);
	/**
	 * Shortcut method which should call addLogEntry(code, msg, priority) with 
	 * a msg of defString + ":" + msg and a priority of 1.
	 */ 
	public void addLogEntry(int code, String defString, String msg);
	/**
	 * This is the method that needs to be implemented in an actual Logger - 
	 * all other methods are derived from this.
	 */ 
	public void addLogEntry(int code, String defString, String msg, int priority);
	
	/**
	 * Lets the caller release the logger through this interface alone, without a reference to
	 * Logger.
	 */
	public void close();

}
