package com.ibm.jpos.tools.autoconfig.props;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.InputStream;
import java.util.Properties;

/**
 * Exposes the system properties behind a single instance chosen at run time, with
 * DefaultSystemProperties used when no implementation can be created.
 */
public abstract class SystemProperties {

    /**
     * Returns the current system properties.  This is not guaranteed
     * to be a copy of the system properties and should be treated
     * as read-only.
     * @return Properties the current system properties.
     */
    public abstract Properties getProperties();

    /**
     * Gets a system property
     * @return String the property value or null if the property isn't defined
     */
    public String getProperty(String name) {
        // The lookup goes through getProperties() on every call, so it always reads the
        // implementation's current set.
        return getProperties().getProperty(name);
    }

    /**
     *  The singleton instance
     */
    protected static SystemProperties systemProperties = null;

    /**
     * Gets a Singleton instace of the SystemProperties factory
     * This implementation is created from the following steps:
     * <ul>
     * <li> Load the posj.autoconfig.properties properties file
     * <li> Figure out the implementation class from key
     *      com.ibm.posj.autoconfig.props.SystemProperties informed in the
     *      posj.autoconfig.properties file.
     * <li> Create the implementation class through the default constructor
     * <li> If no valid class was found, a default implementation will be
     *      returned.
     * </ul>
     * A trace message will be printed if for any of the previous steps
     * something goes wrong: missing properties file, key not defined,
     * class not found, etc.
     *@return SystemProperties a system properties instance
     */
    public static SystemProperties getInstance() {
        // Lazy creation with no synchronization; two threads calling this first can each create an
        // instance, and the last assignment is the one kept.
        if (null == systemProperties) {
            systemProperties = createSystemProperties();
        }
        return systemProperties;
    }
    /**
     * Creates the SystemProperties implementation named in the properties
     * file, or an instance of the DefaultSystemProperties class if that
     * fails.
     * @return SystemProperties
     */
    protected static SystemProperties createSystemProperties() {
        // Stays empty when the file is missing or fails to load, so the class name lookup below
        // returns null and the default is used.
        Properties p = new Properties();

        //Load properties
        InputStream is = (systemPropertiesClass != null ? systemPropertiesClass : (systemPropertiesClass = classForName("com.ibm.jpos.tools.autoconfig.props.SystemProperties"))).getClassLoader().
                         getResourceAsStream(PROPERTIES_FILE_NAME);

        // The file is looked up through this class's own class loader, so it has to be on that
        // loader's resource path.
        if (null == is) {
            tracer.println("Could not find properties file " + PROPERTIES_FILE_NAME);
        } else {
            try {
                // The stream is never closed here.
                p.load(is);
            } catch (Exception e) {
                tracer.println("Could not load properties : " + e.getMessage());
                tracer.print(e);
            }
        }

        //Create implementation class
        String className = p.getProperty(SYSTEM_PROPERTIES_KEY_NAME);
        if (null != className) {
            tracer.println("Creating implementation class " + className);
            try {
                // Any failure, including a ClassCastException when the named class is not a
                // SystemProperties, falls through to the default.
                return (SystemProperties) Class.forName(className).newInstance();
            } catch (Exception e) {
                tracer.println("Could not create class " + className);
            }
        } else {
            tracer.println("Property " + SYSTEM_PROPERTIES_KEY_NAME + " not defined.");
        }

        //If we got here, use default implementation
        tracer.println("Using default class " + (defaultSystemPropertiesClass != null ? defaultSystemPropertiesClass : (defaultSystemPropertiesClass = classForName("com.ibm.jpos.tools.autoconfig.props.DefaultSystemProperties"))).getName());
        // Reached when the key is missing or the named class could not be created.
        return new DefaultSystemProperties();
    }

    /**
     *  Tracer instance
     */
    protected static Tracer tracer = TracerFactory.getInstance().createTracer("SystemProperties");

    /**
     * The name of the file that contains the resource bundle
     */
    public static final String PROPERTIES_FILE_NAME = "posj.autoconfig.properties";

    /**
     * The key of the property in the properties file that contains
     * the implementation class name
     */
    public static final String SYSTEM_PROPERTIES_KEY_NAME =
        "com.ibm.posj.autoconfig.props.SystemProperties";

    /**
     * Cached Class objects filled on first use by classForName.
     */
    static Class systemPropertiesClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // A missing class turns into an unchecked NoClassDefFoundError with the original
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static Class defaultSystemPropertiesClass;
}
