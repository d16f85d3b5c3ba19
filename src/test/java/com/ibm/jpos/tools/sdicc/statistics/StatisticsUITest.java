package com.ibm.jpos.tools.sdicc.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.tools.sdicc.demo.DemosTest;

/**
 * The statistics viewer opens, claims and enables the device of a category and logical name and
 * shows the statistics its service retrieves as a table of names and values.
 */
public class StatisticsUITest {

    @BeforeClass
    public static void writeJposXml() throws Exception {
        // the scanner entry of the demos' jpos.xml, served by DemosTest.ScannerImp
        DemosTest.writeJposXml();
    }

    @Test
    public void statisticsOfTheScannerShowInTheTable() throws Exception {
        StatisticsUI ui = new StatisticsUI(new String[] { "scanner" }, "Scanner");
        press(ui, "Start Statistics Test");
        TableModel stats = statisticsTable(ui);
        assertEquals(2, stats.getRowCount());
        assertEquals("GoodScanCount", stats.getValueAt(0, 0));
        assertEquals("7", stats.getValueAt(0, 1));
        assertEquals("ManufacturerName", stats.getValueAt(1, 0));
        assertEquals("IBM", stats.getValueAt(1, 1));

        // Stop closes the device and clears the output
        press(ui, "Stop Statistics Test");
        assertEquals(null, statisticsTable(ui));
        assertTrue(DemosTest.button(ui, "Start Statistics Test") != null);
    }

    @Test
    public void mainWantsACategoryAndALogicalName() throws Exception {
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
        final JButton button = DemosTest.button(ui, label);
        assertTrue(label, button != null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button.doClick(); }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(label + " still running", button.isEnabled());
    }
}
