package com.ibm.jpos.util;

import jpos.config.JposEntry;

/**
 * <p>
 * JposEntryInfo explicitly defines an interface for retrieving configuration
 * data from a JposEntry. The HCL does not require that JposEntry be a part of
 * the configuration data, so configuration must be independent of any other
 * implementation.
 */
public final class JposEntryInfo {

	/**
	 * <p>
	 * Construct a new JposEntryInfo with a specific JposEntry and logical name.
	 */
	public JposEntryInfo(String logicalName, JposEntry jposEntry) {
		this.jposEntry = jposEntry;
		this.logicalName = logicalName;
	}// end ctor

	/**
	 * <p>
	 * Gets the underlying JposEntry object.
	 * 
	 */
	public JposEntry getJposEntry() {
		return jposEntry;
	}

	/**
	 * <p>
	 * Return the logical name of the JposEntry
	 */
	public String getLogicalName() {
		return logicalName;
	}

	/**
	 * <p>
	 * Return the class name of the JposDevice implementation as specified in
	 * the JposEntry. Return null if the information could not be found for the
	 * requested entry.
	 * 
	 */
	public String getImpClassName() {
		// A null result is not cached, so a lookup that finds nothing searches the entry again on
		// every call.
		if (impClassName == null) {
			// we need to search for it
			searchForImpClassName();
		}
		return impClassName;
	}

	/**
	 * <p>
	 * Return the class name of the JposDevice abstraction as specified in the
	 * JposEntry. Return null if the information could not be found for the
	 * requested entry.
	 * 
	 */
	public String getAbstractionClassName() {
		if (abstractionClassName == null) {
			// we need to search for it
			searchForAbstractionClassName();
		}

		return abstractionClassName;
	}

	/**
	 * <p>
	 * Gets a custom property of the JposEntry. First, we search for
	 * <logicalName>.<propName> (given logicalName); second, we search for
	 * <propName> directly. This is to account for "BC" configurations.
	 * 
	 * <p>
	 * If the property looked for is <logicalName>.<abstractionClass> or
	 * <logicalName>.<impClass>, this method will return the same results as
	 * getAbstractionClassName() and getImpClassName(), respectively.
	 * 
	 * <p>
	 * Returns null if either:
	 * <ul>
	 * <li>the principle search for the property is null
	 * <li>neither <logicalName>.<parameter> nor <parameter> are defined
	 * </ul>
	 * 
	 * @param propName
	 *            the name of the property
	 */
	public Object getPropertyValue(String propName) {
		// this method searches for a JposEntry Property
		Object value = null;

		// The key qualified by logical name takes priority. The bare property name is only tried
		// when the qualified key is missing.
		if (jposEntry.hasPropertyWithName(logicalName + "." + propName)) {
			// BCEntry
			value = (Object) jposEntry.getPropertyValue(logicalName + "."
					+ propName);

		} else {
			// JE12 entry
			if (jposEntry.hasPropertyWithName(propName)) {
				value = (Object) jposEntry.getPropertyValue(propName);
			}
		}

		return value;
	}

	/**
	 * Tests whether a property with the given name exists in this JposEntry
	 * without searching for logicalNames
	 */
	public boolean hasPropertyWithName(String propName) {
		return jposEntry.hasPropertyWithName(propName);
	}

	// //////////////////////////////////////////////////////////////////////
	// PRIVATES & PROTECTED
	// //////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Search for the JposDevice implementation in the JposEntry. This implements
	 * the search algorithm outlined above.
	 */
	private void searchForImpClassName() {
		// The field is cleared so that a failed lookup returns null and not an older value.
		impClassName = null;//to be safe

		if (jposEntry.hasPropertyWithName(logicalName + "."
				+ IMPCLASS_BC_ENTRY_NAME)) {
			// BCEntry
			impClassName = (String) jposEntry.getPropertyValue(logicalName + "."
					+ IMPCLASS_BC_ENTRY_NAME);
		} else {
			// JE12 entry
			if (jposEntry.hasPropertyWithName(IMPCLASS_BC_ENTRY_NAME)) {
				// The cast throws ClassCastException if the property is present but is not a
				// String.
				impClassName = (String) jposEntry
						.getPropertyValue(IMPCLASS_BC_ENTRY_NAME);
			}
		}
	}//searchForImpClassName

	/**
	 * <p>
	 * Search for the JposDevice abstraction in the JposEntry. This implements
	 * the search algorithm outlined above.
	 */
	private void searchForAbstractionClassName() {
		abstractionClassName = null;//to be safe
		if (jposEntry.hasPropertyWithName(logicalName + "."
				+ ABSTRACTIONCLASS_BC_ENTRY_NAME)) {
			// BCEntry;
			abstractionClassName = (String) jposEntry.getPropertyValue(logicalName
					+ "." + ABSTRACTIONCLASS_BC_ENTRY_NAME);
		} else {
			// JE12 entry
			if (jposEntry.hasPropertyWithName(ABSTRACTIONCLASS_BC_ENTRY_NAME)) {
				// As with the implementation class, a value that is not a String throws a
				// ClassCastException here.
				abstractionClassName = (String) jposEntry
						.getPropertyValue(ABSTRACTIONCLASS_BC_ENTRY_NAME);
			}
		}
	}//searchForAbstractionName

	// class members
	private JposEntry jposEntry = null;// the JposEntry in question
	private String logicalName = null; // need this for the logical name

	private String impClassName = null; // the impClass if we've already
										// searched for it
	private String abstractionClassName = null; // same for abstraction class

	// some JPOS constants
	public static final String IMPCLASS_BC_ENTRY_NAME = "impClass";
	public static final String ABSTRACTIONCLASS_BC_ENTRY_NAME = "abstractionClass";

}//class JposEntryInfo
