package com.ibm.jpos.services;

import jpos.POSPrinterConst;

/**
 * Holds the property and capability values of a POS printer service of the POSS release.  The
 * values and their checks are those of the SDI printer state; the POSS abstractions
 * (POSPrinter4610, POSPrinter4, ...) override the capability getters for their printer models
 * and set the receipt bitmap rotations they support.
 */
public class POSPrinterServiceState extends SdiPOSPrinterServiceState implements POSPrinterConst {

    /**
     * Starts as "0" and stays so until setRecBitmapRotationList replaces it.
     */
    private String recBitmapRotationList = "0";

    public POSPrinterServiceState() {}

    public synchronized String getRecBitmapRotationList() {
        return recBitmapRotationList;
    }

    /**
     * Stores the string as given, null included, without checking it. It is synchronized with the
     * getter, so readers see the latest value.
     */
    public synchronized void setRecBitmapRotationList(String s) {
        recBitmapRotationList = s;
    }
}
