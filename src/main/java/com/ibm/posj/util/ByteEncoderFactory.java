package com.ibm.posj.util;

/**
 * Creates the {@link ByteEncoder} that fits a printer.
 */
public class ByteEncoderFactory {

    /** The default constructor is private to guarantee against instantiation. */
    private ByteEncoderFactory() {
    }

    /**
     * Returns the encoder of a printer: the extended 4610 encoder for the printers
     * that select their code pages (printer IDs 3840 to 3857), otherwise the 4610
     * encoder.
     *
     * @param printerId the printer ID the printer reports
     */
    public static ByteEncoder createByteEncoder(int printerId) {
        // Both bounds are inclusive: 3840 and 3857 get the extended encoder, 3858 the plain one.
        // Each call returns a new encoder.
        if (printerId >= FIRST_EXTENDED_PRINTER_ID && printerId <= LAST_EXTENDED_PRINTER_ID) {
            return new Printer4610ExtendedByteEncoder();
        }
        return new Printer4610ByteEncoder();
    }

    private static final int FIRST_EXTENDED_PRINTER_ID = 3840;
    private static final int LAST_EXTENDED_PRINTER_ID = 3857;
}
