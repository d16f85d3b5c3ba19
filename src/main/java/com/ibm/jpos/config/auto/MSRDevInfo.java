package com.ibm.jpos.config.auto;

/**
 * The MSR of a POS subsystem device.
 */
class MSRDevInfo extends PosDevInfo
{
	public MSRDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		// Calls visitMSR, so each visitor handles MSR devices its own way.
		visitor.visitMSR(this);
	}

	public String getDevCatName()
	{
		return "MSR";
	}
}
