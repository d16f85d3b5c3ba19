/*
 * Checks the fiscal printer packet framing and the link states of Rs232FiscalPrinterProtocol
 * against a Printer peer thread on a loopback socket. The packet test builds and validates
 * packets, then extracts a good one from a buffer where noise, a corrupt packet and a partial
 * packet surround it. The link test points the port name at the peer's socket through a system
 * property, starts the protocol and waits for the IPL end status before writing data. Listener
 * hands status and data from the protocol to the test through blocking queues.
 */
package com.ibm.posj.bus.rs232;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.rs232.Rs232Config;

/**
 * The RS-232 fiscal printer link: the packet framing, and the states bringing the link up and
 * polling, against a printer peer behind a port of the javax.comm stand-in.
 */
public class Rs232FiscalPrinterProtocolTest {

    @Test
    public void packetsAreFramedWithLengthAndChecksum() {
        // The last argument limits the data to two bytes, so 0x09 is left out; the packet holds
        // 0x01, the type 1, the length 0x00 0x02, the two data bytes, the check byte 0x84 and
        // 0x03.
        byte[] packet = new Rs232FiscalPrinterPacketFactory().createPacket(1, new byte[] { 0x1b, 0x66, 0x09 }, 2);
        assertArrayEquals(new byte[] { 0x01, 0x01, 0x00, 0x02, 0x1b, 0x66, (byte) 0x84, 0x03 }, packet);
        assertEquals(1, Rs232FiscalPrinterPacketFactory.getTypeOfPacket(packet));
        assertEquals(2, Rs232FiscalPrinterPacketFactory.getDataLength(packet));

        // Changing the check byte makes the packet invalid, and getTypeOfPacket then returns -1,
        // as it does for null.
        packet[6]++;
        assertEquals(-1, Rs232FiscalPrinterPacketFactory.getTypeOfPacket(packet));
        assertEquals(-1, Rs232FiscalPrinterPacketFactory.getTypeOfPacket(null));

        ByteBuffer received = new ByteBuffer();
        byte[] ua = new Rs232FiscalPrinterPacketFactory().createPacket(6, null, 0);
        // extractPacket skips the leading noise and the packet with the wrong check byte, returns
        // the UA packet, and leaves the two bytes of the next packet's start in the buffer.
        received.append(new byte[] { 0x55, 0x09 });                // noise
        received.append(new byte[] { 0x01, 0x06, 0x00, 0x00, 0x07, 0x03 }); // a packet with a wrong checksum
        received.append(ua);
        received.append(new byte[] { 0x01, 0x00 });                // the start of the next packet
        assertArrayEquals(ua, Rs232FiscalPrinterPacketFactory.extractPacket(received));
        // With only an incomplete packet left it returns null and keeps those bytes for a later
        // read.
        assertNull(Rs232FiscalPrinterPacketFactory.extractPacket(received));
        assertEquals(2, received.getByteCount());
    }

    @Test
    public void theLinkComesUpAfterRejectSnrmAndIplAndCarriesData() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound to loopback with a backlog
        // of one connection.
        final ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Ties the port name FISCALTEST, used in the Rs232Config below, to the socket the Printer
        // accepts on.
        System.setProperty("javax.comm.port.FISCALTEST", "" + device.getLocalPort());
        Printer printer = new Printer(device);
        printer.start();
        Rs232PortCommAdapter port = new Rs232PortCommAdapter(new Rs232Config("FISCALTEST", 9600, 8, 0, 1, 0));
        Listener listener = new Listener();
        Rs232FiscalPrinterProtocol protocol = new Rs232FiscalPrinterProtocol(port, listener);
        try {
            protocol.start();
            // The link must pass REJECT, SNRM and the two BUSY answers before this status arrives,
            // which the 15 second wait allows for; afterwards the protocol is in its polling
            // state.
            assertEquals(new Integer(Rs232FiscalPrinterProtocol.IPL_END_STATUS), listener.status.poll(15, TimeUnit.SECONDS));
            assertTrue(protocol.getState() instanceof StatePoll);
            // Both BUSY answers were given, so the link went through the printer's busy branch
            // before reaching IPL end.
            assertEquals(2, printer.busyAnswered);

            // write returns 1 here, and the printer records these exact bytes as lastData.
            assertEquals(1, protocol.write(new byte[] { 0x1b, 0x66, (byte) 0xf8, 1 }, 4));
            byte[] reply = (byte[]) listener.data.poll(5, TimeUnit.SECONDS);
            // The reply carries four bytes ahead of the printer's data, so the printer's data[5]
            // and data[6] appear at reply[9] and reply[10].
            assertEquals(0x80, reply[9] & 0x80);
            assertEquals(0x27, reply[10]);                       // the country code the printer sent
            assertArrayEquals(new byte[] { 0x1b, 0x66, (byte) 0xf8, 1 }, printer.lastData);
        } finally {
            // Closing the port and the server socket ends the Printer's read loop, which then
            // leaves through its catch block.
            protocol.stop();
            port.close("test");
            device.close();
        }
    }

    /**
     * The printer's side: REJECT before SNRM, UA to SNRM, BUSY to the first two polls (its IPL),
     * then an information packet of the same number; 16 data bytes when the host sent data.
     */
    static class Printer extends Thread {
        final ServerSocket server;
        /**
         * Written by the peer thread and read by the test thread, hence volatile.
         */
        volatile int busyAnswered = 0;
        volatile byte[] lastData;

        Printer(ServerSocket server) {
            this.server = server;
            // A daemon thread, so a peer still blocked in accept or read does not keep the JVM
            // alive.
            setDaemon(true);
        }

        public void run() {
            Rs232FiscalPrinterPacketFactory factory = new Rs232FiscalPrinterPacketFactory();
            boolean linked = false;
            try {
                Socket s = server.accept();
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                ByteBuffer received = new ByteBuffer();
                byte[] chunk = new byte[256];
                int n;
                // read returns -1 once the host side closes, ending the loop; each chunk is
                // appended and every complete packet in the buffer is answered before the next
                // read.
                while ((n = in.read(chunk)) > 0) {
                    received.append(chunk, 0, n);
                    byte[] packet;
                    while ((packet = Rs232FiscalPrinterPacketFactory.extractPacket(received)) != null) {
                        int type = Rs232FiscalPrinterPacketFactory.getTypeOfPacket(packet);
                        byte[] answer = null;
                        // SNRM, type 4, links the printer and is answered with UA, type 6.
                        if (type == 4) {
                            linked = true;
                            answer = factory.createPacket(6, null, 0);
                        } else if (type == 0 || type == 1) {
                            // Before SNRM, packets of type 0 or 1 get REJECT, type 5.
                            if (!linked) {
                                answer = factory.createPacket(5, null, 0);
                            } else if (busyAnswered < 2) {
                                busyAnswered++;
                                answer = factory.createPacket(8, null, 0);
                            } else if (Rs232FiscalPrinterPacketFactory.getDataLength(packet) > 0) {
                                lastData = Rs232FiscalPrinterPacketFactory.getData(packet);
                                byte[] data = new byte[16];
                                data[5] = (byte) 0x80;
                                data[6] = 0x27;
                                answer = factory.createPacket(type, data, data.length);
                            } else {
                                // An empty poll gets four zero data bytes of the same type.
                                answer = factory.createPacket(type, new byte[4], 4);
                            }
                        }
                        // Any other packet type leaves answer null and gets no reply.
                        if (answer != null) {
                            out.write(answer);
                            out.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // the test closed the port
            }
        }
    }

    /**
     * Queues the protocol's status and data callbacks for the test thread; direct IO data go to
     * the same data queue, while errors and port writes are ignored.
     */
    static class Listener implements Rs232FiscalPrinterProtocolListener {
        BlockingQueue status = new LinkedBlockingQueue();
        BlockingQueue data = new LinkedBlockingQueue();
        public void fireStatusEvent(int sts) { status.add(new Integer(sts)); }
        public void fireDataEvent(byte[] d) { data.add(d); }
        public void fireErrorEvent(int type) { }
        public void fireDirectIOEvent(byte[] d) { data.add(d); }
        public void writeToPort(byte[] d, int length) { }
        public boolean isDirectIOMode() { return false; }
    }
}
