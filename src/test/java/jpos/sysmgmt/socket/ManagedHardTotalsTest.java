/*
 * Opens the HardTotals device of the shipped jpos.xml with a temporary store and queries system
 * management over its request socket. The control's own version and description values must show
 * up in the getInstance reply. The device must also be listed by enumerateInstances for
 * UPOS_HardTotals.
 */
package jpos.sysmgmt.socket;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import jpos.HardTotals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.services.sdi.HardTotalsEmbeddedTest;

/**
 * HardTotals of the shipped jpos.xml opened by an application: its service registers with system
 * management, which answers requests on upos.requestSocket.Port (a free port here) with the
 * properties of the device's control and service and its statistics.
 */
public class ManagedHardTotalsTest {

    @BeforeClass
    public static void useTheShippedJposXmlATempStoreAndAFreePort() throws Exception {
        HardTotalsEmbeddedTest.useTheShippedJposXmlAndATempStore();
        // Binding port 0 on loopback gets a free port; it is closed at once so the management
        // server can bind it later.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("upos.requestSocket.Port", String.valueOf(free.getLocalPort()));
        free.close();
    }

    @Test(timeout = 30000)
    public void theOpenedDeviceIsListedWithItsControlServiceAndStatistics() throws Exception {
        HardTotals totals = new HardTotals();
        // The requests below rely on the opened device being registered, so they must follow open.
        totals.open("HardTotals");
        try {
            String instance = UPOSSocketAdapterTest.request("<request><type>getInstance</type><id>HardTotals</id></request>");
            assertTrue(instance, instance.contains("<field name='DeviceControlVersion' type='uint32'>"
                    + totals.getDeviceControlVersion() + "</field>"));
            assertTrue(instance, instance.contains("<field name='Caption' type='string'>"
                    + totals.getDeviceControlDescription() + "</field>"));
            assertTrue(instance, instance.contains("<field name='DeviceServiceVersion' type='uint32'>"
                    + totals.getDeviceServiceVersion() + "</field>"));
            assertTrue(instance, instance.contains("<field name='DeviceCategory' type='string'>HardTotals</field>"));

            String instances = UPOSSocketAdapterTest.request("<request><type>enumerateInstances</type><class>UPOS_HardTotals</class></request>");
            assertTrue(instances, instances.contains("<field name='DeviceID' type='string'>HardTotals</field>"));
        } finally {
            // Closed in finally so a failed assertion does not leave the device open for later
            // tests.
            totals.close();
        }
    }
}
