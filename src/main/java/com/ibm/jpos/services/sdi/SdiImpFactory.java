/*
 * Creates a JavaPOS device service implementation from its configuration entry, and builds the key
 * that identifies the device it drives. createImp loads the class named in the entry, picks its
 * constructor that takes a single DeviceServiceAbstraction, and creates an instance. It then calls
 * createServiceKey, which reads deviceBus and passes the entry to one builder per bus: USB, HID,
 * RS232 or RS485, or the Proprietary bus, which splits into PosKbd and Embedded. Each builder
 * decodes numeric properties by the type they were stored as (Integer, Long, Short or String),
 * checks the values it requires, and wraps a bus handle key in an SdiServiceKey. That key is
 * written into the device service state and paired with a new SdiServiceInfo in the
 * ServiceRegistry. The failures these methods detect are reported as JposException with code
 * JPOS_E_NOSERVICE.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jpos.services.DeviceServiceImpMsg;
import com.ibm.jpos.services.ImpFactory;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.jpos.services.ServiceRegistry;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.util.DevCats;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

/**
 * This class is an instance of ImpFactory for the Sdi services. It is
 * responsible for interpreting the various sections of the JposEntry as
 * parameters to create the unique values for an SdiServiceKey and SdiServiceInfo.
 * After SdiImpFactory creates the SdiServiceKey it is stored in the device
 * service state.
 * The SdiServiceInfo associated with that SdiServiceKey is stored in the ServiceRegistry.
 *<P>
 * @see com.ibm.jpos.services.DeviceServiceAbstraction
 * @see com.ibm.jpos.services.ImpFactory
 * @see ServiceRegistry#setServiceInfo 
 */
public class SdiImpFactory extends ImpFactory {
    /**
     * Shared by all the static methods. createImp, createServiceKey, createProprietaryServiceKey
     * and createUsbServiceKey write the message or exception here before throwing.
     */
    private static Tracer   tracer                          = TracerFactory.getInstance().createTracer("SdiImpFactory");
    /**
     * This field and the next three cache the wrapper classes that a property type is compared
     * against. Each one starts null and is filled by loadClass the first time a builder tests a
     * property against it. Because the fields are static, every later call reuses the cached
     * value.
     */
    static Class    integerClass ;
    static Class    longClass ;
    static Class    stringClass ;
    static Class    shortClass ;

    /**
     *  Calls the constructor of the DeviceService imp class that takes one
     *  parameter -- an abstraction of the DeviceService -- and then creates
     *  and registers the SdiServiceKey for the service.
     * @param dsAbstraction abstraction for the service being created
     * @see  com.ibm.jpos.services.DeviceServiceAbstraction
     * @see #createServiceKey
     */
    public static ServiceInstanceImp createImp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        // The entry info is read from the abstraction's device service state, and the service key
        // is written back to that same state object at the end.
        JposEntryInfo jposEntryInfo = dsAbstraction.getDeviceServiceState().getJposEntryInfo();
        String impClassName = jposEntryInfo.getImpClassName();
        Class impClass = null;
        try {
            // A null class name skips loading and leaves impClass null. lookForValidImpConstructor
            // then returns null, so the call fails below with the not-compliant message rather
            // than the class-not-found one.
            if (impClassName != null) {
                impClass = Class.forName(impClassName);
            }
        } catch (ClassNotFoundException ex) {
            tracer.println(DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG);
            tracer.print(ex);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG, ex);
        }

        // A class qualifies only if it has a constructor whose sole parameter is declared as
        // DeviceServiceAbstraction. A class with only a no-argument constructor, or only
        // differently typed ones, ends in the not-compliant error.
        Constructor validConstructor = lookForValidImpConstructor(impClass);
        if (validConstructor == null) {
            tracer.println(DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);
        }

        DeviceServiceImp imp = null;
        // Wrapping the abstraction in an Object array passes it as the single argument to the
        // varargs newInstance call.
        Object[] args = { dsAbstraction };
        try {
            // Several failures end in the same instantiation error: the constructor throws, the
            // constructor is not accessible, or the new object is not a DeviceServiceImp and the
            // cast fails.
            imp = (DeviceServiceImp) validConstructor.newInstance(args);
        } catch (Exception ex) {
            tracer.println(DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG);
            tracer.print(ex);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG,
                    ex);
        }
        // The key is built and stored only after the imp exists, so the imp constructor runs
        // before this key is placed in the state. Any failure here, including a JposException from
        // a builder, is rewrapped with the generic instantiation message, with the original
        // exception kept as the cause.
        try {
            SdiServiceKey key = createServiceKey(jposEntryInfo);
            dsAbstraction.getDeviceServiceState().setServiceKey(key);
            // The registry entry is built from the same key object that was just stored in the
            // state, so the state and the registry share one key.
            ServiceRegistry.getInstance().setServiceInfo(key, new SdiServiceInfo(key));
        } catch (Exception ex) {
            tracer.println(DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG);
            tracer.print(ex);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG,ex);
        }

        // The imp is returned only after both the instance and its key registration have
        // succeeded.
        return imp;
    }
    
    /**
     *@return SdiServiceKey built from the bus specific properties of the JposEntry,
     * used to uniquely identify the service
     */
    static SdiServiceKey createServiceKey(JposEntryInfo jposEntryInfo) throws JposException {

        // Both properties are read with toString, so the entry must contain deviceCategory and
        // deviceBus. devCat is passed unchanged to each builder, which resolves it through
        // DevCats.
        String devCat = jposEntryInfo.getPropertyValue("deviceCategory").toString();
        String deviceBus = jposEntryInfo.getPropertyValue("deviceBus").toString();
        SdiServiceKey serviceKey = null;
        // Bus names are matched case-sensitively, so "usb" or "Rs232" reach the error branch. Only
        // the proprietary sub type below is compared ignoring case.
        if (deviceBus.equals("USB")) {
            serviceKey = createUsbServiceKey(jposEntryInfo, devCat);
        } else if (deviceBus.equals("Proprietary")) {
            serviceKey = createProprietaryServiceKey(jposEntryInfo, devCat);
        } else if (deviceBus.equals("HID")) {
            serviceKey = createHIDServiceKey(jposEntryInfo, devCat);
        } else if (deviceBus.equals("RS232")) {
            serviceKey = createRs232ServiceKey(jposEntryInfo, devCat);
        } else if (deviceBus.equals("RS485")) {
            serviceKey = createRs485ServiceKey(jposEntryInfo, devCat);
        } else {
            String msg = "deviceBus = " + deviceBus + " is not valid for the SdiImpFactory";
            tracer.println(msg);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, msg);
        }
        return serviceKey;
    }// end createServiceKey

    /**
     * With no sub type property, the proprietary bus defaults to a POS keyboard key, the same
     * result as an explicit PosKbd value.
     */
    static SdiServiceKey createProprietaryServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        if (!jposEntryInfo.hasPropertyWithName("com.ibm.posj.bus.ProprietaryBusSubType"))
            return createPosKbdServiceKey(jposEntryInfo, devCat);

        SdiServiceKey serviceKey = null;
        String busSubType = jposEntryInfo.getPropertyValue("com.ibm.posj.bus.ProprietaryBusSubType").toString();
        // The comparison ignores case, so "poskbd" and "EMBEDDED" are accepted. Any other value
        // ends in JPOS_E_NOSERVICE with the value quoted in the message.
        if (busSubType.equalsIgnoreCase("PosKbd")) {
            serviceKey = createPosKbdServiceKey(jposEntryInfo, devCat);
        } else if (busSubType.equalsIgnoreCase("Embedded")) {
            serviceKey = createEmbeddedServiceKey(jposEntryInfo, devCat);
        } else {
            String msg = "com.ibm.posj.bus.ProprietaryBusSubType = " + busSubType + " is not valid for the SdiImpFactory";
            tracer.println(msg);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, msg);
        }
        return serviceKey;
    }

    static SdiServiceKey createUsbServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;

        // vendorId and productId start at -1, so a missing property fails the checks below.
        // deviceNumber starts at 0, which is a valid value and also selects a key without a device
        // number.
        int vendorId = -1;
        int productId = -1;
        int deviceNumber = 0;

        JposEntry jposEntry = jposEntryInfo.getJposEntry();

        JposEntry.Prop vendorIdProp = null;
        JposEntry.Prop productIdProp = null;
        JposEntry.Prop deviceNumberProp = null;

        //get vendorId=com.ibm.posj.bus.usb.vendorId and productId=com.ibm.posj.bus.usb.productId

        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            // deviceNumber is optional. The branch depends on the type the configuration stored.
            // An Integer or Long prints in decimal and is parsed back from that text. Any other
            // type, such as String, goes through Integer.decode, which also accepts hex: a String
            // "0x10" gives 16, and "010" gives 8 because decode reads a leading zero as octal.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.deviceNumber")) {
                deviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.deviceNumber");
                // The conditional fills integerClass on its first use and reuses it afterwards, so
                // later calls do no class lookup.
                if (deviceNumberProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                } else if (deviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                        // Long.valueOf parses decimal only, which is enough because a Long
                        // property's toString is decimal. intValue keeps the low 32 bits.
                        deviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString()).intValue();
                } else {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                }
            }
            
            // Parsed with the same three-way rule as deviceNumber. For example, a String "0x1234"
            // decodes to 4660.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.usb.vendorId")) {
                vendorIdProp = jposEntry.getProp("com.ibm.posj.bus.usb.vendorId");
                if (vendorIdProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    vendorId = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.vendorId").toString());
                } else if (vendorIdProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    vendorId = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.vendorId").toString()).intValue();
                } else {
                    vendorId = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.vendorId").toString());
                }
            }

            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.usb.productId")) {
                productIdProp = jposEntry.getProp("com.ibm.posj.bus.usb.productId");
                if (productIdProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    // The decoded productId is kept as an int, so values from 0x8000 to 0xFFFF
                    // stay positive and pass the check below.
                    productId = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.productId").toString())
                            .intValue();
                } else if (productIdProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    productId = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.productId").toString()).intValue();
                } else {
                    productId = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.usb.productId").toString())
                            .intValue();
                }
            }
            // Each <= -1 test catches both an absent property, which leaves -1, and any negative
            // decoded value. The checks run in vendor, product, device number order, so only the
            // first failure is reported.
            if (vendorId <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.usb.vendorId");
            }
            if (productId <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.usb.productId");
            }
            if (deviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.deviceNumber");
            }
            
            UsbHandleKey usbHandleKey = null;
            
            // Zero, whether defaulted or configured, selects the constructor without a device
            // number. Any positive value is passed through.
            if(deviceNumber==0){
                usbHandleKey = new UsbHandleKey(vendorId, productId, DevCats.getDevCatForName(devCat));
            } else {
                usbHandleKey = new UsbHandleKey(vendorId, productId, deviceNumber, DevCats.getDevCatForName(devCat));
            }
            serviceKey = new SdiServiceKey(usbHandleKey);
        } catch (JposException je) {
            tracer.print(je);
            throw je;
        } catch (NumberFormatException nfe) {
            String notInt = "JposEntry properties [com.ibm.posj.bus.usb.vendorId OR com.ibm.posj.bus.usb.productId] is not a valid integer";
            tracer.println(notInt);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, notInt);
        } catch (Exception e) {
            String req = "Could not find correct USB configuration in JCL.JposEntry:Exception.message = " + e.getMessage();
            tracer.println(req);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, req);
        }

        return serviceKey;
    }// end createUsbServiceKey()

    static SdiServiceKey createHIDServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;

        // usageId and usagePage start at -1 to mark them as missing, and deviceNumber starts at 0.
        // Only usageId and deviceNumber are checked below.
        short usageId = -1;
        short usagePage = -1;
        int deviceNumber = 0;

        JposEntry jposEntry = jposEntryInfo.getJposEntry();

        JposEntry.Prop usageIdProp = null;
        JposEntry.Prop usagePageProp = null;
        JposEntry.Prop deviceNumberProp = null;

        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.deviceNumber")) {
                deviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.deviceNumber");
                if (deviceNumberProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                } else if (deviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                        deviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString()).intValue();
                } else {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                }
            }
            
            // The String case is tested first and uses Integer.decode, so "0x0C" gives 12. A Long
            // is parsed as decimal and a Short is parsed directly. Any other type, an Integer
            // included, goes to Short.parseShort, which reads decimal only. The int and long
            // results are narrowed with shortValue, keeping the low 16 bits, so "0x10005" becomes
            // 5.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.hid.usageId")) {
                usageIdProp = jposEntry.getProp("com.ibm.posj.bus.hid.usageId");
                if (usageIdProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    usageId = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usageId").toString()).shortValue();
                }else if (usageIdProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    usageId = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usageId").toString()).shortValue();
                } else if (usageIdProp.getType().equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass)) {
                    usageId = Short.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usageId").toString());
                } else {
                    usageId = Short.parseShort(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usageId").toString());
                }
            }

            // usagePage uses the same conversions as usageId. It is passed to the key as read,
            // which is -1 when the property is absent.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.hid.usagePage")) {
                usagePageProp = jposEntry.getProp("com.ibm.posj.bus.hid.usagePage");
                if (usagePageProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    usagePage = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usagePage").toString())
                            .shortValue();
                } else if (usagePageProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    usagePage = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usagePage").toString()).shortValue();
                } else if (usagePageProp.getType().equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass)) {                    
                    usagePage = Short.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usagePage").toString());
                } else {
                    usagePage = Short.parseShort(jposEntry.getPropertyValue("com.ibm.posj.bus.hid.usagePage").toString());
                }
            }
            // These JposExceptions are thrown inside the try and have no handler of their own. The
            // generic Exception handler below catches them and throws a new JposException whose
            // text embeds this message.
            if (usageId <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.hid.usageId");
            }
            if (deviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.deviceNumber");
            }
            
            HidHandleKey hidHandleKey = null;
            
            // HidHandleKey has a single constructor here, so deviceNumber 0 is passed as an
            // ordinary value rather than choosing a different constructor.
            hidHandleKey = new HidHandleKey(usagePage,usageId,deviceNumber,DevCats.getDevCatForName(devCat));            
            
            serviceKey = new SdiServiceKey(hidHandleKey);
        } catch (NumberFormatException nfe) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "JposEntry properties [com.ibm.posj.bus.hid.usageId OR com.ibm.posj.bus.hid.usagePage] is not a valid integer");
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find correct USB configuration in JCL.JposEntry:Exception.message = " + e.getMessage());
        }

        return serviceKey;
    }//end createHIDServiceKey
    
    /*
     * posKbdHandleKey=PosKbdHandleKey(deviceCategory,keyboardNumber,functionNumber)
     */
    static SdiServiceKey createPosKbdServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;

        // Both numbers are required and start at -1. The checks below test for exactly that value,
        // which shows the property was absent.
        int keyboardNumber = -1;
        int functionNumber = -1;

        JposEntry jposEntry = jposEntryInfo.getJposEntry();

        JposEntry.Prop keyboardNumberProp = null;
        JposEntry.Prop functionNumberProp = null;

        //get keyboardNumber and functionNumber
        
        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            // The conversions match the USB properties, except that the String case is tested
            // first. An Integer property falls to the final Integer.decode branch, which parses
            // its decimal text.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.poskbd.keyboardNumber")) {
                keyboardNumberProp = jposEntry.getProp("com.ibm.posj.bus.poskbd.keyboardNumber");
                if(keyboardNumberProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    keyboardNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.keyboardNumber").toString());
                } else if (keyboardNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    keyboardNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.keyboardNumber").toString()).intValue();
                } else {
                    keyboardNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.keyboardNumber").toString());
                }
            }
            
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.poskbd.functionNumber")) {
                functionNumberProp = jposEntry.getProp("com.ibm.posj.bus.poskbd.functionNumber");
                if(functionNumberProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    functionNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.functionNumber").toString());
                } else if(functionNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    functionNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.functionNumber").toString()).intValue();
                } else {
                    functionNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.poskbd.functionNumber").toString());
                }
            }
            
            // As in the HID path, these exceptions are caught by the generic handler below and
            // rewrapped behind its required-properties prefix.
            if (keyboardNumber == -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property com.ibm.posj.bus.poskbd.keyboardNumber");
            }
            if (functionNumber == -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property com.ibm.posj.bus.poskbd.functionNumber");
            }
            
            // The device category comes first here, then the keyboard number, then the function
            // number.
            PosKbdHandleKey posKbdHandleKey = new PosKbdHandleKey(DevCats.getDevCatForName(devCat),keyboardNumber,functionNumber);
            serviceKey = new SdiServiceKey(posKbdHandleKey);
            
        } catch (NumberFormatException nfe) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "JposEntry properties [com.ibm.posj.bus.poskbd.keyboardNumber OR com.ibm.posj.bus.poskbd.functionNumber] is not a valid integer");
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find required PosKbd properties in the JCL.JposEntry: Exception.message = " + e.getMessage());
        }

        return serviceKey;
    }//end createPosKbdServiceKey
    
    /*
     * Rs232Key
     */
    static SdiServiceKey createRs232ServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;
        int deviceNumber = 0;       
        // An empty string marks the port name as missing, so a portName property with an empty
        // value is treated the same as an absent one.
        String portName = "";
        
        JposEntry jposEntry = jposEntryInfo.getJposEntry();
        JposEntry.Prop portNameProp = null;
        JposEntry.Prop deviceNumberProp = null;

        //get portName
        
        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            // deviceNumber is optional, defaults to 0, and is parsed with the same three-way rule
            // as on the USB path.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.deviceNumber")) {
                deviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.deviceNumber");
                if (deviceNumberProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                } else if (deviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                        deviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString()).intValue();
                } else {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                }
            }
                       
            if (jposEntry.hasPropertyWithName("portName") ) {
                // portName is read through getValueAsString rather than by its type, so no numeric
                // conversion applies to it.
                portName = jposEntry.getProp("portName").getValueAsString();
            }
            // The port check runs before the device number check, so when both are invalid the
            // port message is the one embedded by the generic handler below.
            if(portName.equals("")){
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value portName");
            }
            if (deviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.deviceNumber");
            }
            
            Rs232HandleKey rs232HandleKey = null;
            
            // The key takes the device category, then the device number, then the port name.
            rs232HandleKey = new Rs232HandleKey(DevCats.getDevCatForName(devCat),deviceNumber,portName);            
            
            serviceKey = new SdiServiceKey(rs232HandleKey);
        } catch (NumberFormatException nfe) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "JposEntry properties [com.ibm.posj.bus.deviceNumber] is not a valid integer");
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find correct RS232 configuration in JCL.JposEntry:Exception.message = " + e.getMessage());
        }
        
        return serviceKey;
    }//end createRs232ServiceKey
    
    /**
     * Builds an EmbeddedHandleKey from the device category and an optional deviceNumber, which
     * defaults to 0. It is reached through createProprietaryServiceKey when the sub type is
     * Embedded.
     */
    static SdiServiceKey createEmbeddedServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;       
        int deviceNumber = 0;       
        String portName = "";
        
        JposEntry jposEntry = jposEntryInfo.getJposEntry();
        JposEntry.Prop portNameProp = null;
        JposEntry.Prop deviceNumberProp = null;

        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.deviceNumber")) {
                deviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.deviceNumber");
                if (deviceNumberProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                } else if (deviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                        deviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString()).intValue();
                } else {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                }
            }
                                 
            // Since the default is 0, only a negative configured value fails here. The exception
            // is rewrapped by the generic handler below.
            if (deviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.deviceNumber");
            }
            
            EmbeddedHandleKey embeddedHandleKey = null;
            
            embeddedHandleKey = new EmbeddedHandleKey(DevCats.getDevCatForName(devCat),deviceNumber);            
            
            serviceKey = new SdiServiceKey(embeddedHandleKey);
        } catch (NumberFormatException nfe) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "JposEntry properties [com.ibm.posj.bus.deviceNumber] is not a valid integer");
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find correct Embedded configuration in JCL.JposEntry:Exception.message = " + e.getMessage());
        }
        
        return serviceKey;
        
    }//end createEmbeddedServiceKey
    
    /**
     * Builds an Rs485HandleKey from the device category, an optional deviceNumber, and three
     * required SIO byte values: slot, port and device number.
     */
    static SdiServiceKey createRs485ServiceKey(JposEntryInfo jposEntryInfo, String devCat) throws JposException {
        SdiServiceKey serviceKey = null;       
        int deviceNumber = 0;       
        // The three SIO values start at -1 to mark them as missing until their properties are
        // read.
        byte sioSlotNumber = -1;
        byte sioPortNumber = -1;
        byte sioDeviceNumber = -1;
        
        JposEntry jposEntry = jposEntryInfo.getJposEntry();
        JposEntry.Prop deviceNumberProp = null;
        JposEntry.Prop sioSlotNumberProp = null;
        JposEntry.Prop sioPortNumberProp = null;
        JposEntry.Prop sioDeviceNumberProp = null;
        
        //Sometimes JCL can interpret entries expecting hex values as integer
        //We will make sure we assign the correct value either way based on the returned class type
        
        try {
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.deviceNumber")) {
                deviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.deviceNumber");
                if (deviceNumberProp.getType().equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)) {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                } else if (deviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                        deviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString()).intValue();
                } else {
                    deviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.deviceNumber").toString());
                }
            }
                            
            // Each SIO value follows the HID pattern but is narrowed to a byte. A String goes
            // through Integer.decode, a Long or Short through its decimal parser, and any other
            // type through Byte.parseByte. byteValue keeps the low 8 bits, so "0x05" gives 5 while
            // "0x80" gives -128, which the checks below then reject. Byte.parseByte accepts only
            // -128 to 127 and throws NumberFormatException outside that range.
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.rs485.sioSlotNumber")) {
                sioSlotNumberProp = jposEntry.getProp("com.ibm.posj.bus.rs485.sioSlotNumber");
                if (sioSlotNumberProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    sioSlotNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioSlotNumber").toString()).byteValue();
                } else if (sioSlotNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    sioSlotNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioSlotNumber").toString()).byteValue();
                } else if (sioSlotNumberProp.getType().equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass)) {
                    sioSlotNumber = Short.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioSlotNumber").toString()).byteValue();
                } else {
                    sioSlotNumber = Byte.parseByte(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioSlotNumber").toString());
                }
            }
            
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.rs485.sioPortNumber")) {
                sioPortNumberProp = jposEntry.getProp("com.ibm.posj.bus.rs485.sioPortNumber");            
                if (sioPortNumberProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    sioPortNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioPortNumber").toString()).byteValue();
                } else if (sioPortNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    sioPortNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioPortNumber").toString()).byteValue();
                } else if (sioPortNumberProp.getType().equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass)) {
                    sioPortNumber = Short.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioPortNumber").toString()).byteValue();
                } else {
                    sioPortNumber = Byte.parseByte(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioPortNumber").toString());
                }                
            }
            
            if (jposEntry.hasPropertyWithName("com.ibm.posj.bus.rs485.sioDeviceNumber") ) {
                sioDeviceNumberProp = jposEntry.getProp("com.ibm.posj.bus.rs485.sioDeviceNumber");            
                if (sioDeviceNumberProp.getType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {
                    sioDeviceNumber = Integer.decode(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioDeviceNumber").toString()).byteValue();
                } else if (sioDeviceNumberProp.getType().equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass)) {
                    sioDeviceNumber = Long.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioDeviceNumber").toString()).byteValue();
                } else if (sioDeviceNumberProp.getType().equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass)) {
                    sioDeviceNumber = Short.valueOf(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioDeviceNumber").toString()).byteValue();
                } else {
                    sioDeviceNumber = Byte.parseByte(jposEntry.getPropertyValue("com.ibm.posj.bus.rs485.sioDeviceNumber").toString());
                }
            }
            // The checks run slot, port, SIO device, then deviceNumber. The first failing message
            // is embedded by the generic handler below.
            if (sioSlotNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.rs485.sioSlotNumber");
            }
            if (sioPortNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.rs485.sioPortNumber");
            }
            if (sioDeviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.rs485.sioDeviceNumber");
            }
            if (deviceNumber <= -1) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find needed property or invalid value com.ibm.posj.bus.deviceNumber");
            }
            
            Rs485HandleKey rs485handleKey = null;
            
            // The key takes the category first, then deviceNumber, then the three SIO bytes in
            // slot, port, device order.
            rs485handleKey = new Rs485HandleKey(DevCats.getDevCatForName(devCat), deviceNumber, sioSlotNumber, sioPortNumber, sioDeviceNumber);
            
            serviceKey = new SdiServiceKey(rs485handleKey);
        } catch (NumberFormatException nfe) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "JposEntry properties [com.ibm.posj.bus.rs485.sioSlotNumber OR com.ibm.posj.bus.rs485.sioPortNumber OR com.ibm.posj.bus.rs485.sioDeviceNumber] is not a valid byte");
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not find correct RS485 configuration in JCL.JposEntry:Exception.message = " + e.getMessage());
        }
        
        return serviceKey;
        
    }//end createRs485ServiceKey

    /**
     * Returns the declared constructor whose only parameter type is named exactly
     * com.ibm.jpos.services.DeviceServiceAbstraction, or null if there is none. The name must
     * match exactly, so a constructor taking a subtype or supertype is ignored. A null class makes
     * getDeclaredConstructors throw, and that exception is swallowed so the result is null.
     * Declared constructors include non-public ones; such a match can still fail at newInstance
     * with an access error, which createImp reports as an instantiation error.
     */
    static Constructor lookForValidImpConstructor(Class implClass) {
        Constructor[] constructors = null;
        try {
            constructors = implClass.getDeclaredConstructors();
        } catch (Exception ex) {
            //just continue, we want a null constructor if this fails
        }

        if (constructors == null || constructors.length == 0)
            return null;

        Constructor validConstructor = null;
        // A class can declare at most one constructor with this single-parameter signature, so the
        // break only ends the scan early.
        for (int i = 0; i < constructors.length; i++) {
            Class[] paramTypes = constructors[i].getParameterTypes();
            if (paramTypes.length == 1
                    && paramTypes[0].getName().equals("com.ibm.jpos.services.DeviceServiceAbstraction")) {
                validConstructor = constructors[i];
                break;
            }
        }

        return validConstructor;
    }
      /**
       * Resolves a class by name for the type caches. A ClassNotFoundException becomes a
       * NoClassDefFoundError with the original as its cause. Being an Error, it is not caught by
       * the builders' Exception handlers or by createImp, and it propagates to the caller
       * unchanged.
       */
      static Class loadClass(String className) {
        try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }

}
