/*
 * Runs the RS-485 populator once for the whole class against a loopback peer that plays the daemon
 * side of JSIO, then checks what the populator made of the peer's answer. The control socket
 * answers one `<query>` with three devices on slot 1, port 1. Each device entry points at a second
 * socket, where a test plays one device's session. The first test checks the category table, the
 * six registered handles and the one device left unprocessed. The second drives the scanner's
 * `HandleImp` through init, a submitted frame with its acknowledgement, and an incoming data frame
 * turned into a `DataEvent`.
 */
package com.ibm.posj.bus.rs485;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;
import com.ibm.posj.CashDrawerHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleRegistry;
import com.ibm.posj.ToneIndicatorHandle;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;
import com.ibm.testsupport.JsioPeer;

/**
 * The RS-485 populator over a loopback peer speaking the daemon side of the JSIO protocol: the
 * devices the daemon reports become Handles by their SIO device number, and a device's HandleImp
 * sends and receives through the JSIO client.
 */
public class Rs485HandlePopulatorTest {
    private static ServerSocket control;
    private static ServerSocket devices;
    private static Socket controlConnection;
    private static HandleRegistry registry = new HandleRegistry();
    private static Rs485HandlePopulator populator = new Rs485HandlePopulator();

    @BeforeClass
    public static void populateFromTheDaemon() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port, and binding to loopback keeps both sockets
        // local. The control socket serves the query, and the devices socket takes the connections
        // a device's init opens.
        control = new ServerSocket(0, 5, loopback);
        devices = new ServerSocket(0, 5, loopback);
        // The peer thread accepts a single control connection, reads the client's `<query>` and
        // answers it once, so the populator must query exactly once.
        Thread daemon = new Thread() {
            public void run() {
                try {
                    // This connection is kept in a static field so that `stopTheDaemon` can close
                    // it.
                    controlConnection = control.accept();
                    JsioPeer d = new JsioPeer(controlConnection);
                    d.next("<query>");
                    StringBuffer query = new StringBuffer("<query>");
                    // The populator registers handles for 0x4A and 0x35, while 0x5C has no
                    // category and is left unprocessed.
                    int[] numbers = { 0x4A, 0x35, 0x5C };
                    for (int i = 0; i < numbers.length; i++) {
                        // Every device names the devices socket's port as its `tcpPort`, which is
                        // where a handle's init later connects.
                        query.append("<device><slotNumber>1</slotNumber><portNumber>1</portNumber><deviceNumber>" + numbers[i]
                                     + "</deviceNumber><tcpPort>" + devices.getLocalPort() + "</tcpPort></device>");
                    }
                    d.send(query.append("</query>").toString());
                } catch (Exception e) {
                    // A failure here is only printed, so in the tests it shows up as missing
                    // handles or a timed-out call rather than as this exception.
                    e.printStackTrace();
                }
            }
        };
        // As a daemon thread, a peer still blocked in `accept` does not keep the JVM alive.
        daemon.setDaemon(true);
        daemon.start();
        // The services are loaded before the port and timeout are set, so the values set here are
        // the ones in effect afterwards.
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = control.getLocalPort();
        // This bounds how long the JSIO client waits on the peer before giving up.
        SioServicesImp.TIMEOUT = 3000;
        // The query happens inside `start`, so the peer thread must already be running; `start`
        // fills the shared registry that both tests read.
        populator.start(registry);
    }

    @AfterClass
    public static void stopTheDaemon() throws Exception {
        // The connection is null when the peer never accepted, for example when setup failed
        // before the populator connected.
        if (controlConnection != null) controlConnection.close();
        control.close();
        devices.close();
    }

    @Test
    public void knownDeviceNumbersBecomeHandlesAndTheOthersAreNotProcessed() {
        assertEquals(DevCats.SCANNER_DEVCAT, Rs485HandlePopulator.getDevCat((byte) 0x4B));
        assertEquals(DevCats.POSPRINTER_DEVCAT, Rs485HandlePopulator.getDevCat((byte) 0x35));
        assertEquals(DevCats.FISCALPRINTER_DEVCAT, Rs485HandlePopulator.getDevCat((byte) 0x38));
        assertEquals(DevCats.LINEDISPLAY_DEVCAT, Rs485HandlePopulator.getDevCat((byte) 0x2A));
        assertEquals(DevCats.SCALE_DEVCAT, Rs485HandlePopulator.getDevCat((byte) 0x6E));
        assertNull(Rs485HandlePopulator.getDevCat((byte) 0x5C));

        // Six handles: the scanner (0x4A), the printer (0x35), and the printer's cash drawer, tone
        // indicator, MICR and check scanner, all on the printer's address. 0x5C adds none.
        assertEquals(6, registry.getNumberOfHandles());
        // The key is the category, 0, slot 1, port 1 and the SIO device number, matching the
        // peer's reply.
        Handle scanner = registry.getHandle(new Rs485HandleKey(DevCats.SCANNER_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x4A));
        assertTrue(scanner.getHandleImp() instanceof Rs485HandleImp);
        Handle printer = registry.getHandle(new Rs485HandleKey(DevCats.POSPRINTER_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x35));
        // The printer's device number gets the 4610 printer `HandleImp` rather than the plain
        // RS-485 one.
        assertTrue(printer.getHandleImp() instanceof Rs485IBM4610PrinterHandleImp);
        // the printer's cash drawer, tone indicator, MICR and check scanner, on the printer's address
        assertTrue(registry.getHandle(new Rs485HandleKey(DevCats.CASHDRAWER_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x35)) instanceof CashDrawerHandle);
        assertTrue(registry.getHandle(new Rs485HandleKey(DevCats.TONEINDICATOR_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x35)) instanceof ToneIndicatorHandle);
        assertTrue(registry.getHandle(new Rs485HandleKey(DevCats.MICR_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x35)) instanceof com.ibm.posj.MICRHandle);
        assertTrue(registry.getHandle(new Rs485HandleKey(DevCats.CHECKSCANNER_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x35)) instanceof com.ibm.posj.CheckScannerHandle);

        // A device whose number gives no category is kept as its `SioDevice`; here that is only
        // 0x5C.
        Iterator legacy = populator.getNonProcessedSioDevices();
        assertEquals(0x5C, ((SioDevice) legacy.next()).getDeviceNumber());
        assertTrue(!legacy.hasNext());
    }

    @Test
    public void theHandleImpSendsFramesAndReportsTheDevicesData() throws Exception {
        Handle scanner = registry.getHandle(new Rs485HandleKey(DevCats.SCANNER_DEVCAT, 0, (byte) 1, (byte) 1, (byte) 0x4A));
        final Rs485HandleImp imp = (Rs485HandleImp) scanner.getHandleImp();
        Events events = new Events();
        // The test's helper replaces the handle's helper, so the events the `HandleImp` raises
        // land in the queue.
        imp.setEventHelper(events);

        // `init` blocks until the peer answers, so it runs on its own thread while this thread
        // plays the device side.
        Call init = new Call() { void call() throws Exception { imp.init(); } };
        // This accepts the connection `init` opens to the `tcpPort` given in the query reply.
        JsioPeer d = new JsioPeer(devices.accept());
        // The exchange runs in this order: the peer sends its version, the client answers with its
        // own, the client opens and gets `OK`, then it asks for the status and gets `ONLINE`.
        d.send("<version>2.0.0</version>");
        d.next("<version>");
        d.next("<open>");
        d.send("<open>OK 1234</open>");
        d.next("<status>");
        d.send("<status>ONLINE</status>");
        // This waits for `init` to return and rethrows anything it threw.
        init.done();
        assertTrue(imp.isOnline());

        Call submit = new Call() { void call() throws Exception { imp.submit(new byte[] { 0x31, 0x32 }); } };
        // In the frame, byte 7 is the 'W' of a write and the submitted data starts at byte 18. For
        // `{0x31, 0x32}`, bytes 18 and 19 are 0x31 and 0x32.
        byte[] frame = d.nextBytes("<rs485>");
        assertEquals('W', (char) frame[7]);
        assertArrayEquals(new byte[] { 0x31, 0x32 }, new byte[] { frame[18], frame[19] });
        // An 'A' frame with the same message id as the write lets `submit` return, after which the
        // client sends an `<ack>`.
        d.send(JsioPeer.rs485('A', JsioPeer.msgId(frame), new byte[0]));
        submit.done();
        d.next("<ack>");

        // a scanner hands on its data while its service has it enabled
        imp.submit(((com.ibm.posj.ScannerHandle) scanner).getScannerCmdFactory().createEnableScannerCmd(true));
        // With the scanner enabled by the command just submitted, an 'N' frame carrying 0x0A 0x0B
        // should come back as a `DataEvent` with those two bytes.
        d.send(JsioPeer.rs485('N', 0x31, new byte[] { 0x0A, 0x0B }));
        // The wait is bounded to five seconds; `poll` returns null on timeout, and the assertion
        // message then prints "null".
        Object event = events.queue.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), event instanceof DataEvent);
        assertArrayEquals(new byte[] { 0x0A, 0x0B }, ((DataEvent) event).getData());
        d.socket.close();
    }

    /** A call that blocks until the daemon answers, in a thread of its own. */
    abstract static class Call extends Thread {
        /**
         * This is written by the call's thread and read by `done` on the test thread.
         */
        volatile Exception exception;

        /**
         * The thread starts as soon as the call object is built, so the blocking call is already
         * under way before the test starts answering it.
         */
        Call() {
            setDaemon(true);
            start();
        }

        abstract void call() throws Exception;

        public void run() {
            try {
                call();
            } catch (Exception e) {
                exception = e;
            }
        }

        /**
         * If the call has not returned within ten seconds, the assertion fails; if it returned by
         * throwing, `done` rethrows that exception on the test thread.
         */
        void done() throws Exception {
            join(10000);
            assertTrue("the call returns", !isAlive());
            if (exception != null) throw exception;
        }
    }

    /**
     * Online and offline changes are dropped, so the first queued event after init is the data,
     * status, error or output event under test.
     */
    static class Events implements Handle.EventHelper {
        BlockingQueue queue = new LinkedBlockingQueue();
        public void fireDataEvent(DataEvent event) { queue.add(event); }
        public void fireDirectIOEvent(DirectIOEvent event) { queue.add(event); }
        public void fireStatusEvent(StatusEvent event) { queue.add(event); }
        public void fireErrorEvent(ErrorEvent event) { queue.add(event); }
        public void fireOnlineEvent(OnlineEvent event) { }
        public void fireOfflineEvent(OfflineEvent event) { }
        public void fireOutputCompleteEvent(OutputCompleteEvent event) { queue.add(event); }
    }
}
