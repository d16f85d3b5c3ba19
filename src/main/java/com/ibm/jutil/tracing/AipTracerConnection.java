/*
 * Sends trace text to a tracer over a TCP socket, framing each message as a length-prefixed
 * packet. A caller builds the connection with host and port, calls init to connect, wraps text
 * with getTraceMessage and passes the result to sendMessage, then calls disconnect. The connected
 * flag is the shared state: it is set only after a successful connect and cleared on a write
 * failure or disconnect, and sendMessage silently drops messages while it is false.
 */
package com.ibm.jutil.tracing;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
*
* The class AipTracerConnection opens a socket to the AipTracer.
* The TCP nodelay flag is set to not cumulate packages
* for per package flushing
*/
public class AipTracerConnection {

	protected Socket sock = null;
	protected StringBuffer eventMsg;
	protected boolean connected = false;
	protected String hostName;
	protected int tcpPort;

	// Hex value 0x0600 - 06 identifies the agent (JavaPOS) 
	//                    00 Flags the minor code (flag all devices)
	public static final String MSG_ID_JAVAPOS = "0600";
	// Hex value 0x0000
	public static final String MSG_MINOR_CODE_ALL = "0000";
	// Default header be filled up with 0600 0000 0000 0000
	public static final String DEFAULT_MSG_HEADER = MSG_ID_JAVAPOS
			+ MSG_MINOR_CODE_ALL + MSG_MINOR_CODE_ALL + MSG_MINOR_CODE_ALL;
	// Prefix for every message send to TCP Tracer
	public static final String TRACE_MESSAGE_PREFIX = "<tracej>";
	// Suffix for every message send to TCP Tracer - Hex value 0x16
	public static final String TRACE_MESSAGE_SUFIX = "\u0016";

	/**
	 * Sends five sample messages and one stack trace to a tracer on the local host.
	 */
	public static void main(String args[]) throws Exception {
		AipTracerConnection client = new AipTracerConnection("127.0.0.1", 42101);
		client.init();
		System.out.println("Sending 5 messages ...");
		client.sendMessage(client
				.getTraceMessage("[DeviceCategory][FileName]Mesage1..."));
		client.sendMessage(client
				.getTraceMessage("[DeviceCategory][FileName]Mesage2..."));
		client.sendMessage(client
				.getTraceMessage("[DeviceCategory][FileName]Mesage3..."));
		client.sendMessage(client
				.getTraceMessage("[DeviceCategory][FileName]Mesage4..."));
		client.sendMessage(client
				.getTraceMessage("[DeviceCategory][FileName]Mesage5..."));
		Exception e = new Exception("My Exception");
		StringWriter sW = new StringWriter();
		PrintWriter pW = new PrintWriter(sW, true);
		e.printStackTrace(pW);
		client.sendMessage(client.getTraceMessage(
				"[DeviceCategory][FileName]" + sW.toString()));
		client.disconnect();
	}

	public AipTracerConnection(String host, int port) {
		tcpPort = port;
		hostName = host;
	}

	/**
	 * Uses the 16-character default header.
	 */
	String getTraceMessage(String traceData) {
		return createPacket(DEFAULT_MSG_HEADER, traceData);
	}

	String createPacket(String msgHeader, String traceData) {

		StringBuffer sb = new StringBuffer();
		String traceLength;
		String packetLength;
		byte[] buffer4 = new byte[2];
		sb.append(TRACE_MESSAGE_PREFIX);
		// The 4-digit hex length counts header plus data: 20 data characters give 36, written as
		// "0024".
		traceLength = Integer.toHexString(traceData.length() + msgHeader.length());
		while (traceLength.length() < 4)
			traceLength = "0" + traceLength;
		sb.append(traceLength);
		sb.append(msgHeader);
		sb.append(traceData);
		// The two big-endian bytes hold the packet length before the suffix, counting the prefix.
		// For the example above that is 8+4+16+20 = 48, giving bytes 0x00 and 0x30; only the low
		// 16 bits are kept.
		buffer4[0] = (byte) ((sb.length() & 0xFF00) >> 8);
		buffer4[1] = (byte) (sb.length() & 0x00FF);
		// ISO-8859-1 maps each byte to one character, so getBytes in sendMessage writes back
		// exactly these two bytes.
		packetLength = new String(buffer4, StandardCharsets.ISO_8859_1);
		sb.append(TRACE_MESSAGE_SUFIX);
		while (packetLength.length() < 2)
			packetLength = "0" + packetLength;
		return packetLength + sb.toString();
	}

	public void init() {
		try {
			sock = new Socket();
			try {
				// A failure to disable Nagle batching is ignored and the connect still goes ahead.
				sock.setTcpNoDelay(true);
			} catch (SocketException e) {
			}
			// A timeout of 0 waits with no limit; any failure is printed and connected stays
			// false.
			sock.connect(new InetSocketAddress(hostName, tcpPort), 0);
			connected = true;
			out = new DataOutputStream(sock.getOutputStream());
		} catch (Exception e) {
			System.err.println(
					"[AipTracerConnection]Exception when Initializing AipTracerconnection port: "
							+ this.tcpPort);
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so packets written from several threads do not interleave.
	 */
	public synchronized void sendMessage(String m) {
		if (isConnected()) {
			if ((m != null) && (!m.equals(""))) {
				try {
					out.write(m.getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					System.err.println("Couldn't submit data to protocol stack" + e.toString());
					e.printStackTrace();
					// Later sendMessage calls do nothing once a write has failed.
					connected = false;
				}
			}
		}
	}

	public void disconnect() {
		try {
			if (connected) {
				connected = false;
				out.close();
				sock.close();
			}
		} catch (IOException e) {
			System.err.println("Could not close socket on port " + this.tcpPort + " : " + e.toString());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	protected void finalize() {
		disconnect();
	}

	protected DataOutputStream out;
}
