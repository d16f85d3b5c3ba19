/*
 * Holds the English keylock strings, which match the base table entry for entry. When
 * ResourceBundle.getBundle resolves this base name for an English locale, it picks this class by
 * its _en suffix. It falls back to the base bundle only for keys missing here.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_en extends KeylockServiceRc
{
    /**
     * This override is required because the inherited method returns the base class's private
     * table. Without it, this bundle would serve the base strings.
     */
    public Object[][] getContents()
    {
        return contents;
    }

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
