/*
 * Writes a temporary jpos.xml of four entries, each naming the factory under test, and points the
 * JavaPOS loader at it through system properties before either test runs. The scanner entry pairs
 * the ScannerUSBOEM abstraction with the recording ScannerImp; the other three differ from it in
 * one way each: no impClass property, ServiceRegistry as impClass, or FiscalPrinterBuffer as
 * service and abstraction class. The first test follows the scanner from connect through open,
 * claim, enable and close to disconnect, checking that each step reached the implementation; the
 * second expects JPOS_E_NOSERVICE for each of the other three.
 */
package com.ibm.jpos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.testsupport.Callbacks;

import jpos.JposConst;
import jpos.JposException;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * The JCL reads a jpos.xml naming IBMJposServiceInstanceFactory and asks it for the services:
 * the abstraction class gets its implementation through the impClass's createImp; entries it
 * cannot serve give JPOS_E_NOSERVICE.
 */
public class IBMJposServiceInstanceFactoryTest {

    /** The device side of the scanner entry: records what the service asked of it. */
    public static class ScannerImp extends ImpFactory implements ScannerServiceImp {
        /**
         * Set by every constructor call, so right after connect it holds the implementation the
         * factory just made; it is static, so it only ever shows the latest construction.
         */
        static ScannerImp last;
        /**
         * claim sets claimed and release clears it, setDeviceEnabled copies its argument into
         * enabled, and deleteImp sets deleted; the test reads these to see which calls reached the
         * implementation.
         */
        boolean claimed, enabled, deleted;

        /**
         * The abstraction passed in is not kept; the only effect of construction is recording this
         * instance in last.
         */
        public ScannerImp(DeviceServiceAbstraction dsa) { last = this; }
        public void setAutoDisable(boolean autoDisable) {}
        public void setDataEventEnabled(boolean dataEventEnabled) {}
        public void setDecodeData(boolean decodeData) {}
        public void clearInput() {}
        public void setDeviceEnabled(boolean deviceEnabled) { enabled = deviceEnabled; }
        public void setFreezeEvents(boolean freezeEvents) {}
        public void setPowerNotify(int powerNotify) {}
        public void checkHealth(int level) {}
        public void directIO(int command, int[] data, Object object) {}
        public void close() {}
        public boolean isOnline() { return true; }
        public void claim(int timeout) { claimed = true; }
        public void retrieveStatistics(String[] statistics) {}
        public void updateStatistics(String statistics) {}
        public void resetStatistics(String statistics) {}
        public void open(String logicalName, EventCallbacks cb) {}
        public void release() { claimed = false; }
        public void updateFirmware(String firmwareFileName) {}
        public void compareFirmwareVersion(String firmwareFileName, int[] result) {}
        public void deleteImp() { deleted = true; }
    }

    /**
     * Class.getName of the nested ScannerImp contains a '$', the form Class.forName needs to load
     * it from the XML.
     */
    private static final String FACTORY = IBMJposServiceInstanceFactory.class.getName();
    private static final String IMP = ScannerImp.class.getName();

    @BeforeClass
    public static void writeJposXml() throws Exception {
        File xml = File.createTempFile("jpos", ".xml");
        // The file is removed when the JVM exits, not after the tests.
        xml.deleteOnExit();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n");
        entry(sb, "scanner", "ScannerUSBOEM", IMP, "com.ibm.jpos.services.ScannerUSBOEM");
        entry(sb, "noImpClass", "ScannerUSBOEM", null, "com.ibm.jpos.services.ScannerUSBOEM");
        entry(sb, "noCreateImp", "ScannerUSBOEM", "com.ibm.jpos.services.ServiceRegistry", "com.ibm.jpos.services.ScannerUSBOEM");
        entry(sb, "notADeviceService", "FiscalPrinterBuffer", IMP, "com.ibm.jpos.services.FiscalPrinterBuffer");
        sb.append("</JposEntries>\n");
        FileOutputStream out = new FileOutputStream(xml);
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
        // Both properties are set here, in @BeforeClass, so they are in place before either test
        // calls JposServiceLoader.
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile", xml.getPath());
    }

    /**
     * Appends one JposEntry element. A null imp leaves out the impClass property altogether, which
     * is the noImpClass case; values are inserted without escaping, so they must hold no quotes or
     * '<'.
     */
    private static void entry(StringBuffer sb, String name, String service, String imp, String abstraction) {
        sb.append("<JposEntry logicalName=\"").append(name).append("\">\n");
        sb.append(" <creation factoryClass=\"").append(FACTORY).append("\" serviceClass=\"com.ibm.jpos.services.").append(service).append("\"/>\n");
        sb.append(" <vendor name=\"Example Vendor\" url=\"http://www.vendor.example\"/>\n <jpos category=\"Scanner\" version=\"1.12\"/>\n");
        sb.append(" <product name=\"").append(name).append("\" description=\"test entry\" url=\"http://www.vendor.example\"/>\n");
        if (imp != null)
            sb.append(" <prop name=\"impClass\" type=\"String\" value=\"").append(imp).append("\"/>\n");
        sb.append(" <prop name=\"abstractionClass\" type=\"String\" value=\"").append(abstraction).append("\"/>\n");
        sb.append("</JposEntry>\n");
    }

    @Test
    public void jclGetsTheServiceWithItsImplementation() throws Exception {
        // findService gives the connection for the entry; connect is where the factory builds the
        // service and its implementation.
        JposServiceConnection connection = JposServiceLoader.findService("scanner");
        connection.connect();
        DeviceService service = (DeviceService) connection.getService();
        assertTrue(service instanceof ScannerUSBOEM);
        ScannerImp imp = ScannerImp.last;
        assertSame(imp, service.getDeviceServiceImp());
        // The service's state carries the entry it was made from, so its logical name is the one
        // looked up.
        assertEquals("scanner", service.getDeviceServiceState().getJposEntryInfo().getLogicalName());

        service.open("scanner", new Callbacks(null));
        service.claim(0);
        assertTrue(imp.claimed);
        assertTrue(service.getClaimed());
        service.setDeviceEnabled(true);
        assertTrue(imp.enabled);
        // Closing a claimed service must release it first, which clears imp.claimed, and must
        // leave the state at JPOS_S_CLOSED.
        service.close();
        assertFalse(imp.claimed);
        assertEquals(JposConst.JPOS_S_CLOSED, service.getState());

        // Disconnecting must reach deleteImp on the implementation.
        connection.disconnect();
        assertTrue(imp.deleted);
    }

    @Test
    public void entriesTheFactoryCannotServeGiveNoService() {
        String[] names = { "noImpClass", "noCreateImp", "notADeviceService" };
        for (int i = 0; i < names.length; i++) {
            try {
                // Both findService and connect are inside the try, so the test passes whichever of
                // them throws, as long as the error code is JPOS_E_NOSERVICE; the entry name is
                // the assertion message.
                JposServiceLoader.findService(names[i]).connect();
                fail(names[i] + " was served");
            } catch (JposException e) {
                assertEquals(names[i], JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
            }
        }
    }
}
