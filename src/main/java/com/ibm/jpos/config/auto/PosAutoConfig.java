package com.ibm.jpos.config.auto;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.events.DefaultEventHelper;
import com.ibm.jutil.events.EventHelperException;
import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleKey;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.JposRegPopulator;
import jpos.loader.JposServiceLoader;

/**
 * Configures the POS devices that already exist when the system starts up.
 * The main responsibilities of PosAutoConfig are:
 * <ol>
 * <li>Create the JPOS entries for a POS device given an XML 
 * template file that describes the JPOS entries.</li>
 * <li>Register the JPOS entries with the JPOS registry.</li>
 * <li>Uniquely name the POS device in the JPOS registry.</li>
 * </ol>
 * <p>
 *
 * Use the following steps to start using PosAutoConfig:
 * <ol>
 * <li>Make sure com/ibm/jpos/res/autoconfig.xml exists
 *     in the classpath.</li>
 * <li>When your application starts, call PosAutoConfig.start(). This should
 *     allow all existing devices to be configured automatically.</li>
 * <li>Listeners can be registered with the
 *     PosAutoConfig.addPosAutoConfigListener() method.</li>
 * </ol>
 * 
 * @see PosAutoConfigEvent, PosAutoConfigListener
 */
public final class PosAutoConfig {
    
    private PosAutoConfigEventHelper eventHelper = null;
    private DevInfoFactory devInfoFactory = null;
    private DevConfigFactory devConfigFactory = null;
    private DevConfigRegistry devConfigRegistry = DevConfigRegistry.getInstance();
    private DevInfoRegistry devInfoRegistry = DevInfoRegistry.getInstance();
    private JposEntryFactory jposEntryFactory = null;
    private LogicalNameFactory logicalNameFactory = new DefaultLogicalNameFactory();
    private PosSystem posSystem = PosSystemManager.getInstance();
    private PosSystemL posSystemL = new PosSystemL();

    public static final String AUTO_CONFIG_XML_FILENAME = "com/ibm/jpos/res/autoconfig.xml";
    private static boolean started = false;
    private static PosAutoConfig instance = null;
    private static JposRegPopulator jposRegPopulator = new AutoConfigRegPopulator();
    private static Tracer tracer = TracerFactory.getInstance().createTracer("PosAutoConfig");
	
	static Class listenerClass; // cached PosAutoConfigListener class, loaded lazily
    
	
    /**
     * Singleton: only one instance of PosAutoConfig per application
     */
    private PosAutoConfig() {
		try {
			createInstanceVars();
		} catch (Exception e) {
			// Construction never fails. Fields left null here get another chance when init() calls
			// createInstanceVars again.
			tracer.println("Ctor exception message=" + e.getMessage());
		}
    }
    /**
     * Returns the instance of this class. Implements Singleton pattern. 
     * Only one constructed and reused. Thread-safe. 
     */
    public static synchronized PosAutoConfig getInstance() {
        if (instance == null) {
            instance = new PosAutoConfig();
        }
        return instance;
    }
    
    /**
     * Starts an instance of the PosAutoConfig class. When this method
     * starts, POS devices will be enumerated, their JPOS names and
     * device properties will be determined and the JPOS entries will
     * be added to the JPOS Registry. 
     */
    public static void start() 
    {
    	try 
    	{
	        // The started flag makes repeated start() calls no-ops once a start has succeeded.
	        if (!started) 
	        {        	
	        	// The POS system is started before init(), which enumerates its handle registry.
	        	if (!PosSystemManager.getInstance().isStarted()) { 
	        		PosSystemManager.getInstance().start();
				}
	        	getInstance().init();

	        	// This is set only after init() returns normally, so a failed start leaves the
	        	// flag false and a later start() retries the whole sequence.
	        	started = true;
	        }
    	}
        catch (Exception e) 
        {
			tracer.println("start() exception message = " + e.getMessage());
			// Every failure is traced and swallowed, so callers cannot tell a failed start from a
			// successful one except through isStarted().
			started = false;
        }    	
    }
    

    /**
     * Starts an instance of the PosAutoConfig class. When this method
     * starts, POS devices will be enumerated, their JPOS names and
     * device properties will be determined and the JPOS entries will
     * be added to the JPOS Registry. 
     * 
     * The waitTimeInMillis parameter allows the caller to set a time during which
     * the current thread sleeps after starting. 
     */
    public static void start(long waitTimeInMillis) {
    	start();
		try {
			// sleep is static; it always pauses the calling thread. An interrupt ends the wait
			// early and is swallowed here.
			Thread.currentThread().sleep(waitTimeInMillis);
		} catch (InterruptedException ie) {
			// ignore
		}
    	
    }
    public static void end() {
    	try {
	        if (started) {        	
	        	// exit() only drops the factories. The listener, registries and JPOS entries stay
	        	// in place, and the next start() recreates the factories.
	        	getInstance().exit();
	        	started = false;
	        }
    	}
        catch (Exception e) {
            tracer.println("end() exception message = " + e.getMessage());
        }    	    	
    }

    /**
     * Returns the JposRegPopulator used by PosAutoConfig.
     */
	public static JposRegPopulator getJposRegPopulator() {
		return jposRegPopulator;
	}
	    
    /**
     * Returns an XML String representation of this PosAutoConfig object.
     *
     * @return          an XML String representation of the object.
     * 
     */  
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n<PosAutoConfig>\n");
        sb.append(this.getDevConfigRegistry().toString());
        sb.append("\n</PosAutoConfig>\n");
        return sb.toString();
    }
    /**  
     * The autoconfig instance is up and running.
     */
    public boolean isStarted() {
    	return started;
    }
    
    /**  
     * Registers a PosAutoConfigListener. 
     * @see PosAutoConfigListener
     */
    public synchronized void addPosAutoConfigListener(PosAutoConfigListener l) {
    		try {
    			eventHelper.addListener(l);
    		}
    		catch (EventHelperException e) {
    			// ignore
    		 }
    }
    /**  
     * Removes a PosAutoConfigListener. 
     * @see PosAutoConfigListener
     */
    public void removePosAutoConfigListener(PosAutoConfigListener l) {
    	eventHelper.removeListener(l);
    }
    
    // package level access for this method (within com.ibm.jpos.config.auto package only)
    int getListenerCount() {
    	return eventHelper.getListenerCount();
    }
    
    DevConfigRegistry getDevConfigRegistry() {
    	return devConfigRegistry;
    }
    DevInfoRegistry getDevInfoRegistry() {
    	return devInfoRegistry;
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Gets a Reader from the XML file. XML in file must conform to DevConfig.
     */
    Reader getAutoConfigXmlFileReader() throws FileNotFoundException  {
       
		try {
			// The file is loaded through FileUtil. Any IOException is reported to callers as a
			// FileNotFoundException carrying the original message.
			InputStream is = FileUtil.loadFile(AUTO_CONFIG_XML_FILENAME, true,true);
	        // Bytes are decoded with the platform default charset.
	        Reader r = new InputStreamReader(is);
	        return r;
		} 
		catch (IOException ioe) {
			String message = "Could not find PosAutoConfig XML file: " +  AUTO_CONFIG_XML_FILENAME;
			tracer.println(message);
	        throw new FileNotFoundException(message + " IOException.message = " + ioe.getMessage());
		}       
	  }
   
    //--------------------------------------------------------------------------
 
    
    /**
     * JposRegPopulator that loads and saves nothing; PosAutoConfig adds its
     * entries directly to the JPOS registry.
     */
	public static class AutoConfigRegPopulator implements JposRegPopulator {

		public String getUniqueId() {
			return "com.ibm.jpos.config.auto.PosAutoConfig.JposRegPopulator";
		}

		public String getClassName() {
			return "com.ibm.jpos.config.auto.PosAutoConfig$AutoConfigRegPopulator";
		}

		/**
		 * Saving is a no-op because entries added by auto-configuration are not persisted through
		 * this populator.
		 */
		public void save(Enumeration entries) throws Exception { }


		public void save(Enumeration entries, String fileName) throws Exception { }

		public void load() { }
	
		public void load(String fileName) { }

		public Exception getLastLoadException() {	return null; }
	
		public URL getEntriesURL() { return null; }
		
		public Enumeration getEntries() {
			 
			// Return an empty enumeration when this JposRegPopulator is used
	         Vector jposEntries = new Vector();  
	         // An empty enumeration means the JPOS registry gets no entries from this populator.
	         // PosAutoConfig adds its entries itself.
	         return jposEntries.elements();
		}
	
		public boolean isComposite() { return false; }
	
		public String getName() { return "IBM PosAutoConfig JposRegPopulator"; }
	}
	
    //-------------------------------------------------------------------------
    
    
    private void createInstanceVars() throws Exception {
    	// Every factory is created only when its field is null. This lets init() run this again
    	// after exit() cleared the factories, or after the constructor failed partway, without
    	// replacing objects that already exist.
    	if (eventHelper == null)
    		eventHelper = new PosAutoConfigEventHelper (listenerClass == null ?
    			listenerClass = loadClass("com.ibm.jpos.config.auto.PosAutoConfigListener") : listenerClass);

    	if (devInfoFactory == null)
    		devInfoFactory = new DevInfoFactory(); 

    	if (devConfigFactory == null)
			devConfigFactory = new DefaultDevConfigFactory();
		
    	if (jposEntryFactory == null)
			jposEntryFactory = new JposEntryFactory(jposRegPopulator);
	}

    private void init() throws AutoConfigException, PosException, Exception
    {
    	createInstanceVars();
    	// Templates must be in the DevConfig registry before handles are looked up against it in
    	// initDevInfoRegistry.
    	initDevConfigRegistry();
    	// The listener is added before existing handles are enumerated.
    	registerWithPosSystem();
    	initDevInfoRegistry();
    	if (!posSystem.isStarted()) {
    		posSystem.start();
       	}

    }
    
    private void exit() throws Exception {    	
    	devInfoFactory = null;
    	devConfigFactory = null;
    }
        
    private void registerWithPosSystem() {
		posSystem.addPosSystemListener(posSystemL);
	}
    
    /**
     * Loads the template DevConfigs from the XML file and stores them
     * in the DevConfig registry.
     */
	private void initDevConfigRegistry() throws AutoConfigException, FileNotFoundException {
		DevConfigsParser parser = new XmlDevConfigsParser();
		// This throws if the XML file cannot be found, which aborts init() before the listener is
		// registered.
		DevConfig[] devConfigs = parser.parseFromXml(getAutoConfigXmlFileReader());
		for (int i=0; i < devConfigs.length; i++) {
			this.devConfigRegistry.add(devConfigs[i]);
		}
	}	
    /**
     * Device categories that are skipped during configuration.
     */
	private static final DevCat[] UNSUPORTED_DEVCATS = new DevCat[]{
		DevCats.BUMPBAR_DEVCAT,  
		DevCats.CAT_DEVCAT,	
		DevCats.COINDISPENSER_DEVCAT,
		DevCats.FISCALPRINTER_DEVCAT,  
		DevCats.HARDTOTALS_DEVCAT,
		DevCats.PINPAD_DEVCAT,
		DevCats.POSPOWER_DEVCAT,
		DevCats.REMOTEORDERDISPLAY_DEVCAT,
		DevCats.SIGNATURECAPTURE_DEVCAT,
		DevCats.UNKNOWN_DEVCAT
	};  

    /**
     * For each supported handle of the POS system:
     * <ol>
     * <li>Query the DevConfig registry for a preset DevConfig, if 
     * none exists, let the registry create one.</li>
     * <li>Create the DevInfo and add a JPOS entry for it to the JPOS registry.</li>
     * </ol>
     */
	private void initDevInfoRegistry() throws FactoryException {
		Iterator handles = posSystem.getHandleRegistry().getHandles();
		while (handles.hasNext()) {
			Handle handle = (Handle)handles.next();
			HandleKey handleKey = handle.getHandleKey();
			// Handles whose category appears in UNSUPORTED_DEVCATS get no DevConfig, DevInfo or
			// JPOS entry.
			if (! isSupportedHandle(handle)) {
				continue; // skip it
			}
			DevConfig devConfig = null;
			try {
				// A template from the XML file takes precedence. Otherwise the registry builds a
				// DevConfig for this key.
				if (devConfigRegistry.contains(handleKey)) {
					devConfig = devConfigRegistry.getDevConfig(handleKey);
				}
				else {
					devConfig = devConfigRegistry.createDevConfig(handleKey);
				}
				DevInfo devInfo = devInfoFactory.createDevInfo(devConfig);
				createAndAddEntryToJposEntryReg(devInfo);
			} catch (NoSuchElementException nse) {
				tracer.println("Could not configure handle with key = " +  handleKey.toString());
			}
		}
	}
    /**
     * A handle is supported if it's DevCat is not in the UNSUPORTED_DEVCATS array.
     */
	private boolean isSupportedHandle(Handle handle) {
		DevCat devCat = handle.getDevCat();
		for (int i=0; i< UNSUPORTED_DEVCATS.length; i++) {
			// Categories are compared by reference, so this relies on DevCats handing out the same
			// constant objects that handles return.
			if (UNSUPORTED_DEVCATS[i] == devCat) {
				return false;
			}
		}
		return true;
	}

	public void posDeviceAttached(PosSystemEvent event) {
		
	}
	
	public void posDeviceDetached(PosSystemEvent event) {
		
	}

	/**
	 * Create a jposEntry for the devInfo and attach it to the registry
	 * if it has not already been added
	 * @param devInfo
	 */
    private void createAndAddEntryToJposEntryReg(DevInfo devInfo) {
     	
		try {
    		// The logical name is derived from the device category alone.
    		String logicalName = logicalNameFactory.createLogicalName(devInfo.getDevCat());
    		JposEntry jposEntry = jposEntryFactory.createJposEntry(devInfo.getDevConfig(), logicalName);
    		
    		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
			// Duplicates are detected by logical name only. A second device that receives a name
			// already in the registry is skipped and traced, not added.
			if (! isJposEntryInRegistry(registry, jposEntry)) {
				registry.addJposEntry(jposEntry);
			}
			else {
				tracer.println("Did not configure devInfo.devCat = " + devInfo.getDevCat() + " because it is already configured"); 
			}
		} catch (Exception e) {
			tracer.println("Did not configure devInfo Exception.message=" + e.getMessage());
		}
	}


	private boolean isJposEntryInRegistry(JposEntryRegistry registry,
			JposEntry jposEntry) {
		// An empty registry cannot hold a match, so enumeration is skipped.
		if (registry.getSize() == 0) {
			return false;
		}
		else {
			Enumeration entries = registry.getEntries();
			while (entries.hasMoreElements()) {
				JposEntry entry = (JposEntry)entries.nextElement();
				// The comparison calls equals on the existing entry's name, so an entry stored
				// with a null logical name would throw here. That is caught by the caller's catch
				// block.
				if (entry.getLogicalName().equals(jposEntry.getLogicalName())) {
					return true;
				}
			}
			return false;
		}
		
	}
	
    //-----------------------Utility methods -------------------------------

    /* Loads a class by its classname.
     * @param className The class name
     * @return the class
     */
    static Class loadClass(String className) {
        try {
        	try {
        		return Class.forName(className);
        	}
        	catch (ClassNotFoundException e) {
        		// A missing class becomes a NoClassDefFoundError with the original exception as
        		// its cause, so loadClass declares no checked exception.
        		throw new NoClassDefFoundError().initCause(e);
        	}
        }
        catch (Throwable t) {
        	// Whatever was thrown, including the NoClassDefFoundError above, propagates unchanged
        	// through sneakyThrow.
        	throw sneakyThrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The unchecked cast to T is erased at run time, so this rethrows any Throwable, checked
        // ones included, without the caller having to declare it. The declared RuntimeException
        // return type lets callers write "throw sneakyThrow(t)" so the compiler sees the branch
        // end.
        throw (T)t;
    }
//-----------------------------------------------------------------
class PosSystemL implements PosSystemListener
{
	public void posDeviceAttached(PosSystemEvent event) {
		// Events are forwarded to the enclosing PosAutoConfig instance, whose handlers currently
		// do nothing.
		PosAutoConfig.this.posDeviceAttached(event);		
	}

	public void posDeviceDetached(PosSystemEvent event) {
		PosAutoConfig.this.posDeviceDetached(event);
		
	}
}
//-----------------------------------------------------------------
/**
 * The <code>EventHelper</code> class with helper methods
 * for firing PosAutoConfig events.
 */
class PosAutoConfigEventHelper extends DefaultEventHelper {
	public PosAutoConfigEventHelper(Class listenerClass) throws EventHelperException {
		super(listenerClass);
	}
	public void firePosAutoConfigEventDeviceOnline(PosAutoConfigEvent e) {
		List listeners = null;
		synchronized (this) {
			// Only wrapping the list happens under the lock. The listener callbacks below run
			// without holding it.
			listeners = Collections.unmodifiableList(listenerList);
		}
		// Listeners are called in list order on the firing thread. An exception from one listener
		// stops delivery to the rest.
		for (int i = 0; i < listeners.size(); i++) {
			PosAutoConfigListener l = (PosAutoConfigListener)listeners.get(i);
			l.deviceOnline(e);
		}	
	}
	public void firePosAutoConfigEventDeviceOffline(PosAutoConfigEvent e) {
		List listeners = null;
		synchronized (this) {
			listeners = Collections.unmodifiableList(listenerList);
		}
		for (int i = 0; i < listeners.size(); i++) {
			PosAutoConfigListener l = (PosAutoConfigListener)listeners.get(i);
			l.deviceOffline(e);
		}	
	}
	public void firePosAutoConfigEventDeviceConfigured(PosAutoConfigEvent e) {
		List listeners = null;
		synchronized (this) {
			listeners = Collections.unmodifiableList(listenerList);
		}
		for (int i = 0; i < listeners.size(); i++) {
			PosAutoConfigListener l = (PosAutoConfigListener)listeners.get(i);
			l.deviceConfigured(e);
		}	
	}
}

}
