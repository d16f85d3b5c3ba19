/*
 * Queue entry that carries a rotation value for one station, along with its asynchronous flag.
 */
package com.ibm.jpos.services.ibmprinter;

public class RotatePrintData extends PrintQueueData{
    int rotation;

    public RotatePrintData(int station, int rotation, boolean asyncMode) {
        super(station,asyncMode,false);
        this.rotation = rotation;
    }

    public int getRotation() { return rotation; }
}
