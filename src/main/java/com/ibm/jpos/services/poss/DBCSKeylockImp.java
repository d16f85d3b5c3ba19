/*
 * Turns a raw keylock status number into a JavaPOS key position through the inherited keylock
 * mapping, and resets that mapping to three defaults. convertToKeylockConst looks a status up in
 * the table, and initDefaultKeylockMapping decides what the table holds.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;
import jpos.KeylockConst;

/**
 * IBM DBCS keylock service implementation.
 */
public final class DBCSKeylockImp extends POSSKeylockServiceImp
{

    /**
     * constructor
     * 
     * @param dsA DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected DBCSKeylockImp(DeviceServiceAbstraction dsA)
        throws JposException
    {
        super(dsA);
    }

    /**
     * Return jpos.KeylockConst
     */
    protected final int convertToKeylockConst(int possStatus)
    {
        int keyPos = KeylockConst.LOCK_KP_NORM;
        // A mapped status is resolved through its constant name by convertKeylockMappNameToKeyPos,
        // so with the defaults status 2 goes through the LOCK_KP_NORM name; an unmapped status
        // such as 7 comes back unchanged as 7.
        if (getKeylockMapping().containsKey(new Integer(possStatus)))
            keyPos = convertKeylockMappNameToKeyPos(
                    (String) getKeylockMapping().get(new Integer(possStatus)));
        else
            keyPos = possStatus;
        return keyPos;
    }

    /**
     * Initialize default value of keylockMapping.
     */
    protected final void initDefaultKeylockMapping()
    {
        // Clearing first makes these three entries replace any earlier mapping rather than merge
        // with it.
        getKeylockMapping().clear();
        getKeylockMapping().put(new Integer(1),
                "jpos.KeylockConst.LOCK_KP_SUPR");
        getKeylockMapping().put(new Integer(2),
                "jpos.KeylockConst.LOCK_KP_NORM");
        getKeylockMapping().put(new Integer(3),
                "jpos.KeylockConst.LOCK_KP_LOCK");
    }
}
