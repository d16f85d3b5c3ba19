/*
 * Tracks point-of-sale devices reported by PosSubsystem and keeps a registry of them, as a single
 * shared instance. start() registers one cached SystemEventListener and end() removes it again.
 * Each online or offline callback builds a key from the device, slot, port, type and subtype
 * numbers and looks it up in the PosDeviceRegistry. A known key only flips the stored infos and
 * fires events. An unknown key builds new infos, gives each a logical name and JposEntry, fires
 * events and then stores them. Listeners are notified from a snapshot of the listener list taken
 * under the instance lock.
 */
package com.ibm.jpos.config.auto;

import com.ibm.poss.PosSubsystem;
import com.ibm.poss.SystemEventListener;

import java.util.Vector;

public final class PosAutoConfig 
{
	private PosAutoConfig()
	{
		// no-arg ctor to block instantiation
	}


	/**
	 * Delegates to the registry's listing, so each device info appears on its own line.
	 */
	public String toString()
	{
		return "PosAutoConfig, registry:\n" + getPosDeviceRegistry().toString();
	}


	public boolean isStarted()
	{
		return started;
	}


	/**
	 * Names are assigned only when a device key is first seen, so a new factory affects only
	 * devices reported after this call.
	 */
	public void setSIOLogicalNameFactory(LogicalNameFactory lNameFactory)
	{
		sioLogicalNameFactory = lNameFactory;
	}


	public void setUSBLogicalNameFactory(LogicalNameFactory lNameFactory)
	{
		usbLogicalNameFactory = lNameFactory;
	}


	/**
	 * Synchronized on the same lock the fire methods use while copying the list, so an add never
	 * overlaps a snapshot.
	 */
	public synchronized void addPosAutoConfigListener(PosAutoConfigListener l)
	{
		posAutoConfigEventListeners.addElement(l);
	}


	public void removePosAutoConfigListener(PosAutoConfigListener l)
	{
		posAutoConfigEventListeners.removeElement(l);
	}


	private void init()
	{
		// Relies on getSystemEventListener returning the cached object, so the listener removed in
		// exit is the same one added here.
		PosSubsystem.addSystemEventListener(getSystemEventListener());
	}


	private void exit()
	{
		PosSubsystem.removeSystemEventListener(getSystemEventListener());
	}


	protected void firePosAutoConfigEventDeviceOnline(PosAutoConfigEvent e)
	{
		Vector listeners = null;
		int i;

		synchronized(this)
		{
			// Callbacks run on the copy and outside the lock, so a listener that adds or removes
			// listeners during a callback changes only later events.
			listeners = (Vector)posAutoConfigEventListeners.clone();
		}
		for (i = 0; i < listeners.size(); i++)
		{
			((PosAutoConfigListener)listeners.elementAt(i)).deviceOnline(e);
		}
	}


	protected void firePosAutoConfigEventDeviceOffline(PosAutoConfigEvent e)
	{
		Vector listeners = null;
		int i;

		synchronized(this)
		{
			listeners = (Vector)posAutoConfigEventListeners.clone();
		}
		for (i = 0; i < listeners.size(); i++)
		{
			((PosAutoConfigListener)listeners.elementAt(i)).deviceOffline(e);
		}
	}


	protected void firePosAutoConfigEventDeviceConfigured(PosAutoConfigEvent e)
	{
		Vector listeners = null;
		int i;

		synchronized(this)
		{
			listeners = (Vector)posAutoConfigEventListeners.clone();
		}
		for (i = 0; i < listeners.size(); i++)
		{
			((PosAutoConfigListener)listeners.elementAt(i)).deviceConfigured(e);
		}
	}


	/**
	 * An entry already in the JposEntry registry keeps its name, and no configured event fires.
	 * Otherwise the bus picks the factory: slot 8 gives bus 8 and the USB factory, and slot 0
	 * gives bus 1 and the SIO factory.
	 */
	private void createAndAddEntryToJposEntryReg(PosDevInfo posDevInfo)
	{
		if (!JposEntryRegUtility.hasJposEntryFor(posDevInfo))
		{
			String logicalName = "";
			if (posDevInfo.getBus() == 1) // SIO bus
			{
				logicalName = sioLogicalNameFactory.createLogicalName(posDevInfo);
				posDevInfo.setLogicalName(logicalName);
				JposEntryRegUtility.addJposEntryToRegistry(
						EntryFactory.createEntry(posDevInfo, posDevInfo.getLogicalName()));
				firePosAutoConfigEventDeviceConfigured(new PosAutoConfigEvent(this, posDevInfo));
			}
			else
			{
				logicalName = usbLogicalNameFactory.createLogicalName(posDevInfo);
				posDevInfo.setLogicalName(logicalName);
				JposEntryRegUtility.addJposEntryToRegistry(
						EntryFactory.createEntry(posDevInfo, posDevInfo.getLogicalName()));
				firePosAutoConfigEventDeviceConfigured(new PosAutoConfigEvent(this, posDevInfo));
			}
		}
		else // set the logical name of this posDevInfo to the logical name in the registry
		{
			posDevInfo.setLogicalName(
					JposEntryRegUtility.getLogicalNameFor(posDevInfo));
		}
	}


	/**
	 * For a new key, events fire before the infos are stored, so the registry does not yet list
	 * the device while its listeners run. If the type is unknown, the factory returns an empty
	 * array, which is still stored, so later events for that key notify no one.
	 */
	private void posmSysDeviceOnline
	(
			int posNdeviceNumber, int posNslotNumber, int posNportNumber, 
			byte type, byte subtype
	)
	{
		String deviceKey = 
			PosDevId.createUniqueKey(posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype);
		if (getPosDeviceRegistry().containsKey(deviceKey))
		{
			PosDevInfo[] posDevInfos = (PosDevInfo[])getPosDeviceRegistry().get(deviceKey);
			for (int i=0; i < posDevInfos.length; i++)
			{
				posDevInfos[i].setOnline(true);
				firePosAutoConfigEventDeviceOnline(new PosAutoConfigEvent(this, posDevInfos[i]));
			}
		}
		else
		{
			// create a new PosDevId
			PosDevId posDevId = 
				PosDevIdFactory.createPosDevId
				(
						posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype
				);

			// create a new PosDevInfo[] via a factory
			PosDevInfo[] posDevInfos = PosDevInfoFactory.createPosDevInfos(posDevId);

			for (int i=0; i < posDevInfos.length; i++)
			{
				// set the device online
				posDevInfos[i].setOnline(true);
				// create and add JposEntry(s) to jpos entry registry
				createAndAddEntryToJposEntryReg(posDevInfos[i]);
				// fire a PosAutoConfigEvent
				firePosAutoConfigEventDeviceOnline(new PosAutoConfigEvent(this, posDevInfos[i]));
			}

			// add this device to the posDeviceRegistry
			getPosDeviceRegistry().add(posDevId.getUniqueKey(), posDevInfos);
		}
	}


	/**
	 * A device first seen while offline is still named, given an entry and stored, so a later
	 * online event takes the known-key path.
	 */
	private void posmSysDeviceOffline
	(
			int posNdeviceNumber, int posNslotNumber, int posNportNumber, 
			byte type, byte subtype
	)
	{
		String deviceKey = 
			PosDevId.createUniqueKey(posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype);
		if (getPosDeviceRegistry().containsKey(deviceKey))
		{
			PosDevInfo[] posDevInfos = (PosDevInfo[])getPosDeviceRegistry().get(deviceKey);
			for (int i=0; i < posDevInfos.length; i++)
			{
				posDevInfos[i].setOnline(false);
				firePosAutoConfigEventDeviceOffline(new PosAutoConfigEvent(this, posDevInfos[i]));
			}
		}
		else
		{
			// create a new PosDevId
			PosDevId posDevId = 
				PosDevIdFactory.createPosDevId
				(
						posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype
				);

			// create a new PosDevInfo[] via a factory
			PosDevInfo[] posDevInfos = PosDevInfoFactory.createPosDevInfos(posDevId);

			for (int i=0; i < posDevInfos.length; i++)
			{
				// set the device offline
				posDevInfos[i].setOnline(false);
				// create and add JposEntry(s) to jpos entry registry
				createAndAddEntryToJposEntryReg(posDevInfos[i]);
				// fire a PosAutoConfigEvent
				firePosAutoConfigEventDeviceOffline(new PosAutoConfigEvent(this, posDevInfos[i]));
			}
			
			// add this device to the posDeviceRegistry
			getPosDeviceRegistry().add(posDevId.getUniqueKey(), posDevInfos);
		}
	}


	/**
	 * Created lazily on first use. The anonymous class only forwards to the outer instance's
	 * private handlers.
	 */
	private SystemEventListener getSystemEventListener()
	{
		if (systemEventListener == null)
		{
			systemEventListener = new SystemEventListener()
			{
				public void posmSysDeviceOffline
				(
						int deviceNumber, int slotNumber, int portNumber,
						byte type, byte subtype
				)
				{
					PosAutoConfig.this.posmSysDeviceOffline
					(
							deviceNumber, slotNumber, portNumber, type, subtype
					);
				}


				public void posmSysDeviceOnline
				(
						int deviceNumber, int slotNumber, int portNumber, 
						byte type, byte subtype
				)
				{
					PosAutoConfig.this.posmSysDeviceOnline
					(
							deviceNumber, slotNumber, portNumber, type, subtype
					);
				}
			};
		}
		return systemEventListener;
	}


	private PosDeviceRegistry getPosDeviceRegistry()
	{
		return posDeviceRegistry;
	}


	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static PosAutoConfig getInstance()
	{
		if (instance == null)
			instance = new PosAutoConfig();

		return instance;
	}


	/**
	 * The flag is static, so repeated calls do nothing until end() clears it.
	 */
	public static void start()
	{
		if (!started)
		{
			PosAutoConfig.getInstance().init();
			started = true;
		}
	}


	public static void end()
	{
		if (started)
		{
			PosAutoConfig.getInstance().exit();
			started = false;
		}
	}


	public static void main(String[] args)
	{
		PosAutoConfig.start();
		try
		{
			// Waits 2000 ms so that device events can arrive before the registry is printed.
			Thread.currentThread().sleep(2000);
		}
		catch (InterruptedException e)
		{
			// don't care
		}
		System.out.println(PosAutoConfig.getInstance().getPosDeviceRegistry().toString());
	}


	SystemEventListener systemEventListener = null;
	PosDeviceRegistry posDeviceRegistry = new PosDeviceRegistry();
	private LogicalNameFactory sioLogicalNameFactory = new DefaultLogicalNameFactory();
	/**
	 * Shares the SIO factory object by default, so both buses draw names from one instance and its
	 * state until a setter replaces one of them.
	 */
	private LogicalNameFactory usbLogicalNameFactory = sioLogicalNameFactory;
	private Vector posAutoConfigEventListeners = new Vector();
	private static boolean started = false;
	private static PosAutoConfig instance = null;
}
