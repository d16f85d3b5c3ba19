/*
 * Handles each message that arrives while communication with the device is ongoing.
 * messageReceived stores it in lastMsg and splits on its kind: 485 messages are acked and
 * dispatched by their type letter to the do* handlers, control messages are handed to
 * processControlMessage, and ack messages release callers blocked on the protocol's sync and async
 * locks. The handlers resubmit 'D' and 'R' irps, switch the protocol state, set flags and notify
 * waiters through the protocol, and fire error events; subclasses override or extend them.
 */
package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;

/**
 * This abstract class contains behavior shared by the states in which
 * communication with the device is ongoing.
 */
abstract class SioAbstractCommOnGoingState extends SioState {

    public SioAbstractCommOnGoingState(SioProtocol protocol) {
        super(protocol);
    }

    /**
     * Handles an incoming message according to its kind and type.
     * @param message A byte array containing the message arrived
     */
    synchronized public void messageReceived(byte[] message) {
        // Kept in a field because the handlers and subclass code run after this method and read
        // the message from lastMsg rather than from a parameter.
        lastMsg = message;

        if (SioImpUtil.is485Message(lastMsg)) {
            if (tracer.isOn()) {
                tracer.println(
                    3,
                    "{Dev: "
                        + Integer.toHexString(protocol.getDeviceNumber())
                        + "} "
                        + SioImpUtil.getClassName(this)
                        + "Message Received. Type: "
                        + SioProtocol.getTypeOfMessage(lastMsg));
            }
            //Sends ACK to every 485Message received
            try {
                // The ack goes out before dispatch, so even messages that trigger a reconnect are
                // acknowledged; a send failure goes to processException and dispatch still
                // proceeds.
                protocol.sendAck(lastMsg);
            } catch (SioException ex) {
                processException(ex);
            }

            // 'G' and 'P' share the communication-lost path; 'A', 'C', 'L' and 'S' do nothing here
            // (the subclass handles 'A' and 'L' after calling super), and any other letter falls
            // to doDefault.
            switch (SioProtocol.getTypeOfMessage(lastMsg)) {
                case 'R' :
                    doPowerOnResetInProgress();
                    break;
                case 'N' :
                    doNewMessageReceived();
                    break;
                case 'Q' :
                    doCommandRejectInProgress();
                    break;
                case 'B' :
                    doLastAckLost();
                    break;
                case 'G' :
                    doCommunicationLost();
                    break;
                case 'P' :
                    doCommunicationLost();
                    break;
                case 'A' :
                case 'C' :
                case 'L' :
                case 'S' :
                    //no case needed here
                    break;
                default :
                    doDefault();
            }
        } else if (SioImpUtil.isControlMessage(lastMsg)) {
            // Stored on the protocol before processControlMessage runs, so the handler sees this
            // message as the current control message.
            protocol.setControlMessage(lastMsg);

            processControlMessage();
        } else if (SioImpUtil.isAckMessage(lastMsg)) {
            // A "<ack>FAIL" ack marks the failure and wakes the sync caller; any other ack only
            // clears the flag. Either way the async waiter is released below.
            if (SioImpUtil.checkValue(
                lastMsg,
                "<ack>FAIL")) {
                //Mark the ack as failed and release the waiting sync call
                synchronized (protocol.getLockSyncAck()) {
                    // The failed flag is set before syncArrived and notify inside the lock, so the
                    // woken sync caller already sees the failure.
                    protocol.setAckFailed(true);
                    protocol.setSyncArrived(true);
                    protocol.getLockSyncAck().notify();
                }
            } else {
                protocol.setAckFailed(false);
            }
            if (tracer.isOn()) {
                tracer.println(3, "Unlocking Async Calls");
            }

            //Unlock Async Calls
            synchronized (protocol.getLockAsyncAck()) {
                protocol.setAsyncArrived(true);
                protocol.getLockAsyncAck().notify();
            }
        }
    }

    /**
     * Handles a message of an unexpected type: moves to the wait-reset state
     * and fires an internal error event.
     */
    protected void doDefault() {
        protocol.setCurrentState(SioWaitResetCompleteState.class);
        protocol.fireErrorEvent(
            new SioException("Internal Error"),
            12);
    }

    /**
     * Reconnects and fires an error event telling that communication with
     * the device is lost.
     * */
    protected void doCommunicationLost() {
        // The state changes first; if either submit throws, the exception is passed on but the
        // sync waiter is still released and the event below still fires.
        protocol.setCurrentState(SioWaitResetCompleteState.class);
        try {
            protocol.doIrpSubmit(
                null,
                'D',
                0);
            protocol.doIrpSubmit(
                null,
                'R',
                0);
        } catch (SioException ex) {
            processException(ex);
        }

        synchronized (protocol.getLockSyncAck()) {
            // Set before syncArrived so the woken sync caller can tell loss apart from a normal
            // ack.
            protocol.setCommunicationLost(true);
            protocol.setSyncArrived(true);
            protocol.getLockSyncAck().notify();
        }

        // The event fires only on the attached-to-detached transition, so a second loss message
        // fires nothing until the flag is set true again.
        if (protocol.isDeviceAttached()) {
            protocol.setDeviceAttached(false);
            protocol.fireErrorEvent(
                new SioException("Communication with the device is lost"),
                14);
        }
    }

    /**
     * Unlike the communication-lost path, the state change, waiter release, event and
     * doAsyncLost(false) all run only if both submits succeed; an exception skips them.
     */
    protected void doSequenceResetInProgress() {
        try {
            protocol.doIrpSubmit(
                null,
                'D',
                0);
            protocol.doIrpSubmit(
                null,
                'R',
                0);

            protocol.setCurrentState(SioWaitResetCompleteState.class);

            synchronized (protocol.getLockSyncAck()) {
                protocol.setCommunicationError(true);
                protocol.setSyncArrived(true);
                protocol.getLockSyncAck().notify();
            }

            protocol.fireErrorEvent(
                new SioException("Device Communication Error"),
                13);

            doAsyncLost(false);
        } catch (SioException ex) {
            processException(ex);
        }
    }

    /**
     * Same steps as the sequence-reset handler, except the state is not changed and doAsyncLost
     * gets true.
     */
    protected void doCommandRejectInProgress() {
        try {
            protocol.doIrpSubmit(
                null,
                'D',
                0);
            protocol.doIrpSubmit(
                null,
                'R',
                0);

            synchronized (protocol.getLockSyncAck()) {
                protocol.setCommunicationError(true);
                protocol.setSyncArrived(true);
                protocol.getLockSyncAck().notify();
            }

            protocol.fireErrorEvent(
                new SioException("Device Communication Error"),
                13);

            doAsyncLost(true);
        } catch (SioException ex) {
            processException(ex);
        }

    }

    /**
     * Only a 'R' irp is resubmitted; no 'D' is sent and no state or flag changes.
     */
    protected void doLastAckLost() {
        try {
            protocol.doIrpSubmit(
                null,
                'R',
                0);
        } catch (SioException ex) {
            processException(ex);
        }
    }

    protected void doNewMessageReceived() {

        if (tracer.isOn()) {
            tracer.println(
                2,
                "{Dev: "
                    + Integer.toHexString((protocol.getDeviceNumber() & 0xFF))
                    + "} "
                    + "Data Received["
                    + protocol.extractData(lastMsg).length
                    + "]");
            tracer.println(
                859,
                "newMessageReceived = "
                    + SioImpUtil.formatData(protocol.extractData(lastMsg)));
        }

        // A truncated message yields error code 13 instead of a data event, so listeners never
        // receive partial data.
        if (SioImpUtil.isTruncatedMsg(lastMsg)) {
            if (tracer.isOn()) {
                tracer.println(
                    3,
                    "Firing ERROR_COMMUNICATION_ERROR. Truncated packet received.");
            }
            protocol.fireErrorEvent(
                new SioException(
                    "The device has sent more data than the comm protocol can accept."),
                13);
        } else
            protocol.fireDataEvent(null, protocol.extractData(lastMsg));

    }

    /**
     * Same effect as doDefault (wait-reset state, error code 12), with trace lines around it.
     */
    protected void doError() {
        if (tracer.isOn()) {
            tracer.println(3, "--> doError()");
            tracer.println(
                3,
                "{Dev: "
                    + Integer.toHexString(protocol.getDeviceNumber())
                    + "} "
                    + SioImpUtil.getClassName(this)
                    + " "
                    + "Internal Error");
        }
        protocol.setCurrentState(SioWaitResetCompleteState.class);
        protocol.fireErrorEvent(
            new SioException("Internal Error"),
            12);
        if (tracer.isOn()) {
            tracer.println(3, "<-- doError()");
        }
    }

}
