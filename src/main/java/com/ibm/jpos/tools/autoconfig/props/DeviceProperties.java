package com.ibm.jpos.tools.autoconfig.props;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DevCat;

import java.io.InputStream;
import java.util.Properties;

/**
 This class exists to facilitate loading a properties file for
 further overriding of default auto configuration values.
*/
public abstract class DeviceProperties {
	/** Returns any device category specific properties loaded. May return 0 loaded properties. */
	public abstract Properties getProperties(DevCat devCat);

    /** Get the property identified for the specified DevCat. */
	public String getProperty(DevCat devCat, String property)
	{
		return getProperties(devCat).getProperty(property);
	}

	/** Get the property identified for the specified DevCat and logical number. */
	public String getProperty(DevCat devCat,
							  String property,
							  int logicalNum)
	{

		// A logical-number-specific key such as "prop.2" takes precedence, and the plain "prop"
		// key is the fallback.
		String lnProp = getProperty(devCat,
                                    property + "." + Integer.toString(logicalNum));

		return (null == lnProp ? getProperty(devCat,property) : lnProp);
	}

	/**
	 Return a singleton instance of this abstract class that was created
	 during it's first call.
	*/
	public static DeviceProperties getInstance() {
		// Not synchronized, so racing first callers may each create an instance and the last one
		// assigned wins.
		if (null == deviceProperties) {
			deviceProperties = createDeviceProperties();
		}

		return deviceProperties;
	}

	/** Does the work of instanciating the default DeviceProperties instance. */
	protected static DeviceProperties createDeviceProperties() {
		DeviceProperties deviceProperties = null;

		Properties props = new Properties();

		// The class loader that loaded DeviceProperties is used to look up the optional
		// configuration file.
		InputStream is = (devicePropertiesClass == null
					? (devicePropertiesClass = classForName("com.ibm.jpos.tools.autoconfig.props.DeviceProperties"))
					: devicePropertiesClass)
							.getClassLoader()
							.getResourceAsStream(PROPERTIES_FILE_NAME);
		if (null == is) {
			if (tracer.isOn()) {
				tracer.println("Could not find properties file " + PROPERTIES_FILE_NAME);
			}
		} else {
			try {
				props.load(is);
			} catch (Exception ex) {
				if (tracer.isOn()) {
					tracer.println("Could not load properties : " +
								   ex.getMessage());
					tracer.print(ex);
				}
			}
		}

		// Now, see what we actually got to load up...
		String devicePropertiesImpl =
			props.getProperty(DEVICE_PROPERTIES_KEY_NAME);

		if (null != devicePropertiesImpl) {
			if (tracer.isOn()) {
				tracer.println("Creating implementation class " + devicePropertiesImpl);
			}

			try {
				// The named class needs a public no-argument constructor and must extend
				// DeviceProperties; any failure falls back to the default.
				deviceProperties = (DeviceProperties)Class.forName(devicePropertiesImpl).newInstance();
			} catch (Exception ex) {
				if (tracer.isOn()) {
					tracer.println("Could not create class " + devicePropertiesImpl);
				}

				// Just default, below...
				deviceProperties = null;
			}
		} else {
			if (tracer.isOn()) {
				tracer.println("Property " + DEVICE_PROPERTIES_KEY_NAME + " not defined.");
			}
		}

		if (null == deviceProperties) {
			// Nothing loaded correctly
			if (tracer.isOn()) {
				tracer.println("Using default class " +
							   (defaultDevicePropertiesClass == null
									? (defaultDevicePropertiesClass = classForName("com.ibm.jpos.tools.autoconfig.props.DefaultDeviceProperties"))
									: defaultDevicePropertiesClass).getName());
			}

			// Used whenever the file, the key or the named class is missing or unusable.
			deviceProperties = new DefaultDeviceProperties();
		}

		return deviceProperties;
	}

	/** The instance of the factory object for this class. */
	protected static DeviceProperties deviceProperties = null;

	/** The tracer for this class. */
	protected static Tracer tracer = TracerFactory.getInstance().
		createTracer("AutoConfig","DeviceProperties");

	/** The name of the optional properties file for loading the implementation of this class. */
	public static final String PROPERTIES_FILE_NAME = "posj.autoconfig.properties";

	/** The key used for loading the class that implements functionality of this instance. */
	public static final String DEVICE_PROPERTIES_KEY_NAME = "com.ibm.posj.autoconfig.props.DeviceProperties";

	// Lazily resolved class objects
	static Class devicePropertiesClass = null;
	static Class defaultDevicePropertiesClass = null;

	/** Looks up a class by name, turning a missing class into a NoClassDefFoundError. */
	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// A ClassNotFoundException becomes a NoClassDefFoundError with the original
				// exception as its cause.
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

  @SuppressWarnings("unchecked")
  private static <T extends Throwable>
  RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets any Throwable be thrown without a throws clause; the method never
    // actually returns.
    throw (T) thrown;
  }
}
