package com.ibm.posj.printer;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.bus.printer.cmds.PrintCmd;
import com.ibm.posj.printer.event.PrintStatus;

/**
 * Writes the printer's bytes to its bus (the Port the bus gives) and turns the status bytes the
 * bus receives into PrintStatus objects for the printer imp.
 */
public class PrinterWriter {

	/** The bus side of a printer: where the printer's bytes go. */
	public interface Port {
		public void write(byte[] data) throws HandleException;
	}

	/** Told of each status the printer sends. */
	public interface StatusListener {
		public void statusReceived(PrintStatus status);
	}

	/**
	 * @param port the bus side of the printer
	 * @param statusFactory the factory of the status objects of the printer type
	 * @param logger the log of the printer
	 */
	public PrinterWriter(Port port, PrintStatus.PrintStatusFactory statusFactory, LogHelper logger) {
		this.port = port;
		this.statusFactory = statusFactory;
		this.logger = logger;
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	public void setStatusFactory(PrintStatus.PrintStatusFactory statusFactory) {
		this.statusFactory = statusFactory;
	}

	public void write(PrintCmd cmd) throws HandleException {
		write(cmd.getBytes());
	}

	public void write(byte[] data) throws HandleException {
		// Null or empty data is neither traced nor written to the port.
		if (data == null || data.length == 0) {
			return;
		}
		// The hex text is built only when tracing is on.
		if (getTracer().isOn()) {
			getTracer().println("write " + toHex(data));
		}
		port.write(data);
	}

	/**
	 * Called by the bus with the bytes the printer sent: a status, possibly followed by data.
	 */
	public void dataReceived(byte[] data) {
		if (getTracer().isOn()) {
			getTracer().println("received " + toHex(data));
		}
		PrintStatus status = statusFactory.createPrintStatus(data, logger);
		// Stored before the listener runs, so getCurrentStatus already returns this status inside
		// statusReceived.
		currentStatus = status;
		// Read once, so a setStatusListener(null) between the check and the call cannot cause a
		// NullPointerException.
		StatusListener l = listener;
		if (l != null) {
			l.statusReceived(status);
		}
	}

	/** @return the last status the printer sent, null before the first one */
	public PrintStatus getCurrentStatus() {
		return currentStatus;
	}

	public static Tracer getTracer() {
		return tracer;
	}

	private static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			String h = Integer.toHexString(data[i] & 0xFF);
			// Pads to two digits: byte 0x0A is shown as "0a ".
			sb.append(h.length() == 1 ? "0" : "").append(h).append(' ');
		}
		return sb.toString();
	}

	private static final Tracer tracer = TracerFactory.getInstance().createTracer("PrinterWriter");

	private final Port port;
	private PrintStatus.PrintStatusFactory statusFactory;
	private final LogHelper logger;
	private StatusListener listener = null;
	/**
	 * volatile so that threads other than the bus thread see the newest status.
	 */
	private volatile PrintStatus currentStatus = null;
}
