/*
 * Runs AipFnt46s in a separate process. The font option with no further arguments is refused with
 * the usage text. With a jpos.xml and a font file in its folder, and no logical name given at the
 * prompt, the run stops with a JposException.
 */
package com.ibm.jpos.util.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.jpos.tools.autoconfig.tool.ReadJCLTest;
import com.ibm.testsupport.MainProcess;

public class AipFnt46sTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesABadArgumentList() throws Exception {
        // "-f" with a file name and nothing more is too few arguments, so the usage is printed and
        // the exit status is 1.
        MainProcess r = MainProcess.run(tmp.getRoot(), AipFnt46s.class.getName(), "-f", "font.fth");
        assertEquals(1, r.exitCode);
        assertTrue(r.out, r.out.contains("Usage:"));
    }

    @Test
    public void needsTheLogicalNameOfAPrinter() throws Exception {
        // The jpos.xml is written into the process's working folder by the helper of ReadJCLTest.
        ReadJCLTest.writeJposXml(tmp.getRoot());
        File font = tmp.newFile("font.fth");
        Files.write(font.toPath(), new byte[] { 1, 2, 3 });
        // no logical name is typed at the prompt: the printer cannot be opened
        MainProcess r = MainProcess.run(tmp.getRoot(), AipFnt46s.class.getName(), "-f", font.getPath(), "1");
        assertEquals(1, r.exitCode);
        assertTrue(r.out, r.out.contains("LogicalName:"));
        // The prompt goes to standard output, while the exception goes to the error output.
        assertTrue(r.err, r.err.contains("JposException"));
    }
}
