/*
 * Runs the ReadJCL of the readjcl package in a separate process on the same one-entry jpos.xml
 * that ReadJCLTest writes. The report must name Tone1, show its portName property and value, and
 * end with closing body and html tags. Two report paths must be refused with usage text and exit
 * code 1.
 */
package com.ibm.jpos.tools.readjcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class ReadJCLToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheReportOfEachEntry() throws Exception {
        com.ibm.jpos.tools.autoconfig.tool.ReadJCLTest.writeJposXml(tmp.getRoot());
        File html = new File(tmp.getRoot(), "report.html");
        MainProcess r = MainProcess.run(tmp.getRoot(), ReadJCL.class.getName(), html.getPath());
        assertEquals(r.err, 0, r.exitCode);
        String report = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(report, report.contains("Tone1"));
        assertTrue(report, report.contains("portName") && report.contains("COM9"));
        // The closing tags show that the whole report was written, not just its beginning.
        assertTrue(report, report.contains("</body></html>"));
    }

    @Test
    public void refusesABadArgumentList() throws Exception {
        // Two paths are one argument too many.
        MainProcess r = MainProcess.run(tmp.getRoot(), ReadJCL.class.getName(), "a.html", "b.html");
        assertEquals(1, r.exitCode);
        assertTrue(r.err, r.err.contains("Usage"));
    }
}
