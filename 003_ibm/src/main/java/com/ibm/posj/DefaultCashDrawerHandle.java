package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a cash drawer, on its own or attached to a printer.
 */
public class DefaultCashDrawerHandle extends AbstractHandle implements CashDrawerHandle
{
	public DefaultCashDrawerHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public CashDrawerCmd.Factory getCashDrawerCmdFactory() { return cmdFactory; }

	private CashDrawerCmd.Factory cmdFactory = new CashDrawerCmd.DefaultFactory();
}
