package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * KeylockAutoConfig is used to add jpos.xml entries for an IBM Keylock device.
 */
public class KeylockAutoConfig extends DevCatAutoConfig {
    /**
     * Declared but not returned by getServiceClass, which always answers with the default service
     * class.
     */
    public static final String KEYLOCK_DBCS_SERVICE_CLASS =
            "com.ibm.jpos.services.IBMDBCSKeylock";
    public static final String KEYLOCK_DEFAULT_SERVICE_CLASS =
            "com.ibm.jpos.services.IBMKeylock";
    public static final String KEYLOCK_DEFAULT_IMP_CLASS =
            "com.ibm.jpos.services.sdi.KeylockServiceImp";

    /**
     * Returns the JavaPOS service class that is used to load this device.
     */
    protected String getServiceClass(JposEntry jE, Handle handle)
            throws AutoConfigException {
        // The default service class is returned for every Keylock, so the DBCS class is never
        // chosen here.
        return KEYLOCK_DEFAULT_SERVICE_CLASS;
    }

    /**
     * Returns the device SDI implementation class that is used to load this
     * device.
     */
    protected String getImpClass(JposEntry jE, Handle handle) {
        // One implementation class serves every Keylock.
        return KEYLOCK_DEFAULT_IMP_CLASS;
    }

}
