package com.ibm.posj;

/**
 * The Handle of a tone indicator.
 */
public interface ToneIndicatorHandle extends Handle
{
	/**
	 * This factory gives only the tone commands. The system commands come from
	 * Handle.getSystemCmdFactory.
	 */
	public ToneIndicatorCmd.Factory getToneIndicatorCmdFactory();
}
