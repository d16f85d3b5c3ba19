package com.ibm.posj.bus.rs232;

/**
 * Told by the Rs232FiscalPrinterProtocol what the fiscal printer sends.
 */
public interface Rs232FiscalPrinterProtocolListener
{
	/**
	 * A status of the link: 2 when the printer ended its IPL and the link is up.
	 */
	public void fireStatusEvent( int status );

	/**
	 * A packet of the printer carrying data (the whole packet, see
	 * Rs232FiscalPrinterPacketFactory).
	 */
	public void fireDataEvent( byte[] data );

	/**
	 * The link failed: ERROR_NO_ANSWER, ERROR_LINK_DOWN.
	 */
	public void fireErrorEvent( int type );

	/**
	 * The printer's packet, in directIO mode.
	 */
	public void fireDirectIOEvent( byte[] data );

	/**
	 * Bytes written to the port (for the logs of the listener).
	 */
	public void writeToPort( byte[] data, int length );

	/**
	 * @return true if the printer's packets go to fireDirectIOEvent instead of fireDataEvent
	 */
	public boolean isDirectIOMode();
}
