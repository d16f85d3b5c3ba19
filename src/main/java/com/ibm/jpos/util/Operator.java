package com.ibm.jpos.util;

/**
 * An operation that can be executed on a given object.
 */

public interface Operator {
	
	
	/**
	 * Executes this operation.
	 * @param previousResult previous result
	 */
	public void execute (Object previousResult);
	
}
