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
 *	The PosKbd manager is responsible for maintaining a list of PosKeyboardDevice objects. 
 *		The PosKbdManager will monitor any attached keyboard devices and add/remove a device
 *		as it becomes available.
 */
public abstract class PosKbdManager {
	/**
	 * Empty by default; these public arrays are replaced wholesale by the setters below, not
	 * copied.
	 */
	public static int[] validKbds = {}; // value of valid keyboard types (see KeyboardDevInfo for type definitions)
	public static int[] validKbdsByVendor = {}; // value of valid keyboard vendor ids
	public static int[] validKbdsByProduct = {}; // value of valid keyboard product ids (if keyboard has vendor id)
	
	private static PosKbdManager posKbdManager = null; // shared posKbdManager instance
	
	private static final String PREFERRED_INSTANCE_KEY = "poskbd.preferred.manager";
	private static final String ADDITIONAL_INSTANCE_KEY = "poskbd.additional.manager";
	
	/**
	 * getKeyboards retrieves a list of available keyboard device(s).  Each device will
	 *		implement the PosKeyboardDevice interface.
	 */
	public abstract ListIterator getKeyboards();

	/**
	 * getInstance retrieves the single instance of this PosKbdManager
	 */
	public static synchronized PosKbdManager getInstance() {
		// The preferred manager is tried only while no manager is held; once any manager is set it
		// is returned as is.
		if (null == posKbdManager) {
			posKbdManager = getPreferredInstance();
		}
		
		if (null != posKbdManager) {
			return posKbdManager;
		}
		
		// Reached only when the preferred class is unset or fails to load.
		if (null == posKbdManager) {
			useAggregatePosKbdManager();
		}			
		
		return posKbdManager;
	}
	
	/**
	 * reinitialize causes the PosKbdManager to reset and build a new list of the
	 * 	available keyboard device(s).
	 */
	public abstract void reinitialize();
	
	/**
	 * stop stops the available keyboard device(s); reinitialize starts them again.
	 */
	public abstract void stop();
	
	/**
	 * addPosKbdListener adds the specified listener to any detected keyboard
	 * for which keyboard connection event support is available.
	 */	
	public abstract void addPosKbdListener(PosKbdListener listener);

	/**
	 * removePosKbdListener removes the specified listener to any detected keyboard
	 * for which keyboard connection event support is available.  If the listener
	 * has not been added then no action occurs.
	 */
	public abstract void removePosKbdListener(PosKbdListener listener);
	
	public static void setValidKeyboards(int[] validId) {
		validKbds = validId;
	}
	
	public static void setValidKeyboardsByVendorProduct(int[] validVend, int[] validProd) {
		validKbdsByVendor = validVend;
		validKbdsByProduct = validProd;
	}
	
	// adds a manager for each numbered property key.1, key.2, ... until one is missing or fails to load
	protected static void reflectPosKbdManagers(AggregatePosKbdManager manager, String key) {
		int i = 1;
		// Numbering starts at 1; a gap ends the scan, so key.1 and key.3 without key.2 loads only
		// key.1.
		for (String className = System.getProperties().getProperty(key + "." + i++); null != className; className = System.getProperties().getProperty(key + "." + i++)) {
			PosKbdManager m = createPosKbdManager(className);
			// A class that fails to load stops the scan rather than being skipped.
			if (null == m) { break; }
			manager.addPosKbdManager(m);
		}
	}

	protected static PosKbdManager getPosKbdManager() { return posKbdManager; }	
	
	private static PosKbdManager getPreferredInstance() {		
		String className = System.getProperties().getProperty(PREFERRED_INSTANCE_KEY);
		return createPosKbdManager(className);
	}
	
	private static void useAggregatePosKbdManager() {
		//default AggregatePosKbdManager should be instantiated first and this
		//manager added to the aggregate manager when successfully created.
		PosKbdManager.AggregatePosKbdManager manager = new PosKbdManager.AggregatePosKbdManager();
		// Published before managers are added, so getPosKbdManager sees the aggregate even while
		// the additional managers are being created.
		posKbdManager = manager;
		
		reflectPosKbdManagers(manager, ADDITIONAL_INSTANCE_KEY);
		// The bus manager is always added last, after any property-named managers.
		manager.addPosKbdManager(IBMPosKbdManager.getInstance());
	}

	private static PosKbdManager createPosKbdManager(String className) {
		try {
			// A null class name throws here and is caught below, yielding null.
			Class c = Class.forName(className);
			Method m = c.getDeclaredMethod("getInstance", new Class[] {});
			// getInstance must be a no-argument static method returning a PosKbdManager; a wrong
			// type ends in ClassCastException, which also yields null.
			return (PosKbdManager) m.invoke(c, new Object[] {});
		} catch (Exception e) {
			//presume exception is a result of the class not being available...continue 
			return null;
		} catch (Error e) {
			//presume error is a result of some part of the class not being available...continue
			return null;
		}
	}
	
	/**
	 * Combines the keyboards of every added manager and forwards their connect events to its own
	 * listeners.
	 */
	public static class AggregatePosKbdManager extends PosKbdManager {
		/**
		 * getKeyboards retrieves a list of KeyboardDevice objects, each representing
		 * 	a specific keyboard device attached to the system.
		 */
		public ListIterator getKeyboards() {
			// Builds a fresh list on each call, ordered by manager then by each manager's own
			// order.
			List keyboards = new Vector();
			for (int i = 0; i < managers.size(); i++) {
				Iterator kbds = ((PosKbdManager) managers.get(i)).getKeyboards();
				while (kbds.hasNext()) {
					keyboards.add(kbds.next());
				}
			}
			return keyboards.listIterator();
		}
		
		/**
		 * reinitialize causes the PosKbdManager to reset and build a new list of the
		 * 	available keyboard device(s).
		 */
		public void reinitialize() {		
			for (int i = 0; i < managers.size(); i++) {
				((PosKbdManager) managers.get(i)).reinitialize();
			}
		}

		public void stop() {		
			for (int i = 0; i < managers.size(); i++) {
				((PosKbdManager) managers.get(i)).stop();
			}
		}

		public void addPosKbdListener(PosKbdListener listener) {
			listenerHelper.addEventListener(listener);	
		}
		
		public void removePosKbdListener(PosKbdListener listener) {
			listenerHelper.removeEventListener(listener);
		}
		
		public void addPosKbdManager(PosKbdManager manager) {
			// The helper is registered as a listener on the child, so child events reach listeners
			// added here.
			manager.addPosKbdListener(listenerHelper);
			managers.add(manager);			
		}
		
		public void removePosKbdManager(PosKbdManager manager) {
			manager.removePosKbdListener(listenerHelper);
			managers.remove(manager);			
		}
		
		//private instance data
		private PosKbdListenerHelper listenerHelper = new PosKbdListenerHelper();
		private List managers = new Vector();		
	}

	/**
	 * The <code>PosKbdListenerHelper</code> type is an <code>EventListenerHelper</code>
	 * type for managing event listeners and firing events for objects implementing the
	 * <code>PosKbdListener</code> interface.
	 */
	public static class PosKbdListenerHelper extends EventListenerHelper implements PosKbdListener {
		/**
		 * Listeners are called later from a timer task, not on the thread that reported the event.
		 */
		public void keyboardConnected(PosKbdEvent event) {
			addTimerTask(new ConnectTask(event));
		}
		
		public void keyboardDisconnected(PosKbdEvent event) {
			addTimerTask(new DisconnectTask(event));
		}
		
		private class ConnectTask extends HelperTask {
			public ConnectTask(PosKbdEvent event) {
				super(event);
			}
			
			public void run() {
				List list = getEventListeners();
				for (int i=0; i<list.size(); i++) {
					((PosKbdListener) list.get(i)).keyboardConnected((PosKbdEvent) eventObject);
				}
			}
		}
		
		private class DisconnectTask extends HelperTask {
			public DisconnectTask(PosKbdEvent event) {
				super(event);
			}
			
			public void run() {
				List list = getEventListeners();
				for (int i=0; i<list.size(); i++) {
					((PosKbdListener) list.get(i)).keyboardDisconnected((PosKbdEvent) eventObject);
				}
			}
		}
	}
}
