package com.ibm.jutil.events;

import com.ibm.jutil.JUtilException;

/**
 * This excpetion identified an error with an EventHelper class.
 */

public class EventHelperException extends JUtilException
{
  public EventHelperException(String msg)
  {
    super(msg);
  }

  public EventHelperException(String msg, Exception origException)
  {
    // Keeps the causing exception alongside the message.
    super(msg, origException);
  }
}
