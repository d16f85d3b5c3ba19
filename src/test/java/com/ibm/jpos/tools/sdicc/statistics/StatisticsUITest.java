/*
 * Tests StatisticsUI against a jpos.xml with one scanner entry, whose device side always returns
 * the same statistics XML. The jpos.xml is written once before any test, and JCL finds it through
 * the system properties that the support class sets. Each test builds a viewer and clicks its
 * buttons on the event thread. It then polls until the clicked button is enabled again, and only
 * then reads the table that is shown. Tables are found by their XMLTableModel model, so a table
 * with any other model in the window is passed over.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.tools.sdicc.SdiccTestSupport;

/**
 * The statistics viewer opens, claims and enables the device of a category and logical name and
 * shows the statistics its service retrieves as a table of names and values.
 */
public class StatisticsUITest {

    /**
     * Runs once for the class, so every test here shares the same jpos.xml and the system
     * properties that point to it; the scanner entry gets no extra properties.
     */
    @BeforeClass
    public static void writeJposXml() throws Exception {
        SdiccTestSupport.writeJposXml(SdiccTestSupport.scannerEntry(""));
    }

    @Test
    public void statisticsOfTheScannerShowInTheTable() throws Exception {
        StatisticsUI ui = new StatisticsUI(new String[] { "scanner" }, "Scanner");
        press(ui, "Start Statistics Test");
        TableModel stats = statisticsTable(ui);
        // The statistics string holds one parameter and one equipment value, so the table has two
        // rows; the parameter row comes first although it follows the equipment element in the
        // XML.
        assertEquals(2, stats.getRowCount());
        assertEquals("GoodScanCount", stats.getValueAt(0, 0));
        // The value is read as the string "7" from the value element, not as a number.
        assertEquals("7", stats.getValueAt(0, 1));
        assertEquals("ManufacturerName", stats.getValueAt(1, 0));
        assertEquals("Example Vendor", stats.getValueAt(1, 1));

        // Stop closes the device and clears the output
        press(ui, "Stop Statistics Test");
        // After Stop, no XMLTableModel table is left anywhere in the window, so the search returns
        // null.
        assertEquals(null, statisticsTable(ui));
        assertTrue(SdiccTestSupport.button(ui, "Start Statistics Test") != null);
    }

    @Test
    public void aLogicalNameMissingFromJposXmlShowsTheJposException() throws Exception {
        StatisticsUI ui = new StatisticsUI(new String[] { "noSuchDevice" }, "Scanner");
        final AbstractButton start = SdiccTestSupport.button(ui, "Start Statistics Test");
        // The click is not made through press, so the information dialog can be found and closed
        // before the test waits for Start to become enabled again.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { start.doClick(); }
        });
        // Polls for up to 30 s for a shown JDialog titled "Information", and fails with an
        // AssertionError if none appears.
        final JDialog dialog = (JDialog) SdiccTestSupport.window(JDialog.class, "Information");
        // String.valueOf turns a null message into "null", which then fails the startsWith check
        // with the message shown.
        String message = String.valueOf(((JOptionPane) SdiccTestSupport.find(dialog.getContentPane(), JOptionPane.class)).getMessage());
        assertTrue(message, message.startsWith("JposException("));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { dialog.dispose(); }
        });
        // Only once Start is enabled again is it certain that no table was left behind by the
        // failed open.
        waitUntilEnabled(start);
        assertEquals(null, statisticsTable(ui));
    }

    @Test
    public void mainWantsACategoryAndALogicalName() throws Exception {
        // With only one argument, main should print its usage; System.out is put back in finally
        // so later output is not lost if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            StatisticsUI.main(new String[] { "Scanner" });
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().contains("StatisticsUI <DeviceCategory> <logicalName>"));
    }

    /** The model of the statistics table shown, null if none. */
    private static TableModel statisticsTable(Container c) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // The search is depth first and returns the first match, so with two statistics tables
            // only the first one found is returned.
            if (cs[i] instanceof JTable && ((JTable) cs[i]).getModel() instanceof XMLTableModel) return ((JTable) cs[i]).getModel();
            if (cs[i] instanceof Container) {
                TableModel m = statisticsTable((Container) cs[i]);
                if (m != null) return m;
            }
        }
        return null;
    }

    /** Presses the button of that label and waits until the viewer has done. */
    private static void press(StatisticsUI ui, String label) throws Exception {
        final AbstractButton button = SdiccTestSupport.button(ui, label);
        // Fails with the label as its message when no button carries that text.
        assertTrue(label, button != null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button.doClick(); }
        });
        // The viewer counts as done once the clicked button is enabled again.
        waitUntilEnabled(button);
    }

    private static void waitUntilEnabled(AbstractButton button) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Polls every 50 ms for up to 30 s; a button that is already enabled returns at once.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(button.getText() + " still running", button.isEnabled());
    }
}
