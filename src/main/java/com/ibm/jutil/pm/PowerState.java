package com.ibm.jutil.pm;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this class manages the response on power state change requests
 */
public class PowerState {
	static {
		System.loadLibrary("aipposjutil");
	}
	
	/**
	 * Lazily created without locking, so two threads calling getInstance at once could each build
	 * an instance.
	 */
	private static PowerState instance = null;

	public native static boolean nativeStartPowerDetector(PowerState state); 
	
	protected PowerState() {
		listenerList = new ArrayList();
	}
	
	public static PowerState getInstance() {
		if (instance == null) {
			instance = new PowerState();
			if (FileUtil.isWindows()) {
				// Only on Windows is the native detector started; elsewhere notifyPowerState is
				// never driven by the native side.
				if (nativeStartPowerDetector(instance)==false) {
					if (instance.getTracer().isOn()) {
						instance.getTracer().println("nativeStartPowerDetector failed to create S3 window.");
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * called from within native part.
	 * on windows - when computer switches to another power state
	 * @param newState
	 */
	public void notifyPowerState(int newState) {
		// powerState starts at -1, so the first notification of any state always passes this
		// check.
		if (newState == powerState)
			return; // if the power is still the same we don't have to do anything

		if (getTracer().isOn())
			getTracer().println(
				"notifyPowerState(): old state : "
					+ powerState
					+ ", newState: "
					+ newState);

		// The state is stored before listeners run, so a listener reading it sees the new value;
		// an unknown state is stored but fires no event.
		powerState = newState;
		firePowerStateEvent(newState);
	}
	
	/**
	 * adds an listener to the java object
	 * @param listener - power state listener
	 */
	synchronized public void addPowerManagementListener(final PowerStateListener listener) {
		// Locks the list as well because firePowerStateEvent holds only the list lock, not the
		// instance lock.
		synchronized (listenerList) {
			if (listener != null ) {
				listenerList.add(listener);
			}
		}
	}
	
	/**
	 * removes a listener from the java object
	 * @param listener - power state Listener
	 */
	synchronized public void removePowerManagentListener(final PowerStateListener listener) {
		synchronized (listenerList) {
			listenerList.remove(listener);
		}
	}

	protected Tracer getTracer() {

		if (tracer == null) {
			String className = getClass().getName();
			// Uses the simple class name, e.g. "com.ibm.jutil.pm.PowerState" gives "PowerState".
			className = className.substring(className.lastIndexOf('.') + 1);
			tracer = TracerFactory.getInstance().createTracer("JUTIL", className);
		}
		return tracer;
	}
	
    /**
     * @return the number of registered listeners
     */
    int getListenerCounter() {
        return listenerList.size();
    }

    /** notifies all listeners about a new power management event
     *
     * @param state - the new power state
     */

    void firePowerStateEvent(final int state) {

        PowerStateEvent installedEvent = null;

        switch (state) {
           // Only states 0 to 4 produce an event.
           case 0:
              installedEvent = new PowerStateEvent(this, 0);
              break;
           case 1:
              installedEvent = new PowerStateEvent(this, 1);
              break;
           case 2:
              installedEvent = new PowerStateEvent(this, 2);
              break;
           case 3:
              installedEvent = new PowerStateEvent(this, 3);
              break;
           case 4:
              installedEvent = new PowerStateEvent(this, 4);
              break;
           default:
              return; // unknown state, do nothing
        }

        // Listeners run while holding the list lock; a listener that adds or removes a listener
        // from another thread blocks until delivery ends.
        synchronized (listenerList) {
            Iterator i = listenerList.iterator();

            while(i.hasNext()) {
                PowerStateListener listener = (PowerStateListener) i.next();
                listener.powerStateEventOccurred(installedEvent);
            }
        }
    }
    
    private int powerState = -1;
    private Tracer tracer = null;
    private List listenerList = null;  // contains the registered power event listeners
}
