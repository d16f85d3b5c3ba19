package com.ibm.jpos.tools.sdicc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ImpFactory;
import com.ibm.jpos.services.ScannerServiceImp;

import jpos.services.EventCallbacks;

/**
 * What the Control Center, demo and statistics tests share: the jpos.xml of a test, the device
 * side of its scanner, and finding the components of a window.
 */
public class SdiccTestSupport {

    /** The device side of the scanner service: a scanner that does what it is asked and has read 7 labels. */
    public static class ScannerImp extends ImpFactory implements ScannerServiceImp {
        /**
         * The service abstraction is ignored; every call succeeds and changes nothing.
         */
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
        /**
         * Always online, so the device counts as ready whatever state it is put in.
         */
        public boolean isOnline() { return true; }
        public void claim(int timeout) {}
        public void retrieveStatistics(String[] statistics) {
            // The caller's array holds the answer in its first element: statistics XML with a
            // GoodScanCount of 7.
            statistics[0] = "<UPOSStat><Equipment><ManufacturerName>Example Vendor</ManufacturerName></Equipment>"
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

    /** The entry "scanner" of the project's scanner service over {@link ScannerImp}, with more properties. */
    public static String scannerEntry(String props) {
        return entry("scanner", "Scanner", "com.ibm.jpos.services.ScannerUSBOEM", ScannerImp.class.getName(), props);
    }

    /** A JposEntry of the IBM factory for the category, service and implementation, with more properties. */
    public static String entry(String name, String cat, String service, String imp, String props) {
        // All arguments go unescaped into XML attributes, so they must hold no quote, "<" or "&";
        // abstractionClass is always the service class and impClass the implementation.
        return "<JposEntry logicalName=\"" + name + "\">\n"
            + " <creation factoryClass=\"com.ibm.jpos.services.IBMJposServiceInstanceFactory\" serviceClass=\"" + service + "\"/>\n"
            + " <vendor name=\"Example Vendor\" url=\"http://www.vendor.example\"/>\n <jpos category=\"" + cat + "\" version=\"1.12\"/>\n"
            + " <product name=\"" + name + "\" description=\"" + name + " of the test\" url=\"http://www.vendor.example\"/>\n"
            + " <prop name=\"abstractionClass\" type=\"String\" value=\"" + service + "\"/>\n"
            + " <prop name=\"impClass\" type=\"String\" value=\"" + imp + "\"/>\n" + props
            + "</JposEntry>\n";
    }

    /**
     * Writes the entries as jpos.xml into a new temporary folder and has JCL load it.
     * @return the file
     */
    public static File writeJposXml(String entries) throws Exception {
        // createTempFile gives a unique name, which is then replaced by a folder of that name;
        // nothing removes it afterwards.
        File dir = File.createTempFile("sdicc", "");
        dir.delete();
        dir.mkdirs();
        File xml = new File(dir, "jpos.xml");
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
            + entries + "</JposEntries>\n";
        FileOutputStream out = new FileOutputStream(xml);
        out.write(text.getBytes("UTF-8"));
        out.close();
        // These system properties are JVM-wide, so the jpos.xml written last is the one JCL loads
        // from then on.
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile", xml.getPath());
        return xml;
    }

    /** The first component of that type in the container, depth first; null if none. */
    public static Component find(Container c, Class<?> type) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // Only the container's descendants are tested, not the container itself, and a match
            // is returned before its own children are searched.
            if (type.isInstance(cs[i])) return cs[i];
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The button of that label in the container; null if none. */
    public static AbstractButton button(Container c, String label) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // The label must equal the button's text exactly, case included.
            if (cs[i] instanceof AbstractButton && label.equals(((AbstractButton) cs[i]).getText())) return (AbstractButton) cs[i];
            if (cs[i] instanceof Container) {
                AbstractButton b = button((Container) cs[i], label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Waits up to 30 s for a shown window of that type and title (any title if null). */
    public static Window window(Class<?> type, String title) throws Exception {
        // Polls every 50 ms for up to 30 000 ms.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                // Only windows on screen count, and a null title matches any window, including
                // ones with no title.
                if (type.isInstance(ws[i]) && ws[i].isShowing() && (title == null || title.equals(titleOf(ws[i])))) return ws[i];
            }
            Thread.sleep(50);
        }
        // An AssertionError fails the calling test with the type and title it waited for.
        throw new AssertionError("no " + type.getName() + " " + title + " shown");
    }

    private static String titleOf(Window w) {
        if (w instanceof java.awt.Frame) return ((java.awt.Frame) w).getTitle();
        if (w instanceof java.awt.Dialog) return ((java.awt.Dialog) w).getTitle();
        // Windows that are neither frames nor dialogs have no title, so only a null title finds
        // them.
        return null;
    }
}
