/*
 * Probes a serial port for a fiscal printer by opening it, repeatedly sending one packet from the
 * factory, and waiting after each send for a reply longer than one byte. The listener sets a
 * shared static flag and wakes the waiting loop, which stops on a reply or after ten attempts.
 */
package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.posj.bus.rs232.Rs232FiscalPrinterPacketFactory;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

public class Rs232FiscalPrinterDetect {
	private static Rs232FiscalPrinterPacketFactory factory = new Rs232FiscalPrinterPacketFactory();
	private static boolean dataReceived = false;
	/**
	 * Milliseconds to wait per attempt, so ten attempts take up to about 3000 ms.
	 */
	public static int DETECT_TIMEOUT = 300;

	public static boolean checkFiscalPrinterOnline(Rs232Port port) throws Rs232Exception {

		dataReceived = false;
		final Object lockObject = new Object();
		Rs232Port.Listener listener = new DefaultRs232PortListener() {
			public void dataEventOccurred(Rs232DataEvent event) {
				if (event.getData().length > 1) {
					dataReceived = true;
					synchronized (lockObject) {
						lockObject.notifyAll();
					}
				}
			}
		};

		try {
			port.open("Rs232FiscalPrinterDetect");
			port.addRs232PortListener(listener);

			// Resend the probe packet until a reply arrives or the attempts run out
			byte[] command = factory.createPacket(0, null, 0);
			int count = 0;
			int maxCount = 10;
			while (!dataReceived && ++count <= maxCount) {
				synchronized (lockObject) {
					// Sending while holding the lock makes the listener's notifyAll wait until
					// wait() releases the lock, so a fast reply still wakes this loop.
					port.submit(command);
					try {
						lockObject.wait(DETECT_TIMEOUT);
					} catch (InterruptedException ie) {
					}
				}
			}
		} finally {
			// Runs even when opening or sending throws, so the listener is detached on every path.
			port.removeRs232PortListener(listener);

		}
		return dataReceived;
	}

}
