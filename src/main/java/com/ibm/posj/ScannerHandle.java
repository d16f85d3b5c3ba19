package com.ibm.posj;

/**
 * The Handle of a scanner.
 */
public interface ScannerHandle extends Handle
{
	/**
	 * The returned type is the Factory nested in ScannerCmd, not a general command factory.
	 */
	public ScannerCmd.Factory getScannerCmdFactory();
}
