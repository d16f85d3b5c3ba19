package com.ibm.posj.bus;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.util.DevCat;

/**
 * Base of the HandleImps: the key, the event helper and the online state. A bus
 * implementation calls setOnline when its device comes and goes, which reports an
 * OnlineEvent or OfflineEvent to the Handle's listeners.
 */
public abstract class AbstractHandleImp implements HandleImp
{
	protected AbstractHandleImp( HandleKey handleKey )
	{
		this.handleKey = handleKey;
	}

	public HandleKey getHandleKey() { return handleKey; }

	/**
	 * @return the category of the key
	 */
	public DevCat getDevCat() { return handleKey.getDevCat(); }

	/**
	 * Nothing to prepare by default.
	 */
	public void init() throws HandleException {}

	public boolean isOnline() { return online; }

	/**
	 * Sets the online state; a change is reported to the Handle's listeners.
	 * @param online true when the device answers
	 */
	public void setOnline( boolean online )
	{
		boolean changed;
		// Only the compare and the set are locked. Events fire outside the lock, so two opposite
		// calls made at the same time may report in either order.
		synchronized( this )
		{
			changed = ( this.online != online );
			this.online = online;
		}
		if( changed && getEventHelper() != null )
		{
			if( online )
				getEventHelper().fireOnlineEvent( new OnlineEvent( this ) );
			else
				getEventHelper().fireOfflineEvent( new OfflineEvent( this ) );
		}
	}

	public boolean isFlashable() { return false; }

	public short getECLevel() { return -1; }

	public boolean isBadFirmware() { return false; }

	public boolean isSubDevice() { return false; }

	public void setEventHelper( Handle.EventHelper eventHelper ) { this.eventHelper = eventHelper; }

	public Handle.EventHelper getEventHelper() { return eventHelper; }

	/**
	 * Marks the result of a command as failed (or not).
	 */
	protected void setHandleCmdResultInError( HandleCmd handleCmd, boolean inError )
	{
		handleCmd.getResult().setInError( inError );
	}

	public String toString()
	{
		return getClass().getName() + "[" + handleKey + ", online=" + online + "]";
	}

	private HandleKey handleKey = null;
	private Handle.EventHelper eventHelper = null;
	/**
	 * A new imp counts as online. The first setOnline(false) therefore reports an offline event,
	 * while setOnline(true) reports nothing.
	 */
	private boolean online = true;
}
