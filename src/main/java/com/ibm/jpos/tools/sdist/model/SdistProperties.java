package com.ibm.jpos.tools.sdist.model;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The jutil properties that the support tool edits. They start from the given default values;
 * a properties file loaded later overrides them where it names the same property.
 */
public class SdistProperties extends DefaultUtilProperties {

    /**
     * @param defaults the default values of the properties.
     */
    public SdistProperties(Properties defaults) {
        super("");
        this.defaults = defaults;
    }

    /**
     * Loads the properties of the file and adds the defaults of the properties it does not name.
     */
    public Properties findProperties(String propFileName) {
        // The file's values are kept as loaded, and each default is added to this same object only
        // where the file lacks its name. A property the file sets, even to an empty value, keeps
        // the file's value.
        Properties props = super.findProperties(propFileName);
        Enumeration names = defaults.keys();
        while (names.hasMoreElements()) {
            Object name = names.nextElement();
            if (!props.containsKey(name))
                props.put(name, defaults.get(name));
        }
        return props;
    }

    /**
     * Stores the properties in the file; a failure is traced and thrown as an unchecked exception.
     */
    public void storeProperties(String header, String fileName) {
        try {
            super.storeProperties(header, fileName);
        } catch (IOException ioe) {
            if (tracer.isOn())
                tracer.println("Could not store " + fileName + ": " + ioe.getMessage());
            // The cause is kept, so the original IOException stays reachable through getCause.
            throw new RuntimeException("Could not store " + fileName + ": " + ioe.getMessage(), ioe);
        }
    }

    private Properties defaults = null;
    private Tracer tracer = TracerFactory.getInstance().createTracer("SDIST", "SdistProperties");
}
