/*
 * Runs AipFlash46s in a separate process with argument lists it must refuse, and checks that it
 * exits with status 1 and prints either its usage or a file name error.
 */
package com.ibm.jpos.util.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class AipFlash46sTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesABadArgumentList() throws Exception {
        // "-e" without a value is refused with the usage text.
        MainProcess r = MainProcess.run(tmp.getRoot(), AipFlash46s.class.getName(), "-e");
        assertEquals(1, r.exitCode);
        assertTrue(r.out, r.out.contains("Usage:"));
        // An empty string as the value gets past the usage check but is refused as an invalid file
        // name.
        MainProcess empty = MainProcess.run(tmp.getRoot(), AipFlash46s.class.getName(), "-e", "");
        assertEquals(1, empty.exitCode);
        assertTrue(empty.out, empty.out.contains("INVALID FILENAME"));
    }
}
