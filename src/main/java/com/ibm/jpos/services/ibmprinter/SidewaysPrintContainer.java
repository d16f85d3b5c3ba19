/*
 * Container whose entry item is a RotatePrintData; all other behaviour is inherited.
 */
package com.ibm.jpos.services.ibmprinter;

public class SidewaysPrintContainer extends PrintQueueDataContainer {

  public SidewaysPrintContainer(RotatePrintData entryData) {
	super(entryData);
  }
}
