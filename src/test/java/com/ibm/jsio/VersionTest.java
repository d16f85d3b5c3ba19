/*
 * Calls com.ibm.jsio.Version.main in this JVM with System.out captured, and checks that the first
 * two lines give the API version and the specification version.
 */
package com.ibm.jsio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {
    @Test
    public void printsTheApiAndSpecificationVersions() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[0]);
        } finally {
            // Restored in finally, so later tests still print to the console if main throws.
            System.setOut(old);
        }
        // Splitting on \r?\n handles both Windows and Unix line ends, and trim drops the trailing
        // one.
        String[] lines = out.toString().trim().split("\\r?\\n");
        assertEquals("com.ibm.jsio API version 1.0.0-v1.12.1L27 20091120", lines[0]);
        assertEquals("JSIO specification version 1.0.0", lines[1]);
    }
}
