/*
 * Wrappers that copy a queued bitmap, normal-text or transaction item and keep a link to the
 * original, so each copy reports the original's written flag. Once the original is written, the
 * bitmap and text copies return empty byte arrays and the transaction copy switches to its own
 * element list.
 */
package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.poss.POSSPrintNormalData;

import java.util.Enumeration;

public class FakePrintQueueData {

  public static class FakePrintBitmapData extends PrintBitmapData {
	private PrintBitmapData oldData;

	public FakePrintBitmapData(PrintBitmapData data) {
	  super(
		  data.getStation(),
		  data.getFileName(),
		  data.getWidth(),
		  data.getAlignment(),
		  data.isAsyncMode(),
		  data.getBitmapStream());
	  // Kept only to read its written flag; the payload itself came through the superclass
	  // constructor.
	  oldData = data;
	}

	public boolean isWritten() {
	  return oldData.isWritten();
	}

	public byte[] getBitmapStream() {
	  if (isWritten())
		return new byte[0];
	  return super.getBitmapStream();
	}
  }

  public static class FakePrintNormalData extends POSSPrintNormalData {
	private POSSPrintNormalData oldData;

	public FakePrintNormalData(POSSPrintNormalData data) {
	  super(
		  data.getStation(),
		  data.getData(),
		  data.isAsyncMode(),
		  data.hasReversedLines(),
		  data.getRotation(),
		  data.getCompiledData(),
		  data.getPrinterFont());
	  oldData = data;
	}

	public boolean isWritten() {
	  return oldData.isWritten();
	}

	public byte[] getCompiledData() {
	  if (isWritten())
		return new byte[0];
	  return super.getCompiledData();
	}
  }

  public static class FakeTransactionPrintContainer
	  extends TransactionPrintContainer {
	private TransactionPrintContainer oldData;

	public FakeTransactionPrintContainer(TransactionPrintContainer container) {
	  super((TransactionPrintData) container.getEntryData());
	  setExitData(container.getExitData());
	  oldData = container;
	}

	/**
	 * Until the original is written this enumerates the original's elements; afterwards it
	 * enumerates this copy's own list, which the constructor leaves empty.
	 */
	public Enumeration elements() {
	  if (isWritten())
		return super.elements();
	  return oldData.elements();
	}

	public boolean isWritten() {
	  return oldData.isWritten();
	}
  }
}
