/*
 * Plays the daemon end of a JSIO socket in tests. send wraps a body in a two-byte big-endian
 * length and a 0x16 trailer, and nextBytes unwraps the client's next frame the same way and checks
 * its leading tag. rs485 builds daemon frame bodies to send, and msgId reads the message id from a
 * client frame.
 */
package com.ibm.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The daemon's side of a JSIO connection, scripted by a test: [len_hi][len_lo] body 0x16 frames.
 */
public class JsioPeer {
    public final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public JsioPeer(Socket socket) throws IOException {
        this.socket = socket;
        // Reads fail with a SocketTimeoutException after 10 seconds instead of blocking the test
        // forever.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public void send(String body) throws IOException {
        send(body.getBytes("ISO-8859-1"));
    }

    public synchronized void send(byte[] body) throws IOException {
        byte[] f = new byte[body.length + 3];
        // Only lengths up to 65535 fit the two bytes; a 300-byte body gives 0x01 then 0x2C.
        f[0] = (byte) (body.length >> 8);
        f[1] = (byte) body.length;
        System.arraycopy(body, 0, f, 2, body.length);
        f[f.length - 1] = 0x16;
        out.write(f);
        out.flush();
    }

    /** The next frame the client sends; it must start with the tag. */
    public byte[] nextBytes(String tag) throws IOException {
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        assertEquals(0x16, in.read());
        String s = new String(body, "ISO-8859-1");
        assertTrue(s, s.startsWith(tag));
        return body;
    }

    public String next(String tag) throws IOException {
        return new String(nextBytes(tag), "ISO-8859-1");
    }

    /** A frame of the daemon: type, connection id 7, message id, data. */
    public static byte[] rs485(char type, int msgId, byte[] data) throws IOException {
        // The frame is 24 header bytes, then the data, then the 8 bytes of </rs485>; header bytes
        // not set below stay zero.
        byte[] f = new byte[24 + data.length + 8];
        System.arraycopy("<rs485>".getBytes("ISO-8859-1"), 0, f, 0, 7);
        f[7] = (byte) type;
        f[13] = 7;
        f[14] = (byte) (msgId >> 24);
        f[15] = (byte) (msgId >> 16);
        f[16] = (byte) (msgId >> 8);
        f[17] = (byte) msgId;
        f[22] = (byte) (data.length >> 8);
        f[23] = (byte) data.length;
        System.arraycopy(data, 0, f, 24, data.length);
        System.arraycopy("</rs485>".getBytes("ISO-8859-1"), 0, f, 24 + data.length, 8);
        return f;
    }

    /** The message id of a client frame. */
    public static int msgId(byte[] frame) {
        // Client frames carry the id at bytes 10 to 13, not at 14 to 17 as rs485 writes it;
        // masking with 0xFF stops sign extension.
        return ((frame[10] & 0xFF) << 24) | ((frame[11] & 0xFF) << 16) | ((frame[12] & 0xFF) << 8) | (frame[13] & 0xFF);
    }
}
