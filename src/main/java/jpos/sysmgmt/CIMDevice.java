/*
 * Holds one device's category, id and a set of named properties for output as a CIM instance. Each
 * value is stored as text together with a CIM type tag chosen by the add overload. Because
 * properties live in a HashMap, adding the same key again replaces the earlier value and type, and
 * iteration order is not fixed.
 */
package jpos.sysmgmt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CIMDevice {

    public CIMDevice(String cat, String id) {
        deviceCategory = cat;
        deviceId = id;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * add("Count", 5) stores a Property with type "uint32" and text "5"; the other overloads
     * differ only in the type tag they attach.
     */
    public void add(String key, int value) {
        map.put(key, new Property(PROPERTY_TYPE_INT32, String
                .valueOf(value)));
    }

    public void add(String key, long value) {
        map.put(key, new Property(PROPERTY_TYPE_INT64, String
                .valueOf(value)));
    }

    public void add(String key, boolean value) {
        map.put(key, new Property(PROPERTY_TYPE_BOOLEAN, String
                .valueOf(value)));
    }

    public void add(String key, String value) {
        map.put(key, new Property(PROPERTY_TYPE_STRING, value));
    }

    /**
     * Returns the live map, so changes a caller makes alter this device's properties directly.
     */
    public Map getMap() {
        return map;
    }

    public Iterator getProperties() {
        return map.entrySet().iterator();
    }

    private String deviceCategory = null;
    private String deviceId = null;
    private Map map = new HashMap();
    
    public static final String PROPERTY_TYPE_INT32 = "uint32";
    public static final String PROPERTY_TYPE_INT64 = "uint64";
    public static final String PROPERTY_TYPE_BOOLEAN = "boolean";
    public static final String PROPERTY_TYPE_STRING = "string";
    
    public class Property {
        public Property(String t,String v) {
            type = t;
            value = v;
        }
        public String getType() {
            return type;
        }
        public String getValue() {
            return value;
        }
        private String type = null;
        private String value = null;
    }
}
