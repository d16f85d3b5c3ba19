package jpos.sysmgmt.socket;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import jpos.sysmgmt.UPOSProtocolAdapter;

/**
 *	Maintains server-side connections which serve new clients
 */
class RequestConnection implements Runnable
{

	/**
	 *	Constructor
	 */
	public RequestConnection(UPOSProtocolAdapter a, int aPort)
	{
		if(tracer.isOn())
			tracer.println("ServerTCPConnection() Creating a ServerTCPConnection ready to start listening on port: '"+aPort+"'");
		port = aPort;
		adapter = a;

		// A daemon thread, so a server left running does not keep the JVM alive.
		serviceThread = new Thread(this,"jpos.sysmgmt.socket.RequestConnection.serviceThread");
		serviceThread.setDaemon(true);

		//make sure we don't return prematurely from init
		synchronized(untilReady)
		{
			// This thread is the only thread that can enter this Server
			serviceThread.start();
			try
			{
				// untilReady is taken before the thread starts, so its notify cannot come before
				// this wait. The empty synchronized(off) below then returns only once the thread
				// is inside off.wait, so a later init cannot notify too early.
				untilReady.wait();
			}
			catch(InterruptedException e) {}
		}

		// wait until the service thread has released off
		synchronized(off) { }
	}

	public void run()
	{
		// Each pass either parks in the off state until init or dispose, or accepts one client.
		while(!disposed)
		{
			if (!isActive())
			{
				synchronized(this)
				{
					// ready to receive init() call
					synchronized(off)
					{
						// done-init notification (off is now off)
						synchronized(untilReady)
						{
							untilReady.notifyAll();
						}
						if(tracer.isOn()) tracer.println("run() :Server is OFF");

						// until init is called
						try
						{
							// Woken by init after the server socket is open, or by dispose; the
							// thread holds this for the whole wait.
							off.wait();
						}
						catch(InterruptedException e) { }
						// A dispose wake-up leaves the server inactive.
						active = !disposed;
						if(tracer.isOn() && (!disposed)) tracer.println("run() :Server is ON");
					}
				}
			}
			// ready to receive client connection request
			try
			{
                if(tracer.isOn() && (!disposed)) tracer.println("Waiting client...");
				// Blocks here; shutdown closes serviceServer, which makes accept throw and send
				// the loop back to the off state.
				Socket aConn = serviceServer.accept();
				// Each client gets its own tender thread, so a slow client does not hold up
				// accept.
				dispatchTender(aConn);
			}
			catch(IOException e)
			{
				synchronized(this)
				{
					// wait on disconnect or other failure
					try
					{
						// Pause one second after a failure so a failing accept does not spin.
						this.wait(1000);
					}
					catch(InterruptedException e2) { }
				}

				// give up after too many failures
				if(serverFailures <= 0) dispose();
				// don't need these unless active
				if(isActive()) serverFailures--;
				if(tracer.isOn())
				{
					tracer.println("Connection lost");
				}
			}
		}
	}

	/**
	 *	Does whatever necessary to establish the connection
	 */
	public void init()
	{
		if(tracer.isOn()) tracer.println("-->init()");
		if(!isActive() && !disposed)
		{

			// The socket is opened while holding off, and the service thread is already waiting
			// there. The empty synchronized(this) below waits until the thread has left its off
			// block, so isActive is true when init returns. If the bind fails, the server stays
			// off and the failure is only traced.
			synchronized(off)
			{
				try
				{
					serviceServer = new ServerSocket(port);
					// off is now on
					off.notifyAll();
				}
				catch (IOException e)
				{
                    if(tracer.isOn()) tracer.println("   init(): Could not init Server: "+e);
					return;
				}
			}

			// ready for write-lock
			synchronized(this)
			{
			}
		}
		else
			if(tracer.isOn())
				tracer.println("   init(): "+(disposed ? "Server is disposed, cannot be used again":"Server already init'd"));
	}

	/**
	 *	Call shutdown() to make sure no more connections are accepted
	 */
	public void shutdown()
	{
		if(tracer.isOn()) tracer.println("-->shutdown(), isActive()="+isActive());
		if(isActive())
		{
			// hold until the service thread is back in the off state
			synchronized (untilReady)
			{
				// Cleared before the close, so the failed accept leads the thread back to the off
				// state and its untilReady notify. untilReady is held before the close, so that
				// notify cannot be missed.
				active = false;
				try
				{
					serviceServer.close();
				}
				catch (IOException e) { }
				try
				{
					untilReady.wait();
				}
				catch(InterruptedException e) { }
			}

			// wait until the service thread has released off
			synchronized(off) { }
		}
	}

	/**
	 * Shuts the server down permanently
	 */
	public void dispose()
	{
		if(tracer.isOn()) tracer.println("-->dispose(): Disposing...");
		shutdown();
		// Set after shutdown has parked the thread on off; the notify then wakes it inactive, and
		// its loop ends.
		disposed = true;
		synchronized(off)
		{
			off.notifyAll();
		}
	}

	/**
	 *	Returns established state of connection
	 */
	public boolean isActive()
	{
		return active;
	}

	private void dispatchTender(Socket s)
	{
		// The tender starts itself in its constructor; no reference is kept.
		new RequestTender(s);
	}

	/**
	 *	Inner Class to serve client requests
	 */
	private class RequestTender extends Thread
	{
		public RequestTender(Socket io)
		{
			this.writer = null;
			this.reader = null;

			// Must be true before start, or the read loop in run never enters.
			connected = true;
			service = io;

			// begin
			this.start();
		}

		public synchronized void sendMessage(String m)
		{
            if(iTracer.isOn()) iTracer.println("-->sendMessage("+m+") : isConnected()="+isConnected());

			// Null or empty replies are not sent. The frame is IN_MARK, the UTF-8 bytes, OUT_MARK,
			// then a single zero byte.
			if(isConnected() && m!=null && !m.equals(""))
			{
				try
				{
					writer.write(IN_MARK);
					writer.write(m.getBytes("UTF-8"));
					writer.write(OUT_MARK);
					writer.write(0);
					writer.flush();
				}
				catch(IOException e)
				{
                    if(iTracer.isOn()) iTracer.print(e);
                    if(iTracer.isOn()) iTracer.println("   sendMessage(): Message failed, I/O error: ["+e+"], disconnecting");
					disconnect();
				}
			}
		}

		/**
		 * Each close is tried on its own so one failure does not skip the rest. This can run
		 * twice, when a reply write fails and the request path then disconnects.
		 */
		public void disconnect()
		{
			if(iTracer.isOn()) iTracer.println("-->disconnect(): Disconnecting...");
			try
			{
				service.close();
			}
			catch(Exception e) {}

			try
			{
				reader.close();
			}
			catch(Exception e) {}

			try
			{
				writer.close();
			}
			catch(Exception e) {}

			reader = null;
			writer = null;
			service = null;
			connected = false;
		}

		public void run()
		{
			int buffPtr = 0;
			boolean onMessage = false;
			try
			{
				// reset / clear resources
				msg.setLength(0);

				// initialize resources
				reader = new BufferedReader(new InputStreamReader(service.getInputStream()));
				writer = service.getOutputStream();
                if(iTracer.isOn()) iTracer.println("Client connected");

				while(isConnected())
				{
					int c = reader.read();
					// End of stream; continue rechecks isConnected, now false, and ends the loop.
					if(c == -1)
					{
						// client closed the connection
						disconnect();
						if(iTracer.isOn()) iTracer.println("Connection lost");
						continue;
					}
					inBuff[buffPtr] = (char)c;
					if(onMessage)
					{
						// The message is inBuff[0..buffPtr-1]; the OUT_MARK character itself is
						// left out.
						if(inBuff[buffPtr] == OUT_MARK)
						{
							onMessage = false;
							msg.append(inBuff, 0, buffPtr);
							buffPtr = 0;
                            if(iTracer.isOn()) iTracer.println("Message received from client: "+msg.toString());

                            // One request per connection: the reply is sent, then the socket is
                            // closed.
                            sendMessage(adapter.receiveMessage(msg.toString()));
                            if(iTracer.isOn()) iTracer.println("Response sent");

	                        // reset / clear resources
        					msg.setLength(0);

                            disconnect();
						}
						else
						{
							buffPtr++;
							// A full buffer is moved into msg and refilled. A 1500-character
							// message arrives as 1024 characters, then 476 at OUT_MARK.
							if(buffPtr == inBuff.length)
							{
								msg.append(inBuff);
								buffPtr = 0;
							}
						}
					}
					else
					{
						// Characters before IN_MARK are ignored. The mark itself is not kept,
						// because buffPtr stays 0.
						if(inBuff[buffPtr]==IN_MARK)
						{
							onMessage = true;
						}
					}
				}
			}
			catch(IOException e)
			{
				disconnect();
                if(iTracer.isOn()) iTracer.println("Connection lost");
			}
		}


		/**
		 *	Returns established state of connection
		 */
		public boolean isConnected()
		{
			return connected;
		}



		private boolean					connected = false;
		private Socket					service;
		private StringBuffer msg = new StringBuffer();
		private char []					inBuff = new char[1024];
		private BufferedReader 			reader;
		private OutputStream 			writer;
		private final Tracer iTracer = TracerFactory.getInstance().createTracer("SystemMgmt","RequestConnection.RequestTender");

	}


	/**
	 * Budget of accept failures counted while active; once it is used up, the next failure
	 * disposes the server.
	 */
	private int serverFailures = 10;
	// when not active, server is not accepting connections; tenders already up may still be active
	private boolean active = false;
	// true indicates permenant lock-up; cant reuse
	private boolean disposed = false;
	// Server runs on this thread
	private Thread serviceThread;
	// The upos util associated with this Server
	private UPOSProtocolAdapter adapter;
	// held until !off
	private Object off = new Object();
	//held until !untilReady
	private Object untilReady = new Object();
	// Port for connections
	private int		port;
	private final Tracer tracer = TracerFactory.getInstance().createTracer("SystemMgmt","RequestConnection");
	// Class vars
	public static final byte IN_MARK='\033';
	public static final byte OUT_MARK='\b';

    private ServerSocket serviceServer;
}
