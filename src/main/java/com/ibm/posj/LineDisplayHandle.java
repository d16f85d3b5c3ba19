package com.ibm.posj;

/**
 * The Handle of a line display.
 */
public interface LineDisplayHandle extends Handle
{
	/**
	 * Builds the commands sent through this Handle; see LineDisplayCmd.Factory.
	 */
	public LineDisplayCmd.Factory getLineDisplayCmdFactory();
}
