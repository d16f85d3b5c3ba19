/*
 * Sends one-way text messages over UDP to one host and port fixed at construction. init builds a
 * packet addressed there, a socket and a message buffer and marks the object connected;
 * sendMessage frames each message and sends it; disconnect closes the socket and drops the buffer,
 * so init must run again before the next send. A failed send disconnects, and later sends are
 * skipped until init is called again.
 */
package jpos.sysmgmt.socket;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 *	Sends event messages to a client over UDP
 */
public class EventConnection
{

	/**
	 *	Constructor
	 */
	public EventConnection(String aHost, int aPort)
	{
		if(tracer.isOn())
			tracer.println("<ctor> Creating an unconnected ClientTCPConnection ready to connect to: '"+aHost+":"+aPort);
		port		= aPort;
		hostName	= aHost;
	}

	/**
	 *	Does whatever necessary to establish the connection
	 */
	public void init()
	{
		if(tracer.isOn()) tracer.println("-->init()");
		if(!isConnected())
		{
			try
			{
				// The destination is set once here; only the payload is replaced on each send.
				eventPacket = new DatagramPacket(new byte[0],0,new InetSocketAddress(hostName,port));
				eventSocket = new DatagramSocket();
				eventMsg = new StringBuffer(1024);
				connected = true;
                if(tracer.isOn()) tracer.println("<--init()");
			}
			catch(IOException e)
			{
				// Resets state so connected stays false and a later init can retry.
				disconnect();
                if(tracer.isOn()) tracer.println("<--init(): Init failed, I/O error: ["+e+"]");
			}
		}
		else
            if(tracer.isOn()) tracer.println("<--init(): Connection already init'd");

	}

	/**
	 *	Will send a message if connection is valid and disconnects if it
	 *	can't.
	 */
	public synchronized void sendMessage(String m)
	{
		if(tracer.isOn()) tracer.println("-->sendMessage("+m+") : isConnected()"+isConnected());

		// Null or empty messages are dropped, as is every message while unconnected.
		if(isConnected() && m!=null && !m.equals(""))
		{
			// The frame is ESC, the text, backspace, then the digit character 0, since appending
			// an int writes its decimal text.
			eventMsg.setLength(0);
			eventMsg.append(IN_MARK);
			eventMsg.append(m);
			eventMsg.append(OUT_MARK);
			eventMsg.append(0);

            // getBytes uses the platform default charset.
            eventPacket.setData(eventMsg.toString().getBytes());
            try
            {
                eventSocket.send(eventPacket);
            }
            catch (IOException e)
            {
                if(tracer.isOn()) tracer.println("   sendMessage(): Message failed, I/O error: ["+e+"], disconnecting");
                if(tracer.isOn()) tracer.print(e);
                disconnect();
            }
		}
	}

    /**
     *	Resets all connection variables
     */
    public void disconnect()
    {
        // The null check lets disconnect run after a failed init or a second time.
        if(eventSocket != null)
        {
            eventSocket.disconnect();
            eventSocket.close();
        }
        eventSocket = null;
        eventSocket = null;
        eventMsg = null;
        connected = false;
    }

	/**
	 *	Returns established state of connection
	 */
	public boolean isConnected()
	{
		return connected;
	}



	/**
	 *	Holds connection variables:
	 */
	protected boolean 				connected = false;
	protected Object 				off = new Object();
	protected char []				inBuff = new char[1024];
	protected String 		hostName;
	protected int 			port;
    protected DatagramPacket      eventPacket;
    protected DatagramSocket      eventSocket;
    protected StringBuffer eventMsg;
    protected Tracer tracer = TracerFactory.getInstance().createTracer("SystemMgmt","EventConnection");


	/**
	 *	Message start and end markers
	 */
	protected static final char IN_MARK='\033';
	protected static final char OUT_MARK='\b';

}
