package com.ibm.posj.autoconfig.props;

import java.util.Properties;

/**
 * Default system properties: those that the autoconfig's own
 * com.ibm.jpos.tools.autoconfig.props.SystemProperties instance detects
 * (e.g. the model type).
 */
public class DefaultSystemProperties extends SystemProperties {

    // obtain the properties for the system
    public Properties getProperties() {
        // Each call goes through the autoconfig singleton, so all instances return that one
        // object's properties.
        return com.ibm.jpos.tools.autoconfig.props.SystemProperties.getInstance().getProperties();
    }
}
