package com.ibm.jpos.services;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * A class that implements loading of the JavaPOS service class for the
 * Line Display Service.
 *
 * Also reads the trace file name and the setAmountDecimalCompatibilityMode
 * setting from the JposEntry.
 *
 */
public final class LineDisplayLoaderItaly implements JposServiceInstanceFactory {
    /**
     * These statics are rewritten on every createInstance call, so the last entry loaded wins for
     * all instances in the JVM.
     */
    public static String traceName = "";
    public static String directIOJposEntryLogicalName = "";
    public static boolean setAmountDecimalCompatibilityMode = false;
    public static String lineDisplayNumber = "";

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

        // Checked before the try block, so a missing serviceClass is reported with its own message
        // rather than the generic one.
        if (!entry.hasPropertyWithName("serviceClass")) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                    "The JposEntry does not contain " +
                            "the 'serviceClass' property");
        }

        JposServiceInstance serviceInstance = null;

        try {

            // Each optional property is reset to its default when absent, so a value from a
            // previously loaded entry never carries over.
            if (entry.hasPropertyWithName("TraceFilename")) {
                traceName = entry.getProp("TraceFilename").getValueAsString();
            } else {
                traceName = "";
            }

            if (entry.hasPropertyWithName("directIOJposEntryLogicalName")) {
                directIOJposEntryLogicalName = entry.getProp("directIOJposEntryLogicalName").getValueAsString();
            } else {
                directIOJposEntryLogicalName = "";
            }

            if (entry.hasPropertyWithName("setAmountDecimalCompatibilityMode")) {
                Boolean mode = null;
                // The cast assumes the entry stores a Boolean; a String or other type throws
                // ClassCastException, which the catch turns into JPOS_E_NOSERVICE.
                mode = (Boolean) entry.getPropertyValue("setAmountDecimalCompatibilityMode");
                setAmountDecimalCompatibilityMode = mode.booleanValue();
            } else {
                setAmountDecimalCompatibilityMode = false;
            }

            if (entry.hasPropertyWithName("lineDisplayNumber")) {
                lineDisplayNumber = entry.getProp("lineDisplayNumber").getValueAsString();
            } else {
                lineDisplayNumber = "";
            }

            // The class must be public and have a public no-argument constructor, since
            // getConstructor with an empty parameter list is used.
            String serviceClassName = (String) entry.getPropertyValue("serviceClass");
            Class serviceClass = Class.forName(serviceClassName);
            Class[] params = new Class[0]; //no parameters
            Constructor ctor = serviceClass.getConstructor(params);
            serviceInstance = (JposServiceInstance) ctor.newInstance(params);
            // fails if the configured class is not an Italian line display service
            LineDisplayServiceItaly ds = (LineDisplayServiceItaly) serviceInstance;
        } catch (Exception e) {
            // Every reflection, cast or property failure ends up here and is rethrown as
            // JPOS_E_NOSERVICE with the cause attached.
            e.printStackTrace(System.err);
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                    "Could not create the service instance!", e);
        }

        return serviceInstance;
    }
}
