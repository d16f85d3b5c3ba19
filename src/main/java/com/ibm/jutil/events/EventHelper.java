package com.ibm.jutil.events;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface provides a standard way to support event listener management.
 * It provides a simple approach to static event categories.
 */

public interface EventHelper
{
  /**
   * Adds the spacified listener to this EventHelpers management list.
   */
  public void addListener(EventListener listener)
    throws EventHelperException;


  /**
   * Removes the spacified listener from this EventHelpers management list.
   */
  public void removeListener(EventListener listener);


  /**
   * Return the number of managed listeners.
   */
  public int getListenerCount();


  /**
   * Return a handle to the class type of listeners this EventHelper manages.
   */
  public Class getListenerClass();


  /**
   * Fire the specied event.
   *
   * The code will be:
   * <pre>
   * void fireEvent(MyEvent evt) throws EventHelperException
   * {
   *   int count = listeners.size();
   *
   *   for(int i=0; i < count; i++)
   *   {
   *     MyListener listener = (MyListener)listeners.get(i);
   *
   *     listener.fireMyEvent(evt);
   *   }
   * }
   * </pre>
   */
  public void fireEvent(EventObject event)
    throws EventHelperException;


  /**
   *  Typically, an EventHelper uses the Java reflection API to
   *  dynamically invoke fire event methods.  This is achieved via configuring
   *  an event fire method map containing the necessary java.lang.reflect.Method
   *  objects.
   *  <BR>
   *  Event fire methods are exposed by an EventListener as any method whose method
   *  signature has the following traits:
   *  <ul>
   *    <li> Returns void
   *    <li> Has a method name that starts with the prefix "fire"
   *    <li> Has only one parameter the fired event object
   *    <li> The listener type inheritance can be traversed upwards to determine
   *         whether an event is handled for an event type
   * </ul>
   */
  public void configureFireMethods(Class listenerClass)
    throws EventHelperException;
}
