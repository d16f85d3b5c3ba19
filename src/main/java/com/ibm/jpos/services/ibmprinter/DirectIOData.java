package com.ibm.jpos.services.ibmprinter;

/**
 * Queued directIO request, so that it runs in order with the print requests queued before it.
 * It has no station of its own; errors are reported for the receipt station.
 */
public class DirectIOData extends PrintQueueData {

    private int command;
    private int[] data;
    private Object object;

    /**
     * The caller's array and object are kept without copying, so later changes by the caller show
     * through.
     */
    public DirectIOData(int command, int[] data, Object object) {
        super(PTR_S_RECEIPT, false, false);
        this.command = command;
        this.data = data;
        this.object = object;
    }

    public int getCommand() {
        return command;
    }

    public int[] getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }
}
