package com.ibm.jpos.config.auto;

import com.ibm.jutil.patterns.factory.Factory;
import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

/**
 * Creates the objects of a DevConfig graph.
 *
 * @see DefaultDevConfigFactory
 */
public interface DevConfigFactory extends Factory
{
	/**
	 * Creates a DevConfig.
	 */
	public DevConfig createDevConfig(String description, DevCat devCat, DevBus devBus,
			DevConfig.HardwareInfo hardwareInfo, HandleKey handleKey, PropertyList[] propertyLists)
		throws FactoryException;

	/**
	 * Creates a DevConfig.HardwareInfo.
	 */
	public DevConfig.HardwareInfo createHardwareInfo(String name, String type, String year)
		throws FactoryException;

	/**
	 * Creates a UsbHandleKey.
	 */
	public UsbHandleKey createUsbHandleKey(int number, int vendorId, int productId, DevCat devCat)
		throws FactoryException;

	/**
	 * Creates a PosKbdHandleKey.
	 */
	public PosKbdHandleKey createPosKbdHandleKey(int keyboardNumber, int functionNumber, DevCat devCat)
		throws FactoryException;

	/**
	 * Creates an empty PropertyList.
	 */
	public PropertyList createPropertyList(String target, String category)
		throws FactoryException;

	/**
	 * Creates a Property.
	 */
	public Property createProperty(String name, Object value)
		throws FactoryException;

	/**
	 * Creates a DevConfig.HandleKeyInfo.
	 */
	public DevConfig.HandleKeyInfo createHandleKeyInfo(String bus, int number)
		throws IllegalArgumentException;
}
