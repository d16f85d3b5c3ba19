/*
 * Runs ReadJCL in a separate process whose working directory holds a one-entry jpos.xml, then
 * checks its console summary and the HTML report it writes. The entry names a service class that
 * cannot be opened, so the report must also carry the open failure. Run with no argument, the tool
 * must print its usage, exit with 1 and write no report. writeJposXml is public so that
 * ReadJCLToolTest can reuse the same fixture.
 */
package com.ibm.jpos.tools.autoconfig.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class ReadJCLTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A jpos.xml in the working directory, which jpos/res/jpos.properties names. */
    public static void writeJposXml(File dir) throws Exception {
        // The single entry Tone1 carries one property, portName = COM9, which the report must list
        // as a name and value pair.
        String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
            + "<JposEntry logicalName=\"Tone1\">"
            + "<creation factoryClass=\"com.ibm.jpos.services.IBMJposServiceInstanceFactory\" serviceClass=\"com.ibm.jpos.services.NoSuchToneIndicator\"/>"
            + "<vendor name=\"Example Vendor\" url=\"http://www.vendor.example\"/>"
            + "<jpos category=\"ToneIndicator\" version=\"1.12\"/>"
            + "<product description=\"Tone\" name=\"Tone\" url=\"http://www.vendor.example\"/>"
            + "<prop name=\"portName\" type=\"String\" value=\"COM9\"/>"
            + "</JposEntry>\n</JposEntries>\n";
        // The file must be named jpos.xml and sit in dir, because the tool is run with dir as its
        // working directory.
        Files.write(new File(dir, "jpos.xml").toPath(), xml.getBytes("UTF-8"));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void writesTheReportOfEachEntry() throws Exception {
        writeJposXml(tmp.getRoot());
        File html = new File(tmp.getRoot(), "report.html");
        // The single argument is the path of the HTML report to write.
        MainProcess r = MainProcess.run(tmp.getRoot(), ReadJCL.class.getName(), html.getPath());
        assertEquals(r.err, 0, r.exitCode);
        assertTrue(r.out, r.out.contains("Logical Name : Tone1"));
        // The count in the summary must match the one entry in jpos.xml.
        assertTrue(r.out, r.out.contains("Successfully wrote 1 entries."));
        String report = read(html);
        assertTrue(report, report.contains("<a name=\"Tone1\">Tone1</a>"));
        // Property names and values each end a font element in the report's markup.
        assertTrue(report, report.contains(">portName</font>") && report.contains(">COM9</font>"));
        // the service does not exist: open fails and its stack trace is in the report
        assertTrue(report, report.contains("Tone1 open Exception"));
    }

    @Test
    public void refusesABadArgumentList() throws Exception {
        // No report path is given, so the argument list is too short.
        MainProcess r = MainProcess.run(tmp.getRoot(), ReadJCL.class.getName());
        assertEquals(1, r.exitCode);
        assertTrue(r.err, r.err.contains("Usage"));
        assertFalse(new File(tmp.getRoot(), "report.html").exists());
    }
}
