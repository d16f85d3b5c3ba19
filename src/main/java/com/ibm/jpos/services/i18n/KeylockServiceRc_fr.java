/*
 * Holds the French keylock strings under the same nine keys as the base table. Only the three
 * physical device descriptions differ, ending in Version Francaise, while the service descriptions
 * and device names stay as in the base.
 */
package com.ibm.jpos.services.i18n;

public class KeylockServiceRc_fr extends KeylockServiceRc
{
    /**
     * This must stay overridden: contents is private and static per class, so the inherited
     * getContents would return the base table and the French descriptions would never be seen.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    private static final Object[][] contents = new Object[][]{
            {"IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Generic Keylock, Version Francaise"},
            {"IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic Keylock"},

            {"IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic DBCSKeylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", 
             "IBM Generic DBCSKeylock, Version Francaise"},
            {"IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic DBCSKeylock"},

            {"IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY", 
             "IBM Generic 6 Position Keylock JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
            {"IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY", 
             "IBM Generic 6 Position Keylock, Version Francaise"},
            {"IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY", "IBM Generic 6 Position Keylock"},
    };
}
