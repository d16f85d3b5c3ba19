/*
 * Base class for one device function at a PosDevId. Several infos can share a single id, as when a
 * keyboard yields keylock, tone indicator and keyboard infos. Subclasses supply the category name
 * and the visitor dispatch. The online state and logical name start false and empty and are set by
 * package code.
 */
package com.ibm.jpos.config.auto;

abstract class PosDevInfo
{
	public PosDevInfo(PosDevId id)
	{
		posDevId = id;
		online = false;
	}


	public String toString()
	{
		// Prints USB only when getBus gives 8, which happens for slot 8. Every other slot prints
		// SIO.
		return getDevCatName() + ":" + getPosDevId().getUniqueKey() + ": " +
		"online = " + isOnline() + ", " +
		"bus = " + ((getBus() == 8) ? "USB" : "SIO");
	}


	// device information
	public int getDeviceNumber()
	{
		return getPosDevId().getDeviceNumber();
	}


	public int getSlotNumber()
	{
		return getPosDevId().getSlotNumber();
	}


	public int getPortNumber()
	{
		return getPosDevId().getPortNumber();
	}


	public byte getType()
	{
		return getPosDevId().getType();
	}


	public byte getSubtype()
	{
		return getPosDevId().getSubtype();
	}


	public String getUniqueKey()
	{
		return getPosDevId().getUniqueKey();
	}


	// slot 8 means USB (bus 8), anything else SIO (bus 1)
	public int getBus()
	{
		// For example, slot 8 returns 8 and slot 0 returns 1.
		return ((getSlotNumber() == 8) ? 8 : 1);
	}


	public String getLogicalName()
	{
		return logicalName;
	}


	public boolean isOnline()
	{
		return online;
	}


	void setOnline(boolean isOnline)
	{
		online = isOnline;
	}


	void setLogicalName(String name)
	{
		logicalName = name;
	}


	// abstract methods

	public abstract void accept(PosDevInfoVisitor visitor);

	public abstract String getDevCatName();


	protected PosDevId getPosDevId()
	{
		return posDevId;
	}


	private String logicalName = "";
	private PosDevId posDevId = null;
	private boolean online = false;

}
