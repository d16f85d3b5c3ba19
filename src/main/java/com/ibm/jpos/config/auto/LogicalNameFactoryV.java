/*
 * Visitor that names a device as its category name followed by a counter for that category. For
 * example, the first scanner visited gets the suffix 0 and the second gets 1. Each visit
 * overwrites one shared result field, so getLastLogicalName must be read right after the accept
 * call it belongs to. Counters belong to this instance and are never reset.
 */
package com.ibm.jpos.config.auto;

class LogicalNameFactoryV extends PosDevInfoVisitor
{
	/**
	 * Returns an empty string until the first visit.
	 */
	public String getLastLogicalName()
	{
		return logicalName;
	}

	void visitCashDrawer(CashDrawerDevInfo devInfo)
	{
		// The count is read before it is incremented, so numbering starts at 0.
		logicalName = devInfo.getDevCatName() + String.valueOf(cashDrawerCount);
		cashDrawerCount++;
	}

	void visitLineDisplay(LineDisplayDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(lineDisplayCount);
		lineDisplayCount++;
	}

	void visitPOSKeyboard(POSKeyboardDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(posKeyboardCount);
		posKeyboardCount++;
	}

	void visitKeylock(KeylockDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(keylockCount);
		keylockCount++;
	}

	void visitPOSPrinter(POSPrinterDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(posPrinterCount);
		posPrinterCount++;
	}

	void visitMICR(MICRDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(micrCount);
		micrCount++;
	}

	void visitMSR(MSRDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(msrCount);
		msrCount++;
	}

	void visitScanner(ScannerDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(scannerCount);
		scannerCount++;
	}

	void visitScale(ScaleDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(scaleCount);
		scaleCount++;
	}

	void visitHardTotals(HardTotalsDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(hardTotalsCount);
		hardTotalsCount++;
	}

	void visitToneIndicator(ToneIndicatorDevInfo devInfo)
	{
		logicalName = devInfo.getDevCatName() + String.valueOf(toneIndicatorCount);
		toneIndicatorCount++;
	}

	private String logicalName = "";
	private int cashDrawerCount = 0;
	private int lineDisplayCount = 0;
	private int posKeyboardCount = 0;
	private int keylockCount = 0;
	/**
	 * Counted on its own even though a keyboard id can yield both a tone indicator and a keyboard
	 * info, so each category numbers independently.
	 */
	private int toneIndicatorCount = 0;
	private int posPrinterCount = 0;
	private int micrCount = 0;
	private int msrCount = 0;
	private int scannerCount = 0;
	private int scaleCount = 0;
	private int hardTotalsCount = 0;
}
