/*
 * Handles messages received during initialization. An rs485-tagged message is acknowledged first
 * and then dispatched by its type character: 'G' moves the protocol to SioWaitResetCompleteState,
 * 'R' calls doPowerOnResetInProgress, and C, P, Q and S leave the state unchanged. Any other type
 * moves to the same wait state and also fires an internal-error event. Control messages go to
 * processControlMessage. The target state class is looked up by name once and cached in a static
 * field shared by all instances.
 */
package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;

class SioInitializationState extends com.ibm.jsio.os.sockets.SioState {
  public SioInitializationState(SioProtocol protocol) {
    super(protocol);
  }

  public synchronized void messageReceived(byte[] msg) {
    this.lastMsg = msg;

    if (SioImpUtil.is485Message(lastMsg)) {
      if (tracer.isOn()) {
        tracer.println(3,
                       "{Dev: " + Integer.toHexString(protocol.getDeviceNumber()) + "} " + SioImpUtil.getClassName(this)
                                                                                            + "Message Received. Type: "
                                                                                            + SioProtocol.getTypeOfMessage(lastMsg));
      }
      // Send Acknowledge
      try {
        // The ack is sent before dispatch; if it fails, the exception goes to processException and
        // the switch below still runs.
        protocol.sendAck(lastMsg);
      }
      catch (SioException e) {
        processException(e);

      }

      switch (SioProtocol.getTypeOfMessage(lastMsg)) {
        case 'G': // SNRM
          doSnrmSent();
          break;
        case 'C':
          // do nothing
          break;
        case 'R': // Power On Reset
          doPowerOnResetInProgress();
          break;
        case 'P':
          // do nothing
          break;
        case 'Q':
          // do nothing
          break;
        case 'S':
          // do nothing
          break;
        default:
          doDefault();
      }
    }
    else if (SioImpUtil.isControlMessage(lastMsg)) {
      processControlMessage();
    }
  }

  protected void doDefault() {
    // The class is loaded on first use and then reused. The state changes before the error event
    // is fired, so listeners observe the new state.
    protocol.setCurrentState(
        sioWaitResetCompleteStateClass == null ?
        (sioWaitResetCompleteStateClass = classForName("com.ibm.jsio.os.sockets.SioWaitResetCompleteState")) :
        sioWaitResetCompleteStateClass);
    protocol.fireErrorEvent(new SioException(SioImpConst.ERROR_INTERNAL_ERROR_STRING), 12);
  }

  protected void doSnrmSent() {
    protocol.setCurrentState(
        sioWaitResetCompleteStateClass == null ?
        (sioWaitResetCompleteStateClass = classForName("com.ibm.jsio.os.sockets.SioWaitResetCompleteState")) :
        sioWaitResetCompleteStateClass);
  }

  // =======================================================================
  // Cached class lookup used for the state transitions
  // =======================================================================

  static Class sioWaitResetCompleteStateClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an unchecked Error that keeps the original
      // as its cause.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

}
