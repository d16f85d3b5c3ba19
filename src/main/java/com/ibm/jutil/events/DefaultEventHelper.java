/*
 * Keeps a list of listeners tied to one listener class given at construction, with add, remove and
 * count synchronized on the helper. addListener first calls checkListener, which throws
 * EventHelperException when the class is null or the object is not an instance of it, so
 * addListener only appends instances of that class. FireMethod pairs a method name, event class
 * and reflected Method, and hashes by its text form.
 */
package com.ibm.jutil.events;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

/*
 *  This class implements the EventHelper interface. Listener management
 *  is synchronized; firing events and configuring fire methods are no-ops.
 */

public class DefaultEventHelper implements EventHelper
{
  public DefaultEventHelper(Class listenerClass)
    throws EventHelperException
  {
    // A null class is accepted here; it is only rejected later, when addListener calls
    // checkListener.
    this.listenerClass = listenerClass;
  }


  public synchronized void addListener(EventListener listener)
    throws EventHelperException
  {
    checkListener(listener);

    listenerList.add(listener);
  }


  public synchronized void removeListener(EventListener listener)
  {
    // Removes the first equal element only, so a listener added twice needs two removals; an
    // absent listener leaves the list unchanged.
    listenerList.remove(listener);
  }


  public synchronized int getListenerCount()
  {
    return listenerList.size();
  }


  public Class getListenerClass()
  {
    return listenerClass;
  }


  public void fireEvent(EventObject event)
    throws EventHelperException
  {
  }


  public void configureFireMethods(Class listenerClass)
    throws EventHelperException
  {
  }


  private void addFireMethod(String fireMethodName, Class eventClass)
    throws EventHelperException
  {
  }


  private void removeFireMethod(String fireMethodName, Class eventClass)
    throws EventHelperException
  {
  }


  protected void checkListener(Object listener) throws EventHelperException
  {
      if (getListenerClass() == null)
          throw new EventHelperException(
              "EventHelper.getListenerClass() cannot be null");

      // isInstance is false for null, so a null listener is rejected too.
      if(!getListenerClass().isInstance(listener))
        throw new EventHelperException("listener object == " + listener +
          " is not a valid instance of the EventHelper.getListenerClass() = " +
          getListenerClass().getName());
  }


  protected class FireMethod
  {
    // CONSTRUCTOR

    public FireMethod(String methodName, Class eventClass, Method method)
    {
      this.methodName = methodName;
      this.eventClass = eventClass;
      this.method = method;
    }

    public String getMethodName()
    {
      return methodName;
    }


    public Class getEventClass()
    {
      return eventClass;
    }


    public Method getMethod()
    {
      return method;
    }


    public int hashCode()
    {
      // Built from name and event class name, so two FireMethods sharing both hash alike whatever
      // their Method; eventClass must be non-null.
      return toString().hashCode();
    }

    public String toString()
    {
      return "<FireMethod name=\"" + getMethodName() +
        "\" eventClass=\"" + getEventClass().getName() + "\"/>";
    }


    // INSTANCE DATA

    private String methodName = "";
    private Class eventClass = null;
    private Method method = null;
  }


  /*
   * instance data
   */

  private Class listenerClass = null;
  /**
   * Guarded by this helper's monitor in the synchronized methods.
   */
  protected List listenerList = new ArrayList();
  private HashMap fireMethodMap = new HashMap();
}
