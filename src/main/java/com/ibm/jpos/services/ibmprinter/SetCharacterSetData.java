/*
 * Queue entry that carries a character set code; the constructor always targets the slip station
 * and passes false as asyncMode.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;
import jpos.POSPrinterConst;

public class SetCharacterSetData extends PrintQueueData implements POSPrinterConst{
    int characterSet;

    public SetCharacterSetData(int characterSet) throws JposException {
        super(PTR_S_SLIP,false,false);
        this.characterSet = characterSet;
    }

    public int getCharacterSet() { return characterSet; }
}
