/*
 * Maps a raw keylock status number to a JavaPOS key position using the inherited keylock table,
 * and can reset that table to three default entries. The lookup in convertToKeylockConst only
 * gives named positions for statuses present in the table.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;
import jpos.KeylockConst;

/**
 * IBM 4674 keylock service implementation.
 */
public final class IBM4674KeylockImp extends POSSKeylockServiceImp
{

    /**
     * constructor
     * 
     * @param dsA DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBM4674KeylockImp(DeviceServiceAbstraction dsA)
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
        // A status found in the table is converted by its constant name; with the defaults, 3
        // resolves through LOCK_KP_LOCK. A status not in the table, say 9, is passed through as
        // the number 9.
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
        // The clear makes the defaults a full replacement, so stale entries from an earlier
        // mapping cannot survive a reset.
        getKeylockMapping().clear();
        getKeylockMapping().put(new Integer(1),
                "jpos.KeylockConst.LOCK_KP_SUPR");
        getKeylockMapping().put(new Integer(2),
                "jpos.KeylockConst.LOCK_KP_NORM");
        getKeylockMapping().put(new Integer(3),
                "jpos.KeylockConst.LOCK_KP_LOCK");
    }
}
