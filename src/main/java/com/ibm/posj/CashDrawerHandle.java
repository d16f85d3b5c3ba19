package com.ibm.posj;

/**
 * The Handle of a cash drawer.
 */
public interface CashDrawerHandle extends Handle
{
	/**
	 * Creates the OPEN_DRAWER and OPEN_TIMEOUT commands for this drawer.
	 */
	public CashDrawerCmd.Factory getCashDrawerCmdFactory();
}
