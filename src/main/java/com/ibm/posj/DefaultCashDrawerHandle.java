package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.IBM4610CashDrawerHandleImp;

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

	/**
	 * The drawer of a 4610 printer has a visit of its own.
	 */
	public void accept( HandleVisitor visitor )
	{
		// The type of the bus imp picks the visit. A drawer on a 4610 imp gets
		// visitCashDrawer4610, any other drawer the default visit.
		if( getHandleImp() instanceof IBM4610CashDrawerHandleImp )
			visitor.visitCashDrawer4610( this );
		else
			super.accept( visitor );
	}

	private CashDrawerCmd.Factory cmdFactory = new CashDrawerCmd.DefaultFactory();
}
