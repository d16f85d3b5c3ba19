/*
 * Queue entry that holds a logo location and its data string; the constructor always targets the
 * receipt station and passes false as asyncMode.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;
import jpos.POSPrinterConst;

public class SetLogoData extends PrintQueueData {
    private int location;
    private String data;

    public SetLogoData(int location, String data) throws JposException {
        super(POSPrinterConst.PTR_S_RECEIPT,false,false);
        this.location = location;
        this.data = data;
    }

    public int getLocation() { return location; }
    public String getData() { return data; }
}
