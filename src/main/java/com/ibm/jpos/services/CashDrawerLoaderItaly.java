package com.ibm.jpos.services;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * A class that implements loading of the JavaPOS service class for the
 * Cash Drawer Service.
 *
 * Also reads the logical name of the device the drawer is driven through
 * from the JposEntry.
 *
 */
public final class CashDrawerLoaderItaly implements JposServiceInstanceFactory {
    /**
     * Rewritten on every createInstance call, so the last entry loaded wins for all instances in
     * the JVM.
     */
    public static String directIOJposEntryLogicalName = "";

    /**
     * Create a JavaPOS service instance using the information contained in
     * the JposEntry parameter.
     *
     * @param logicalName service name
     * @param entry       JposEntry containing information about the device
     * @return An instance of the JavaPOS service with the logical name
     *         logicalName
     * @throws JposException with ErrorCode being set to JPOS_E_NOSERVICE
     *                       (if the service instance could not be created)
     */
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {

        if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                    "The JposEntry does not contain " +
                            "the 'serviceClass' property");
        }

        JposServiceInstance serviceInstance = null;

        try {

            // This runs before the service is constructed because CashDrawerServiceItaly.open
            // reads the field for any logical name other than its two fixed ones. The field is
            // static, so open always sees the entry loaded last.
            if (entry.hasPropertyWithName("directIOJposEntryLogicalName")) {
                directIOJposEntryLogicalName = entry.getProp("directIOJposEntryLogicalName").getValueAsString();
            } else {
                // Cleared when the property is absent, so a name left by an earlier entry is not
                // carried into this one.
                directIOJposEntryLogicalName = "";
            }

            String serviceClassName = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
            Class serviceClass = Class.forName(serviceClassName);
            Class[] params = new Class[0]; //no parameters
            // The service class must have a public no-argument constructor.
            Constructor ctor = serviceClass.getConstructor(params);
            serviceInstance = (JposServiceInstance) ctor.newInstance(params);
            // fails if the configured class is not an Italian cash drawer service
            CashDrawerServiceItaly ds = (CashDrawerServiceItaly) serviceInstance;
        } catch (Exception e) {
            // Any failure is reported as JPOS_E_NOSERVICE with the cause attached, including a
            // class that is not a CashDrawerServiceItaly. The static name has already been written
            // by then.
            e.printStackTrace(System.err);
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                    "Could not create the service instance!", e);
        }

        return serviceInstance;
    }
}
