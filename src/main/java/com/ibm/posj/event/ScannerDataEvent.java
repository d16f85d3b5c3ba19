package com.ibm.posj.event;

/**
 * A label read by a scanner: its data and its symbology (a JavaPOS ScannerConst.SCAN_SDT_*
 * value).
 */
public class ScannerDataEvent extends DataEvent
{
    /**
     * @param source the object that read the label
     * @param data the label as the scanner sent it
     * @param type the symbology of the label
     */
    public ScannerDataEvent( Object source, byte[] data, int type )
    {
        super( source, data );
        // The label bytes become the DataEvent data. The type is stored unchecked.
        this.type = type;
    }

    public int getType() { return type; }

    private int type = 0;
}
