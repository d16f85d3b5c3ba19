/*
 * Checks two com.ibm.jutil programs. Version is called in this JVM with System.out captured and
 * must print one exact line. JUtilPropertiesViewer runs as a separate process in a folder that
 * holds a jutil.properties with one entry, and must print that entry.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class JUtilMainsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionPrintsTheJUtilVersion() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // After trim the output must equal this single line, so any extra line fails the test.
        assertEquals("JUtil - com.ibm.jutil (Java Utilities Code) v1.12.1L27 20091120", out.toString().trim());
    }

    @Test
    public void propertiesViewerPrintsTheJutilPropertiesOfTheCurrentFolder() throws Exception {
        Files.write(new File(tmp.getRoot(), "jutil.properties").toPath(),
                    "com.ibm.jutil.tracing.TracerLevel=Minimum\n".getBytes("ISO-8859-1"));
        // A separate process is needed because the viewer reads jutil.properties from its current
        // folder, and a running JVM cannot change its own working directory.
        MainProcess r = MainProcess.run(tmp.getRoot(), JUtilPropertiesViewer.class.getName());
        assertEquals(r.err, 0, r.exitCode);
        assertTrue(r.out, r.out.contains("<name = \"com.ibm.jutil.tracing.TracerLevel\" value = \"Minimum\" />"));
        // The output is three lines in all: the one property line and two more.
        assertEquals(r.out, 3, r.out.trim().split("\\r?\\n").length);
    }
}
