package com.ibm.jpos.tools.sdicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.tools.sdicc.config.AddJposEntryDialog;
import com.ibm.jpos.tools.sdicc.fontdownload.FontDownloadPlugin;
import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.DefaultMSRHandle;
import com.ibm.posj.DefaultScannerHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.HandlePopulatorRegistry;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

/**
 * The Control Center starts with the plugins of sdicc.properties, shows the devices of jpos.xml and
 * of the POS system in its tree and the plugins' tabs for the node selected; AutoDetect and the
 * device dialog add entries to jpos.xml; the font download plugin downloads only what the user
 * agrees to, claims its printer again after a failed claim and ends a character set print that fails.
 */
public class ControlCenterAppTest {

    /** An RS-485 device of that device id that completes every command it is sent. */
    public static class DeviceImp extends AbstractHandleImp {
        public DeviceImp(HandleKey key, int deviceId) {
            super(key);
            this.deviceId = deviceId;
        }

        public void accept(HandleImpVisitor visitor) {}

        public void submit(HandleCmd cmd) throws HandleException {
            if (cmd instanceof SystemCmd.DeviceInfoRequestCmd) ((SystemCmd.DeviceInfoRequestCmd) cmd).setDeviceId(deviceId);
            cmd.setCompleted(true);
        }

        private final int deviceId;
    }

    /** The RS-485 bus of the POS system: the scanner of jpos.xml (a 4500 hand-held) and an MSR jpos.xml lacks. */
    public static class Rs485Populator extends AbstractHandlePopulator {
        public Rs485Populator() { super("ControlCenterTestPopulator", DevBuses.RS485_DEVBUS); }

        protected void populate() {
            addHandle(new DefaultScannerHandle(new DeviceImp(new Rs485HandleKey(DevCats.SCANNER_DEVCAT, 0, (byte) 1, (byte) 2, (byte) 3), 0x100F)));
            addHandle(new DefaultMSRHandle(new DeviceImp(new Rs485HandleKey(DevCats.MSR_DEVCAT, 0, (byte) 1, (byte) 2, (byte) 4), 0)));
        }
    }

    static File jposXml;
    static MainFrame frame;
    /** The MSR on the serial port COM2: it answers whatever it is sent. */
    static ServerSocket msr;

    @BeforeClass
    public static void start() throws Exception {
        jposXml = SdiccTestSupport.writeJposXml(
            SdiccTestSupport.scannerEntry("<prop name=\"deviceBus\" type=\"String\" value=\"RS485\"/>\n"
                + "<prop name=\"com.ibm.posj.bus.rs485.sioSlotNumber\" type=\"String\" value=\"1\"/>\n"
                + "<prop name=\"com.ibm.posj.bus.rs485.sioPortNumber\" type=\"String\" value=\"2\"/>\n"
                + "<prop name=\"com.ibm.posj.bus.rs485.sioDeviceNumber\" type=\"String\" value=\"3\"/>\n")
            + SdiccTestSupport.entry("drawer", "CashDrawer", "com.ibm.jpos.services.IBM4840CashDrawer", "com.ibm.jpos.services.sdi.CashDrawerServiceImp",
                "<prop name=\"deviceBus\" type=\"String\" value=\"RS232\"/>\n<prop name=\"portName\" type=\"String\" value=\"COM4\"/>\n"));
        // the POS system: only the RS-485 bus of the test
        for (int i = 0; i < DevBuses.DEVBUS_ARRAY.length; i++) {
            System.setProperty(HandlePopulatorRegistry.getPopulatorClassPropName(DevBuses.DEVBUS_ARRAY[i]), "");
        }
        System.setProperty(HandlePopulatorRegistry.getPopulatorClassPropName(DevBuses.RS485_DEVBUS), Rs485Populator.class.getName());
        msr = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        answerEverything(msr);
        // the serial port COM2 of this (Linux) machine
        System.setProperty("javax.comm.port./dev/ttyS1", String.valueOf(msr.getLocalPort()));
        System.setProperty("sdicc.displayUsefulTipsWindow", "OFF");
        System.setProperty("sdicc.propertiesDirectory", jposXml.getParent());
        ControlCenterApp.main(new String[0]);
        frame = (MainFrame) SdiccTestSupport.window(MainFrame.class, null);
    }

    @AfterClass
    public static void stop() throws Exception {
        msr.close();
    }

    @Test
    public void treeShowsTheDevicesAndTheTabsOfTheSelectedOne() throws Exception {
        List names = leaves();
        // jpos.xml's scanner, found on the RS-485 bus; jpos.xml's drawer, not attached; the POS system's MSR
        assertTrue(names.toString(), names.contains("Scanner/scanner"));
        assertTrue(names.toString(), names.contains("CashDrawer/drawer"));
        // (named by its key, or by its device information once that has come back)
        assertTrue(names.toString(), names.toString().contains("MSR/"));

        // the ready scanner: information, demo and statistics; no flash, font or logging tab
        select("scanner");
        assertEquals("[Device Info, Demo, System Management]", tabs().toString());
        // a category: its information and its log
        select("CashDrawer");
        assertEquals("[Device Info, Logging]", tabs().toString());
    }

    @Test
    public void autoDetectAddsTheDevicesOfThePosSystemToJposXml() throws Exception {
        // jpos.xml changed since the start: Refresh loads it again
        String xml = read(jposXml);
        write(jposXml, xml.replace("</JposEntries>", SdiccTestSupport.entry("display", "LineDisplay",
            "com.ibm.jpos.services.LineDisplayAnop0", "com.ibm.jpos.services.sdi.LineDisplayServiceImp", "") + "</JposEntries>"));
        press(frame, SdiccConst.WORD_REFRESH);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { frame.autoDetect(); }
        });
        // save to jpos.xml, then the notice about the scanner added
        press(SdiccTestSupport.window(JDialog.class, SdiccConst.WORD_AUTODETECTION), SdiccConst.WORD_OK);
        press(SdiccTestSupport.window(JDialog.class, SdiccConst.WORD_AUTODETECTION), "OK");
        xml = read(jposXml);
        // the POS system's MSR and scanner as found on the RS-485 bus, with the entries jpos.xml had
        assertTrue(xml, xml.contains("<prop name=\"com.ibm.posj.bus.rs485.sioDeviceNumber\" value=\"0x4\"/>"));
        assertTrue(xml, xml.contains("<prop name=\"abstractionClass\" value=\"com.ibm.jpos.services.ScannerHHBCR_1\"/>"));
        assertTrue(xml, xml.contains("logicalName=\"scanner\""));
        assertTrue(xml, xml.contains("logicalName=\"drawer\""));
        assertTrue(xml, xml.contains("logicalName=\"display\""));
        // the backup is dropped once the new jpos.xml is written
        assertFalse(new File(jposXml.getPath() + ".bak").exists());
    }

    @Test
    public void addJposEntryDialogAddsAnRs232Entry() throws Exception {
        final JMenuItem item = (JMenuItem) findMenuItem(SdiccConst.TEXT_CREATE_DEVICE);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { item.doClick(); }
        });
        final AddJposEntryDialog dialog = (AddJposEntryDialog) SdiccTestSupport.window(AddJposEntryDialog.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JComboBox categories = (JComboBox) SdiccTestSupport.find(dialog.getContentPane(), JComboBox.class);
                for (int i = 0; i < categories.getItemCount(); i++) {
                    if ("MSR".equals(categories.getItemAt(i).toString())) categories.setSelectedIndex(i);
                }
                SdiccTestSupport.button(dialog.getContentPane(), "COM2").doClick();
            }
        });
        String logicalName = dialog.getLogicalName();
        press(dialog, SdiccConst.WORD_TEST);
        press(dialog, SdiccConst.WORD_ADD);
        String xml = read(jposXml);
        assertTrue(xml, xml.contains("logicalName=\"" + logicalName + "\""));
        assertTrue(xml, xml.contains("<prop name=\"portName\" value=\"COM2\"/>"));
        assertTrue(leaves().toString(), leaves().contains("MSR/" + logicalName));
    }

    /*************** The font download plugin, on a printer of the test ***************/

    @Test(timeout = 60000)
    public void fontDownloadWarningClosedDownloadsNothing() throws Exception {
        File font = File.createTempFile("cp951", ".fnt");
        font.deleteOnExit();
        OutputStream out = new java.io.FileOutputStream(font);
        out.write(new byte[] { 1, 0, 2, 0, (byte) 0xB7, 3 });     // a DBCS font of code page 951 (0x3B7)
        out.close();
        FontPrinter printer = new FontPrinter();
        final FontPlugin plugin = new FontPlugin(printer);
        plugin.chooseDbcs(font.getPath());
        Thread download = new Thread() {
            public void run() { plugin.downloadNow(); }
        };
        download.setDaemon(true);
        download.start();
        final java.awt.Window warning = SdiccTestSupport.window(JDialog.class, "");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { warning.dispatchEvent(new WindowEvent(warning, WindowEvent.WINDOW_CLOSING)); }
        });
        download.join(5000);
        assertFalse("font downloaded", printer.downloaded);
    }

    @Test(timeout = 60000)
    public void fontPluginClaimsThePrinterAgainAfterAClaimTimedOut() throws Exception {
        FontPrinter printer = new FontPrinter();
        printer.heldElsewhere = true;
        FontPlugin plugin = new FontPlugin(printer);
        try {
            plugin.printText();
            fail("claim of a printer another application holds");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
        }
        plugin.printText();
        plugin.closePrintDialog();
        assertTrue(printer.claimed && printer.enabled);
    }

    @Test(timeout = 60000)
    public void fontPluginCharacterSetPrintEndsWhenTheMemoryTableReadFails() throws Exception {
        final FontPlugin plugin = new FontPlugin(new FontPrinter());
        final BlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                plugin.selectCharacterSet("437");
                try {
                    plugin.printCharacterSet();
                    result.add("printed");
                } catch (JposException e) {
                    result.add(e);
                }
            }
        });
        // the printer answers no memory table read: an error, and the wait dialog is gone
        Object ended = result.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(ended), ended instanceof JposException);
    }

    /** A printer that does what it is asked, held by another application at the first claim if heldElsewhere. */
    static class FontPrinter extends jpos.POSPrinter {
        boolean open, claimed, enabled, heldElsewhere;
        volatile boolean downloaded;

        public void open(String logicalName) { open = true; }
        public void claim(int timeout) throws JposException {
            if (heldElsewhere) {
                heldElsewhere = false;
                throw new JposException(JposConst.JPOS_E_TIMEOUT, "claimed by another application");
            }
            claimed = true;
        }
        public void close() { open = claimed = enabled = false; }
        public int getState() { return open ? JposConst.JPOS_S_IDLE : JposConst.JPOS_S_CLOSED; }
        public int getCapPowerReporting() { return JposConst.JPOS_PR_NONE; }
        public boolean getClaimed() { return claimed; }
        public boolean getDeviceEnabled() { return enabled; }
        public void setDeviceEnabled(boolean deviceEnabled) { enabled = deviceEnabled; }
        public void directIO(int command, int[] data, Object object) { downloaded = true; }
    }

    /** The plugin of a 4689 printer on that printer, whose handle answers no command with data. */
    static class FontPlugin extends FontDownloadPlugin {
        FontPlugin(FontPrinter printer) {
            this.printer = printer;
            handle = (Handle) nothing(POSPrinterHandle.class);
            jposEntry = (JposEntry) nothing(JposEntry.class);
            init4689FontNumComboBox();
            init4689FontTypeComboBox();
        }

        void chooseDbcs(String fontFile) {
            fontTypeComboBox.setSelectedItem(dbcsComboItem);
            fontFileTextField.setText(fontFile);
        }

        void downloadNow() {
            getDownloadCommand().executeCmd();
        }

        void closePrintDialog() {
            printDialog.dispose();
        }

        void selectCharacterSet(String characterSet) {
            characterSetList.setListData(new Object[] { characterSet });
            characterSetList.setSelectedIndex(0);
        }
    }

    /** An object of that interface that answers no command: no data, 0, false, or such an object. */
    static Object nothing(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                Class<?> r = m.getName().equals("createMCTReadCmd") ? POSPrinterCmd.MCTCmd.class : m.getReturnType();
                if (r.isInterface()) return nothing(r);
                if (r == ByteBuffer.class) return ByteBuffer.getByteBufferFactory().createByteBuffer();
                if (r == int.class) return 0;
                if (r == boolean.class) return false;
                return null;
            }
        });
    }

    /** The category/device names of the tree's devices. */
    static List leaves() throws Exception {
        final List names = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = (JTree) SdiccTestSupport.find(frame, JTree.class);
                Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    if (node.isLeaf() && node.getParent() != null) names.add(node.getParent().toString() + "/" + node.toString());
                }
            }
        });
        return names;
    }

    /** Selects the tree node of that name. */
    static void select(final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = (JTree) SdiccTestSupport.find(frame, JTree.class);
                Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    if (name.equals(node.toString())) tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
        });
    }

    /** The titles of the plugins' tabs: the tabbed pane right of the tree. */
    static List tabs() throws Exception {
        final List titles = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTabbedPane tabs = (JTabbedPane) ((JSplitPane) SdiccTestSupport.find(frame, JSplitPane.class)).getRightComponent();
                for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
            }
        });
        return titles;
    }

    static JMenuItem findMenuItem(String label) {
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
            JMenuItem item = findMenuItem(frame.getJMenuBar().getMenu(m), label);
            if (item != null) return item;
        }
        return null;
    }

    static JMenuItem findMenuItem(javax.swing.JMenu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item == null) continue;
            if (label.equals(item.getText())) return item;
            if (item instanceof javax.swing.JMenu) {
                JMenuItem found = findMenuItem((javax.swing.JMenu) item, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Presses the button of that label in the window and waits until the work it starts is done
     * or shows a modal dialog.
     */
    static void press(java.awt.Window window, String label) throws Exception {
        final AbstractButton button = SdiccTestSupport.button(window, label);
        assertTrue(label + " in " + window, button != null);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { button.doClick(); }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {}
        });
    }

    static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) n += in.read(b, n, b.length - n);
            return new String(b, "UTF-8");
        } finally {
            in.close();
        }
    }

    static void write(File file, String text) throws Exception {
        OutputStream out = new java.io.FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Accepts one connection after the other and answers each thing it reads with what it read. */
    static void answerEverything(final ServerSocket server) {
        Thread t = new Thread("device on COM2") {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        InputStream in = s.getInputStream();
                        OutputStream out = s.getOutputStream();
                        byte[] b = new byte[256];
                        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
                        s.close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
