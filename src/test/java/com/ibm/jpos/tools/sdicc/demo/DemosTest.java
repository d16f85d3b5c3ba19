package com.ibm.jpos.tools.sdicc.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ImpFactory;
import com.ibm.jpos.services.ScannerServiceImp;

import jpos.services.EventCallbacks;

/**
 * The device demos against the logical names of a jpos.xml: the scanner demo opens, claims and
 * enables the scanner through the project's scanner service; a logical name that jpos.xml lacks
 * ends every demo's test with the JposException in its log.
 */
public class DemosTest {

    /** The device side of the scanner service: a scanner that does what it is asked and has read 7 labels. */
    public static class ScannerImp extends ImpFactory implements ScannerServiceImp {
        public ScannerImp(DeviceServiceAbstraction dsa) {}
        public void setAutoDisable(boolean autoDisable) {}
        public void setDataEventEnabled(boolean dataEventEnabled) {}
        public void setDecodeData(boolean decodeData) {}
        public void clearInput() {}
        public void setDeviceEnabled(boolean deviceEnabled) {}
        public void setFreezeEvents(boolean freezeEvents) {}
        public void setPowerNotify(int powerNotify) {}
        public void checkHealth(int level) {}
        public void directIO(int command, int[] data, Object object) {}
        public void close() {}
        public boolean isOnline() { return true; }
        public void claim(int timeout) {}
        public void retrieveStatistics(String[] statistics) {
            statistics[0] = "<UPOSStat><Equipment><ManufacturerName>IBM</ManufacturerName></Equipment>"
                + "<Parameter><name>GoodScanCount</name><value>7</value></Parameter></UPOSStat>";
        }
        public void updateStatistics(String statistics) {}
        public void resetStatistics(String statistics) {}
        public void open(String logicalName, EventCallbacks cb) {}
        public void release() {}
        public void updateFirmware(String firmwareFileName) {}
        public void compareFirmwareVersion(String firmwareFileName, int[] result) {}
        public void deleteImp() {}
    }

    @BeforeClass
    public static void writeJposXml() throws Exception {
        File xml = File.createTempFile("jpos", ".xml");
        xml.deleteOnExit();
        String entries = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
            + "<JposEntry logicalName=\"scanner\">\n"
            + " <creation factoryClass=\"com.ibm.jpos.services.IBMJposServiceInstanceFactory\" serviceClass=\"com.ibm.jpos.services.ScannerUSBOEM\"/>\n"
            + " <vendor name=\"IBM\" url=\"http://www.ibm.com\"/>\n <jpos category=\"Scanner\" version=\"1.12\"/>\n"
            + " <product name=\"USB scanner\" description=\"scanner of the test\" url=\"http://www.ibm.com\"/>\n"
            + " <prop name=\"abstractionClass\" type=\"String\" value=\"com.ibm.jpos.services.ScannerUSBOEM\"/>\n"
            + " <prop name=\"impClass\" type=\"String\" value=\"" + ScannerImp.class.getName() + "\"/>\n"
            + "</JposEntry>\n</JposEntries>\n";
        FileOutputStream out = new FileOutputStream(xml);
        out.write(entries.getBytes("UTF-8"));
        out.close();
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile", xml.getPath());
    }

    @Test
    public void scannerDemoStartsTheScannerOfJposXml() throws Exception {
        ScannerDemo.main(new String[] { "scanner" });
        DemoUI ui = null;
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
        SwingUtilities.getWindowAncestor(ui).dispose();
    }

    @Test
    public void everyDemoLogsTheErrorOfALogicalNameMissingFromJposXml() throws Exception {
        DeviceDemo[] demos = { new CheckScannerDemo(), new FiscalPrinterDemo(), new LineDisplayDemo(), new MICRDemo(),
            new MotionSensorDemo(), new MSRDemo(), new POSKeyboardDemo(), new POSPrinterDemo(), new ScaleDemo(),
            new ScannerDemo() };
        for (int i = 0; i < demos.length; i++) {
            DemoUI ui = new DemoUI(new String[] { "noSuchDevice" }, demos[i]);
            String label = demos[i].getButtonLabels()[0][0];
            String log = press(ui, label);
            String demo = demos[i].getClass().getName();
            assertTrue(demo + ": " + log, log.contains("JposException("));
            assertFalse(demo + ": " + log, log.contains("Open(\"noSuchDevice\")"));
            // a failed test leaves the button to be pressed again
            assertEquals(demo, label, button(ui, label).getText());
        }
    }

    @Test
    public void demoMainsWantOneLogicalName() throws Exception {
        Class<?>[] demos = { CheckScannerDemo.class, FiscalPrinterDemo.class, LineDisplayDemo.class, MICRDemo.class,
            MotionSensorDemo.class, MSRDemo.class, POSKeyboardDemo.class, POSPrinterDemo.class, ScaleDemo.class,
            ScannerDemo.class };
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            for (int i = 0; i < demos.length; i++) {
                out.reset();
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
        final JButton button = button(ui, label);
        assertTrue(label, button != null);
        final JTextArea log = (JTextArea) find(ui, JTextArea.class);
        final int start = log.getText().length();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button.doClick(); }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(label + " still running", button.isEnabled());
        return log.getText().substring(start);
    }

    public static JButton button(Container c, String label) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JButton && label.equals(((JButton) cs[i]).getText())) return (JButton) cs[i];
            if (cs[i] instanceof Container) {
                JButton b = button((Container) cs[i], label);
                if (b != null) return b;
            }
        }
        return null;
    }

    public static Component find(Container c, Class<?> type) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i])) return cs[i];
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
