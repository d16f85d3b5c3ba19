package com.ibm.jpos.config;

import java.io.OutputStream;

/**
 * An output stream that discards everything written to it (ConfigC's debug stream when not
 * verbose).
 */
public class NullOutputStream extends OutputStream
{
    /**
     * Every byte is dropped, and flush and close keep their do-nothing defaults.
     */
    public void write( int b)
    {
    }

    public void write( byte[] b, int off, int len)
    {
    }
}
