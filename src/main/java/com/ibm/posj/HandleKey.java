package com.ibm.posj;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

/**
 * The key that identifies one device (one Handle) in the HandleRegistry: its category, its
 * bus, its number and the bus specific address that each subclass adds. Two keys are equal
 * when they are of the same class and all of these are equal.
 */
public abstract class HandleKey
{
	/**
	 * @param devCat the device category
	 * @param devBus the bus the device is on
	 * @param number the device number, telling devices of the same address apart (0 if none)
	 */
	protected HandleKey( DevCat devCat, DevBus devBus, int number )
	{
		// devCat and devBus are not checked here and may be null; equals treats two null values as
		// equal.
		this.devCat = devCat;
		this.devBus = devBus;
		this.number = number;
	}

	public DevCat getDevCat() { return devCat; }

	public DevBus getDevBus() { return devBus; }

	/**
	 * @return the device number of the key (the com.ibm.posj.bus.deviceNumber of its JposEntry)
	 */
	public int getNumber() { return number; }

	/**
	 * Calls the visit method of the visitor for the bus of this key.
	 * @param visitor the HandleKeyVisitor
	 */
	public abstract void accept( HandleKeyVisitor visitor );

	/**
	 * @return the bus specific part of the key, as "name=value" pairs separated by ", "
	 */
	protected abstract String getAddressString();

	/**
	 * Keys of different subclasses never match, even when the category, bus, number and address
	 * string all agree.
	 */
	public boolean equals( Object other )
	{
		if( other == this ) return true;
		if( other == null || other.getClass() != getClass() ) return false;
		HandleKey key = (HandleKey)other;
		return number == key.number &&
			   ( devCat == null ? key.devCat == null : devCat.equals( key.devCat ) ) &&
			   ( devBus == null ? key.devBus == null : devBus.equals( key.devBus ) ) &&
			   getAddressString().equals( key.getAddressString() );
	}

	/**
	 * Built from the same parts that equals compares, so a new field added to one must be added to
	 * the other.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		// Uses the class name without its package, e.g. com.ibm.posj.bus.usb.UsbHandleKey gives
		// UsbHandleKey.
		return getClass().getName().substring( getClass().getName().lastIndexOf( '.' ) + 1 ) +
			   "[devCat=" + devCat + ", devBus=" + devBus + ", number=" + number + ", " +
			   getAddressString() + "]";
	}

	private DevCat devCat = null;
	private DevBus devBus = null;
	private int number = 0;
}
