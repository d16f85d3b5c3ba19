package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * Auto Configuration class for Scale
 */
public class ScaleAutoConfig extends DevCatAutoConfig
{
    /**
     * Service class names for Scale
     */
    public static final String SCALE_USB_OEM_SERVICE_CLASS = "com.ibm.jpos.services.SdiOEMScale";
    public static final String SCALE_4696_4698_SERVICE_CLASS = "com.ibm.jpos.services.SdiScale4698";

    /**
     * Implementation class for scale
     */
    public static final String SCALE_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ScaleServiceImp";

    //------------------------------- Protected Methods

    /** This method adds a JposEntry's property after doing appropriate conversions, if necessary.
     * @param jE The JposEntry whose property is to be added.
     * @param property The property name.
     * @param value The property value.
     * @return True if the property was added, false otherwise.
     * @exception AutoConfigException An error occurred adding the property.
     */
    protected boolean addJposEntryProperty(JposEntry jE, String property, String value)
     throws AutoConfigException
    {
        // As in the printer configurator, this stays the original String unless a listed Scale
        // flag is converted.
        Object newValue = value;

        // Boolean.valueOf(String) never throws NumberFormatException, so in practice this catch
        // does not run and these flags are always added.
        try
        {
            if ("com.ibm.jpos.sdi.config.Scale.displayRequired".equalsIgnoreCase(property))
            {
                // Any text other than "true", in any case, becomes FALSE, and null also becomes
                // FALSE.
                newValue = Boolean.valueOf(value);
            }
            else if ("com.ibm.jpos.sdi.config.Scale.centerOfZero".equalsIgnoreCase(property))
            {
                newValue = Boolean.valueOf(value);
            }
            else if ("com.ibm.jpos.sdi.config.Scale.enforceZeroReturn".equalsIgnoreCase(property))
            {
                newValue = Boolean.valueOf(value);
            }
            else if ("com.ibm.jpos.sdi.config.Scale.fiveDigitWeight".equalsIgnoreCase(property))
            {
                newValue = Boolean.valueOf(value);
            }
        }
        catch (NumberFormatException nfE)
        {
            if (tracer.isOn())
            {
                tracer.println("Could not decode " + property + " value " + value
                    + " : " + nfE.getMessage());
            }
            return false;
        }

        // The identity check is true only after one of the Boolean conversions above.
        if (newValue != value && tracer.isOn())
        {
            tracer.println("Converted property " + property + " value from "
                + value.getClass().getName() + " to " + newValue.getClass().getName());
        }

        return super.addJposEntryProperty(jE, property, newValue);
    }

    /** This method returns the Service Class name for a Scale.
     * @param jE The JposEntry to which the Factory Class name property is to be added.
     * @param handle The Handle for the Scale.
     * @return The Service Class name.
     * @exception AutoConfigException An error occurred determining the Service Class Name.
     */
    protected String getServiceClass(JposEntry jE, Handle handle)
     throws AutoConfigException
    {
        String result;
        SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
        int devId = cmd.getDeviceId();

        // Unknown ids fail with an exception here rather than falling back to a default class,
        // unlike the printer configurator.
        switch(devId)
        {
            case 4001:
                result = SCALE_USB_OEM_SERVICE_CLASS;
                if (tracer.isOn())
                {
                    tracer.println("Found USB Scale : " + devId
                        + ", using abstraction class " + result);
                }
                break;

            case 4002:
                result = SCALE_4696_4698_SERVICE_CLASS;
                if (tracer.isOn())
                {
                    tracer.println("Found RS485 Scale : " + devId
                        + ", using abstraction class " + result);
                }
                break;

            default:
                String errorMsg = "Unknown Scale device id " + devId;
                if (tracer.isOn())
                {
                    tracer.println(errorMsg);
                }
                throw new AutoConfigException(errorMsg);
        }
        return result;
    }

    /** This method returns the Implementation Class name for a Scale.
     * @param jE The JposEntry to which the Factory Class name property is to be added.
     * @param handle The Handle for the scale.
     * @return The Implementation Class name.
     */
    protected String getImpClass(JposEntry jE, Handle handle)
    {
        // Every Scale device id uses the same implementation class, so no device query is needed.
        return SCALE_DEFAULT_IMP_CLASS;
    }

    /**
     * Adds JposEntry properties for Scale related attributes
     * with their default values
     */
    protected void addBasicMissingSclProps(JposEntry jE) throws AutoConfigException
    {
        // These defaults go through the superclass's Object overload, which bypasses the String
        // conversion above. The flags are therefore already stored as Boolean and the modes as
        // String.
        Object value = Boolean.FALSE;
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.displayRequired", value);
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.enforceZeroReturn", value);
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.operationMode", "US");
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.weighMode", "0");
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.vibrationSensitivity", "0");
    }

    /**
     * Adds JposEntry property for USB
     */
    protected void addUSBSclProperties(JposEntry jE) throws AutoConfigException
    {
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.centerOfZero", Boolean.FALSE);
        // Only the USB scale (id 4001) gets fiveDigitWeight=true; the RS485 path never sets this
        // flag.
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.fiveDigitWeight", Boolean.TRUE);
    }

    /**
     * Adds JposEntry property for RS485
     */
    protected void addRS485SclProperties(JposEntry jE) throws AutoConfigException
    {
        super.addJposEntryProperty(jE, "com.ibm.jpos.sdi.config.Scale.centerOfZero", Boolean.FALSE);
    }

    /**
     * Adds device specific properties to JposEntry
     * @param jE The JposEntry to which the property is to be added.
     * @param handle The Handle of the device.
     * @throws AutoConfigException An error occurred adding the property.
     */
    protected void addSpecificProperties(JposEntry jE, Handle handle) throws AutoConfigException
    {
        // Defaults are added only when no properties were loaded from the autoconfig properties
        // files, so loaded values are never overwritten.
        if (arePropsLoaded())
        {
            return;
        }

        if (tracer.isOn())
        {
            tracer.print(2, "Adding default device specific properties, "
                + "Autoconfig properties files hasnothing to be set");
        }
        // The basic defaults are added before the device id is checked, so an unknown id still
        // leaves them in the entry when the exception is thrown.
        addBasicMissingSclProps(jE);

        SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
        int devId = cmd.getDeviceId();

        switch (devId)
        {
            case 4001:
                if (tracer.isOn())
                {
                    tracer.println("Adding specific props for Scale USB ");
                }
                addUSBSclProperties(jE);
                break;

            case 4002:
                if (tracer.isOn())
                {
                    tracer.println("Adding specific props for Scale RS485");
                }
                addRS485SclProperties(jE);
                break;

            // Ids other than 4001 and 4002 cause an exception, matching the rule in
            // getServiceClass.
            default:
                String errorMsg =
                    "No specific properties to be set for scanner : " + devId;

                if (tracer.isOn())
                {
                    tracer.println(errorMsg);
                }
                throw new AutoConfigException(errorMsg);
        }
    }
}
