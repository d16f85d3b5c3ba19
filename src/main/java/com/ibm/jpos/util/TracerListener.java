package com.ibm.jpos.util;

/**
 * Receives every message that the {@link Tracer} outputs, instead of the trace
 * file or the console.
 */
public interface TracerListener
{
	/**
	 * Called for each traced message.
	 *
	 * @param formattedMessage the message as formatted for the output
	 * @param thread the name of the tracing thread
	 * @param classname the class that traced the message
	 * @param level the trace level of the message
	 * @param methodName the method that traced the message
	 * @param message the message as traced
	 */
	public void traceInfo(String formattedMessage, String thread, String classname, int level, String methodName, String message);
}
