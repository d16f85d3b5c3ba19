package com.ibm.jutil.tracing;

/**
 * <p>Title: TracerOutput: An interface to which the Tracer sends its data.</p>
 * <p>Description: A TracerOutput prints messages as may be required by any Tracer
 * implementation.  It is used as input to a Tracer.
 * </p>
 */
public interface TracerOutput
{
	/**
	 *  Writes a message (line) to the output followed by the new line character.
	 *	@param message Message to write.
	 */
	void println(String message);
	
	/**
	 *  Writes a message (line) to the output without the new line character.
	 *	@param message Message to write.
	 */
	void print(String message);
	
	/**
	 *  Prints an exception.
	 *	@param e The exception.
	 */
	void print(Exception e);
	
	/**
	 *  Prints a java error.
	 *	@param error The error.
	 */
	void print(Error error);
	
    /**
     *  Can be used to access the prefix.
     *  @return Returns the prefix.
     */
    StringBuffer getPrefix();
	
	/**
	 *  Flushes the output.
	 */
	void flush();
	
    /**
     * Closes the output.
     */
    void close();
} //End of Interface
