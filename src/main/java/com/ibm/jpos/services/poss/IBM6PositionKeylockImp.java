/*
 * Converts a raw keylock status into a JavaPOS key position by looking it up in the inherited
 * keylock mapping, and supplies three default entries for that mapping. Lookup and reset both
 * operate on the same shared table returned by getKeylockMapping.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;
import jpos.KeylockConst;

/**
 * IBM 6 position keylock service implementation.
 */
public final class IBM6PositionKeylockImp extends POSSKeylockServiceImp
{

    /**
     * constructor
     * 
     * @param dsA DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBM6PositionKeylockImp(DeviceServiceAbstraction dsA)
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
        // Statuses in the table go through convertKeylockMappNameToKeyPos with their constant
        // name; with the defaults, 1 resolves through LOCK_KP_SUPR. Any status not in the table,
        // such as 5, is returned as-is.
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
        // Emptying the table first means only statuses 1 to 3 are mapped after a reset.
        getKeylockMapping().clear();
        getKeylockMapping().put(new Integer(1),
                "jpos.KeylockConst.LOCK_KP_SUPR");
        getKeylockMapping().put(new Integer(2),
                "jpos.KeylockConst.LOCK_KP_NORM");
        getKeylockMapping().put(new Integer(3),
                "jpos.KeylockConst.LOCK_KP_LOCK");
    }
}
