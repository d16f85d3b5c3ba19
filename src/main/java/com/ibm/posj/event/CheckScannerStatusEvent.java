package com.ibm.posj.event;

/**
 * A change of the document in a check scanner: its status code, whether that status is now
 * true, and, when a scan completed, the size of the document scanned.
 */
public class CheckScannerStatusEvent extends StatusEvent
{
    /**
     * Without a size, getDocumentWidth and getDocumentHeight return 0.
     */
    public CheckScannerStatusEvent( Object source, int statusCode, boolean value )
    {
        super( source, statusCode );
        this.value = value;
    }

    /**
     * @param documentWidth the width of the document scanned, as the device reports it
     * @param documentHeight the height of the document scanned, as the device reports it
     */
    public CheckScannerStatusEvent( Object source, int statusCode, boolean value, int documentWidth, int documentHeight )
    {
        // Chains to the three-argument constructor so the status and value are set the same way.
        // The sizes are stored unchecked.
        this( source, statusCode, value );
        this.documentWidth = documentWidth;
        this.documentHeight = documentHeight;
    }

    public boolean getValue() { return value; }

    public int getDocumentWidth() { return documentWidth; }

    public int getDocumentHeight() { return documentHeight; }

    private boolean value = false;
    private int documentWidth = 0;
    private int documentHeight = 0;
}
