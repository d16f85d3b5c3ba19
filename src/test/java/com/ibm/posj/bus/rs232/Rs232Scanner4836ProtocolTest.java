/*
 * Checks the 4836 scanner frame format and the request, ACK and answer exchange of
 * Rs232IntegratedScannerHandleImp against a Scanner peer thread on a loopback socket. Link wires
 * each test: it binds the socket, maps the port name to it through a system property, starts the
 * peer, then builds the port, HandleImp and DefaultScannerHandle and registers Listener. The peer
 * turns each valid host frame into a request string the test can wait on, ACKs it and answers with
 * a label or a status. Its flags let a test put one answer's numbering out of turn or stop it
 * answering.
 */
package com.ibm.posj.bus.rs232;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.DefaultScannerHandle;
import com.ibm.posj.ScannerCmd;
import com.ibm.posj.ScannerConfig;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.ScannerDataEvent;
import com.ibm.posj.util.DevCats;
import com.ibm.rs232.Rs232Config;

/**
 * The 4836 integrated scanner link: the frames, and the states (ACK, answer, next request)
 * against a scanner peer behind a port of the javax.comm stand-in, through the scanner's
 * HandleImp and Handle.
 */
public class Rs232Scanner4836ProtocolTest {

    @Test
    public void framesCarryNumberLengthAndBcc() {
        // The frame is 0x02, the frame number, the data length, the data, 0x03 and a BCC that XORs
        // every byte from the number through that 0x03.
        byte[] frame = new Rs232Scanner4836PacketFactory().createFrame(7, new byte[] { 'L', 0x65, '1' });
        assertArrayEquals(new byte[] { 0x02, 0x07, 0x03, 'L', 0x65, '1', 0x03, (byte) (0x07 ^ 0x03 ^ 'L' ^ 0x65 ^ '1' ^ 0x03) }, frame);
        assertEquals(7, Rs232Scanner4836PacketFactory.getFrameNumber(frame));
        assertArrayEquals(new byte[] { 'L', 0x65, '1' }, Rs232Scanner4836PacketFactory.getData(frame));

        ByteBuffer received = new ByteBuffer();
        // bad differs from frame only in its middle data byte, so its BCC no longer matches.
        byte[] bad = frame.clone();
        bad[5]++;
        received.append(new byte[] { 0x55 });                       // noise
        received.append(Rs232Scanner4836PacketFactory.ackFrame);
        received.append(bad);                                      // a frame with a wrong bcc
        received.append(frame);
        received.append(new byte[] { 0x02, 0x08 });                 // the start of the next frame
        // extractFrame skips the noise byte and returns the ACK, then skips the bad frame and
        // returns the good one; the two bytes of a frame start stay buffered, and the next call
        // returns null.
        assertTrue(Rs232Scanner4836PacketFactory.isAck(Rs232Scanner4836PacketFactory.extractFrame(received)));
        assertArrayEquals(frame, Rs232Scanner4836PacketFactory.extractFrame(received));
        assertNull(Rs232Scanner4836PacketFactory.extractFrame(received));
        assertEquals(2, received.getByteCount());
        // getFrameNumber checks the BCC, so a corrupt frame gives -1 rather than its number byte.
        assertEquals(-1, Rs232Scanner4836PacketFactory.getFrameNumber(bad));
    }

    @Test
    public void theEnabledScannerSendsLabelsAndCommandsGoInTurn() throws Exception {
        // Each test uses its own port name, so its system property maps to its own socket.
        Link link = new Link("SCAN4836A");
        try {
            link.handle.init();
            // After init the host sends status requests until the scanner is enabled; the first
            // must be S.
            assertEquals("S", link.scanner.requests.poll(5, TimeUnit.SECONDS));   // status until enabled

            link.handle.submit(link.handle.getScannerCmdFactory().createEnableScannerCmd(true));
            ScannerConfig config = new ScannerConfig();
            config.setEnableCODE39(true);
            config.setEnableCode128(true);
            link.handle.submit(link.handle.getScannerCmdFactory().createConfigScannerCmd(config));
            // waitFor skips the status and read requests already in flight; the C request carries
            // the configuration bytes, each written as unpadded hex after the letter.
            assertEquals("C044", link.scanner.waitFor('C'));         // CODE39 0x04 and Code128 0x40
            // After the configuration the host goes back to read requests.
            assertEquals("R", link.scanner.waitFor('R'));             // then the read request again

            // The next read request picks up this label within the peer's 50 ms wait, and the peer
            // sends it back as an L frame of type 0x68.
            link.scanner.labels.add("4006381333931");
            ScannerDataEvent event = (ScannerDataEvent) link.listener.data.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
            assertEquals("4006381333931", new String(event.getData(), "ISO-8859-1"));
            // The type is the byte the peer placed after the L.
            assertEquals(0x68, event.getType());
            // The host ACKs the peer's answer frames, and the peer counts those ACKs.
            assertTrue(link.scanner.acked >= 1);
        } finally {
            link.close();
        }
    }

    @Test
    public void aFrameOutOfTurnAndASilentScannerAreErrors() throws Exception {
        Link link = new Link("SCAN4836B");
        try {
            link.handle.init();
            link.scanner.requests.poll(5, TimeUnit.SECONDS);
            // Two requests are taken so the frame numbering between host and peer is under way
            // before it is broken.
            link.scanner.requests.poll(5, TimeUnit.SECONDS);       // the numbering is set
            // The peer's next answer skips one frame number; the host reports that as error 1 and
            // then as error 3.
            link.scanner.skipFrameNumber = true;
            ErrorEvent error = (ErrorEvent) link.listener.errors.poll(5, TimeUnit.SECONDS);
            assertEquals(1, error.getErrorCode());
            // no ACK for the out of turn frame: the host waits for the frame and starts again
            assertEquals(3, ((ErrorEvent) link.listener.errors.poll(5, TimeUnit.SECONDS)).getErrorCode());

            // The silent peer still reads frames and counts ACKs but sends neither ACK nor answer,
            // so the host reports error 2 within 10 seconds and then goes offline.
            link.scanner.silent = true;
            assertEquals(2, ((ErrorEvent) link.listener.errors.poll(10, TimeUnit.SECONDS)).getErrorCode());
            assertNotNull(link.listener.offline.poll(1, TimeUnit.SECONDS));
            assertFalse(link.handle.isOnline());
        } finally {
            link.close();
        }
    }

    /** The scanner's port, its HandleImp and Handle, and the peer scanner. */
    static class Link {
        final ServerSocket device;
        final Scanner scanner;
        final Rs232PortCommAdapter port;
        final DefaultScannerHandle handle;
        final Listener listener = new Listener();

        /**
         * The property for portName is set before the port adapter is built from the Rs232Config
         * naming that port.
         */
        Link(String portName) throws Exception {
            device = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            System.setProperty("javax.comm.port." + portName, "" + device.getLocalPort());
            scanner = new Scanner(device);
            scanner.start();
            port = new Rs232PortCommAdapter(new Rs232Config(portName, 9600, 8, 0, 1, 0));
            Rs232HandleKey key = new Rs232HandleKey(DevCats.SCANNER_DEVCAT, 0, portName);
            // The HandleImp runs the protocol over the port; close reaches that protocol through
            // getHandleImp.
            handle = new DefaultScannerHandle(new Rs232IntegratedScannerHandleImp(key, port));
            handle.addHandleListener(listener);
        }

        /**
         * Stops the protocol, then closes the port and the server socket, which ends the peer's
         * read loop.
         */
        void close() throws Exception {
            ((Rs232IntegratedScannerHandleImp) handle.getHandleImp()).getProtocol().stop();
            port.close("test");
            device.close();
        }
    }

    /**
     * The scanner's side: ACKs each frame of the host and answers it: a label for a read request
     * when one waits (else, after a while, a status), a status for the other frames.
     */
    static class Scanner extends Thread {
        final ServerSocket server;
        /**
         * Each valid host frame as a string: its first data byte as a letter, then each further
         * byte as hex.
         */
        final BlockingQueue requests = new LinkedBlockingQueue();
        /**
         * Labels the test hands to the peer for its next read request.
         */
        final BlockingQueue labels = new LinkedBlockingQueue();
        /**
         * Set by the test and cleared by the peer once it has skipped one frame number.
         */
        volatile boolean skipFrameNumber = false;
        volatile boolean silent = false;
        volatile int acked = 0;
        /**
         * Number of the peer's next answer frame; only the peer thread uses it, and it is masked
         * to one byte when a frame is built.
         */
        int frameNumber = 0;

        Scanner(ServerSocket server) {
            this.server = server;
            setDaemon(true);
        }

        /**
         * Polls up to 50 requests, each for at most 5 seconds, and returns the first one starting
         * with type; it returns null when a poll times out or when none of the 50 match.
         */
        String waitFor(char type) throws InterruptedException {
            for (int i = 0; i < 50; i++) {
                String request = (String) requests.poll(5, TimeUnit.SECONDS);
                if (request == null || request.charAt(0) == type) return request;
            }
            return null;
        }

        public void run() {
            Rs232Scanner4836PacketFactory factory = new Rs232Scanner4836PacketFactory();
            try {
                Socket s = server.accept();
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                ByteBuffer received = new ByteBuffer();
                byte[] chunk = new byte[256];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    received.append(chunk, 0, n);
                    byte[] frame;
                    while ((frame = Rs232Scanner4836PacketFactory.extractFrame(received)) != null) {
                        // ACKs from the host are only counted and never answered.
                        if (Rs232Scanner4836PacketFactory.isAck(frame)) {
                            acked++;
                            continue;
                        }
                        // When silent, or for a frame failing its check, nothing is recorded and
                        // nothing is sent, so the host gets neither ACK nor answer.
                        if (silent || !Rs232Scanner4836PacketFactory.isValidFrame(frame)) continue;
                        byte[] data = Rs232Scanner4836PacketFactory.getData(frame);
                        StringBuffer request = new StringBuffer().append((char) data[0]);
                        // Integer.toHexString pads nothing and sign-extends, so 0x04 gives 4 and a
                        // byte of 0x80 or more gives eight digits.
                        for (int i = 1; i < data.length; i++) request.append(Integer.toHexString(data[i]));
                        requests.add(request.toString());
                        // The ACK is written and flushed before the answer frame is built.
                        out.write(Rs232Scanner4836PacketFactory.ackFrame);
                        out.flush();
                        // The default answer is a status frame, S followed by a zero byte.
                        byte[] answer = new byte[] { 'S', 0 };
                        if (data[0] == 'R') {
                            // A read request waits at most 50 ms for a label and keeps the status
                            // answer if none arrives.
                            String label = (String) labels.poll(50, TimeUnit.MILLISECONDS);
                            if (label != null) {
                                answer = new byte[label.length() + 2];
                                answer[0] = 'L';
                                answer[1] = 0x68;
                                System.arraycopy(label.getBytes("ISO-8859-1"), 0, answer, 2, label.length());
                            }
                        } else {
                            // Other requests are answered after a 20 ms pause.
                            Thread.sleep(20);
                        }
                        // Skipping one number puts this answer out of turn; the flag resets, so
                        // only one answer is affected.
                        if (skipFrameNumber) {
                            skipFrameNumber = false;
                            frameNumber++;
                        }
                        // The mask wraps the number at 256, for example 255 is followed by 0.
                        out.write(factory.createFrame(frameNumber++ & 0xFF, answer));
                        out.flush();
                    }
                }
            } catch (Exception e) {
                // the test closed the port
            }
        }
    }

    /**
     * Queues data, error and offline events for the test thread, which polls them with timeouts.
     */
    static class Listener extends DefaultHandleListener {
        BlockingQueue data = new LinkedBlockingQueue();
        BlockingQueue errors = new LinkedBlockingQueue();
        BlockingQueue offline = new LinkedBlockingQueue();
        public void dataEventOccurred(DataEvent event) { data.add(event); }
        public void errorEventOccurred(ErrorEvent event) { errors.add(event); }
        public void offlineEventOccurred(OfflineEvent event) { offline.add(event); }
    }
}
