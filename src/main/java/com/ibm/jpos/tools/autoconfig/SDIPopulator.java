package com.ibm.jpos.tools.autoconfig;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.jpos.tools.autoconfig.rs232.RS232Setup;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.AbstractRegPopulator;

/**
 * Builds JposEntries from POSJ Handles, both for the Handles known at load time and for those
 * announced later by attach events. The entries go into the static registry that FixedManager
 * binds.
 */
public class SDIPopulator
	extends AbstractRegPopulator
	implements JposRegPopulator, PosSystemListener {
	
	/**
	 * Constructor for SDIPopulator.
	 * Just call the super constructor with our name.
	 */
	public SDIPopulator() {
		super(SDIPopulator.class.getName());
	}
	/**
	 * Returns the class of this populator as a string.
	 */
	public String getClassName() {
		return this.getClass().toString();
	}
	/**
	 * Not supported at this time.
	 * @param entries the entries
	 */
	public void save(Enumeration entries) throws Exception {
		throw new Exception("Not Supported");
	}
	/**
	 * Not supported at this time.
	 * @param entries the entries
	 * @param fileName the filename
	 */
	public void save(Enumeration entries, String fileName) throws Exception {
		throw new Exception("Not Supported");
	}
	/**
	 * @return a URL -- currently http://www.javapos.com/
	 */
	public URL getEntriesURL() {
		try {
			return new URL("http://www.javapos.com/");
		} catch (MalformedURLException murlE) {
			throw new RuntimeException(murlE.getMessage());
		}
	}
	/**
	 * Return a name of this populator.
	 * @return the name
	 */
	public String getName() {
		return "SDIPopulator";
	}
	/**
	 * The filename is ignored here.
	 * @param ignore the ignored filename
	 */
	public void load(String ignore) {
		load();
	}
	/**
	 * Binds the JposEntryRegistry to be used by AutoConfig.  
	 * 
	 * @param jR The JCL default registry.
	 */
	public static void setJposEntryRegistry(JposEntryRegistry jR) {
		jposEntryRegistry = jR;
	}
	/**
	 * Report JCL default entry registry.
	 * @return the entry registry to be used by AutoConfig to store JE's
	 */
	public static JposEntryRegistry getJposEntryRegistry() {
		return jposEntryRegistry;
	}
	/**
	 * Entry method for loading the JposEntryRegistry.
	 * Populates the JCL.
	 */
	public void load() {
		// Without a bound registry no entry could be stored, so loading stops here and records the
		// error instead of throwing it.
		if (null == getJposEntryRegistry()) {
			String errMsg = 
				"This Populator must be used with the FixedManager, as the JCL is broken."; 
			if (tracer.isOn()) {
				tracer.println(errMsg);
				tracer.println("Aborting!");
			}
			lastLoadException = new PosException(errMsg);
			return;
		}
		// first, make sure we're informed when handles arrive
		PosSystemManager.getInstance().addPosSystemListener(this);
		// Process all Handle objects known at this time before configuring further JposEntries.
		boolean again;
		try {
			this.startPopulators();
			// RS232 Handles are created before the scan so that they are part of it.
			this.rs232Setup.createRS232Handles();
			do {
				again = false;
				// get the Iterator of Handles from the POSJ layer
				Iterator handlesIt = getHandles();
				// A CME means the Handle set changed during iteration, so the whole scan restarts.
				// Handles already processed are skipped by processHandle, so a restart does not
				// duplicate entries.
				try {
					while (handlesIt.hasNext())
						processHandle((Handle) handlesIt.next());
				} catch (ConcurrentModificationException cmE) {
					if (tracer.isOn())
						tracer.println
							("ConcurrentModificationException while initially processing Handles.  Starting over.");
					// if our set of Handle objects was changed, start over
					again = true;
				}
			} while (again);
		} catch (PosException pE) {
			// keep the exception instead of throwing it
			lastLoadException = pE;
			// After a failed start the listener is removed, so later attach events create no
			// entries.
			PosSystemManager.getInstance().removePosSystemListener(this);
		}
	}
	/**
	 * Upon arrival of a new Handle, retrieve some information from the event object and process the Handle.
	 * 
	 *  @param posSystemEvent The PosSystemEvent that just took place 
	 */
	public void posDeviceAttached(PosSystemEvent posSystemEvent) {
		Handle h = null;
		try {
			h = (Handle) posSystemEvent.getSource();
		} catch (ClassCastException ccE) {
			tracer.println(
				"posDeviceAttached with PosSystemEvent but source is not a Handle, source is "
					+ posSystemEvent.getSource());
			return;
		}
		tracer.println("posDeviceAttached with Handle " + h.toString());
		// Uses the source again rather than h; it is the same object that was already cast above.
		processHandle((Handle) posSystemEvent.getSource());
	}
	/**
	 * Upon departure of a Handle, trace it; its JposEntry is kept.
	 * 
	 *  @param posSystemEvent The PosSystemEvent that just took place 
	 */
	public void posDeviceDetached(PosSystemEvent posSystemEvent) {
		Handle h = null;
		try {
			h = (Handle) posSystemEvent.getSource();
		} catch (ClassCastException ccE) {
			tracer.println(
				"posDeviceDetached with PosSystemEvent but source is not a Handle, source is "
					+ posSystemEvent.getSource());
			return;
		}
		tracer.println("posDeviceDetached with handle " + h.toString());
		tracer.println("The JCL entry for this handle will NOT be removed.");
	}
	/**
	 * Creates and registers a JposEntry for a Handle, unless the Handle was already configured or ignored.
	 * 
	 * @param h The {@link Handle} that just arrived.
	 */
	protected void processHandle(Handle h) {
		// Attach events can arrive on other threads while load() is scanning, so the
		// check-then-add on both lists must happen under one lock.
		synchronized (configureLock) {
			// If it's already been configured, we need to ignore it.
			// No sense in trying to re-generate a previously failed object.
			// Consider a Handle that has already been processed properly and we 
			// receive a posDeviceAttached for that Handle.
			// Then we'd process it again and create a second JposEntry for the same service!
			try {
				// A List compared with equals, so each lookup scans linearly; which Handles count
				// as the same depends on Handle.equals.
				if (this.configuredHandles.contains(h)) {
					tracer.println("Handle already configured, ignoring Handle : " + h.toString());
					return;
				}
				if (this.ignoredHandles.contains(h)) {
					tracer.println(
						"Handle ignored during previous configuration attempt, ignoring again Handle : " + h.toString());
					return;
				}
				JposEntry jE = this.handleAutoConfig.handleToJposEntry(h);
				// The Handle counts as configured even when its logical name conflicted and the
				// entry was dropped, so it is not retried later.
				addJposEntry(jE);
				this.configuredHandles.add(h);
				tracer.println("Configured Handle " + h.toString());
			} catch (AutoConfigException acE) {
				tracer.println("Could not create JposEntry for Handle : " + acE.getMessage());
				// Failed Handles are remembered and not retried, even if a later attach event
				// reports them again.
				this.ignoredHandles.add(h);
			}
		}
	}
	/**
	 * Adds the JposEntry to the entry registry, unless its logical name is taken.
	 */
	protected void addJposEntry(JposEntry jE) {
		String lN = jE.getLogicalName();
		tracer.println("JposEntry added --> " + jE);
		// The first entry with a given logical name wins; later ones are only reported.
		if (getJposEntryRegistry().hasJposEntry(lN)) {
			handleLogicalNameConflict(jE);
		} else
			// add the JposEntry
			getJposEntryRegistry().addJposEntry(jE);
	}
	/**
	 * Reports a JposEntry whose logical name is already taken.
	 * The entry is ignored.
	 * 
	 * @param jE JposEntry with conflicting logical name.
	 */
	protected void handleLogicalNameConflict(JposEntry jE) {
		tracer.println("Logical name [" + jE.getLogicalName() + "] already exists in this populator");
		String devCatName = null;
		String devCatNumber = null;
		try {
			// Lookup or cast failures are only traced; the value stays null and is shown as "null"
			// in the message below.
			devCatName = (String) jE.getPropertyValue(JposEntry.DEVICE_CATEGORY_PROP_NAME);
		}
		catch (Exception e) {
			tracer.println("JposEntry has no Device Category");
		}
		try {
			devCatNumber = (String) jE.getPropertyValue(DevCatAutoConfig.DEVCAT_NUMBER_PROPERTY);
		}
		catch (Exception e) {
			tracer.println("JposEntry has no Device Category number");
		}
		tracer.println(
			"This device, "
				+ devCatName
				+ " number "
				+ devCatNumber
				+ ", has a logical name conflict and will be ignored.");
	}
	/**
	 * Starts the POSJ system manager.
	 */
	protected void startPopulators() throws PosException {
		PosSystemManager.getInstance().start();
	}
	/**
	 * Returns the Handles known to the POSJ layer.
	 */
	protected Iterator getHandles() {
		return PosSystemManager.getInstance().getHandleRegistry().getHandles();
	}
	/**
	 * Static and shared by every SDIPopulator instance; set through FixedManager's constructor.
	 */
	protected static JposEntryRegistry jposEntryRegistry = null;
	/**
	 * The Tracer used by this populator.
	 */
	protected Tracer tracer = TracerFactory.getInstance().createTracer("AutoConfig", "SDIPopulator");
	/**
	 * Converts Handles into JposEntries for this populator.
	 */
	protected HandleAutoConfig handleAutoConfig = new HandleAutoConfig(this);
	/**
	 * Setup RS232 devices for the POSJ layer.
	 */
	protected RS232Setup rs232Setup = new RS232Setup();
	/**
	 * Serializes the configuration of Handles arriving on different threads.
	 */
	protected Object configureLock = new Object();
	/**
	 * Record of Handles that have already been configured, so they are not configured twice.
	 */
	protected List configuredHandles = new ArrayList();
	/**
	 * Record of Handles that could not be configured the first time around.
	 * Reduce the amount of extra processing that will be done.
	 */
	protected List ignoredHandles = new ArrayList();

}
