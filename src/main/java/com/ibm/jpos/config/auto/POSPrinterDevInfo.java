package com.ibm.jpos.config.auto;

/**
 * The POSPrinter of a POS subsystem device.
 */
class POSPrinterDevInfo extends PosDevInfo
{
	public POSPrinterDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitPOSPrinter(this);
	}

	public String getDevCatName()
	{
		// For printers, logical names come out as POSPrinter0, POSPrinter1 and so on.
		return "POSPrinter";
	}
}
