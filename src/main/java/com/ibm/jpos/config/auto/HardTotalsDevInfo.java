package com.ibm.jpos.config.auto;

/**
 * The HardTotals of a POS subsystem device.
 */
class HardTotalsDevInfo extends PosDevInfo
{
	public HardTotalsDevInfo(PosDevId id)
	{
		super(id);
	}

	/**
	 * Double dispatch: the visitor's visitHardTotals method runs with this object.
	 */
	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitHardTotals(this);
	}

	public String getDevCatName()
	{
		return "HardTotals";
	}
}
