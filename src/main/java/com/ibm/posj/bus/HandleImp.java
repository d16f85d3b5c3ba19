package com.ibm.posj.bus;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.util.DevCat;

/**
 * The bus side of a Handle: it carries out the commands submitted to the Handle on the
 * device, and reports what the device sends (data, status, errors, online/offline) through
 * the Handle's EventHelper. Each bus has its own implementations.
 */
public interface HandleImp
{
	/**
	 * The key of the device on its bus. A cash drawer imp reads the key number to tell drawer A
	 * (even) from drawer B (odd).
	 */
	public HandleKey getHandleKey();

	public DevCat getDevCat();

	/**
	 * Prepares the device for use (Handle.init).
	 */
	public void init() throws HandleException;

	/**
	 * @return true while the device answers on its bus
	 */
	public boolean isOnline();

	/**
	 * Carries out a command on the device. A synchronous command is completed when this
	 * returns; an asynchronous one later, by the bus.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException;

	/**
	 * @return true if the firmware of the device can be updated
	 */
	public boolean isFlashable();

	/**
	 * @return the engineering change level of the device, -1 if unknown
	 */
	public short getECLevel();

	/**
	 * @return true if the device runs a firmware this layer cannot work with
	 */
	public boolean isBadFirmware();

	/**
	 * @return true for a device reached through another device (a printer's cash drawer)
	 */
	public boolean isSubDevice();

	/**
	 * Calls the one visitor method of the device's category, passing this imp, so callers can act
	 * per category without instanceof tests.
	 */
	public void accept( HandleImpVisitor visitor );

	/**
	 * Sets the helper that reports the events of the device to the Handle's listeners.
	 */
	public void setEventHelper( Handle.EventHelper eventHelper );

	/**
	 * Null until setEventHelper is called; the 4610 imps check for null before firing any event.
	 */
	public Handle.EventHelper getEventHelper();
}
