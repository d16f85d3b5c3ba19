/*
 * Common contract for single print items and their containers: status and error access, waiting
 * for completion, a parent link and a written flag.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

public interface PrintQueueElement {
  public boolean isAsyncMode();
  public int getOutputID();
  public int getErrorLevel();
  public void setErrorLevel(int errorLevel);
  public JposException getJposException();
  public void setJposException(JposException jposException);
  public void waitUntilDone();
  public void notifyDone();
  
  public void setParent(PrintQueueElement parent);
  public PrintQueueElement getParent();
  
  public boolean isWritten();
  public void setWritten(boolean value);

}
