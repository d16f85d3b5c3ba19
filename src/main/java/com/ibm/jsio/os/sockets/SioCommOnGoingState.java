package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;

import java.util.Iterator;

/**
 * State in which communication with the device is in progress.
 */
class SioCommOnGoingState extends SioAbstractCommOnGoingState {

    public SioCommOnGoingState(SioProtocol protocol) {
        super(protocol);
    }

    /**
     * Submit the Irp, using only the AsyncIrpSubmit.
     * @param irp, The irp to be sent to the device
     */
    public void asyncSubmit(SioIrp irp) throws SioException {
        protocol.doIrpAsyncSubmit(
            irp,
            'W',
            protocol.getFlags());
    }

    /**
     * Submit the Irp, using only the syncIrpSubmit.
     * @param irp, The irp to be sent to the device
     */
    public void syncSubmit(SioIrp irp) throws SioException {
        protocol.doIrpSyncSubmit(
            irp,
            'W',
            protocol.getFlags());
    }

    /**
     * Called when a message arrives. It extracts the message number and
     * handles acks and losses of sync and async messages.
     * @param message A byte array containing the message arrived
     */
    synchronized public void messageReceived(byte[] message) {
        if (tracer.isOn()) {
            tracer.println(3, "--> messageReceived()");
        }

        // The superclass sends the ACK and sets lastMsg before the message id is extracted below.
        super.messageReceived(message);

        msgId = SioImpUtil.getMsgId(lastMsg);

        if (SioImpUtil.is485Message(lastMsg)) {
            switch (SioProtocol.getTypeOfMessage(lastMsg)) {
                case 'A' :
                    // The sync id is checked first; an id that is neither the sync id nor an
                    // unacked async id is ignored.
                    if (protocol.getSyncMsgId() == msgId.intValue()) {
                        doSyncMessageAcked();
                    } else
                        if (protocol.getUnAckedIrps().containsKey(msgId)) {
                            doLastAsyncMessageAcked();
                        }
                    break;
                case 'L' :
                    if (protocol.getSyncMsgId() == msgId.intValue()) {
                        doSyncMessageLost();
                    } else
                        if (protocol.getUnAckedIrps().containsKey(msgId)) {
                            doLastAsyncMessageLost();
                        }
                    break;
            }
        }
        if (tracer.isOn()) {
            tracer.println(3, "<-- messageReceived()");
        }
    }

    protected void doSyncMessageAcked() {
        protocol.setSyncRetrans(0);
        protocol.setLastSyncIrp(null);
        //Syncronize Threads
        synchronized (protocol.getLockSyncAck()) {
            protocol.setSyncArrived(true);
            protocol.getLockSyncAck().notify();
        }
    }

    /**
     * Retries while attempts remain; otherwise reconnects and releases the
     * waiting sync call.
     */
    protected void doSyncMessageLost() {
        // The counter is incremented before the check, so up to getMaxAttempts() retries are made
        // before giving up.
        protocol.setSyncRetrans(protocol.getSyncRetrans() + 1);
        if (tracer.isOn()) {
            tracer.println(
                3,
                "Retrying " + protocol.getSyncRetrans());
        }

        // While attempts remain only 'R' is sent; after that the link is reconnected and the sync
        // waiter is released.
        if (protocol.getSyncRetrans() <= protocol.getMaxAttempts()) {
            try {
                protocol.doIrpSubmit(
                    null,
                    'R',
                    0);
            } catch (SioException ex) {
                processException(ex);
            }
        } else {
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
            // The sync call is released without an ack, and no error flag is set in this branch.
            synchronized (protocol.getLockSyncAck()) {
                protocol.setSyncArrived(true);
                protocol.getLockSyncAck().notify();
            }
        }
    }

    protected void doLastAsyncMessageAcked() {
        // msgId was set in messageReceived before this handler was called.
        protocol.getUnAckedIrps().remove(msgId);
        // A successful async ack resets the async retry count.
        protocol.setAsyncRetrans(0);
        protocol.fireStatusEvent(3);
    }

    /**
     * Reconnects and resends all unacked async irps and the last sync irp.
     */
    protected void doLastAsyncMessageLost() {
        SioIrp asyncIrp = null;
        Integer key = null;
        try {
            protocol.doIrpSubmit(
                null,
                'D',
                0);
            protocol.doIrpSubmit(
                null,
                'R',
                0);

            // Every unacked async irp is resent under its original key, so later acks still match
            // the map.
            Iterator itAsyncIrps =
                protocol.getUnAckedIrps().keySet().iterator();
            while (itAsyncIrps.hasNext()) {
                key = (Integer) itAsyncIrps.next();
                asyncIrp = (SioIrp) protocol.getUnAckedIrps().get(key);
                protocol.doIrpSubmit(
                    asyncIrp,
                    'W',
                    protocol.getFlags(),
                    key); //Sending an asyncIrp
            }

            // The pending sync irp is resent after the async ones.
            if (protocol.getLastSyncIrp() != null) {
                protocol.doIrpSubmit(
                    protocol.getLastSyncIrp(),
                    'W',
                    protocol.getFlags());
            }
            // The retry count grows once per loss, not once per resent irp; doAsyncLost runs after
            // more than getMaxAttempts() losses.
            protocol.setAsyncRetrans(protocol.getAsyncRetrans() + 1);
            if (protocol.getAsyncRetrans() > protocol.getMaxAttempts()) {
                doAsyncLost(true);
            }
        } catch (SioException ex) {
            processException(ex);
        }
    }
    protected Integer msgId = null;
}
