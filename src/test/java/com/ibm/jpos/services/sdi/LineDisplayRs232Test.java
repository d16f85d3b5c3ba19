package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;

import jpos.LineDisplay;
import jpos.LineDisplayConst;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs232StandIn;

/**
 * The 4840 VFD of the shipped jpos.xml (LineDisplay4840 on COM1) through JCL, the service, posj
 * and javax.comm to the RS-232 display stand-in: the text displayed is on its screen.
 */
public class LineDisplayRs232Test {
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    @Test(timeout = 60000)
    public void displayedTextIsOnTheScreen() throws Exception {
        LineDisplay display = new LineDisplay();
        display.open("LineDisplay4840");
        display.claim(5000);
        display.setDeviceEnabled(true);
        display.displayText("Coffee 1.20", LineDisplayConst.DISP_DT_NORMAL);
        // The two-argument output waits for "Coffee". The screen is 2 rows of 20 columns, so
        // "Coffee 1.20" is followed by 9 blanks and the second row is all blank.
        assertEquals("|Coffee 1.20         |\n|                    |\n", standIn.output("COM1", "Coffee"));
        display.close();
    }
}
