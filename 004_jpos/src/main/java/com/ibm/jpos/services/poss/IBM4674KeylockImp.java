/*
 * Turns internal keylock positions into JavaPOS keylock position values through a position-to-name
 * table kept by the base class. initDefaultKeylockMapping fills that table, and
 * convertToKeylockConst reads it on each lookup.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

public final class IBM4674KeylockImp extends POSSKeylockServiceImp {

    protected IBM4674KeylockImp(DeviceServiceAbstraction ds) throws JposException {
        super(ds);
    }

    /**
     * @see com.ibm.jpos.services.poss.POSSKeylockServiceImp#convertToKeylockConst(int)
     */
    protected final int convertToKeylockConst(final int internalPos) {
        // The starting 2 is replaced on both branches, so it is never returned.
        int posValue = 2;

        if (getKeylockMapping().containsKey(new Integer(internalPos))) {
            final Object value = getKeylockMapping().get(new Integer(internalPos));
            // With the default table, 3 yields the LOCK_KP_LOCK name, which the base-class
            // converter turns into a position.
            posValue = convertKeylockMappNameToKeyPos((String) value);
        }
        else {
            // A position with no entry, such as 7, is returned as 7.
            posValue = internalPos;
        }
        return posValue;
    }

    /**
     * @see com.ibm.jpos.services.poss.POSSKeylockServiceImp#initDefaultKeylockMapping()
     */
    protected final void initDefaultKeylockMapping() {
        // Clearing first means only these three keys remain afterwards.
        getKeylockMapping().clear();
        getKeylockMapping().put(new Integer(1), "jpos.KeylockConst.LOCK_KP_SUPR");
        getKeylockMapping().put(new Integer(2), "jpos.KeylockConst.LOCK_KP_NORM");
        getKeylockMapping().put(new Integer(3), "jpos.KeylockConst.LOCK_KP_LOCK");
    }
}
