/*
 * Plays the daemon's side of the JSIO socket protocol on loopback and checks the client against
 * it. queryTheDaemon answers the client's query on a control socket with four devices that all
 * name one device socket, and stores them by number. Each device test then opens its own device
 * through open, trades frames with a JsioPeer and mostly ends through close. Blocking client calls
 * run in Submit threads, and device events reach a Listener queue that the tests poll.
 */
package com.ibm.jsio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.event.SioDeviceDataEvent;
import com.ibm.jsio.event.SioDeviceErrorEvent;
import com.ibm.jsio.event.SioDeviceListener;
import com.ibm.jsio.event.SioDeviceStatusEvent;
import com.ibm.jsio.os.sockets.SioServicesImp;
import com.ibm.testsupport.JsioPeer;

/**
 * The JSIO client against a test daemon on the loopback address that plays the
 * RS-485 daemon's side of the protocol: the query on the control port, then one
 * connection per opened device.
 */
public class SioClientTest {
    /**
     * Control-port server socket; its port becomes SioServicesImp.SERVER_PORT for the query.
     */
    private static ServerSocket control;
    /**
     * Every device connection is accepted here, since the query answer gives each device this
     * port.
     */
    private static ServerSocket devices;
    private static Socket controlConnection;
    /**
     * Devices of the answer keyed by device number as Integer; each device test takes a different
     * one.
     */
    private static Map sioDevices = new HashMap();

    @BeforeClass
    public static void queryTheDaemon() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        control = new ServerSocket(0, 5, loopback);
        devices = new ServerSocket(0, 5, loopback);
        Thread daemon = new Thread() {
            public void run() {
                try {
                    controlConnection = control.accept();
                    JsioPeer d = new JsioPeer(controlConnection);
                    assertEquals("<query></query>", d.next("<query>"));
                    StringBuffer query = new StringBuffer("<query>");
                    // Devices 0x35 to 0x38 make four entries, and the string concatenation writes
                    // their numbers in decimal, 53 to 56.
                    for (int dev = 0x35; dev <= 0x38; dev++) {
                        query.append("<device><slotNumber>2</slotNumber><portNumber>1</portNumber><deviceNumber>" + dev
                                     + "</deviceNumber><tcpPort>" + devices.getLocalPort() + "</tcpPort></device>");
                    }
                    d.send(query.append("</query>").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        daemon.setDaemon(true);
        daemon.start();

        SioServices services = SioHostManager.getSioServices();
        // Port and timeout are static and must be set before getRootSioSlot, which is the call
        // that sends the query in the last test.
        SioServicesImp.SERVER_PORT = control.getLocalPort();
        SioServicesImp.TIMEOUT = 3000;
        for (Iterator slots = services.getRootSioSlot().getSioSlots(); slots.hasNext();) {
            SioSlot slot = (SioSlot) slots.next();
            assertEquals(1, slot.getSioSlotNumber());
            for (Iterator it = slot.getAttachedSioDevices().iterator(); it.hasNext();) {
                SioDevice device = (SioDevice) it.next();
                sioDevices.put(new Integer(device.getDeviceNumber()), device);
            }
        }
        assertEquals(4, sioDevices.size());
    }

    @AfterClass
    public static void stopTheDaemon() throws Exception {
        // Null if the client never reached the control port.
        if (controlConnection != null) {
            controlConnection.close();
        }
        control.close();
        devices.close();
    }

    @Test
    public void syncSubmitSendsAFrameAndTheListenerGetsTheReply() throws Exception {
        SioDevice device = (SioDevice) sioDevices.get(new Integer(0x35));
        Listener listener = new Listener();
        device.addSioDeviceListener(listener);
        JsioPeer d = open(device);

        // The submit runs in its own thread, so the test can read its frame and answer before
        // waiting in done.
        Submit submit = new Submit(device, new byte[] { 0x00, 0x20, 0x00 });
        // The frame is read as raw bytes; the length of its payload sits at indexes 16 and 17.
        byte[] frame = d.nextBytes("<rs485>");
        assertEquals('W', (char) frame[7]);
        assertEquals(0x90, frame[14] & 0xFF);       // address wait of device 0x35
        assertEquals(0x48, frame[15] & 0xFF);       // inter-byte wait
        assertArrayEquals(new byte[] { 0x00, 0x20, 0x00 }, payload(frame, 16));
        assertEquals("</rs485>", new String(frame, frame.length - 8, 8, "ISO-8859-1"));
        // An 'A' frame with the message id taken from the client's frame is what lets the blocked
        // submit return.
        d.send(JsioPeer.rs485('A', JsioPeer.msgId(frame), new byte[0]));
        submit.done();
        assertEquals("<ack>OK " + new String(new byte[] { 0, 0, 0, 7 }, "ISO-8859-1") + "</ack>", d.next("<ack>"));

        // A daemon 'N' frame with three bytes must reach the listener as a data event with those
        // bytes, and the client acknowledges it.
        d.send(JsioPeer.rs485('N', 0x31, new byte[] { 0x01, 0x02, 0x03 }));
        Object event = listener.events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), event instanceof SioDeviceDataEvent);
        assertArrayEquals(new byte[] { 0x01, 0x02, 0x03 }, ((SioDeviceDataEvent) event).getData());
        d.next("<ack>");

        close(device, d);
    }

    @Test
    public void ackFailMakesSubmitsFailUntilAnOkAck() throws Exception {
        SioDevice device = (SioDevice) sioDevices.get(new Integer(0x36));
        JsioPeer d = open(device);

        Submit failed = new Submit(device, new byte[] { 0x04 });
        d.nextBytes("<rs485>");
        // A FAIL ack must make the waiting submit throw an SioException mentioning Data too long.
        d.send("<ack>FAIL 0000</ack>");
        try {
            failed.done();
            fail("submit of data the daemon refused");
        } catch (SioException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Data too long") >= 0);
        }

        // The next submit gets an OK ack and its 'A' frame and must complete, so the refusal does
        // not last.
        Submit next = new Submit(device, new byte[] { 0x05 });
        byte[] frame = d.nextBytes("<rs485>");
        d.send("<ack>OK 0000</ack>");
        d.send(JsioPeer.rs485('A', JsioPeer.msgId(frame), new byte[0]));
        next.done();
        d.next("<ack>");

        close(device, d);
    }

    @Test
    public void resetTakesTheDeviceOfflineUntilTheResetCompletes() throws Exception {
        SioDevice device = (SioDevice) sioDevices.get(new Integer(0x37));
        Listener listener = new Listener();
        device.addSioDeviceListener(listener);
        JsioPeer d = open(device);

        // An 'R' frame is acknowledged and must bring status 2, a detached device and a refused
        // submit until the 'C' frame below.
        d.send(JsioPeer.rs485('R', 0, new byte[0]));
        d.next("<ack>");
        Object offline = listener.events.poll(5, TimeUnit.SECONDS);
        assertEquals(2, ((SioDeviceStatusEvent) offline).getStatus());
        assertTrue(!device.isDeviceAttached());
        try {
            device.syncSubmit(device.createSioIrp(new byte[] { 0x01 }, false));
            fail("submit while the reset is in progress");
        } catch (SioException e) {
            // expected
        }

        d.send(JsioPeer.rs485('C', 0, new byte[0]));
        d.next("<ack>");
        Object online = listener.events.poll(5, TimeUnit.SECONDS);
        assertEquals(1, ((SioDeviceStatusEvent) online).getStatus());
        assertTrue(device.isDeviceAttached());

        Submit submit = new Submit(device, new byte[] { 0x01 });
        byte[] frame = d.nextBytes("<rs485>");
        d.send(JsioPeer.rs485('A', JsioPeer.msgId(frame), new byte[0]));
        submit.done();
        d.next("<ack>");

        close(device, d);
    }

    @Test
    public void aFrameLongerThan2048BytesIsAnError() throws Exception {
        SioDevice device = (SioDevice) sioDevices.get(new Integer(0x38));
        Listener listener = new Listener();
        device.addSioDeviceListener(listener);
        JsioPeer d = open(device);

        // Two length bytes, 2049 payload bytes and a final byte; 0x08 and 0x01 taken high byte
        // first give 8 * 256 + 1 = 2049, one past 2048.
        byte[] tooLong = new byte[2 + 2049 + 1];
        tooLong[0] = 0x08;                                      // length 2049
        tooLong[1] = 0x01;
        tooLong[tooLong.length - 1] = 0x16;
        // Written straight to the socket rather than through JsioPeer, and no close is sent; the
        // socket is simply closed after the error event.
        d.socket.getOutputStream().write(tooLong);
        Object event = listener.events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), event instanceof SioDeviceErrorEvent);
        assertEquals(12, ((SioDeviceErrorEvent) event).getErrorCode());
        d.socket.close();
    }

    @Test(timeout = 30000)
    public void aQueryLeftUnansweredFailsAndTheNextCallQueriesAgain() throws Exception {
        final ServerSocket daemon = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread answer = new Thread() {
            public void run() {
                try {
                    // the first connection gets no answer; the second one the device 0x35
                    Socket silent = daemon.accept();
                    // This accept returns only when the client retries, so the silent socket stays
                    // open through the whole 3-second timeout of the first query.
                    JsioPeer d = new JsioPeer(daemon.accept());
                    d.next("<query>");
                    d.send("<query><device><slotNumber>1</slotNumber><portNumber>1</portNumber><deviceNumber>53</deviceNumber>"
                           + "<tcpPort>" + devices.getLocalPort() + "</tcpPort></device></query>");
                    silent.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        answer.setDaemon(true);
        answer.start();
        // A new SioServicesImp on a daemon of its own, so none of the state built by
        // queryTheDaemon is used.
        SioServicesImp services = new SioServicesImp();
        SioServicesImp.SERVER_PORT = daemon.getLocalPort();
        SioServicesImp.TIMEOUT = 3000;
        try {
            services.getRootSioSlot();
            fail("a query the daemon does not answer");
        } catch (SioException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Timeout") >= 0);
        }
        // The second call must query again and get the one device of that answer.
        Iterator slots = services.getRootSioSlot().getSioSlots();
        assertTrue("the devices of the second query", slots.hasNext());
        assertEquals(1, ((SioSlot) slots.next()).getAttachedSioDevices().size());
        daemon.close();
    }

    /***************************The daemon's side****************************/

    private static JsioPeer open(final SioDevice device) throws Exception {
        // Submit must start first: open connects to the device socket and blocks, and accept
        // returns only once it has connected.
        Submit open = new Submit(device, OPEN);
        JsioPeer d = new JsioPeer(devices.accept());
        // The order is fixed: the daemon sends its version, the client echoes it and asks to open,
        // gets OK, asks for status and hears ONLINE; only then does open return.
        d.send("<version>2.0.0</version>");
        assertEquals("<version>2.0.0</version>", d.next("<version>"));
        assertEquals("<open>N 0000</open>", d.next("<open>"));
        d.send("<open>OK 1234</open>");
        assertEquals("<status></status>", d.next("<status>"));
        d.send("<status>ONLINE</status>");
        open.done();
        assertTrue(device.isOpen());
        return d;
    }

    private static void close(SioDevice device, JsioPeer d) throws Exception {
        Submit close = new Submit(device, CLOSE);
        // Only the closing tag of the close request is checked.
        assertTrue(d.next("<close>").endsWith("</close>"));
        d.send("<close>OK 1234</close>");
        close.done();
        assertTrue(!device.isOpen());
        d.socket.close();
    }

    /** The payload of a client frame whose length field is at the given index. */
    private static byte[] payload(byte[] frame, int lengthIndex) {
        // Two length bytes, high byte first: bytes 0x00 and 0x03 give 3, and the three bytes after
        // them are copied.
        int len = ((frame[lengthIndex] & 0xFF) << 8) | (frame[lengthIndex + 1] & 0xFF);
        byte[] p = new byte[len];
        System.arraycopy(frame, lengthIndex + 2, p, 0, len);
        return p;
    }

    /**
     * Two distinct empty arrays that Submit tells apart by reference; any other array, even an
     * empty one, is submitted as data.
     */
    private static final byte[] OPEN = new byte[0];
    private static final byte[] CLOSE = new byte[0];

    /**
     * A call of the client (open, close or a sync submit of data) in a thread of its own,
     * since it blocks until the daemon answers.
     */
    static class Submit extends Thread {
        final SioDevice device;
        final byte[] data;
        /**
         * Set by the thread when the call throws, and read by done after the join.
         */
        volatile Exception exception;

        Submit(SioDevice device, byte[] data) {
            this.device = device;
            this.data = data;
            // Daemon, so a call that never returns does not keep the JVM alive; start comes last
            // so the fields are set before run reads them.
            setDaemon(true);
            start();
        }

        void call() throws SioException {
            if (data == OPEN) {
                device.open();
            } else if (data == CLOSE) {
                device.close();
            } else {
                device.syncSubmit(device.createSioIrp(data, false));
            }
        }

        public void run() {
            try {
                call();
            } catch (Exception e) {
                exception = e;
            }
        }

        /**
         * Waits up to 10 seconds; a live thread fails the test, and an exception from the call is
         * rethrown to the test.
         */
        void done() throws Exception {
            join(10000);
            assertTrue("the call returns", !isAlive());
            if (exception != null) {
                throw exception;
            }
        }
    }

    static class Listener implements SioDeviceListener {
        /**
         * Events of all three kinds share one queue in arrival order; tests poll with a timeout,
         * and a poll that times out yields null, which the assertion messages print.
         */
        BlockingQueue events = new LinkedBlockingQueue();

        public void statusEventOccurred(SioDeviceStatusEvent e) {
            events.add(e);
        }

        public void errorEventOccurred(SioDeviceErrorEvent e) {
            events.add(e);
        }

        public void dataEventOccurred(SioDeviceDataEvent e) {
            events.add(e);
        }
    }
}
