package com.ibm.posj.bus;

import com.ibm.posj.HandleRegistry;
import com.ibm.posj.PosException;
import com.ibm.posj.util.DevBus;

/**
 * Finds the devices of one bus and keeps their Handles in the HandleRegistry: it adds the
 * Handle of each device found, and removes it when the device goes away. The
 * HandlePopulatorRegistry creates the populator of each bus.
 */
public interface HandlePopulator
{
	/**
	 * @return the name of the populator
	 */
	public String getName();

	/**
	 * @return the bus whose devices the populator finds
	 */
	public DevBus getDevBus();

	/**
	 * Finds the devices present now, adds their Handles to the registry, and keeps
	 * watching the bus if it can tell devices coming and going.
	 * @param handleRegistry the registry of the POS system
	 */
	public void start( HandleRegistry handleRegistry ) throws PosException;

	/**
	 * Whether start has already run for this populator, so a caller can check before starting it
	 * again.
	 */
	public boolean isStarted();
}
