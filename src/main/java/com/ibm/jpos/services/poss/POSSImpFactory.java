package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jpos.services.DeviceServiceImpMsg;
import com.ibm.jpos.services.ImpFactory;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.jpos.services.ServiceRegistry;
import com.ibm.jpos.util.JposEntryInfo;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class is responsible for de facto mapping a DeviceServiceImp
 * implementation class to its DeviceServiceAbstraction 
 * 
 */
public class POSSImpFactory extends ImpFactory
{
    public static final String PORT_NUMBER_PROP_NAME = "posNportNumber";
    public static final String SLOT_NUMBER_PROP_NAME = "posNslotNumber";
    public static final String DEVICE_NUMBER_PROP_NAME = "posNdeviceNumber";

    /**
     * Loads the Imp class specified in the specified DeviceServiceAbstraction
     * instance and instantiate an instance.
     * @param dsAbstraction the abstraction for which to create the imp. After 
     * this call, the DeviceServiceImp instance will be associated with the
     * specified abstraction
     **/
    public static ServiceInstanceImp createImp(
        DeviceServiceAbstraction dsAbstraction) throws JposException
    {      
        JposEntryInfo jposEntryInfo =
            dsAbstraction.getDeviceServiceState().getJposEntryInfo();
        String impClassName = jposEntryInfo.getImpClassName();
        Class impClass = null;

        try {
            if (impClassName != null) {
                // A null class name leaves impClass null. lookForValidImpConstructor then swallows
                // the resulting exception and returns null, so the failure is reported as a
                // non-compliant class rather than not found.
                impClass = Class.forName(impClassName);
            }
        } catch (ClassNotFoundException e) {
            throw new JposException(
                JposConst.JPOS_E_NOSERVICE, 
                DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG, e);
        }

        // Look for valid Constructor
        Constructor validConstructor = lookForValidImpConstructor(impClass);
        if (validConstructor == null) {
            throw new JposException(
                JposConst.JPOS_E_NOSERVICE, 
                DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);            
        } 

        DeviceServiceImp imp = null;
        // The single argument matches the one-parameter constructor found above, which takes the
        // DeviceServiceAbstraction.
        Object[] args = new Object[1];           
        args[0] = (Object)dsAbstraction;

        // Instantiate the Imp class
        try {
            imp = (DeviceServiceImp)validConstructor.newInstance(args);
        } catch (Exception e) {
            throw new JposException(
                JposConst.JPOS_E_NOSERVICE, 
                DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG, e);
        }
            
        // Now creates the service key and make it available from
        // the abstraction
        try {
            // The key is created and registered only after the instance is built, so a constructor
            // failure registers nothing.
            POSSServiceKey key = POSSImpFactory.createServiceKey(jposEntryInfo, 
                                                                 dsAbstraction.getDeviceCategory());
            dsAbstraction.getDeviceServiceState().setServiceKey(key);

            // Also, registers the service info. for the key value
            ServiceRegistry.getInstance().setServiceInfo(key, 
                                                         new POSSServiceInfo(key));
            return imp;
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, 
                                    DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG, e);            
        }
    }

    /**
     * Find the port number, slot number and device number for the specified
     * DeviceService and return a POSSServiceKey corresponding to those
     * resources.
     * @return the POSSServiceKey object representing this specified service
     */

    private static POSSServiceKey createServiceKey(JposEntryInfo jposEntryInfo, String sCat) 
    {
        Object value = null;
        int    portNumber = 0;
        int    slotNumber = 0;
        int    deviceNumber = 0;

        // Missing properties leave 0 here, unlike the -1 used by the device service, so key and
        // runtime numbers can differ for devices without these properties. A value that is not a
        // decodable number throws NumberFormatException, which the caller reports as an
        // instantiation error after the imp already exists.
        value = jposEntryInfo.getPropertyValue(PORT_NUMBER_PROP_NAME);
        if (value != null) {
            portNumber = Integer.decode((String)value).intValue();
        }

        value = jposEntryInfo.getPropertyValue(SLOT_NUMBER_PROP_NAME);
        if (value != null) {
            slotNumber = Integer.decode((String)value).intValue();
        }
            
        value = jposEntryInfo.getPropertyValue(DEVICE_NUMBER_PROP_NAME);
        if (value != null) {
            deviceNumber = Integer.decode((String)value).intValue();
        }

        POSSServiceKey key = 
            new POSSServiceKey(portNumber, slotNumber, deviceNumber,
                               sCat);
            
        return key;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  lookForValidImpConstructor
    //
    ///////////////////////////////////////////////////////////////////////////
    private static Constructor lookForValidImpConstructor(Class aClass)
    {
        Constructor[] constructors = null;
        try {
            constructors = aClass.getDeclaredConstructors();
        } catch(Exception e) {}

        if (constructors == null || constructors.length == 0) {
            return null;
        }

        Constructor validConstructor = null;
        for (int i = 0; i < constructors.length; i++) {
            Class[] paramTypes = constructors[i].getParameterTypes();
            // The parameter type is matched by its fully qualified name rather than by class
            // identity, so the first declared constructor taking exactly one
            // DeviceServiceAbstraction wins. Non-public constructors are also returned by
            // getDeclaredConstructors; newInstance on an inaccessible one fails later as an
            // instantiation error.
            if (paramTypes.length == 1) {
                if (paramTypes[0].getName().equals(
                    "com.ibm.jpos.services.DeviceServiceAbstraction")) {
                    validConstructor = constructors[i];
                    break;
                }
            }
        }
        return validConstructor;
    }
}
