package com.ibm.jpos.config.auto;

/**
 * The ToneIndicator of a POS subsystem device.
 */
class ToneIndicatorDevInfo extends PosDevInfo
{
	public ToneIndicatorDevInfo(PosDevId id)
	{
		super(id);
	}

	/**
	 * Routes to visitToneIndicator, where the visitor picks the category-specific handling.
	 */
	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitToneIndicator(this);
	}

	public String getDevCatName()
	{
		return "ToneIndicator";
	}
}
