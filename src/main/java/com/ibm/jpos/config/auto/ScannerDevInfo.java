package com.ibm.jpos.config.auto;

/**
 * The Scanner of a POS subsystem device.
 */
class ScannerDevInfo extends PosDevInfo
{
	public ScannerDevInfo(PosDevId id)
	{
		super(id);
	}

	/**
	 * Routes to visitScanner, so visitors need no instanceof checks on categories.
	 */
	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitScanner(this);
	}

	public String getDevCatName()
	{
		return "Scanner";
	}
}
