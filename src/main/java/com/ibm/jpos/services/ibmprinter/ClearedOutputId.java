package com.ibm.jpos.services.ibmprinter;

/**
 * The output ID of the request at which output was last cleared; the print data vectors lock on
 * it while they compare and set it.
 */
public class ClearedOutputId {

    /**
     * Public and mutable, so every holder of this object sees the same id.
     */
    public int id;

    public ClearedOutputId(int id) {
        this.id = id;
    }
}
