package com.ibm.posj.bus;

/**
 * The bus implementation of a check scanner handle.
 */
public interface CheckScannerHandleImp extends HandleImp {

	/** @return the side of the check the printer prints on (1 front, 2 back) */
	public int getPrintSide();

	/** @return the most image bytes one GET_SCANNED_IMG command reads */
	public short getRetrieveMaxSize();

	/** Marks the next image read as the last part of the image. */
	public void setAsLast(boolean last);
}
