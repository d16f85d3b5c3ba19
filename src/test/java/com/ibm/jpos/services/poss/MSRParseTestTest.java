/*
 * Runs MSRParseTest.main with System.out redirected into a buffer and checks that the printed text
 * contains each expected name: "value" pair.
 */
package com.ibm.jpos.services.poss;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * MSRParseTest parses its track 1 record as a bank card and prints the fields.
 */
public class MSRParseTestTest {

    @Test
    public void printsTheFieldsOfTheTrack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush makes each println reach the buffer at once, and the finally block restores
        // the original stream even if main throws.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            MSRParseTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString("UTF-8");
        String[] expected = { "accountNumber: \"4000001234567899\"", "expirationDate: \"0007\"",
            "firstName: \"SAMPLE\"", "serviceCode: \"101\"", "surname: \"TESTER\"", "title: \"MR\"",
            "track1DiscretionaryData: \"068355150000100423000000\"" };
        // Only presence is checked: the order of the lines and any other printed fields do not
        // matter.
        for (int i = 0; i < expected.length; i++)
            assertTrue(printed, printed.contains(expected[i]));
    }
}
