/*
 * Runs VersionRetriever in a process of its own inside a temporary folder. Given a tag argument,
 * it writes cmvcVersion.properties there. Without one, it prints its syntax and writes nothing.
 */
package com.ibm.jpos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class VersionRetrieverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheVersionsOfTheTag() throws Exception {
        // The tag is one comma-separated argument; its release javapos1.12.1 and level 27 become
        // fileVersion "v1.12.1L27" and productVersion "1,12,1,27".
        MainProcess r = MainProcess.run(tmp.getRoot(), VersionRetriever.class.getName(),
            "src/com/ibm/jpos/util/VersionRetriever.java, jtux.src, javapos1.12.1, 27");
        // The process's error output is the assertion message, so any failure shows it.
        assertEquals(r.err, 0, r.exitCode);
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "cmvcVersion.properties"));
        p.load(in);
        in.close();
        assertEquals("v1.12.1L27", p.getProperty("fileVersion"));
        assertEquals("1,12,1,27", p.getProperty("productVersion"));
    }

    @Test
    public void withoutATagPrintsTheSyntax() throws Exception {
        MainProcess r = MainProcess.run(tmp.getRoot(), VersionRetriever.class.getName());
        assertEquals(0, r.exitCode);
        assertTrue(r.out, r.out.startsWith("Syntax"));
        // Printing the syntax still exits with 0 but leaves no properties file behind.
        assertFalse(new File(tmp.getRoot(), "cmvcVersion.properties").exists());
    }
}
