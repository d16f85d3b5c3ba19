package com.ibm.jpos.config.auto;

/**
 * The CashDrawer of a POS subsystem device.
 */
class CashDrawerDevInfo extends PosDevInfo
{
	public CashDrawerDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		// Double dispatch: the visitor gets the overload for a cash drawer.
		visitor.visitCashDrawer(this);
	}

	public String getDevCatName()
	{
		return "CashDrawer";
	}
}
