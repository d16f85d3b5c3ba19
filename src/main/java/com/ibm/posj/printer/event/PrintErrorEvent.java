package com.ibm.posj.printer.event;

import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.event.ErrorEvent;

/**
 * A printer error: the command that was running (the offender), the station, whether the error
 * is a software (1) or hardware (2) one and the printer's own error code. The service answers it
 * with setResponse: 0 none, 1 retry, 2 continue, 3 clear; the printer imp waits for the answer of
 * an asynchronous error before it goes on.
 */
public class PrintErrorEvent extends ErrorEvent {

	public static final byte RESPONSE_NONE = 0;
	public static final byte RESPONSE_RETRY = 1;
	public static final byte RESPONSE_CONTINUE = 2;
	public static final byte RESPONSE_CLEAR = 3;

	/**
	 * @param source the printer imp that raised the error
	 * @param offender the command that was running
	 * @param errorType 1 software, 2 hardware
	 * @param errorStation the posj station, -1 for the printer as a whole
	 * @param printerErrorCode the printer's error code
	 */
	public PrintErrorEvent(Object source, POSPrinterCmd offender, byte errorType, byte errorStation,
			int printerErrorCode) {
		super(source, printerErrorCode);
		this.offender = offender;
		this.errorType = errorType;
		this.errorStation = errorStation;
		this.printerErrorCode = printerErrorCode;
	}

	public POSPrinterCmd getOffender() {
		return offender;
	}

	public byte getErrorType() {
		return errorType;
	}

	public byte getErrorStation() {
		return errorStation;
	}

	public int getPrinterErrorCode() {
		return printerErrorCode;
	}

	/** Sets the answer of the service and wakes the thread waiting for it. */
	public synchronized void setResponse(byte response) {
		// answered ends the wait even when the answer is RESPONSE_NONE (0).
		this.response = response;
		answered = true;
		notifyAll();
	}

	public synchronized byte getResponse() {
		return response;
	}

	/**
	 * Waits for the answer of the service.
	 * @param timeout the longest wait in milliseconds, 0 without limit
	 * @return the answer, RESPONSE_NONE if none came in time
	 */
	public synchronized byte waitForResponse(long timeout) {
		// end is fixed once, so a spurious wakeup does not lengthen the total wait.
		long end = System.currentTimeMillis() + timeout;
		while (!answered) {
			long left = end - System.currentTimeMillis();
			if (timeout > 0 && left <= 0) {
				break;
			}
			try {
				// left is above 0 here, and wait(0) waits until setResponse notifies.
				wait(timeout > 0 ? left : 0);
			} catch (InterruptedException e) {
				// An interrupt ends the wait and returns the answer so far, RESPONSE_NONE if none
				// came.
				break;
			}
		}
		return response;
	}

	/** Drops the reference to the offending command. */
	public void recycle() {
		offender = null;
	}

	public String toString() {
		return "PrintErrorEvent[type=" + errorType + ",station=" + errorStation + ",code=" + printerErrorCode + "]";
	}

	private POSPrinterCmd offender;
	private byte errorType;
	private byte errorStation;
	private int printerErrorCode;
	private byte response = RESPONSE_NONE;
	private boolean answered = false;
}
