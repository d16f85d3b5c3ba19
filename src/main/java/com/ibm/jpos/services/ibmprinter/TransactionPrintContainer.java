/*
 * Container for a transaction that gathers consecutive normal-text items into
 * PrintNormalDataVector runs and appends all other items directly.
 */
package com.ibm.jpos.services.ibmprinter;

public class TransactionPrintContainer extends PrintQueueDataContainer {

  public TransactionPrintContainer(TransactionPrintData entryData) {
	super(entryData);
  }

  /**
   * Each item first gets this container as its parent. A text item joins the last run only if that
   * run's last item matches it in async mode and reversed lines; otherwise a new run starts.
   * Example: text A, text B, non-text C, text D gives [run A B, C, run D].
   */
  public synchronized void addElement(PrintQueueElement pqe) {
	pqe.setParent(this);
	boolean handled = false;
	PrintNormalDataVector pndv = null;
	if (pqe instanceof PrintNormalData) {
	  if (isEmpty()) {
		pndv = new PrintNormalDataVector();
		addElement(pndv);
	  }
	  else if (!(lastElement() instanceof PrintNormalDataVector)) {
		pndv = new PrintNormalDataVector();
		addElement(pndv);
	  }
	  else
		pndv = (PrintNormalDataVector) lastElement();

	  if (pndv.isEmpty()) {
		pndv.addElement(pqe);
		handled = true;
	  }
	  else {
		PrintNormalData pnd = (PrintNormalData) pndv.lastElement();
		if (checkEquivalency(pnd, (PrintNormalData) pqe)) {
		  pndv.addElement(pqe);
		  handled = true;
		}
		else {
		  pndv = new PrintNormalDataVector();
		  addElement(pndv);
		  pndv.addElement(pqe);
		  handled = true;
		}
	  }
	}
	if (!handled) {
	  super.addElement(pqe);
	}
  }

  private boolean checkEquivalency(
	  PrintNormalData pnd1,
	  PrintNormalData pnd2) {
	
	if (pnd1.isAsyncMode() != pnd2.isAsyncMode())
	  return false;
	if (pnd1.hasReversedLines() != pnd2.hasReversedLines())
	  return false;
	return true;
  }

}
