package com.ibm.posj.bus.rs232;

/**  
* This interface handles error that occurs.
*/
public interface ErrorReaderListener {
	
	/**
	 * Called when reading fails, with no details of the error.
	 */
	public void errorOcurred();
}
