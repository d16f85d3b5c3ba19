package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * The printer side of a PrintDataVector: prints the queued data of a station and is told when
 * the station's queue has run empty.
 */
public interface PrinterOutput {

    /**
     * Prints one queued request on the station.
     */
    public void printLine(int station, PrintData data) throws JposException;

    /**
     * Checks the station for an error of asynchronous output: 11 while the check must be repeated,
     * 12 when the output was cleared.
     */
    public int asyncModeErrorCheck(int station);

    /**
     * Called when all queued output has been printed.
     */
    public void setIdle() throws JposException;
}
