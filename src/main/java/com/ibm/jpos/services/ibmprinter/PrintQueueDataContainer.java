/*
 * Groups queued print items in a Vector behind an entry item given at construction and an exit
 * item set later. The status, error and wait calls all forward to the exit item, so setExitData()
 * must run before any of them.
 */
package com.ibm.jpos.services.ibmprinter;

import java.util.Vector;

import jpos.JposException;

public class PrintQueueDataContainer
	extends Vector
	implements PrintQueueElement {

	PrintQueueData entryData;
	PrintQueueData exitData;
	
	/**
	 * Containers sit at the top: they report no parent and ignore setParent, so a child's
	 * setWritten stops at the container's own flag.
	 */
	@Override
	public PrintQueueElement getParent() {
		return null;
	}

	@Override
	public void setParent(PrintQueueElement parent) {
// no-op
		
	}
	
	public PrintQueueDataContainer(PrintQueueData entryData) {
	this.entryData = entryData;
  }

  public PrintQueueData getEntryData() {
	return entryData;
  }

  public PrintQueueData getExitData() {
	return exitData;
  }
  
  public void setExitData(PrintQueueData exitData) {
	this.exitData = exitData;
  }

  public boolean isAsyncMode() {
	return exitData.isAsyncMode();
  }

  public int getOutputID() {
	return exitData.getOutputID();
  }

  public int getErrorLevel() {
	return exitData.getErrorLevel();
  }

  public void setErrorLevel(int errorLevel) {
	exitData.setErrorLevel(errorLevel);
  }

  public JposException getJposException() {
	return exitData.getJposException();
  }

  public void setJposException(JposException jx) {
	exitData.setJposException(jx);
  }

  public void waitUntilDone() {
	exitData.waitUntilDone();
  }

  public void notifyDone() {
	exitData.notifyDone();
  }

  private TransactionPrintContainer container = null;

	public boolean isWritten() {
		return written;
  }

	public void setWritten(boolean value) {
		written = value;
	}
	
	private boolean written = false;
	
}
