/*
 * SioException subtype whose three constructors each hand their arguments unchanged to the
 * matching parent constructor.
 */
package com.ibm.jsio;

public class SioNotOpenException extends SioException 
{
  public SioNotOpenException(String msg)
  { 
    super(msg);
  }

  public SioNotOpenException(Exception origException)
  {
    super(origException);
  }
  
  public SioNotOpenException(String msg, Exception origException)
  {
    super(msg, origException);
  }
}
