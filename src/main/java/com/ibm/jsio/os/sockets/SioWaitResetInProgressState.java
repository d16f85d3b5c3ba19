package com.ibm.jsio.os.sockets;

/**
 * POR is in progress still, wait for POR complete.
 *  
 */
class SioWaitResetInProgressState extends SioInitializationState {

    public SioWaitResetInProgressState(SioProtocol protocol) {
        super(protocol);
    }
    
    /**
     * Checks the message received and performs the accurate action.
     */
    public void messageReceived(byte[] msg) {

        if (tracer.isOn())
            tracer.println(3, "--> messageReceived()");

        // All handling is done by SioInitializationState; this state only adds tracing.
        super.messageReceived( msg);

        if (tracer.isOn())
            tracer.println(3, "<-- messageReceived()");
    }

}
