package com.ibm.posj;

import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.bus.HandlePopulatorRegistry;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.util.DevBus;

/**
 * The POS system: the devices of this machine, found by the populator of each bus and kept
 * as Handles in the HandleRegistry. PosSystemManager.getInstance() gives it.
 */
public interface PosSystem
{
	/**
	 * Starts the populators of all buses. Does nothing if the system is already started.
	 * @throws PosException if another JVM already drives the devices
	 * (PosJvmInstantiationException) or a populator cannot start
	 */
	public void start() throws PosException;

	/**
	 * Starts the populators of all buses, for the named application (the name other JVMs
	 * are told when they find the devices in use).
	 * @param appName the name of the application
	 */
	public void start( String appName ) throws PosException;

	/**
	 * @return true once start has started the populators of all buses
	 */
	public boolean isStarted();

	/**
	 * Starts the populator of one bus, unless it is started already. A bus without a
	 * populator has no devices.
	 * @param devBus the bus
	 */
	public void startPopulator( DevBus devBus ) throws PosException;

	/**
	 * Returns false both when the bus has no populator and when its populator has not started yet.
	 */
	public boolean isPopulatorStarted( DevBus devBus );

	/**
	 * @return the registry of the Handles of the devices found
	 */
	public HandleRegistry getHandleRegistry();

	/**
	 * @return the registry of the populators, one for each bus that has one
	 */
	public HandlePopulatorRegistry getPopulatorRegistry();

	/**
	 * Adds a listener told about the devices that are attached and detached.
	 */
	public void addPosSystemListener( PosSystemListener listener );

	/**
	 * Removes a listener added by addPosSystemListener.
	 */
	public void removePosSystemListener( PosSystemListener listener );

	/**
	 * @return the POSj properties (posj.properties)
	 */
	public Properties getProperties();

	/**
	 * @return the log helper shared by the services and the buses
	 */
	public LogHelper getLogHelper();

	/**
	 * The POSj properties: the settings of the buses, the devices and the POS system.
	 */
	public interface Properties extends UtilProperties
	{
		/**
		 * @param propName the property name
		 * @param defaultValue the value if the property is not defined or not a number
		 * @return the value of the property as an int (decimal or 0x hex)
		 */
		public int getProperty( String propName, int defaultValue );
	}
}
