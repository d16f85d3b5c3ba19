package jpos.sysmgmt.socket;

import jpos.JposException;
import jpos.sysmgmt.AbstractUPOSProtocolAdapter;
import jpos.sysmgmt.SysMgmtProperties;

/**
 * This class is a implementation of a UPOSProtocolAdapter that
 * receives requests over TCP and sends events over UDP.
 */
public class UPOSSocketAdapter extends AbstractUPOSProtocolAdapter
{
	/** The UDP port events are sent to */
	protected static final int EVENTS_PORT;
	/** The port to use for TCP/IP server */
	protected static final int REQUEST_PORT;
	/** The host events are sent to */
	protected static final String HOST;

	static
	{
		SysMgmtProperties props = new SysMgmtProperties();
		props.loadJposProperties();
		REQUEST_PORT = props.isPropertyDefined("upos.requestSocket.Port") ? Integer.parseInt(props.getPropertyString("upos.requestSocket.Port")) : 42115;
		EVENTS_PORT = props.isPropertyDefined("provider.eventSocket.Port") ? Integer.parseInt(props.getPropertyString("provider.eventSocket.Port")) : 42114;
		HOST = props.isPropertyDefined("provider.eventSocket.IP") ? props.getPropertyString("provider.eventSocket.IP") : "127.0.0.1";
		props = null;
	}

	/** The server receiving requests */
	protected RequestConnection server = new RequestConnection(this, REQUEST_PORT);

	/** The connection used to send events */
	protected EventConnection client = new EventConnection(HOST, EVENTS_PORT);


	/**
	 * UPOSSocketAdapter constructor. Starts the request server.
	 */
	public UPOSSocketAdapter()
	{
		// The field initializer has already started the server thread in the off state; this opens
		// the port. If the bind fails, no exception reaches the caller.
		server.init();
	}

	/**
	 * Called before each registration; does nothing.
	 *
	 */
	public void initialize() throws JposException {}
	
	/**
	 * Called when the last service is unregistered; does nothing.
	 *
	 */
	public void cleanup() throws JposException {}
	
	/**
	 * Send a new message to the UPOS client. This adapter directly send
	 * information on the wire, no transaction is processed.
	 * @param msg the message to send.
	 */
	public synchronized void sendMessage(String msg)
	{
		// Every event opens, uses and closes its own UDP socket. synchronized keeps concurrent
		// events from sharing the connection.
		client.init();
		client.sendMessage(msg);
		client.disconnect();
	}
}
