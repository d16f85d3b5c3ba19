/*
 * Gives a scanner's Handle its own scanner command factory and passes the HandleImp unchanged to
 * AbstractHandle.
 */
package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a scanner.
 */
public class DefaultScannerHandle extends AbstractHandle implements ScannerHandle
{
	public DefaultScannerHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public ScannerCmd.Factory getScannerCmdFactory() { return cmdFactory; }

	private ScannerCmd.Factory cmdFactory = new ScannerCmd.DefaultFactory();
}
