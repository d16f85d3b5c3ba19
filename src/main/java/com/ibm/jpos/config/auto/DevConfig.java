package com.ibm.jpos.config.auto;

import com.ibm.posj.HandleKey;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

/**
 * The configuration of one device: its DevCat and DevBus, a description, the hardware it is, the
 * HandleKey that finds it on its bus, and the PropertyLists from which its JposEntry is made.
 */
public interface DevConfig
{
	/**
	 * @return the device category of this DevConfig.
	 */
	public DevCat getDevCat();

	/**
	 * @return the device bus of this DevConfig.
	 */
	public DevBus getDevBus();

	/**
	 * @return the description, usually the name of the JavaPOS service.
	 */
	public String getDescription();

	/**
	 * @return the hardware this DevConfig describes.
	 */
	public HardwareInfo getHardwareInfo();

	/**
	 * @return the HandleKey of the device.
	 */
	public HandleKey getHandleKey();

	/**
	 * @return the PropertyLists of this DevConfig, in the order they were added.
	 */
	public PropertyList[] getPropertyLists();

	/**
	 * Adds a PropertyList to this DevConfig.
	 *
	 * @param propertyList the PropertyList to add.
	 */
	public void add(PropertyList propertyList);

	/**
	 * Removes a PropertyList from this DevConfig.
	 *
	 * @param propertyList the PropertyList to remove.
	 */
	public void remove(PropertyList propertyList);

	/**
	 * @param target the target of the list (see PropertyList.TARGET_*).
	 * @param category the category of the list (see PropertyList.CATEGORY_*).
	 * @return the first PropertyList with this target and category, else null.
	 */
	public PropertyList getPropertyList(String target, String category);

	/**
	 * @return a copy of this DevConfig, with its PropertyLists copied.
	 */
	public DevConfig copy();

	/**
	 * Gives this DevConfig another HandleKey of the same DevBus and DevCat.
	 *
	 * @param handleKey the new HandleKey.
	 * @throws IllegalArgumentException if the DevBus or DevCat of the key differ.
	 */
	public void updateHandleKey(HandleKey handleKey) throws IllegalArgumentException;

	/**
	 * The hardware a DevConfig describes: its name, type and year.
	 */
	public interface HardwareInfo
	{
		/** @return the hardware name. */
		public String getName();

		/** @return the hardware type. */
		public String getType();

		/** @return the hardware year. */
		public String getYear();
	}

	/**
	 * The bus and number of a DevConfig's HandleKey as given in the XML.
	 */
	public interface HandleKeyInfo
	{
		/** @return the name of the device bus. */
		public String getBus();

		/** @return the device number. */
		public int getNumber();
	}
}
