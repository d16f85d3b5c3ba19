package com.ibm.jutil.pm;

import java.util.EventListener;

/**
 * this interface has to be implemented by classes that wish to handle power events
 */
public interface PowerStateListener extends EventListener {
	
    /** the method is called if a power management state event occurs
     *
     * @param powerStateEvent - The new event
     */
	public void powerStateEventOccurred(final PowerStateEvent powerStateEvent);

}
