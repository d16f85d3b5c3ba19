/*
 * Checked exception for SIO failures that can carry a message, a wrapped original exception, or
 * both.
 */
package com.ibm.jsio;

public class SioException extends Exception
{
  public SioException(String msg)
  { 
    super(msg);
  }

  /**
   * Keeps the cause only in origException and leaves the message unset; the cause is not handed to
   * the superclass.
   */
  public SioException(Exception origException)
  {
    this.origException = origException;
  }
  
  public SioException(String msg, Exception origException)
  {
    super(msg);
    this.origException = origException;
  }
  
  public Exception getOriginalException()
  {
    return origException;
  }

  private Exception origException = null;
}
