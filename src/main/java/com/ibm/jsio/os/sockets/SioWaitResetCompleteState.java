package com.ibm.jsio.os.sockets;

/**
 *@exclude
 */
class SioWaitResetCompleteState extends SioInitializationState {

	/**
	 * Constructor
	 *
	 * @param protocol
	 *            Protocol implementation
	 */
	public SioWaitResetCompleteState(SioProtocol protocol) {
		super(protocol);
	}

	/**
	 * Processes a message received on the protocol socket
	 *
	 * @param msg
	 *            Message received
	 */
	public synchronized void messageReceived(byte[] msg) {

		if (tracer.isOn()) tracer.println(3,"--> messageReceived()");

		// The superclass stores the message in lastMsg, so parsing below reads lastMsg, not msg.
		super.messageReceived(msg);

		// Parse message
		if (SioImpUtil.is485Message(lastMsg)) {
			switch (SioProtocol.getTypeOfMessage(lastMsg)) {
			// Only a 'C' message finishes the reset; every other type leaves the state unchanged.
			case 'C':

				// Device attach complete
				protocol.setDeviceAttached(true);

			// The state changes to communication-ongoing before sync waiters are woken, so a
			// waiter that resumes already sees that state.
			protocol.setCurrentState (sioCommOnGoingStateClass == null ? sioCommOnGoingStateClass  = loadClass( "com.ibm.jsio.os.sockets.SioCommOnGoingState" ) : sioCommOnGoingStateClass );
				
				
				// Notify threads waiting for sync ack
				synchronized (protocol.getLockSyncAck()) {

					protocol.setSyncArrived(true);
					protocol.getLockSyncAck().notify();
				}

				// Status 1 reports the device as attached again, after the state change and the
				// wake-up above.
				protocol.fireStatusEvent(1);
				break;
			default:
				break;
			}
		}
		if (tracer.isOn()) tracer.println(3,"<-- messageReceived()");

	}
	
	static Class sioCommOnGoingStateClass;
	
	/**
	 * Loads a class by name
	 *
	 * @param className
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}


}
