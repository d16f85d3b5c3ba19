package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.EOFException;

/**
 * Client Reader.
 * Reads messages from the socket and dispatches them to the
 * callback's messageReceived.
 * The reading loop runs until it is disabled with setEnabled(false)
 * or the socket reaches the end of the stream.
 * On any other socket error the socket is closed and the error
 * is passed to the callback's processException.
 */
public class SioMessageReader implements Runnable {

  /**
   * The callback gets every message and every error; the socket is read on whatever thread runs
   * this Runnable.
   */
  public SioMessageReader(SioReaderCallback callback, SioSocketHelper socket) {
    this.callback = callback;
    this.socket = socket;
  }

  public void run() {
    if (tracer.isOn()) {
      tracer.println(3, "--> run()");
    }
    // enabled is not volatile, so a setEnabled(false) call from another thread is not guaranteed
    // to be seen here.
    while (enabled == true) // this is the kill switch.
    {
      try {
        callback.messageReceived(socket.receiveMessage());
      }
      catch (SioException e) {
        // End of stream stops the loop without reporting anything or closing the socket.
        if (e.getOriginalException() instanceof EOFException) {
          enabled = false;
        }
        // Now process the Exception
        if (enabled == true) {
          if (tracer.isOn()) {
            tracer.println(3, "Socket Exception");
            tracer.println(3, "Closing Socket...");
          }

          // For any other read error the socket is closed first and then the error is reported.
          // Nothing more can be read from the closed socket, so the loop ends.
          enabled = false;
          try {
            socket.finalize();
          }
          catch (SioException e2) {
            callback.processException(e2);
          }
          if (tracer.isOn()) {
            tracer.println(3, "Socket Closed!");
          }
          callback.processException(e);
        }
      }
    }
    if (tracer.isOn()) {
      tracer.println(3, "<-- run()");
    }
  }

  /*********************************************
   Property: - enabled
   property that specifies whether the
   reading loop is running.
   *********************************************/
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables the reading loop; when disabled the loop
   * ends after the current read returns.
   *
   * @param enabled boolean that indicates whether the Reader object keeps reading.
   **/
  public void setEnabled(boolean enabled) {
    // Does not interrupt a read that is blocked; the loop stops only once that read returns or
    // fails.
    this.enabled = enabled;
  }

  private SioReaderCallback callback = null;
  private SioSocketHelper socket = null;
  private boolean enabled = true;
  private Tracer tracer = TracerFactory.getInstance().createTracer(SioImpConst.TRACER_NAME,
                                                                   SioImpUtil.getClassName(this));
}
