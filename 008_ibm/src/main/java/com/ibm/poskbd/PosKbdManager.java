package com.ibm.poskbd;

import com.ibm.pattern.EventListenerHelper;
import com.ibm.poskbd.bus.IBMPosKbdManager;
import com.ibm.poskbd.event.PosKbdEvent;
import com.ibm.poskbd.event.PosKbdListener;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
* Interface for manipulating keyboard devices.
*/
public abstract class PosKbdManager
{
    /**
    * This property is an int array of IDs
    * that specifies the device is an interested keyboard device.
    */
    public static int[] validKbds = null;

    /**
    * This property is an int array of vendor IDs
    * that specifies the device is an interested keyboard device.
    */
    public static int[] validKbdsByVendor = null;

    /**
    * This property is an int array of product IDs
    * that specifies the device is an interested keyboard device.
    */
    public static int[] validKbdsByProduct = null;

    /**
    * This property is the singleton instance of the PosKbdManager.
    */
    private static PosKbdManager posKbdManager = null;

    /**
     * Use this method to acquire an instance of a PosKbdManager implementation.
     * The  implementation used will be the preferred one defined in the system
     * properties using the poskbd.preferred.manager property.
     * If not set an aggregate
     * implementation is used to aggregate all available implementations defined
     * in the system properties using the poskbd.additional.manager.<n> property
     * where n is an ascending valued.
     */
    public static synchronized PosKbdManager getInstance()
    {
        // Only the first call resolves the manager; later calls reuse the cached singleton.
        if(null == posKbdManager)
            posKbdManager = getPreferredInstance();
        // A preferred manager, when one loads, replaces the aggregate entirely and no additional
        // managers are reflected.
        if(null != posKbdManager) return posKbdManager;
        // Reached only when the preferred class is unset or fails to load, since
        // createPosKbdManager returns null on any failure.
        if(null == posKbdManager)
            useAggregatePosKbdManager();
        return posKbdManager;
    }

    /**
    * Use this method to get an iterator of all the keyboard devices currently connected.
    */
    public abstract ListIterator getKeyboards();

    /**
    * Use this method when getting a null reference for getting keyboard devices currently connected.
    */
    public abstract void reinitialize();

    /**
    * Use this method to add a PosKbdListener to the PosKbdManager.
    */
    public abstract void addPosKbdListener(PosKbdListener listener);

    /**
    * Use this method to remove a PosKbdListener to the PosKbdManager.
    */
    public abstract void removePosKbdListener(PosKbdListener listener);

    /**
    * use these methods to set the IDs
    * that specifies the device is an interested keyboard device.
    */
    public static void setValidKeyboards(int[] validId)
    { validKbds = validId; }

    /**
    * use these methods to set the vendor IDs and product IDs
    * that specifies the device is an interested keyboard device.
    */
    public static void setValidKeyboardsByVendorProduct(int[] validVend, int[] validProd)
    {
        validKbdsByVendor = validVend;
        validKbdsByProduct = validProd;
    }

    /**
    * Use this method to instantiate additional PosKbdManager classes.
    * @param manager the AggregatePosKbdManager to add the classes to.
    * @param key the system property prefix naming the classes.
    */
    protected static void reflectPosKbdManagers(AggregatePosKbdManager manager, String key)
    {
        // Property suffixes start at 1, so "poskbd.additional.manager.1" is read first.
        int i = 1;
        String className = System.getProperties().getProperty(key+"."+i++);
        while(null != className)
        {
            PosKbdManager m = createPosKbdManager(className);
            // The first class that cannot be created ends the scan, so later numbered entries are
            // ignored even if valid.
            if(null == m) break;
            manager.addPosKbdManager(m);
            className = System.getProperties().getProperty(key+"."+i++);
        }
    }

    /**
     * Gets the singleton <code>PosKbdManager</code>.
     */
    protected static PosKbdManager getPosKbdManager() { return posKbdManager; }

    /**
    * Implementation of PosKbdManager to aggregate calls to one or more PosKbdManager objects.
    */
    public static class AggregatePosKbdManager extends PosKbdManager
    {
        public ListIterator getKeyboards()
        {
            // Keyboards are copied into a fresh list, so the iterator reflects a snapshot of all
            // managers at call time.
            List keyboards = new Vector();
            for(int i=0;i<managers.size();i++)
            {
                Iterator kbds = ((PosKbdManager)managers.get(i)).getKeyboards();
                while(kbds.hasNext())
                    keyboards.add(kbds.next());
            }
            return keyboards.listIterator();
        }
        public void reinitialize()
        {
            for(int i=0;i<managers.size();i++)
                ((PosKbdManager)managers.get(i)).reinitialize();
        }
        public void addPosKbdListener(PosKbdListener listener)
        { listenerHelper.addEventListener(listener); }
        public void removePosKbdListener(PosKbdListener listener)
        { listenerHelper.removeEventListener(listener); }

        public void addPosKbdManager(PosKbdManager manager)
        {
            // The shared helper is registered on each child so child events reach listeners added
            // to the aggregate.
            manager.addPosKbdListener(listenerHelper);
            managers.add(manager);
        }
        public void removePosKbdManager(PosKbdManager manager)
        {
            // Unregistering the helper stops the removed child from forwarding further events.
            manager.removePosKbdListener(listenerHelper);
            managers.remove(manager);
        }

        private PosKbdListenerHelper listenerHelper = new PosKbdListenerHelper();
        private List managers = new Vector();
    }

    public static class PosKbdListenerHelper extends EventListenerHelper implements PosKbdListener
    {
        /**
         * Events are queued as timer tasks, so listeners run on the helper's thread rather than
         * the caller's.
         */
        public void keyboardConnected(PosKbdEvent event) { addTimerTask(new ConnectTask(event)); }
        public void keyboardDisconnected(PosKbdEvent event) { addTimerTask(new DisconnectTask(event)); }

        private class ConnectTask extends HelperTask
        {
            public ConnectTask(PosKbdEvent event) { super(event); }
            public void run()
            {
                // The listener list is read when the task runs, not when the event was fired.
                List list = getEventListeners();
                for(int i=0; i<list.size(); i++)
                    ((PosKbdListener)list.get(i)).keyboardConnected((PosKbdEvent)eventObject);
            }
        }
        private class DisconnectTask extends HelperTask
        {
            public DisconnectTask(PosKbdEvent event) { super(event); }
            public void run()
            {
                List list = getEventListeners();
                for(int i=0; i<list.size(); i++)
                    ((PosKbdListener)list.get(i)).keyboardDisconnected((PosKbdEvent)eventObject);
            }
        }
    }
    //-----------------------------------------------------------------------
    /**
     * Requests instantiation of the supplied class by calling its static factory method.
     *
     * @param className the fully qualified class name of the PosKbdManager to instantiate
     * @return the new class or <code>null</code> if the class can't be instantiated for any reason.
     */
    private static PosKbdManager createPosKbdManager(String className)
    {
        try
        {
            Class c = Class.forName(className);
            Method m = c.getDeclaredMethod("getInstance");
            // The class must declare a static no-argument getInstance; any error, including Error,
            // yields null.
            return (PosKbdManager)m.invoke(c);
        }
        catch(Exception e) { return null; }
        catch(Error e) { return null; }
    }

    /**
     * Gets the preferred instance of <code>PosKbdManager</code>
     *
     */
    private static PosKbdManager getPreferredInstance ()
    {
        // With the property unset the class name is null and creation fails, giving null.
        String className = System.getProperties().getProperty(PREFERRED_INSTANCE_KEY);
        return (PosKbdManager.createPosKbdManager(className));
    }

    /**
     * Creates an instance of
     * <code>AggregatePosKbdManager</code> and makes it
     * the singleton manager.  This method will also reflect
     * additional (by name) <code>PoskKbdManager</code>
     * instances into the aggregate manager.
     */
    private static void useAggregatePosKbdManager()
    {
        AggregatePosKbdManager manager = new AggregatePosKbdManager();
        // The singleton is set before reflecting children, so managers created during reflection
        // see the aggregate through getPosKbdManager.
        posKbdManager = manager;
        reflectPosKbdManagers(manager, ADDITIONAL_INSTANCE_KEY);
        // The built-in manager is always added last, after any configured additional managers.
        manager.addPosKbdManager(IBMPosKbdManager.getInstance());
    }

    private static final String PREFERRED_INSTANCE_KEY = "poskbd.preferred.manager";
    private static final String ADDITIONAL_INSTANCE_KEY = "poskbd.additional.manager";
}
