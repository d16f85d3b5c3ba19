/*
 * Supplies the default keylock strings as a list resource bundle. It holds nine keys, three for
 * each keylock variant, each mapped to a service description, a physical device description or a
 * physical device name. Locale-specific subclasses in this package replace the whole table with
 * their own.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class KeylockServiceRc extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row is a key followed by its value. When ListResourceBundle builds its lookup map it
     * throws NullPointerException on a null key or value, so every row needs both.
     */
    private static final Object[][] contents = new Object[][]{
            {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, English Version"},
            {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},
            {"IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic DBCSKeylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", 
             "IBM Generic DBCSKeylock, English Version"},
            {"IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic DBCSKeylock"},
            {"IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic 6 Position Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", 
             "IBM Generic 6 Position Keylock, English Version"},
            {"IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic 6 Position Keylock"},
    };
}
