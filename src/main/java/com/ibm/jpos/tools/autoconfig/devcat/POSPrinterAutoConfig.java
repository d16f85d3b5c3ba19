package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.CashDrawerHandleImp;
import com.ibm.posj.bus.HandleImp;

import java.lang.reflect.Method;
import java.util.Iterator;

import jpos.config.JposEntry;

/**
 * POSPrinterAutoconfig is an automatic configurator for POS Printers.
 *
 */
public class POSPrinterAutoConfig extends DevCatAutoConfig
{
    /**
     * Service class used for device id 3810 and for any device id not matched in getServiceClass;
     * getImpClass pairs it with POS_PRINTER_DEFAULT_IMP_CLASS in the same way.
     */
    public static final String POS_PRINTER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.SdiIBM4610EPOSPrinter";
    public static final String POS_PRINTER4689_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.SdiIBM4689POSPrinter";
    public static final String POS_PRINTER_SUREONE_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.SdiIBMSureonePOSPrinter";
    /**
     * Each IMP_CLASS constant is chosen for the same device ids as the SERVICE_CLASS constant of
     * the same family, so the two switches must be kept in step.
     */
    public static final String POS_PRINTER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp";
    public static final String POS_PRINTER4689_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.IBM4689PrinterServiceImp";
    public static final String POS_PRINTER_SUREONE_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.IBMSureonePrinterServiceImp";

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
        // Starts as the caller's String; it is replaced only when one of the property names below
        // needs a typed value.
        Object newValue = value;

        if ("colorMode".equalsIgnoreCase(property))
        {
            try
            {
                // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so "0x10",
                // "#10" and "020" all give 16. A null value throws NullPointerException, which the
                // catch below does not handle.
                newValue = Integer.decode(value);
            }
            catch (NumberFormatException nfE)
            {
                if (tracer.isOn())
                    tracer.println("Could not decode " + property + " value " + value
                                   + " : " + nfE.getMessage());
                // An undecodable colorMode is dropped rather than stored as text, and the false
                // result reports that nothing was added.
                return false;
            }
        }
        
        if ("com.ibm.jpos.services.sdi.POSPrinter.BitmapSpeedQuality".equalsIgnoreCase(property))
        {
            // Uses toString so this also works if newValue has already been converted.
            // Boolean.valueOf gives TRUE only for "true" in any case; "yes", "1" or an empty
            // string give FALSE.
            newValue = Boolean.valueOf(newValue.toString());
            if (tracer.isOn())
            {
               tracer.println("Property com.ibm.jpos.services.sdi.POSPrinter.BitmapSpeedQuality=" + newValue);
            }
        }                           
        
        // Reference comparison is intended here: it is true only when one of the branches above
        // replaced the String.
        if (newValue != value)
            if (tracer.isOn())
                tracer.println("Converted property " + property + " value from "
                               + value.getClass().getName() + " to " + newValue.getClass().getName());

        // The Object overload is called, so converted values are stored with their converted type.
        return super.addJposEntryProperty(jE, property, newValue) ;
    }

    /** This method adds a JposEntry's CashDrawerHandleA or CashDrawerHandle B property.
     * @param jE The JposEntry to which the property is to be added.
     * @param handle The Handle of the POSPrinter.
     * @exception AutoConfigException An error occurred adding the property.
     */
    protected void addDevCatProperties (JposEntry jE, Handle handle)
            throws AutoConfigException
    {
        // The inherited properties are added first, so the work below only adds to them. A failure
        // in the super call is not caught by the try below.
        super.addDevCatProperties(jE,handle);

        try
        {
            if (tracer.isOn())
                tracer.println("Looking for POSPrinter CashDrawer subdevices.");

            // Do we have a connected cash drawer?
            int posPrinterNumber = getDevCatNumber(jE, handle);
            // new Boolean(String) is true only for "true" ignoring case, so a missing key gives
            // false. The key carries the printer's devcat number, for example
            // "autoconfig.hasCashDrawerA.2".
            boolean hasCashDrawerA =
                new Boolean(deviceProperties.getProperty(handle.getDevCat(),
                                                         "autoconfig.hasCashDrawerA." + posPrinterNumber))
                .booleanValue();
            boolean hasCashDrawerB =
                new Boolean(deviceProperties.getProperty(handle.getDevCat(),
                                                         "autoconfig.hasCashDrawerB." + posPrinterNumber))
                .booleanValue();
            // With neither drawer configured, the subdevice walk is skipped and only
            // SureOneVersion=standard is added. This happens for every printer model, because the
            // empty if above has no effect.
            if (!hasCashDrawerA && !hasCashDrawerB)
            {
                if (tracer.isOn())
                    tracer.println("Configuration indicates this has no connected CashDrawers.");
                // SureOne standard printer
                if (jE.getPropertyValue("abstractionClass") == POS_PRINTER_SUREONE_DEFAULT_SERVICE_CLASS)
                {
                }
                addJposEntryProperty(jE, "SureOneVersion", "standard");
                return;
            }

            // Walk the POSPrinter's secondary handleImps looking for cash drawers.
            HandleImp handleImp = handle.getHandleImp();
            // The secondary handleImps are obtained through reflection
            Method  getSecondaryHandleImps = handleImp.getClass().getMethod("getSecondaryHandleImps", null);
            // Passing null as the argument list matches a no-argument method. If the handleImp has
            // no such method, the exception reaches the outer catch and no drawer handles are
            // added.
            Iterator iterator = (Iterator)getSecondaryHandleImps.invoke(handleImp, null);
            while (iterator.hasNext())
            {
                Object o = iterator.next();
                if (tracer.isOn())
                {
                    tracer.println("Found subdevice " + o);
                }
                
                // Now let's get the handleImp
                HandleImp subdeviceHandleImp;
                
                // Subdevices that do not expose getHandleImp, or whose call fails, are skipped one
                // at a time so the remaining subdevices are still examined.
                try{
                    // The subdevice's handleImp is obtained through reflection
                    Method getHandleImp = o.getClass().getMethod("getHandleImp", null);
                    subdeviceHandleImp = (HandleImp)getHandleImp.invoke(o,null);
                }catch (Exception e)
                {
                    if (tracer.isOn())
                    {
                        tracer.println("Ignoring subdevice " + o);
                    }
                    continue;
                }
                
                if (tracer.isOn())
                {
                    tracer.println("Found REAL subdevice (please fix this implementation) " + subdeviceHandleImp);
                }
                
                CashDrawerHandleImp cdhI;
                // A null handleImp passes this cast, and the later cdhI.getHandleKey() call then
                // throws outside these inner catches, which ends the whole walk.
                try{
                    //Let's check if the handleImp is a CashDrawerHandleImp
                    cdhI = (CashDrawerHandleImp) subdeviceHandleImp;
                }catch(ClassCastException ccE)
                {
                    if (tracer.isOn())
                        tracer.println("Subdevice is not a CashDrawerHandleImp, ignoring.");
                    continue;
                }
                if (tracer.isOn())
                    tracer.println("Subdevice is a CashDrawerHandleImp.");

                // The handle key's number tells the drawer apart:
                // even means drawer A, odd means drawer B
                Method getNumber;
                try {                   
                    getNumber = cdhI.getHandleKey().getClass().getMethod("getNumber", null);
                } catch (Exception e) {
                    if (tracer.isOn())
                    {
                        tracer.println("CashDrawerHandleImp's HandleKey has no getNumber method : "
                                + e.getMessage());
                    }
                    continue;
                }
                
                // now invoke the getNumber method, to get the number of the handle key
                int number;
                
                
                try {
                    // Assumes getNumber returns an int or Integer. Any other return type gives a
                    // ClassCastException, which is caught, and that drawer is skipped.
                    number = ((Integer)getNumber.invoke(cdhI.getHandleKey(),null)).intValue();
                } catch (Exception e)
                {
                    if (tracer.isOn())
                    {
                        tracer.println("Could not invoke getNumber method : " + e.getMessage());
                    }
                    continue;
                }

                // Finally, we determine which CashDrawer this is
                String jposEntryKey;
                // In Java, % keeps the sign of the dividend, so a negative odd number gives -1 and
                // still falls to port B. For example, 4 is A, 5 is B and -3 is B.
                if ((number % 2) == 0)
                {
                    if (tracer.isOn())
                        tracer.println("Found subdevice CashDrawer on port A.");
                    jposEntryKey = "autoconfig.cashDrawerHandleA";
                    // A detected drawer is recorded only if the configuration also says that port
                    // is present.
                    if (!hasCashDrawerA)
                    {
                        if (tracer.isOn())
                            tracer.println("Configuration indicates no physical CashDrawer on port A for this POSPrinter.");
                        continue;
                    }
                }
                else
                {
                    if (tracer.isOn())
                        tracer.println("Found subdevice CashDrawer on port B.");
                    jposEntryKey = "autoconfig.cashDrawerHandleB";
                    if (!hasCashDrawerB)
                    {
                        if (tracer.isOn())
                            tracer.println("Configuration indicates no physical CashDrawer on port B for this POSPrinter.");
                        continue;
                    }
                }

                // Key is autoconfig.cashDrawerHandleA|B - Object is the CashDrawer's handle which is its hashcode.

                addJposEntryProperty(jE, jposEntryKey, new Integer(cdhI.hashCode()));
            }
        }

        catch (Exception e)
        {
            // Any failure during the walk is logged and swallowed. Properties added before the
            // failure remain, and no AutoConfigException is raised.
            if (tracer.isOn())
            {
                tracer.println("Exception while finding CashDrawer subdevices : " + e.getMessage());
                tracer.print(e);
            }
        }

    }

    /** This method returns the Service Class name for a POSPrinter.
     * @param jE The JposEntry to which the Factory Class name property is to be added.
     * @param handle The Handle for the POSPrinter.
     * @return The Service Class name.
     * @exception AutoConfigException An error occurred determining the Service Class Name.
     */
    protected String getServiceClass(JposEntry jE, Handle handle)
            throws AutoConfigException
    {
        String result;

        // The device id decides both the service class and the implementation class; getImpClass
        // repeats this query.
        SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
        int devId = cmd.getDeviceId();

        // 3810 and any unlisted id give the same class and differ only in the trace text. Only
        // 3834/3835 and 3836 select other classes.
        switch(devId)
        {
            case 3810:
                result = POS_PRINTER_DEFAULT_SERVICE_CLASS;
                if (tracer.isOn())
                    tracer.println("Found Unknown POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            case 3834:
            case 3835:
                result = POS_PRINTER4689_DEFAULT_SERVICE_CLASS;
                if (tracer.isOn())
                    tracer.println("Found 4689 POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            case 3836:
                result = POS_PRINTER_SUREONE_DEFAULT_SERVICE_CLASS;
                if (tracer.isOn())
                    tracer.println("Found SureOne POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            default:
                result = POS_PRINTER_DEFAULT_SERVICE_CLASS;
                if (tracer.isOn())
                    tracer.println("Found 4610 POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
        }

        return result;
    }

    /** This method returns the Implementation Class name for a POSPrinter.
     * @param jE The JposEntry to which the Factory Class name property is to be added.
     * @param handle The Handle for the POSPrinter.
     * @return The Implementation Class name.
     * @exception AutoConfigException An error occurred determining the Service Class Name.
     */
    protected String getImpClass(JposEntry jE, Handle handle)
            throws AutoConfigException
    {
        String result;

        SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
        int devId = cmd.getDeviceId();

        switch(devId)
        {
            case 3810:
                result = POS_PRINTER_DEFAULT_IMP_CLASS;
                if (tracer.isOn())
                    tracer.println("Found Unknown POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            case 3834:
            case 3835:
                result = POS_PRINTER4689_DEFAULT_IMP_CLASS;
                if (tracer.isOn())
                    tracer.println("Found 4689 POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            case 3836:
                result = POS_PRINTER_SUREONE_DEFAULT_IMP_CLASS;
                if (tracer.isOn())
                    tracer.println("Found SureOne POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
                
            default:
                result = POS_PRINTER_DEFAULT_IMP_CLASS;
                if (tracer.isOn())
                    tracer.println("Found 4610 POSPrinter : " + devId 
                                   + ", using abstraction class " + result);
                break;
        }

        return result;
    }
}
