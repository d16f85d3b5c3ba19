/*
 * Builds the extended 4610 encoders first and then checks that the plain 4610 encoder still maps
 * code pages 1252 and 852 to Cp4610Generic, while the extended one gives Cp1252 and Cp850. The
 * encoders made by ByteEncoderFactory must keep their own answers as well.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.posj.util.ByteEncoderFactory;

/** The extended encoders add their own character sets without changing those of the plain 4610 encoders. */
public class Printer4610ExtendedByteEncoderTest {
    @Test
    public void thePlainEncoderKeepsItsOwnEntriesOnceTheExtendedOneIsLoaded() throws Exception {
        assertEquals("Cp1252", new Printer4610ExtendedByteEncoder(1252).getEncoding());
        assertEquals("Cp850", new Printer4610ExtendedByteEncoder(850).getEncoding());
        assertEquals("Cp4610Generic", new Printer4610ByteEncoder(1252).getEncoding());
        assertEquals("Cp4610Generic", new Printer4610ByteEncoder(852).getEncoding());
    }

    @Test
    public void thePosjPrinterEncodersKeepTheirOwnEntriesToo() throws Exception {
        assertEquals("Cp1252", ByteEncoderFactory.createByteEncoder(3840).getEncoding(1252));
        assertEquals("Cp4610Generic", ByteEncoderFactory.createByteEncoder(0).getEncoding(1252));
        assertEquals("IBMCp850", ByteEncoderFactory.createByteEncoder(0).getEncoding(850));
    }
}
