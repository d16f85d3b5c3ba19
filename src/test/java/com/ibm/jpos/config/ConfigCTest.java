/*
 * Writes a JEML source into a fresh temporary directory, runs ConfigC's main class on it through
 * MainProcess.run, and checks the result. The first test loads the jpos.cfg that ConfigC writes
 * next to the source with SimpleRegPopulator and compares property values entry by entry. The
 * second test gives a source whose property line lacks its '=' and expects the error and its place
 * on stderr, with an empty output file.
 */
package com.ibm.jpos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ibm.testsupport.MainProcess;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleRegPopulator;

/**
 * ConfigC compiles a JEML source into jpos.cfg, the serialized entries that the JavaPOS config
 * loader reads; a source with an error is reported with its line and column and gives no entry.
 */
public class ConfigCTest {

    /**
     * Writes the text as UTF-8 into devices.jeml in dir, replacing any earlier file of that name,
     * and returns that file for use as ConfigC's argument.
     */
    private static File source(File dir, String text) throws Exception {
        File f = new File(dir, "devices.jeml");
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * createTempFile reserves a unique name as a plain file; deleting it and making a directory of
     * the same name gives each test its own empty directory, so the outputs of the two tests never
     * meet.
     */
    private static File tempDir() throws Exception {
        File dir = File.createTempFile("configc", "");
        dir.delete();
        dir.mkdir();
        return dir;
    }

    @Test
    public void compilesTheSourceIntoJposCfg() throws Exception {
        File dir = tempDir();
        File src = source(dir,
            "// the POSS printer\n"
            + "entry \"POSPrinter.4610\"\n{\n"
            + "    serviceInstanceFactoryClass = \"com.ibm.jpos.services.IBMJposServiceInstanceFactory\";\n"
            + "    serviceClass = \"com.ibm.jpos.services.POSPrinter4610\";\n"
            + "    posNdeviceNumber = 0x35;  /* 53 */\n"
            + "    debugOn = false;\n}\n"
            + "entry \"CashDrawer\" { posNportNumber = -1; }\n");
        MainProcess run = MainProcess.run(dir, ConfigC.class.getName(), src.getPath());
        assertEquals(run.err, 0, run.exitCode);

        SimpleRegPopulator populator = new SimpleRegPopulator();
        populator.load(new File(dir, "jpos.cfg").getPath());
        // Entries are keyed by logical name so the enumeration order does not matter; two entries
        // with the same name would collapse into one, so the size check also proves the names
        // differ.
        Map byName = new HashMap();
        for (Enumeration e = populator.getEntries(); e.hasMoreElements(); ) {
            JposEntry entry = (JposEntry) e.nextElement();
            byName.put(entry.getLogicalName(), entry);
        }
        assertEquals(2, byName.size());
        JposEntry printer = (JposEntry) byName.get("POSPrinter.4610");
        assertEquals("com.ibm.jpos.services.POSPrinter4610", printer.getPropertyValue("serviceClass"));
        // The hex literal 0x35 must come out as Integer 53, and the block comment after it, like
        // the line comment at the top of the source, must be skipped.
        assertEquals(new Integer(53), printer.getPropertyValue("posNdeviceNumber"));
        assertEquals(Boolean.FALSE, printer.getPropertyValue("debugOn"));
        JposEntry drawer = (JposEntry) byName.get("CashDrawer");
        // A negative literal gives a negative Integer, and an entry whose braces sit on a single
        // line parses like the multi-line one.
        assertEquals(new Integer(-1), drawer.getPropertyValue("posNportNumber"));
    }

    @Test
    public void aParseErrorIsReportedWithItsPlace() throws Exception {
        File dir = tempDir();
        File src = source(dir, "entry \"Scanner\"\n{\n    posNdeviceNumber 5;\n}\n");
        File cfg = new File(dir, "out.cfg");
        MainProcess run = MainProcess.run(dir, ConfigC.class.getName(), src.getPath(), cfg.getPath());
        // Four spaces of indent and the 16 letters of posNdeviceNumber end at column 20 and the
        // blank is column 21, so column 22 is the 5, where an '=' was expected.
        assertTrue(run.err, run.err.contains("Parse Error: line 3, column 22"));
        // File.length is 0 also for a file that does not exist, so this holds whether ConfigC
        // leaves the output empty or never creates it.
        assertEquals(0, cfg.length());
    }
}
