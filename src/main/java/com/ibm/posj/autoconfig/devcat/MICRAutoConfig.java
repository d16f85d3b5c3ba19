package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import java.io.BufferedReader;
import java.io.FileReader;

import jpos.config.JposEntry;

/**
 * MICRAutoConfig is used to add jpos.xml entries for an IBM MICR device.
 */
public class MICRAutoConfig extends DevCatAutoConfig {
	public static final String MICR_DEFAULT_SERVICE_CLASS =
		"com.ibm.jpos.services.IBM4610MICR";
	public static final String MICR_DEFAULT_IMP_CLASS =
		"com.ibm.jpos.services.sdi.MICRServiceImp";
	public static final String MICR_EXCEPTION_TABLE_PREFIX =
		"com.ibm.jpos.sdi.config.MICR.exceptionTable";

	/**
	 * This is shared across all exception table files added through this instance, so the numbered
	 * keys continue and do not collide; for example, two files with 3 lines each produce suffixes
	 * 0 to 5.
	 */
	protected int exceptionTableCount = 0;

	/**
	 * Add a JposEntry property.
	 * 
	 * For MICRService, certain jpos.xml properties are not
	 * Strings but are Booleans.  
	 * 
	 *  @param jE the JposEntry
	 *  @param property the property name
	 *  @param value the the property value
	 *  @return true-success, false-failure
	 */
	protected boolean addJposEntryProperty(
		JposEntry jE,
		String property,
		String value)
		throws AutoConfigException {
		// Must be Object, not String, for proper initialization of 
		// MICR SDI boolean values
		Object newValue = value;

		// Property names are matched ignoring case, and Boolean.valueOf gives false for anything
		// other than "true" in any case.
		if ("com.ibm.jpos.sdi.config.MICR.stripTransitDashes"
			.equalsIgnoreCase(property)) {
			newValue = Boolean.valueOf(value);
		} else if (
			"com.ibm.jpos.sdi.config.MICR.stripAccountDashes"
				.equalsIgnoreCase(property)) {
			newValue = Boolean.valueOf(value);
		} else if (
			"com.ibm.jpos.sdi.config.MICR.switchTransitDashToSpace"
				.equalsIgnoreCase(property)) {
			newValue = Boolean.valueOf(value);
		} else if ("autoconfig.exceptionTableFile".equalsIgnoreCase(property)) {
			// Add the exceptiontable file contents together with 
			// the property prefix.
			// Each line within the file is considered to be a separate 
			// jpos property.
			return addExceptionTableEntries(jE, value);
		}

		// A reference comparison is enough here, because newValue differs from value only when one
		// of the Boolean branches replaced it.
		if (newValue != value) {
			tracer.println(
				"Converted property "
					+ property
					+ " value from "
					+ value.getClass().getName() + " to " + newValue.getClass().getName());
		}

		// Pass the converted value so properties keep their type
		return super.addJposEntryProperty(jE, property, newValue);
	}

	/**
	 * Each non-blank, comment-stripped line of the file becomes one property. Returns false if the
	 * file cannot be opened or read; properties added before a read failure stay in the entry.
	 */
	protected boolean addExceptionTableEntries(JposEntry jE, String file)
		throws AutoConfigException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (Exception e) {
			tracer.println(
				"Could not access file " + file + " : " + e.getMessage());
			return false;
		}

		try {
			String line = reader.readLine();
			while (null != line) {
				// Strip comments
				if (0 <= line.indexOf("#")) {
					line = line.substring(0, line.indexOf("#"));
				}
				line = line.trim();
				// Blank and comment-only lines do not use up a counter number.
				if (!(line.equals(""))) {
					// Add the jpos property
					super.addJposEntryProperty(
						jE,
						MICR_EXCEPTION_TABLE_PREFIX
							+ Integer.toString(exceptionTableCount++),
						line);
					
				}
				line = reader.readLine();
			}
		} catch (Exception e) {
			tracer.println(
				"Exception while processing file "
					+ file
					+ " : "
					+ e.getMessage());
			// Clean up, and return a failure code
			try {
				// The reader is closed on the failure path too, so the file handle is not left
				// open.
				reader.close();
			} catch (Exception e2) {
				tracer.println(
					"Could not close file " + file + " : " + e2.getMessage());
			}
			return false;
		}
		try {
			reader.close();
		} catch (Exception e) {
			tracer.println(
				"Could not close file " + file + " : " + e.getMessage());
		}

		// Properties file was added successfully
		return true;
	}

	/**
	 * Returns the JavaPOS service class that is used to load this device.
	 */
	protected String getServiceClass(JposEntry jE, Handle handle) {
		return MICR_DEFAULT_SERVICE_CLASS;
	}

	/**
	 * Returns the device SDI implementation class that is used to load this device.
	 */
	protected String getImpClass(JposEntry jE, Handle handle) {
		return MICR_DEFAULT_IMP_CLASS;
	}
}
