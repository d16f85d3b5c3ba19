package com.ibm.jpos.config.auto;

import java.util.Iterator;

/**
 * 
 * A property list is a list of Properties associated with a PropertyCategory
 * and a Target.
 * 
 */
public interface PropertyList
{

	// PROPERTY LIST TARGETS

	/**
	 * A list of JAVAPOS properties targets a JPOS config PROP element.
	 */
	public static final String TARGET_JAVAPOS = "JavaPOS";

	/**
	 * A list of OPOS properties target a OPOS config PROP element. EXAMPLE:
	 * 
	 * <pre>
	 * &lt;JPOS version=&quot;Quill Jpos 1.5 XML-Schema&quot;&gt;
	 * &lt;PROP name=&quot;AutoDisconnect&quot; type=&quot;Boolean&quot; value=&quot;true&quot; /&gt;
	 * &lt;/JPOS&gt;
	 * </pre>
	 */
	public static final String TARGET_OPOS = "OPOS";

	// PROPERTY LIST CATEGORIES

	/**
	 * A list of required properties.
	 */
	public static final String CATEGORY_REQUIRED = "Required";

	/**
	 * A list of interface properties.
	 */
	public static final String CATEGORY_BUS = "Bus";

	/**
	 * A list of vendor properties.
	 */
	public static final String CATEGORY_VENDOR = "Vendor";

	/**
	 * Get the target of this list.
	 * 
	 * @return the target of this properties list.
	 */
	public String getTarget();

	/**
	 * Get the category of this list.
	 * 
	 * @return the category of this properties list.
	 */
	public String getCategory();

	/**
	 * Get an iterator over the properties.
	 * 
	 * @return an iterator of Properties.
	 */
	public Iterator getProperties();

	/**
	 * Get the size of this properties list.
	 * 
	 * @return the number of Properties in this properties list.
	 */
	public int getSize();

	/**
	 * Check if the list is empty.
	 * 
	 * @return true if the list is empty, else false.
	 */
	public boolean isEmpty();

	/**
	 * Get the property at the given index.
	 * 
	 * @param index
	 *            the index of the requested Property.
	 * @return the Property found at the given index.
	 */
	public Property getProperty(int index);

	/**
	 * Add a property to the list.
	 * 
	 * @param p
	 *            a Property.
	 */
	public void add(Property p);

	/**
	 * Add a property.
	 * 
	 * @param name
	 *            property name.
	 * @param value
	 *            property value.
	 */
	public void addProperty(String name, Object value);

	/**
	 * Remove a Property from the list.
	 * 
	 * @param p
	 *            the Property to remove.
	 */
	public void remove(Property p);

	/**
	 * Remove all properties from the list.
	 */
	public void removeAll();

	/**
	 * Check if the property list has a Property with the given name.
	 * 
	 * @param name
	 *            the Property name.
	 * @return true if the list contains a Property with the given name, else
	 *         false.
	 */
	public boolean hasPropertyWithName(String name);

	/**
	 * Get a property with the given name.
	 * 
	 * @param name
	 *            the Property name.
	 * @return the Property with the given name, else null.
	 */
	public Property getPropertyWithName(String name);

	/**
	 * Create an identical copy of this PropertyList.
	 * 
	 * @return a PropertyList identical to this PropertyList.
	 */
	public PropertyList copy();
}
