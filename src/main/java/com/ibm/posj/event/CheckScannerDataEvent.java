package com.ibm.posj.event;

/**
 * Data a check scanner sent: an image header or image data, the code telling which, and the
 * image memory location it belongs to (0 for the image just scanned).
 */
public class CheckScannerDataEvent extends DataEvent
{
    public CheckScannerDataEvent( Object source, byte[] data, int dataEventCode, int fileLocation )
    {
        // The bytes become the DataEvent data. The code and location are stored as given,
        // unchecked.
        super( source, data );
        this.dataEventCode = dataEventCode;
        this.fileLocation = fileLocation;
    }

    public int getDataEventCode() { return dataEventCode; }

    public int getFileLocation() { return fileLocation; }

    private int dataEventCode = 0;
    private int fileLocation = 0;
}
