package com.ibm.posj.autoconfig.props;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.InputStream;
import java.util.Properties;

/**
 * The class encapsulates the properties of the system
 * such as the type (e.g. SurePoint etc).
 *
 */
public abstract class SystemProperties {

    /**
     * Gets the default instance.
     */

    public static SystemProperties getInstance() {
        // Lazy creation without synchronization: two threads arriving first may each build an
        // instance and the last assignment wins.
        if (null == systemProperties) {
            systemProperties = createSystemProperties();
        }
        return systemProperties;
    }

    /**
     * Protected and static so a subclass can preset or replace the shared instance before the
     * first getInstance call.
     */
    protected static SystemProperties systemProperties = null;

    // obtain the properties for the system
    public abstract Properties getProperties();

    // return a property value from the properties
    public String getProperty(String key) {
       // Returns null when the key is absent; the abstract getProperties must not return null or
       // this throws.
       return getProperties().getProperty(key);
    }

    /**
     * The name of the properties file read from the class path
     * when the instance is created.
     */
    public static final String PROPERTIES_FILE_NAME =
        "posj.autoconfig.properties";

    /**
     * The property name in the properties file that identifies the
     * name of the class that implements this class.
     */
     public static final String SYSTEM_PROPERTIES_KEY_NAME =
         "com.ibm.posj.autoconfig.props.SystemProperties";

    // the tracer
    protected static Tracer tracer =
        TracerFactory.getInstance().createTracer("SystemProperties");

    // create the configured system properties, falling back to the default class
    protected static SystemProperties createSystemProperties() {


        // Stays empty when the file is missing or fails to load, which leads to the default class
        // below.
        Properties p = new Properties();
        // Looks the file up through this class's loader, so it must be on the same class path; the
        // class object is cached in a static field after the first lookup.
        InputStream is =
            ((systemPropertiesClass == null)?(systemPropertiesClass=classForName("com.ibm.posj.autoconfig.props.SystemProperties")):systemPropertiesClass)
                .getClassLoader().getResourceAsStream(PROPERTIES_FILE_NAME);
        if (null == is) {
            tracer.println("Could not find properties file " + PROPERTIES_FILE_NAME);
        } else {
            try {
                // A load error is only traced; keys read before the failure may still be in p.
                p.load(is);
            } catch ( Exception e) {
                tracer.println("Could not load properties : " + e.getMessage());
                tracer.print(e);
            }
        }

        String className =
            p.getProperty(SYSTEM_PROPERTIES_KEY_NAME);

        if (null != className) {

            tracer.println("Creating implementation class " + className);
            try {
                // The named class needs a public no-argument constructor and must extend
                // SystemProperties, or the cast fails and the default is used instead.
                return (SystemProperties) Class.forName(className).newInstance();
            } catch (Exception e) {
                tracer.println("Could not create class " + className );
            }
        } else {
            tracer.println("Property " + SYSTEM_PROPERTIES_KEY_NAME
                    + " not defined.");
        }

        // The class lookup here only supplies the name for the trace; the instance is built
        // directly below.
        tracer.println("Using default class " + ((defaultSystemPropertiesClass == null)?(defaultSystemPropertiesClass=classForName("com.ibm.posj.autoconfig.props.DefaultSystemProperties")):defaultSystemPropertiesClass).getName());
        return new DefaultSystemProperties() ;
    }

    static Class systemPropertiesClass;
    static Class defaultSystemPropertiesClass;
    /**
     * Turns a checked ClassNotFoundException into an Error, so a missing class aborts the caller
     * instead of being handled.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
