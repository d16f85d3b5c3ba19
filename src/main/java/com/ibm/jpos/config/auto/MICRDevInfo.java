package com.ibm.jpos.config.auto;

/**
 * The MICR of a POS subsystem device.
 */
class MICRDevInfo extends PosDevInfo
{
	public MICRDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitMICR(this);
	}

	public String getDevCatName()
	{
		// Stored devCat values are matched with equals, so spelling and case matter.
		return "MICR";
	}
}
