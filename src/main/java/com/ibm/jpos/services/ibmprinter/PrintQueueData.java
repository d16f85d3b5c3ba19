/*
 * Base for one queued print item. It records the station, async and reversed-lines flags, an
 * output ID, an error level and an exception. It also keeps a written flag that sets the parent's
 * too, and a done flag that lets a caller block until the item is finished.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;
import jpos.POSPrinterConst;

public abstract class PrintQueueData implements PrintQueueElement, POSPrinterConst {
  /**
   * One-element array shared by all instances and used as its own lock, so output IDs are unique
   * and increase from 1 across threads.
   */
  private static final int[] nextOutputID = { 1 };

  private int station;
  private boolean asyncMode;
  private boolean reversedLines;
  private int errorLevel;
  private JposException jposException;
  private boolean[] doneMonitor;
  private int outputID;

  public PrintQueueData(int station, boolean asyncMode, boolean reversedLines) {
	this.station = station;
	this.asyncMode = asyncMode;
	this.reversedLines = reversedLines;
	errorLevel = POSPrinterConst.PTR_EL_NONE;
	jposException = null;
	doneMonitor = new boolean[] { false };
	synchronized (nextOutputID) {
	  outputID = nextOutputID[0]++;
	}
  }
  
  public void setParent(PrintQueueElement parent) {
	  this.parent = parent;
  }
  
  public PrintQueueElement getParent() {
	  return this.parent;
  }

  public int getStation() {
	return station;
  }

  public boolean hasReversedLines() {
	return reversedLines;
  }

  public boolean isAsyncMode() {
	return asyncMode;
  }

  public int getOutputID() {
	return outputID;
  }

  public int getErrorLevel() {
	return errorLevel;
  }

  public void setErrorLevel(int errorLevel) {
	this.errorLevel = errorLevel;
  }

  public JposException getJposException() {
	return jposException;
  }

  public void setJposException(JposException jposException) {
	this.jposException = jposException;
  }

  /**
   * Blocks until notifyDone() has set the flag; interrupts are swallowed and the wait resumes. The
   * flag is never reset, so calls made after completion return at once.
   */
  public void waitUntilDone() {
	synchronized (doneMonitor) {
	  while (!doneMonitor[0]) {
		try {
		  doneMonitor.wait();
		}
		catch (InterruptedException ix) {}
	  }
	}
  }

  public void notifyDone() {
	synchronized (doneMonitor) {
	  doneMonitor[0] = true;
	  doneMonitor.notifyAll();
	}
  }
  
	public boolean isWritten() {
	  return written;
	}

	/**
	 * The parent, set by a container such as TransactionPrintContainer, gets the same value first,
	 * so writing a child marks its container too.
	 */
	public void setWritten(boolean value) {
		if (parent != null)
			parent.setWritten(value);
	  written = value;
	}
	
	private boolean written = false;
	private PrintQueueElement parent = null;
	
}
