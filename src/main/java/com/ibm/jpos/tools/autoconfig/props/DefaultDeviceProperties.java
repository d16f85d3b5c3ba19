package com.ibm.jpos.tools.autoconfig.props;

import com.ibm.posj.util.DevCat;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 This implementation of DeviceProperties works by loading properties as
 specified by the passed DevCat to getProperties. It then just returns
 the DevCat specific properties.
*/
public class DefaultDeviceProperties extends DeviceProperties {
	protected static String propDevFileName;

	/**
	 This implementation obtains its properties from the classpath resource
	 named by getPropertiesFileName for the given DevCat.
	*/
	public Properties getProperties(DevCat devCat) {
		// Lazy load devCat specific properties...
		loadProperties(devCat,getPropertiesFileName(devCat));

		// loadProperties always stores an entry for devCat, even an empty one, so props is
		// non-null here.
		Properties props = (Properties)settingsMap.get(devCat);
		// A clone is returned so callers can't change the cached category properties.
		return (Properties)props.clone();
	}

	/**
	 Return the name of the properties file for the given device category. This
	 implementation just returns "posj.autoconfig."+devCat.toString()+".properties".
	 @param devCat The DevCat for which you need the file name
	 @return The name of the properties file for the given category.
	*/
	public static String getPropertiesFileName(DevCat devCat) {
		// For example, a DevCat whose toString is "Scanner" gives
		// "posj.autoconfig.Scanner.properties".
		return "posj.autoconfig." + devCat.toString() + ".properties";
	}

	/**
	 Loads the properties for the given device category once, holding
	 the settingsLock object while doing so.
	*/
	protected void loadProperties(DevCat devCat,
								  String fileName) {
		// The check and the put happen under one lock, so each category is loaded at most once.
		synchronized(settingsLock) {
			if (settingsMap.containsKey(devCat)) {
				// This deviceCategory has already been loaded
				return;
		}

		Properties props = new Properties();

		// A missing resource gives null, and the category then caches an empty Properties object.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName);

		if (null == is) {
			if (tracer.isOn()) {
				tracer.println("Could not find properties file " + fileName);
			}
		} else {
			try {
				props.load(is);

				if (tracer.isOn()) {
					tracer.println("Loaded " + props.size() + " properties from file " +
								   fileName);
				}
			} catch (Exception ex) {
				if (tracer.isOn()) {
					tracer.println("Could not load properties from file " + fileName);
					tracer.print(ex);
				}
			}
		}

		// Always add the properties so that it isn't loaded more than once...
		settingsMap.put(devCat,props);
		}
	}

	/** Consants object use for sychronized access to the settings map. */
	protected Object settingsLock = new Object();
	protected Hashtable settingsMap = new Hashtable();
}
