/*
 * Runs the MICR exception table tool in a separate process on a jpos.xml in a temporary folder and
 * checks its exit code, standard error and output files. writeJposXml builds two MICR entries
 * through entry: MICR1 holds one table property plus an unrelated one, and MICR2 holds two table
 * properties. One test extracts by logical name, lists the entries with -l, then extracts by the
 * index the listing gave. The other shows that an unknown name exits with 1 and creates no output
 * file.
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

public class MICRExceptionTableToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String TOOL = MICRExceptionTableTool.class.getName();

    private File writeJposXml() throws Exception {
        // Table properties are the prefix plus a number, so MICR1's "other" property lies outside
        // the table and must not reach the output.
        String p = MICRExceptionTableTool.EXCEPTION_TABLE_KEY_PREFIX;
        String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
            + entry("MICR1", "<prop name=\"" + p + "1\" type=\"String\" value=\"123456789,1\"/>"
                + "<prop name=\"other\" type=\"String\" value=\"x\"/>")
            + entry("MICR2", "<prop name=\"" + p + "1\" type=\"String\" value=\"222\"/>"
                + "<prop name=\"" + p + "2\" type=\"String\" value=\"333\"/>")
            + "</JposEntries>\n";
        File f = tmp.newFile("jpos.xml");
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f;
    }

    private static String entry(String name, String props) {
        return "<JposEntry logicalName=\"" + name + "\">"
            + "<creation factoryClass=\"com.ibm.jpos.services.IBMJposServiceInstanceFactory\" serviceClass=\"com.ibm.jpos.services.IBM4610MICR\"/>"
            + "<vendor name=\"Example Vendor\" url=\"http://www.vendor.example\"/>"
            + "<jpos category=\"MICR\" version=\"1.12\"/>"
            + "<product description=\"MICR\" name=\"MICR\" url=\"http://www.vendor.example\"/>"
            + props + "</JposEntry>\n";
    }

    private static String lines(File f) throws Exception {
        // US-ASCII is enough because the expected values are only digits, commas and newlines.
        return new String(Files.readAllBytes(f.toPath()), "US-ASCII");
    }

    @Test
    public void extractsByNameAndByIndexAndLists() throws Exception {
        File xml = writeJposXml();
        File byName = new File(tmp.getRoot(), "byName.txt");
        MainProcess r = MainProcess.run(tmp.getRoot(), TOOL, xml.getPath(), "MICR1", byName.getPath());
        assertEquals(r.err, 0, r.exitCode);
        // Only the value of MICR1's single table property is written, on a line of its own.
        assertEquals("123456789,1\n", lines(byName));

        MainProcess list = MainProcess.run(tmp.getRoot(), TOOL, "-l", xml.getPath());
        assertEquals(0, list.exitCode);
        // trim drops the final newline, and the split accepts both LF and CRLF line endings.
        String[] listed = list.out.trim().split("\\r?\\n");
        assertEquals(2, listed.length);
        // The tool may list the entries in either order, and each line reads "index:name". If the
        // first line ends with ":MICR2", MICR2 has index 1, otherwise index 2; so "1:MICR2" gives
        // micr2 = 1 and then listed[0] must equal "1:MICR2".
        int micr2 = listed[0].endsWith(":MICR2") ? 1 : 2;
        assertTrue(listed[micr2 - 1], listed[micr2 - 1].equals(micr2 + ":MICR2"));

        File byIndex = new File(tmp.getRoot(), "byIndex.txt");
        // An index from the listing selects the entry just as a logical name does.
        r = MainProcess.run(tmp.getRoot(), TOOL, xml.getPath(), String.valueOf(micr2), byIndex.getPath());
        assertEquals(r.err, 0, r.exitCode);
        String got = lines(byIndex);
        // Both of MICR2's values are written, but their order is not fixed.
        assertTrue(got, got.equals("222\n333\n") || got.equals("333\n222\n"));
    }

    @Test
    public void unknownLogicalNameFailsAndWritesNothing() throws Exception {
        File xml = writeJposXml();
        File out = new File(tmp.getRoot(), "none.txt");
        MainProcess r = MainProcess.run(tmp.getRoot(), TOOL, xml.getPath(), "NoSuchName", out.getPath());
        assertEquals(1, r.exitCode);
        assertTrue(r.err, r.err.contains("Could not find any entries for logical name NoSuchName"));
        // A failed lookup must not leave an empty output file behind.
        assertFalse(out.exists());
    }
}
