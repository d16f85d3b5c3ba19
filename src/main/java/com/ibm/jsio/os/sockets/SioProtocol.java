package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;
import com.ibm.jsio.event.SioDeviceDataEvent;
import com.ibm.jsio.event.SioDeviceErrorEvent;
import com.ibm.jsio.event.SioDeviceStatusEvent;
import com.ibm.jsio.os.SioIrpImp;
import com.ibm.jutil.Timerable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.HashMap;
import java.util.TreeMap;

public class SioProtocol implements SioReaderCallback, Timerable {
	
	//Variables
	private SioIrp lastSyncIrp = null;	//Last synchronous operation's IRP.
	private int syncRetrans = 0;
	private int asyncRetrans = 0;
	private Object lockSyncAck = new Object();
	private Object lockAsyncAck = new Object();
	private Object lockWait = new Object();	//Used while waiting for control responses (open, close, status, version).
	private int messageId = 808464432;
	private int syncMsgId = -1;
	private SioState state = null;
	private SioDeviceImp device = null;
	private SioSocketHelper socket = null;
	private int connectionId = 0;
	private byte[] lastSyncMsg = null;
	private HashMap states = null;
	private Tracer tracer = TracerFactory.getInstance().createTracer("JSIO", SioImpUtil.getClassName(this));
	private TreeMap unAckedIrps = new TreeMap();
	private SioIrp emptyIrp = new SioIrpImp();
	private int flags = 0;
	private byte[] controlMessage = null;
	private boolean syncArrived = false;
	private boolean asyncArrived = false;
	private boolean controlMsgArrived = false;
	private boolean communicationLost = false;
	private boolean communicationError = false;
	private SioTimer timer = new SioTimer(this);
	private boolean timerEnabled = false; //Timer expirations are ignored unless a response is being waited for.
	private boolean timeout = false;
	private boolean ackFailed = false;
	
	//Index constants for the RS485 message components
	public static final int DATA_LENGTH_INDEX = 22;
	public static final int SERVER_CONN_ID_INDEX = 10;
	public static final int SERVER_CONN_ID_LENGTH = 4;
	public static final int MSG_ID_INITIAL_INDEX = 14;
	public static final int TYPE_OF_MSG_INDEX = 7;
	public static final byte CONNECTION_ID_LENGTH = 4;
	
	//Open command constants
	public static final String OPEN_MODE = "N";
	public static final String OPEN_MODE_OPTION = "0000";
	public static final String OPEN_COMMAND = OPEN_MODE + " " + OPEN_MODE_OPTION;
	
	//Connection ID string constants
	public static int CONNECTION_ID_INITIAL_INDEX = 9;
	
	//Constants: Message Types
	public static final int ACK_MSG_LENGTH = ("<ack>OK ".length() + CONNECTION_ID_LENGTH + "</ack>".length());
	public static final char MSG_NEW_MESSAGE_RECEIVED = 'N';
	public static final char MSG_LAST_MESSAGE_ACKED = 'A';
	public static final char MSG_LAST_MESSAGE_LOST = 'L';
	public static final char MSG_LAST_ACK_LOST = 'B';
	public static final char MSG_POWER_ON_RESET_SENT = 'P';
	public static final char MSG_NSA_RECEIVED = 'C';
	public static final char MSG_SNRM_SENT = 'S';
	public static final char MSG_COMMAND_REJECT_IN_PROGRESS = 'Q';
	public static final char MSG_POWER_ON_RESET_IN_PROGRESS = 'R';
	public static final char MSG_WRITE = 'W';
	public static final char MSG_DISCARD_ALL_DATA = 'D';
	public static final char MSG_RESTART_AFTER_ERROR = 'R';
	public static final char MSG_SNRM_SENT_NOT_ANSWERING_POLLS = 'G';
	
	
	//Constants: Flags
	public static final int FLAG_HIGH_PRIORITY = 1;
	public static final int FLAG_BUFFERED_DATA = 2;
	public static final int FLAG_RETRANSMITION = 32768;	//Marks the message as resubmitted
	public static final int FLAG_NO_FLAG=0;
	
	
	/**
	 * Constructor.
	 */
	public SioProtocol(SioDeviceImp deviceImp) {
		device = deviceImp;
		createStates();
		timer.setTime(SioServicesImp.TIMEOUT);	
	}
	
	
	public void setCurrentState(Class stateClass) {
		if (tracer.isOn()) tracer.println(3, "-->" + " setCurrentState()");
		
		// The lookup is keyed by Class. A class that createStates did not register leaves state
		// null, and the next state call throws NullPointerException.
		state = (SioState)states.get(stateClass);
		
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Changed State To: [" + SioImpUtil.getClassName(state) + "]");
		// This trace line runs whether or not tracing is on.
		tracer.println(3, "<--" + " setCurrentState()");
	}
	
	
	/**
	 * Connects the socket to the RS485 server and sets the communication-ongoing state.
	 */
	public void init() throws SioException{
		if (tracer.isOn()) tracer.println(3, "-->" + " init()");
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Connecting device on port..." + device.getTcpPort());
		
		//Opens connection with the server.
		socket = new SioSocketHelper(SioServicesImp.SERVER_IP, device.getTcpPort());
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Device Connected");
		
		//Sets the new current state.
		setCurrentState(commOnGoingStateClass == null ? (commOnGoingStateClass = SioProtocol.classForName("com.ibm.jsio.os.sockets.SioCommOnGoingState")) : commOnGoingStateClass);

		if (tracer.isOn()) tracer.println(3, "<--" + " init()");
	}
	
	/**
	 * Sends only information related to the device driver version used in the <i>version</i> tag.
	 */
	public void exchangeVersion() throws SioException {
		// The timer is started and the wait begins before the version tag is submitted. The reply
		// is expected to arrive later and release the wait.
		timer.start();
		waitResponse(); //Waiting "<version>" response.
		socket.submit("<version>2.0.0</version>");
	}
	
	/**
	 * Opens the device and starts communication with it.
	 */
	public void start() throws SioException {
		if (tracer.isOn()) tracer.println(3, "-->" + " start()");
		
		//setting proper state
		setCurrentState(commOnGoingStateClass == null ? (commOnGoingStateClass = SioProtocol.classForName("com.ibm.jsio.os.sockets.SioCommOnGoingState")) : commOnGoingStateClass);
		
		//Sending Open Command over the Socket.
		state.setWaitingType("<open>");
		// The arrived flag is cleared before submitting. A reply can arrive between submit and
		// wait, and a stale true left from the previous command would skip the wait.
		setControlMsgArrived(false);
		socket.submit("<open>" + OPEN_COMMAND + "</open>");
		
		// waitResponse also returns on timeout, so controlMessage may still hold an earlier reply.
		// The checkValue test below is what decides success.
		waitResponse(); // Waiting "<open>" response
		if (SioImpUtil.checkValue(controlMessage, "<open>OK")) {
			// connectionId must be set before the status query and before close(), because close()
			// sends it back to the server.
			connectionId = SioImpUtil.parseConnectionId(controlMessage);
			device.setOpen(true);
			//Checking device status
			if (!isDeviceOnline()) {
				device.close();
				throw new SioException("Can't open the device. The device is offline");
			}
			
			if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Device opened with connection ID: " + connectionId);
			if (tracer.isOn()) tracer.println(3, "<--" + " start()");
		} else {
			throw new SioException("Can't open the device");
		}
	}
	
	/**
	 * Sends the Close command.
	 */
	public void close() throws SioException {
		if (tracer.isOn()) tracer.println(3, "-->" + " close()");
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Closing Connection: " + connectionId);
		
		state.setWaitingType("<close>");
		setControlMsgArrived(false);
		socket.submit("<close>" + SioImpUtil.formatConnectionId(connectionId) + "</close>");
		waitResponse(); //Waiting "<close>" response
		
		// The success check reads state.getLastMsg() rather than controlMessage, which is used
		// everywhere else. The failure trace below prints controlMessage.
		if (SioImpUtil.checkValue(state.getLastMsg(), "<close>OK")) { 	// The connection was closed
			device.setOpen(false);
			// The reader and timer are stopped only after the server confirms the close. On
			// failure both stay alive.
			device.killReader();
			timer.pleaseEnd();

			if (tracer.isOn()) tracer.println(3, "<--" + " close()");
		} else {
			if (tracer.isOn()) tracer.println(3, "Close Failed" + new String(controlMessage));
			throw new SioException("Can't close the device");
		}
	}
	
	/**
	 * Returns the RS485 message type for a given packet.
	 * @param msg the RS485 byte array packet.
	 * @return the type of message.
	 */
	public static char getTypeOfMessage(byte[] msg) {
		return ((char)msg[TYPE_OF_MSG_INDEX]);
	}
	
	/**
	 * Impersonates the Protocol (state) and calls the Device Helper to perform the Event triggering.
	 */
	public void fireStatusEvent(int status) {
		if (tracer.isOn()) tracer.println(3, "Firing Status Event");
		device.getEventHelper().fireStatusEvent(new SioDeviceStatusEvent(device, status));
	}
	
	/**
	 * Impersonates the Protocol (state) and calls the Device Helper to perform the Event triggering.
	 */
	public void fireErrorEvent(SioException exception, int error) {
		if (tracer.isOn()) tracer.println(3, "Firing Error Event");
		device.getEventHelper().fireErrorEvent(new SioDeviceErrorEvent(device, error, exception));
	}
	
	/**
	 * Impersonates the Protocol (state) and calls the Device Helper to perform the Event triggering.
	 */
	public void fireDataEvent(SioIrp irp, byte[] data) {
		if (tracer.isOn()) tracer.println(3, "Firing Data Event");
		device.getEventHelper().fireDataEvent(new SioDeviceDataEvent(device, irp, data));
	}
		
	/**
	 * Performs a synchronous submit operation to the device.
	 */
	public synchronized void syncSubmit(SioIrp irp) throws SioException {
		if (tracer.isOn()) tracer.println(3, "-->" + " syncSubmit()");
		
		// All per-call outcome flags are reset before sending. Reader callbacks set them while
		// this thread waits on lockSyncAck.
		lastSyncIrp = irp;
		syncArrived = false;
		communicationLost = false;
		communicationError = false;
		startTimer();
		
		// The state object sends the frame. The reply is reported through setSyncArrived and a
		// notify on lockSyncAck.
		state.syncSubmit(irp);
		
		synchronized (lockSyncAck) {
			if (!syncArrived) {
				try {
					if (tracer.isOn()) tracer.println(3, "[" + System.currentTimeMillis() + "]" + "Waiting for device response");
					// A single wait with no loop. A spurious wakeup or an interrupt ends the wait
					// early, and the checks below then see whatever flags are set.
					lockSyncAck.wait();
				}catch (InterruptedException e) {}
			}	
		}
		// The timer is stopped and its period reset to TIMEOUT, so the next wait gets a full
		// period.
		stopTimer();
		
		// The retry limit check comes first. It clears the saved sync message so a later
		// retransmission cannot resend it. syncRetrans is only increased by callers outside this
		// class.
		if (syncRetrans > SioServicesImp.MAX_ATTEMPTS) {
			syncRetrans = 0;
			lastSyncIrp = null;
			lastSyncMsg = null;
			if (tracer.isOn()) tracer.println(3, "Communication Lost (MAX_ATTEMPTS) Exception");			
			throw new SioException("Communication with the device is lost");
		}
		
		if (communicationLost) {
			if (tracer.isOn()) tracer.println(3, "Communication Lost Exception");
			throw new SioException("Communication with the device is lost");
		}
		
		if (communicationError) {
			if (tracer.isOn()) tracer.println(3, "Communication Error Exception");
			throw new SioException("Device Communication Error");
		}

		// ackFailed is never cleared here. Once set through setAckFailed, it makes every later
		// submit throw until a caller resets it.
		if (ackFailed) {
			if (tracer.isOn()) tracer.println(3, "Communication Error Exception - Data too long");
			throw new SioException("Communication Error Exception - Data too long");
		}
		
		if (timeout) {
			if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Rs485 Server is not responding. TimeOut");
			timeout = false;			
		}
		
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "SyncSubmit done.");
		if (tracer.isOn()) tracer.println(3, "<--" + " syncSubmit()");
	}

	/**
	 * Only one submit at a time is allowed, because both submit methods synchronize on this
	 * object. The caller blocks until an acknowledgement arrives or the timer expires, not until
	 * the data reply.
	 */
	public synchronized void asyncSubmit(final SioIrp irp) throws SioException {
		if (tracer.isOn()) tracer.println(3, "-->" + " asyncSubmit()");
		
		asyncArrived = false;
		startTimer();
		state.asyncSubmit(irp);
		
		synchronized (lockAsyncAck) {
			if (!asyncArrived) {
				try {
					lockAsyncAck.wait();
				}catch (InterruptedException e) {}	
			}
		}
		stopTimer();
		
		if (ackFailed) {
			if (tracer.isOn()) tracer.println(3, "Communication Error Exception - Data too long");			
			throw new SioException("Communication Error Exception - Data too long");
		}
		
		if (timeout) {
			if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Rs485 Server is not responding. TimeOut");
			timeout = false;			
		}
		
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "AsyncSubmit done.");
		if (tracer.isOn()) tracer.println(3, "<--" + " asyncSubmit()");
	}
	
	/**
	 * Uses the data in the <i>irp</i> object for creating a new packet to be sent.
	 * @param irp the IRP whose data to send
	 * @param type sets the RS485 message type that will be used. For reference, best to see the contants in this same class.
	 * @param flag sets the RS485 flags that will be used
	 * @param id sets the RS485 message ID to be used; if null, the next generated ID is used.
	 */
	public byte[] createSubmitMessage(SioIrp irp, char type, int flag, Integer id) {
		int intId = 0;
		int tagLength = "<rs485>".length();
		
		if (tracer.isOn()) tracer.println(3, "-->" + " createSubmitMessage()");			
		
		// A null IRP is replaced by emptyIrp, so control frames such as resets are built with a
		// zero-length payload.
		if (irp == null) {
			irp = emptyIrp;
		}
		
		// Frame layout: "<rs485>" (7 bytes), 11 header bytes, the payload, then "</rs485>".
		// Header: type(1), flag(2), message ID(4), address wait(1), inter-byte wait(1), payload
		// length(2). An IRP of 5 bytes gives 7 + 11 + 5 + 8 = 31 bytes.
		byte data[] = new byte[tagLength + 11 + irp.getLength() + "</rs485>".length()];
		System.arraycopy("<rs485>".getBytes(), 0, data, 0, tagLength);
		data[tagLength+0] = (byte)type;
		data[tagLength+1] = (byte)((flag & 0xff00) >> 8);
		data[tagLength+2] = (byte)(flag & 0xff);
		
		//If message Id is received, then use it. Otherwise, generate it.
		if (id == null) {
			// The ID is written big-endian across four bytes. The initial value 808464432 is
			// 0x30303030, so each of the four bytes starts as 0x30.
			data[tagLength+3] = (byte)((messageId & ~0xffffff) >> 24);
			data[tagLength+4] = (byte)((messageId & 0x00ff0000) >> 16);
			data[tagLength+5] = (byte)((messageId & 0xff00) >> 8);
			data[tagLength+6] = (byte)(messageId & 0xff);
			// Incrementing ID
			messageId++;
		} else {
			intId = ((Integer)id).intValue();
			data[tagLength+3] = (byte)((intId & ~0xffffff) >> 24);
			data[tagLength+4] = (byte)((intId & 0x00ff0000) >> 16);
			data[tagLength+5] = (byte)((intId & 0xff00) >> 8);
			data[tagLength+6] = (byte)(intId & 0xff);
		}
		
		data[tagLength+7] = device.getAddressWaitTime();
		data[tagLength+8] = device.getInterByteWaitTime();
		// The length field holds only the low 16 bits, so a payload over 65535 bytes gets a wrong
		// length field while all of its bytes are still copied.
		data[tagLength+9] = (byte)((irp.getLength() & 0xff00) >> 8);
		data[tagLength+10] = (byte)(irp.getLength() & 0xff);
		System.arraycopy(irp.getData(), irp.getOffset(), data, tagLength+11, irp.getLength());
		System.arraycopy("</rs485>".getBytes(), 0, data, tagLength + 11 + irp.getLength(), "</rs485>".length());
		
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Creating RS485 " + type + " packet: " + SioImpUtil.format(data));
		if (tracer.isOn()) tracer.println(3, "<--" + " createSubmitMessage()");
		
		return data;		
	}	
	
	/**
	 * Gets the data contained in a RS485 packet and returns it in a byte array.
	 * @param data the RS485 packet.
	 * @return the byte array with the extracted data.
	 */
	public byte[] extractData(byte[] data) {
		int length = 0;
		// The two-byte big-endian length sits at DATA_LENGTH_INDEX (22), and the payload starts
		// right after it at 24. For example, bytes 0x01 0x02 give a length of 258. The packet must
		// be at least 24 + length bytes long, or arraycopy throws.
		length = data[DATA_LENGTH_INDEX] & 0xff;
		length = (length << 8) + (data[DATA_LENGTH_INDEX + 1] & 0xff);
		byte[] temp = new byte[length];
		System.arraycopy(data, DATA_LENGTH_INDEX + 2, temp, 0, length);
		return temp;
	}
	
	/**
	 * This method prepares the data creating a RS485 packet and then submits it to a socket.
	 * Also creates a new entry in the unAckedIrps and increments de messageId.
	 */
	public void doIrpAsyncSubmit(final SioIrp irp, char type, int flag) throws SioException {
		socket.submit(createSubmitMessage(irp, type, flag, null));
		// createSubmitMessage has already incremented messageId, so messageId - 1 is the ID that
		// was just sent. Acknowledgements look up the IRP under this key.
		unAckedIrps.put(new Integer(messageId - 1), irp);
		if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "AsyncSubmit Data -> " + SioImpUtil.formatData(irp));
	}
	
	public void doIrpSyncSubmit(SioIrp irp, char type, int flag) throws SioException{
		lastSyncMsg = createSubmitMessage(irp, type, flag, null);
		// Same rule as the async path: the ID just used is messageId - 1, kept so a sync
		// acknowledgement can be matched against it.
		syncMsgId = messageId - 1;
		socket.submit(lastSyncMsg);
		if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "SyncSubmit Data -> " + SioImpUtil.formatData(irp));
	}
	
	/**
	 * Sends the data contained in the IRP <i>irp</i> packed in a RS485 packet with a newly generated message ID.
	 * @param irp the IRP to submit
	 * @param type sets the RS485 message type that will be used. For reference, best to see the contants in this same class.
	 * @param flag sets the RS485 flags that will be used
	 */
	public void doIrpSubmit(SioIrp irp, char type, int flag) throws SioException {
		socket.submit(createSubmitMessage(irp, type, flag, null));
		if (irp != null) {
			if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Submit Data -> " + SioImpUtil.formatData(irp));
		} else {
			if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Submit Data -> ");
		}
	}
	
	/**
	 * Creates and sends the RS485 packet with a specified IRP, TypeOfMessage, Flag and MessageId.
	 * @param irp the IRP to submit
	 * @param type sets the RS485 message type that will be used. For reference, best to see the contants in this same class.
	 * @param flag sets the RS485 flags that will be used
	 * @param msgId sets the RS485 message ID to be used.
	 */
	public void doIrpSubmit(SioIrp irp, char type, int flag, Integer msgId) throws SioException {
		socket.submit(createSubmitMessage(irp, type, flag, msgId));
		
		if (irp != null) {
			if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Submit Data -> " + SioImpUtil.formatData(irp));
		} else {
			if (tracer.isOn()) tracer.println(2, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Submit Data -> ");
		}
	}
	
	/**
	 * Returns true while any async IRP is still waiting for acknowledgement. The map is shared by
	 * reference through getUnAckedIrps.
	 */
	public boolean isAsyncPending(){
		if (!unAckedIrps.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/* -------------------------------------------------------------------------------------
	 * GETTERS and SETTERS
	 * -------------------------------------------------------------------------------------
	 */
	public int getFlags() {
		return flags;
	}
	
	public int getSyncMsgId() {
		return syncMsgId;
	}
	
	public SioIrp getLastSyncIrp() {
		return lastSyncIrp;
	}
	
	public Object getLockSyncAck() {
		return lockSyncAck;
	}
	
	public Object getLockAsyncAck() {
		return lockAsyncAck;
	}
	
	public TreeMap getUnAckedIrps() {
		return unAckedIrps;
	}
	
	public SioSocketHelper getSocket() {
		return socket;
	}
	
	public void messageReceived(byte[] msg) {
		// Null messages from the reader are ignored. Everything else is handed to the current
		// state.
		if (msg != null) {
			state.messageReceived(msg);
		}
	}
	
	//Lock used while waiting for control responses.
	public Object getLockWait() {
		return lockWait;
	}
	
	public void setControlMessage(byte[] data) {
		controlMessage = data;
	}
	
	public void setDeviceAttached(boolean attached) {
		device.setDeviceAttached(attached);
	}
	
	public boolean isDeviceAttached() {
		return device.isDeviceAttached();
	}
	
	public void processException(SioException e) {
		state.processException(e);
	}
	
	/**
	 * Sends back to the server an acknowledgement to an asynchronous message.
	 */
	public void sendAck(byte[] msg) throws SioException {
		// The reply is "<ack>OK " + 4 connection-ID bytes + "</ack>", 8 + 4 + 6 = 18 bytes. The
		// four ID bytes are copied raw from offsets 10–13 of the received packet.
		byte[] ackMsg = new byte[ACK_MSG_LENGTH];
		
		System.arraycopy("<ack>OK ".getBytes(), 0, ackMsg, 0, "<ack>OK ".length());
		System.arraycopy(msg, SERVER_CONN_ID_INDEX, ackMsg, "<ack>OK ".length(), SERVER_CONN_ID_LENGTH);
		System.arraycopy("</ack>".getBytes(), 0, ackMsg, "<ack>OK ".length() + SERVER_CONN_ID_LENGTH, "</ack>".length());
		socket.submit(ackMsg);
	}
	
	public void setSyncArrived(boolean arrived) {
		syncArrived = arrived;
	}
	
	public void setCommunicationError(boolean error) {
		communicationError = error;
	}
	
	public void setCommunicationLost(boolean lost) {
		communicationLost = lost;
	}
	
	public void setAsyncArrived(boolean arrived) {
		asyncArrived = arrived;
	}
	
	public int getAsyncRetrans() {
		return asyncRetrans;
	}
	
	public int getSyncRetrans() {
		return syncRetrans;
	}
	
	public void setAsyncRetrans(int retrans) {
		asyncRetrans = retrans;
	}
	
	public void setSyncRetrans(int retrans) {
		syncRetrans = retrans;
	}
	
	public void setLastSyncIrp(SioIrp irp) {
		lastSyncIrp = irp;
	}
	
	public byte getDeviceNumber() {
		return device.getDeviceNumber();
	}
	
	public int getMaxAttempts() {
		return SioServicesImp.MAX_ATTEMPTS;
	}
	
	public void setAckFailed(boolean failed) {
		ackFailed = failed;
	}
	
	public void setControlMsgArrived(boolean arrived) {
		controlMsgArrived = arrived;
	}
	
	//Method called by the timer when it fires out, required by the Timerable interface.
	//When this method is called, it unlocks the protocol so the Timeouts doesn't block the communication with the application
	//layer and threads can progress when needed.
	public void timerExpired() {
		if (tracer.isOn()) tracer.println(3, "-->" + " timerExpired");
		
		// Expirations that arrive outside a wait are dropped. Without this check, a late tick
		// would set timeout and the arrived flags and falsely release the next wait.
		if (timerEnabled) {
			// timeout only tells the waiting call to log. syncSubmit, asyncSubmit and waitResponse
			// clear it and return normally; they do not throw.
			timeout = true;
			//Unlocking Sync
			syncArrived = true;
			synchronized (lockSyncAck) {
				lockSyncAck.notify();	
			}
			
			//Unlocking Async
			asyncArrived = true;
			synchronized (lockAsyncAck) {
				lockAsyncAck.notify();
			}
			
			//Unlocking control response wait
			synchronized(lockWait) {
				lockWait.notify();
			}
		}
	}
	
	/**
	 * Socket close errors are only traced. The method always returns normally.
	 */
	public void closeSocket() {
		if (tracer.isOn()) tracer.println(3, "Closing Socket...");
		try {
			socket.close();
		} catch (SioException e) {
			if (tracer.isOn()) tracer.println(3, "Couldn't close socket.");
		}
		if (tracer.isOn()) tracer.println(3, "Socket Closed!");
	}
	
	private void stopTimer() {
		timerEnabled = false;
		timer.stop();
		timer.setTime(SioServicesImp.TIMEOUT);
		if (tracer.isOn()) tracer.println(3, "[" + System.currentTimeMillis() + "]" + "Timer Stopped");
	}
	
	private void startTimer() {
		timerEnabled = true;
		timer.start();
		if (tracer.isOn()) tracer.println(3, "[" + System.currentTimeMillis() + "]" + "Timer Restarted");
	}	
	
	/**
	 * One instance per state class is built up front. setCurrentState switches between these
	 * instances and never creates new ones.
	 */
	private void createStates() {
		states = new HashMap();
		states.put(waitResetCompleteStateClass == null ? (waitResetCompleteStateClass = SioProtocol.classForName("com.ibm.jsio.os.sockets.SioWaitResetCompleteState")) : waitResetCompleteStateClass, new SioWaitResetCompleteState(this));
		states.put(commOnGoingStateClass == null ? (commOnGoingStateClass = SioProtocol.classForName("com.ibm.jsio.os.sockets.SioCommOnGoingState")) : commOnGoingStateClass, new SioCommOnGoingState(this));
	}
	
	/**
	 * The caller must have set up the state and opened the session. A timeout leaves the old
	 * controlMessage, which normally does not match "<status>ONLINE", so it reports offline.
	 */
	private boolean isDeviceOnline() throws SioException {
		state.setWaitingType("<status>");
		setControlMsgArrived(false);

		socket.submit("<status></status>");
		waitResponse(); // Waiting "<status>" response
		
		if (SioImpUtil.checkValue(controlMessage, "<status>ONLINE")) {
			return true;	
		} else {
			return false;
		}
	}
	
	/**
	 * Locks until the expected response is received.
	 * Unlocks with a notify() when the correct message is received.
	 */
	private void waitResponse() throws SioException {
		if (tracer.isOn()) tracer.println(3, "-->" + " waitResponse(" + state.getWaitingType() + ")");
		
		startTimer();
		synchronized (lockWait) {
			// The flag is checked under lockWait, so a reply that was notified before this point
			// is not missed.
			if (!controlMsgArrived) {
				if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Locking until expected response");
				try {
					lockWait.wait();
				} catch (InterruptedException e) {}		
			}
		}
		
		stopTimer();
		
		if (timeout) {
			if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Rs485 Server is not responding. TimeOut");
			if (tracer.isOn()) tracer.println(3, "Waited message: " + state.getWaitingType() + " Last Message: " + SioImpUtil.format(state.getLastMsg()));
			timeout = false;			
		}
		if (tracer.isOn()) tracer.println(3, "{Dev: "+ Integer.toHexString(getDeviceNumber() & 0xff) + "} " + "Lock released");
		if (tracer.isOn()) tracer.println(3, "<--" + " waitResponse()");
	}
	
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
	 * callers need no checked handler.
	 */
	static Class classForName(String className) {
        try {
           return Class.forName(className);
       }catch(ClassNotFoundException e){
           NoClassDefFoundError error = new NoClassDefFoundError();
           error.initCause(e);
           throw error;
       }
    }
	static Class commOnGoingStateClass;
	static Class waitResetCompleteStateClass;

}
