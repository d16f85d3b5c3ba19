/*
 * Drives the device demos through their Swing windows and checks what they write to the log area.
 * writeJposXml runs inside the class rule and makes JCL reload the rewritten jpos.xml, so every
 * test resolves logical names from it. Tests reach a demo through its main or by wrapping a
 * DeviceDemo in a DemoUI. Every button press goes through press, which clicks on the event thread,
 * waits for the button to be enabled again and returns only the log text added since the click.
 */
package com.ibm.jpos.tools.sdicc.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.jpos.tools.sdicc.SdiccTestSupport;
import com.ibm.testsupport.Rs232StandIn;

import jpos.MSR;
import jpos.loader.JposServiceLoader;

/**
 * The device demos against the logical names of a jpos.xml: the scanner demo opens, claims and
 * enables the scanner through the project's scanner service; a logical name that jpos.xml lacks
 * ends every demo's test with the JposException in its log; an MSR start whose claim fails closes
 * the MSR it opened (the 4840 MSR's service over the RS-232 stand-in).
 */
public class DemosTest {
    /**
     * A static class rule wraps writeJposXml as well as every test, so it is in place before
     * jpos.xml is rewritten and stays until the class is done.
     */
    @ClassRule
    public static final Rs232StandIn standIn = new Rs232StandIn();

    @BeforeClass
    public static void writeJposXml() throws Exception {
        // Besides the scanner entry, the "msr" entry names an MSR on the RS232 bus at COM2, 9600
        // baud, with no flow control.
        SdiccTestSupport.writeJposXml(SdiccTestSupport.scannerEntry("")
            + SdiccTestSupport.entry("msr", "MSR", "com.ibm.jpos.services.IBM4840ISOMSR", "com.ibm.jpos.services.sdi.MSRServiceImp",
                " <prop name=\"deviceCategory\" type=\"String\" value=\"MSR\"/>\n <prop name=\"deviceBus\" type=\"String\" value=\"RS232\"/>\n"
                + " <prop name=\"portName\" type=\"String\" value=\"COM2\"/>\n <prop name=\"baudRate\" type=\"String\" value=\"9600\"/>\n"
                + " <prop name=\"flowControl\" type=\"String\" value=\"None\"/>\n <prop name=\"com.ibm.posj.bus.rs232.msrId\" type=\"String\" value=\"ISO\"/>\n"));
        // the stand-in's rule has had JCL load the shipped jpos.xml already
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @Test
    public void scannerDemoStartsTheScannerOfJposXml() throws Exception {
        ScannerDemo.main(new String[] { "scanner" });
        DemoUI ui = null;
        // ScannerDemo.main leaves a window open; the loop keeps the last visible JFrame whose
        // content pane is a DemoUI.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isVisible() && frames[i] instanceof JFrame && ((JFrame) frames[i]).getContentPane() instanceof DemoUI) {
                ui = (DemoUI) ((JFrame) frames[i]).getContentPane();
            }
        }
        assertTrue("no demo window", ui != null);
        String log = press(ui, "Start Scanner Test");
        assertTrue(log, log.contains("Open(\"scanner\")"));
        assertTrue(log, log.contains("setDeviceEnabled(true)"));
        assertFalse(log, log.contains("JposException"));
        // the button now stops the test
        log = press(ui, "Stop Scanner Test");
        assertFalse(log, log.contains("JposException"));
        // Once disposed, the window is no longer visible, so a later search of the frames passes
        // it by.
        SwingUtilities.getWindowAncestor(ui).dispose();
    }

    @Test
    public void msrDemoWhoseClaimFailsClosesTheMsrSoTheNextStartWorks() throws Exception {
        // This MSR claims "msr" first, so the demo's own claim of the same device fails; the
        // finally block closes it whatever happens.
        MSR other = new MSR();
        other.open("msr");
        try {
            other.claim(0);
            DemoUI ui = new DemoUI(new String[] { "msr" }, new MSRDemo());
            String log = press(ui, "Start MSR Test");
            assertTrue(log, log.contains("JposException("));
            // After the failed claim the demo must log its close, and the button must read Start
            // again.
            assertTrue(log, log.contains("close()"));
            assertEquals("Start MSR Test", SdiccTestSupport.button(ui, "Start MSR Test").getText());
            other.release();
            // the MSR the failed start opened was closed, so it opens again
            log = press(ui, "Start MSR Test");
            assertFalse(log, log.contains("JposException"));
            assertTrue(log, log.contains("setDeviceEnabled(true)"));
            log = press(ui, "Stop MSR Test");
            assertFalse(log, log.contains("JposException"));
            assertTrue(log, log.contains("release()"));
        } finally {
            other.close();
        }
    }

    @Test
    public void everyDemoLogsTheErrorOfALogicalNameMissingFromJposXml() throws Exception {
        DeviceDemo[] demos = { new CheckScannerDemo(), new FiscalPrinterDemo(), new LineDisplayDemo(), new MICRDemo(),
            new MotionSensorDemo(), new MSRDemo(), new POSKeyboardDemo(), new POSPrinterDemo(), new ScaleDemo(),
            new ScannerDemo() };
        for (int i = 0; i < demos.length; i++) {
            DemoUI ui = new DemoUI(new String[] { "noSuchDevice" }, demos[i]);
            // The first label of the first group is taken as the start button of each demo.
            String label = demos[i].getButtonLabels()[0][0];
            String log = press(ui, label);
            String demo = demos[i].getClass().getName();
            assertTrue(demo + ": " + log, log.contains("JposException("));
            // The exception must be logged without the Open line that the scanner test sees after
            // a successful open.
            assertFalse(demo + ": " + log, log.contains("Open(\"noSuchDevice\")"));
            // a failed test leaves the button to be pressed again
            assertEquals(demo, label, SdiccTestSupport.button(ui, label).getText());
        }
    }

    @Test
    public void demoMainsWantOneLogicalName() throws Exception {
        Class<?>[] demos = { CheckScannerDemo.class, FiscalPrinterDemo.class, LineDisplayDemo.class, MICRDemo.class,
            MotionSensorDemo.class, MSRDemo.class, POSKeyboardDemo.class, POSPrinterDemo.class, ScaleDemo.class,
            ScannerDemo.class };
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing stream on a byte buffer; the finally block
        // restores it even when an assertion fails.
        System.setOut(new PrintStream(out, true));
        try {
            for (int i = 0; i < demos.length; i++) {
                // Clearing the buffer first means each check reads only the output of that demo's
                // main.
                out.reset();
                // main is static, so invoke gets a null target, and the empty array is the only
                // argument main is given.
                demos[i].getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
                assertTrue(demos[i].getName() + ": " + out, out.toString().contains("Usage"));
                assertTrue(demos[i].getName() + ": " + out, out.toString().contains(demos[i].getName() + " <logicalName>"));
            }
        } finally {
            System.setOut(stdout);
        }
    }

    /** Presses the button of that label and returns the log once the demo has done. */
    static String press(DemoUI ui, String label) throws Exception {
        final AbstractButton button = SdiccTestSupport.button(ui, label);
        assertTrue(label, button != null);
        final JTextArea log = (JTextArea) SdiccTestSupport.find(ui, JTextArea.class);
        // Starting at this length cuts off the text of earlier presses.
        final int start = log.getText().length();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button.doClick(); }
        });
        long end = System.currentTimeMillis() + 30000;
        // A disabled button is taken to mean the demo is still at work; this polls every 50 ms for
        // up to 30 seconds.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(label + " still running", button.isEnabled());
        return log.getText().substring(start);
    }
}
