package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;
import com.ibm.jsio.os.SioIrpRecyclable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Iterator;

/**
 *@exclude
 */
public abstract class SioState {

	// Tracer
	protected Tracer tracer = TracerFactory.getInstance().createTracer(
			"JSIO",SioImpUtil.getClassName(this));

	// Protocol implementation
	protected SioProtocol protocol = null;

	protected boolean isProcessed = false; // Indicates if message is processed

	// Type of message being waited
	protected String waitingType = "<version>";

	// Last msg received from the protocol stack
	protected byte[] lastMsg = null;

	/**
	 * Constructor
	 *
	 * @param protocol
	 *            Protocol implementation
	 */
	public SioState(SioProtocol protocol) {
		this.protocol = protocol;
	}

	public abstract void messageReceived(byte[] msg);

	/**
	 * Submits data to the protocol stack
	 *
	 * @param irp
	 *            irp containing data
	 */
	public void syncSubmit(SioIrp irp) throws SioException {
		throw new SioException("Can't submit data in the current state");

	}

	/**
	 * Submits data to the protocol stack
	 *
	 * @param irp
	 *            irp containing data
	 */
	public void asyncSubmit(SioIrp irp) throws SioException {
		throw new SioException("Can't submit data in the current state");
	}

	/**
	 * Returns the type of message being waited
	 *
	 * @return Type of message being waited
	 */
	public String getWaitingType() {
		return waitingType;
	}

	/**
	 * Sets the type of message being waited
	 *
	 * @param type
	 *            Type of message being waited
	 */
	public void setWaitingType(String type) {
		waitingType = type;
	}

	/**
	 * This method is in charge of processing all the control messages
	 * arrived
	 */
	public void processControlMessage() {

		synchronized (protocol.getLockWait()) {

			if (SioImpUtil.checkValue(lastMsg, waitingType)) {

				// Waiters on the lock wait object are woken only when the last message matches the
				// type being awaited; they must check the control-message flag, because notify
				// wakes a single thread.
				protocol.setControlMsgArrived(true);
				protocol.getLockWait().notify();
			}
		}
	}

	/**
	 * Processes an exception
	 *
	 * @param e
	 *            Exception to be processed
	 */
	public void processException(Exception e) {

		if(tracer.isOn()) tracer.println(3,"--> processException()");
		if(tracer.isOn()) tracer
				.println(3,"{Dev: " + Integer.toHexString(protocol.
									getDeviceNumber())+"} "
						+ SioImpUtil.getClassName(this) + " "
						+ "Internal Error");

		// Switch to wait reset complete state
		protocol.setCurrentState(sioWaitResetCompleteStateClass == null ? sioWaitResetCompleteStateClass = loadClass( "com.ibm.jsio.os.sockets.SioWaitResetCompleteState" ) : sioWaitResetCompleteStateClass);
		
        // Code 12 marks an internal error; the state change is made before the error event fires.
        protocol.fireErrorEvent(new SioException(e), 12);		if(tracer.isOn()) tracer.println(3,"<-- processException()");
	}

	static Class sioWaitResetCompleteStateClass;
	
	/**
	 * Returns the last message received from the protocol stack
	 *
	 * @return Message
	 */
	public byte[] getLastMsg() {
		return lastMsg;
	}

	/**
	 * Discards the pending async irps
	 *
	 * @param fireError
	 *            Indicates if an error handler has to be fired
	 */
	protected void doAsyncLost(boolean fireError) {
		Object irp = null;
		Object key = null;
		if (protocol.isAsyncPending()) {
			Iterator it = protocol.getUnAckedIrps().keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				// The iterator is fetched again after each removal so the map is never changed
				// under a live iterator.
				irp = protocol.getUnAckedIrps().remove(key);
				it = protocol.getUnAckedIrps().keySet().iterator();

				if (irp instanceof SioIrpRecyclable) {
					((SioIrpRecyclable)irp).recycle();
				}
			}

			// Code 11 reports lost async irps; nothing fires when none were pending.
			if (fireError) {
				protocol.fireErrorEvent(new SioException(
						"Async Irps pending are lost"),
						11);
			}
		}
	}

	/**
	 * Do the processing required when there is a power on reset detected
	 */
	protected void doPowerOnResetInProgress() {
		// Switch current state to wait reset complete
		protocol.setCurrentState(sioWaitResetCompleteStateClass == null ? sioWaitResetCompleteStateClass = loadClass( "com.ibm.jsio.os.sockets.SioWaitResetCompleteState" ) : sioWaitResetCompleteStateClass);
			

		// Notify any thread which is waiting for sync ack
		synchronized (protocol.getLockSyncAck()) {
			if(tracer.isOn()) tracer.println(3,"Unlocking sync calls");

			// Sync callers blocked on an ack are released, and the flag is set before notify so a
			// waiter sees it when it wakes.
			protocol.setSyncArrived(true);
			protocol.getLockSyncAck().notify();
		}

		// Do what is needed to lose pending async irps
		doAsyncLost(false);

		// If device was attached lost it and fire status event to the client
		if (protocol.isDeviceAttached()) {
			// The status event fires only if a device was attached, so repeated resets do not
			// report the loss twice.
			protocol.setDeviceAttached(false);
			protocol.fireStatusEvent(2);
		}
	}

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
			// A state class that cannot be found is rethrown as an Error carrying the original
			// cause, so callers cannot handle it as a checked exception.
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}

}
