package com.ibm.jpos.config.auto;

/**
 * The LineDisplay of a POS subsystem device.
 */
class LineDisplayDevInfo extends PosDevInfo
{
	public LineDisplayDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitLineDisplay(this);
	}

	public String getDevCatName()
	{
		// This string becomes the devCat property and the prefix of logical names.
		return "LineDisplay";
	}
}
