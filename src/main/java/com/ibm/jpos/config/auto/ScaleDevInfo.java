package com.ibm.jpos.config.auto;

/**
 * The Scale of a POS subsystem device.
 */
class ScaleDevInfo extends PosDevInfo
{
	public ScaleDevInfo(PosDevId id)
	{
		super(id);
	}

	/**
	 * Double dispatch lets a visitor handle the Scale category without casting.
	 */
	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitScale(this);
	}

	public String getDevCatName()
	{
		return "Scale";
	}
}
