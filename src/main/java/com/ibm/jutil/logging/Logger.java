package com.ibm.jutil.logging;

/**
 * Logger contains methods for adding entries to a logger on the client.
 * The LogStore and LogEntryFactory implementations are chosen by class name
 * from the logger properties, falling back to the default class names.
 * <p>
 * Note that Logger is a singleton. Use getInstance() to get a reference to
 * the logger and close() when you are finished with it.
 * </p>
 * <p>
 * To use this class, just import com.ibm.jutil.logging.* and in your class use
 * 
 * <pre>
 * Logger l;
 * l = Logger.getInstance();
 * l.add....(...);
 * ...
 * l.add....(...);
 * l.close();
 * </pre>
 * </p>
 */

public class Logger extends AbstractLogger implements Runnable
{
    /**
     * Protected so that instances come only from getInstance or from subtypes.
     */
    protected Logger()
    {
    }

    /**
     * The store is set up before the factory; both are read from properties loaded in getInstance.
     */
    protected void initFromProperties()
    {
        initLogStore();
        initLogEntryFactory();
        
    }
    
    private void initLogStore()
    {
        // A missing key gives a null name, and Class.forName then throws NullPointerException,
        // which is not caught here.
        String className = LoggerProperties.getProperty(LogConst.LOG_STORE_NAME);
        String defaultClassName = LoggerProperties.getProperty(LogConst.DEFAULT_LOG_STORE_NAME);
        Class logStoreClass = null;
        
        try
        {
	        // If this class is not found, the default class name is tried next.
	        logStoreClass = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
	        try
			{
		        logStoreClass = Class.forName(defaultClassName);
			}
			catch(ClassNotFoundException f) {} //should find but....
        }		
		try
		{
	        // If both lookups failed, logStoreClass is still null and this throws
	        // NullPointerException.
	        logStore = (LogStore)logStoreClass.newInstance();
		}
        catch(ClassCastException e)
		{
		    // A class that is not a LogStore also falls back to the default class.
		    try
			{
				logStoreClass = Class.forName(defaultClassName);
			}
			catch(ClassNotFoundException f) {} //should find but....
			try
            {
		        // If the default fails too, logStore keeps its earlier value, which may be null.
		        logStore = (LogStore)logStoreClass.newInstance();
            }
            catch(ClassCastException f){}//should be cast....
			catch(InstantiationException f) {}
			catch(IllegalAccessException f){}//should be accessible...
        }
		catch(InstantiationException e)
		{
			try { logStore = (LogStore)Class.forName(defaultClassName).newInstance(); }
			catch(Exception f) {} // should be able to instantiate...
		}
        catch(IllegalAccessException e)
		{
			try { logStore = (LogStore)Class.forName(defaultClassName).newInstance(); }
			catch(Exception f) {}//should be accessible...
		}
    }
    
    private void initLogEntryFactory()
    {
        String className = LoggerProperties.getProperty(LogConst.LOG_ENTRY_FACTORY_NAME);
        String defaultClassName = LoggerProperties.getProperty(LogConst.DEFAULT_LOG_ENTRY_FACTORY_NAME);
        Class logFactoryClass = null;
        
        try
        {
	        // This follows the same fallback steps as initLogStore: the configured class, then the
	        // default class.
	        logFactoryClass = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
	        try
			{
		        logFactoryClass = Class.forName(defaultClassName);
			}
			catch(ClassNotFoundException f) {} //should find but....
        }				
		try
		{
	        logFactory = (LogEntryFactory)logFactoryClass.newInstance();
		}
        catch(ClassCastException e)
		{
		    try
			{
				logFactoryClass = Class.forName(defaultClassName);
			}
			catch(ClassNotFoundException f) {} //should find but....
			try
            {
		        logFactory = (LogEntryFactory)logFactoryClass.newInstance();
            }
            catch(ClassCastException f){}//should be cast....
			catch(InstantiationException f) {}
			catch(IllegalAccessException f){}//should be accessible...
        }
		catch(InstantiationException e)
		{
			try { logFactory = (LogEntryFactory)Class.forName(defaultClassName).newInstance(); }
			catch(Exception f) {} // should be able to instantiate...
		}
        catch(IllegalAccessException e)
		{
			try { logFactory = (LogEntryFactory)Class.forName(defaultClassName).newInstance(); }
			catch(Exception f) {}//should be accessible...
		}
    }
    
    
    /**
     * This calls the store directly, so it throws if no store could be created.
     */
    public int getThreshold() { return logStore.getThreshold(); } 

    
    public static Logger getInstance()
    {
        // Properties are loaded before the first instance, so the store and factory class names
        // can be read.
        if(!LoggerProperties.isLoaded())
       	{
	        LoggerProperties.load();
       	}  	
        // This check is not synchronized, so two threads calling at the same time can each create
        // a Logger.
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    public void setThreshold(int threshold) { logStore.setThreshold(threshold); }
    
    public synchronized void close()
	{
		// The logger is stopped before the instance is cleared, so the next getInstance builds a
		// new logger.
		stop();
		instance = null;
	}
    
    protected static boolean existsInstance() { return (instance != null); }

    private static Logger instance = null;
}
