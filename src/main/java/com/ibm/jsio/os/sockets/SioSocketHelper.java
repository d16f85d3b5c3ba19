package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * @exclude
 * Class to communicate with the protocol stack by using AIPCtrl
 */
public class SioSocketHelper {
	// Sock used to communicate to AIPCtrl
	private Socket sock = null;
	// Input stream
	private DataInputStream in;
	// Output stream
	private DataOutputStream out;
	// TCP socket port
	private int tcpPort = 0;
	// IP Address
	private String ip = null;
	// Enable running
	private boolean enabled;

	public final static int MAX_MESSAGE_SIZE = 2048;
	public final static byte LENGTH_SIZE = 2;

	// Tracer
	private Tracer tracer = TracerFactory.getInstance().createTracer(
	"JSIO",SioImpUtil.getClassName(this));

	private byte[] lengthBuffer = new byte[LENGTH_SIZE];
	/**
	 * Constructor
	 */
	public SioSocketHelper() {
	}

	/**
	 * Constructor
	 * 
	 * @param host TCP socket host
	 * @param port TCP socket port
	 */
		public SioSocketHelper(String host, int port) throws SioException {
		tcpPort = port;
		ip = host;
		connect(ip,tcpPort,0);
		enabled = true;
	}
	
	/**
	 * Constructor
	 * 
	 * @param host  The TCP/IP host to connect to.
	 * @param port  The TCP/IP port to connect to.
	 * @param timeout Connection timeout for the client.
	 */
	public SioSocketHelper(String host, int port, int timeout) throws SioException{	
		tcpPort = port;
		ip = host;
		connect(ip,tcpPort,timeout);
		enabled = true;
		
	}
	
	/**
	 * Connects to the specified TCP/IP port. 
	 * 
	 * @param host  The TCP/IP host to connect to.
	 * @param port  The TCP/IP port to connect to.
	 * @param timeout Connection timeout for the client.
	 */
	public void connect(String host, int port, int timeout) throws SioException{
		if(tracer.isOn()) tracer.println(3,"--> connect()");
		tcpPort = port;
		try {
			if(tracer.isOn()){
				tracer.println(3,"Trying to connect to " + host + ":" + port);
			}
			sock = new Socket();
			try {sock.setTcpNoDelay(true);} catch(SocketException e){}
			
			long initial = System.currentTimeMillis();
			int count = 1;
			while(true){
				try{
					sock.connect(new InetSocketAddress(host, port),timeout);
					break;
				} catch (SocketException e){
					// Refused connections are retried every 50 ms until timeout milliseconds have
					// passed; a timeout of 0 means the first failure is final.
					if(System.currentTimeMillis()-initial < timeout){
						tracer.println(3,"Connect attempt nbr " + count++ + " fails");
						Thread.sleep(50);
						// Each retry needs a new Socket, because the old one cannot be connected
						// again after a failed attempt.
						sock.close();
						sock = new Socket();
						//Turns off the nagle algorithm.  Removes network latency.
						try {sock.setTcpNoDelay(true);} catch(SocketException s){}

					} else {
						throw new SioException("Timeout connecting to port " + 
								port + ". Please check that AIPCtrl is running",e);
					}
				}	
			}
			
			if(tracer.isOn()) tracer.println(3,"Connected!");
		}
		catch(Exception e) {
			tracer.println(e);
			throw new SioException("Could not connect to port "
					+ port + ". Please check that AIPCtrl is running", e);
		}
		// Get the streams
		try {
			in = new DataInputStream(sock.getInputStream());
			out = new DataOutputStream(sock.getOutputStream());
		} catch (IOException ioe) {
			if (tracer.isOn()) tracer.println(ioe);
			throw new SioException("Failed to get socket streams"
					+ port, ioe);
		}
		if(tracer.isOn()) tracer.println(3,"<-- connect()");

	}

	/**
	 * Submits a String to the protocol stack
	 * 
	 * @param data String to be submitted
	 */
	public void submit(String data) throws SioException {
		submit(data.getBytes());
	}

	/**
	 * Submits data to the protocol stack
	 * 
	 * @param data Data to be submitted
	 */
	public synchronized void submit(byte[] data) throws SioException {
		if(tracer.isOn()) tracer.println(3,"--> submit()");

		// Construct buffer with length and delimiter
		byte[] buffer = new byte[data.length + 3];
		// Each frame is a two-byte big-endian length, the payload, then a trailing 0x16 byte, so a
		// 5-byte payload goes out as 8 bytes. Lengths above 65535 keep only their low 16 bits
		// here.
		buffer[0] = (byte) ((data.length & 0xFF00) >> 8);
		buffer[1] = (byte) (data.length & 0x00FF);
		
		System.arraycopy(data,0,buffer,2,data.length);
		buffer[buffer.length-1] = (byte)0x16;
		
		if(tracer.isOn()) tracer.println(3,"[" + System.currentTimeMillis()
				+ "]Submitting Data: " + SioImpUtil.format(buffer));

		// Submit message to AIPCtrl
		try {
			out.write(buffer);
		} catch (IOException ioe) {
		if (tracer.isOn()) tracer.println(ioe);
			throw new SioException(
					"Couldn't submit data to protocol stack.", ioe);
		}
		if(tracer.isOn()) tracer.println(3,"<-- submit()");

	}

	/**
	 * Returns a message from the protocol stack
	 * 
	 * @return Message received from the protocol stack
	 */
	public byte[] receiveMessage() throws SioException {
		int i = 0, length = 0, temp = 0;
		byte[] data, msg = null;

		data = new byte[MAX_MESSAGE_SIZE + 1];
		// The length buffer is recreated on every call, so a read interrupted by close cannot
		// leave stale length bytes behind.
		lengthBuffer = new byte[LENGTH_SIZE];
		try{
			if(tracer.isOn()) tracer.println(3,"--> receiveMessage1()");

			//	Block and wait for a message from the server
			in.readFully(lengthBuffer);
			if(tracer.isOn()) tracer.println(3,"--> receiveMessage2()");
			
			// Rebuilds the big-endian length; masking with 0xFF stops sign extension, so bytes
			// 0x01 0x02 give 258.
			length = (lengthBuffer[0] & 0xFF);
			length = (length << 8) + (lengthBuffer[1] & 0xFF); 
			if(tracer.isOn()) tracer.println(3,"Receiving Message of Length " + length+": ");
			// Rejecting lengths above MAX_MESSAGE_SIZE keeps the delimiter read below inside the
			// data buffer.
			if (length > MAX_MESSAGE_SIZE) {
				if(tracer.isOn()) tracer.println(3,"Invalid Message Length");
				throw new SioException("Invalid Message Length");
			}
			
			// receive the message
			while (i <= length) {
				temp = in.read();
				if (temp == -1) {
					throw new EOFException(); // Checking for EOF since it arrives when the client terminates.
				}
				data[i++] = (byte) (temp & 0xFF);
			}
			// A missing 0x16 after length bytes means the stream is out of frame, so the message
			// is rejected.
			if(data[length] != 0x16){
				if (length > MAX_MESSAGE_SIZE) {
					if(tracer.isOn()) tracer.println(3,"Invalid Message Length");
					throw new SioException("Invalid Message Length");
				}
	
				throw new SioException("Invalid Message Length");
			}
			
			// i is length + 1 here, so the delimiter is dropped and msg holds exactly length
			// bytes; a zero length gives an empty array.
			msg = new byte[i-1];
			System.arraycopy(data, 0, msg, 0, i-1);
			
			
			if(tracer.isOn()){
				if(tracer.getTraceLevel() == 859){
					tracer.println(859,"*receiveMessage["
							+ System.currentTimeMillis() + "]"
							+ SioImpUtil.format(msg));
				} else {
					// Below trace level 859 only the first 29 bytes of the frame are traced.
					int len = (i>29)? 29:i;
					byte[] dspTxt = new byte[len];
					System.arraycopy(data, 0, dspTxt, 0, len);
					tracer.println(3,"**receiveMessage["
							+ System.currentTimeMillis() + "]"
							+ SioImpUtil.format(dspTxt));
				}
			}
	

			if(tracer.isOn()) tracer.println(3,"<-- receiveMessage()");
			
		} catch(EOFException e) {
			throw new SioException("Socket is gone",e);
		} catch (Exception e) {
			// Once clean() has cleared enabled, read failures caused by the close are swallowed
			// and null is returned instead of an exception.
			if (enabled) {
				if(tracer.isOn()) tracer.println(e);
				throw new SioException(
						"Could not read data from socket on port "
								+ tcpPort, e);
			}
		}

		return msg;
	}

	/**
	 * Closes the socket
	 */
	public void close() throws SioException {
		clean();
	}

	/**
	 * Cleans the resources used by this class
	 */
	private void clean() throws SioException {
		try {
			// enabled is cleared before the streams close so a blocked receiveMessage ends
			// quietly.
			enabled = false;
			// Close streams and socket
			in.close();
			out.close();
			sock.close();
		} catch (IOException ioe) {
			throw new SioException("Could not close socket on port "
					+ tcpPort, ioe);
		}
	}

	/**
	 * Destructor
	 */
	protected void finalize() throws SioException {
		clean();
	}

}
