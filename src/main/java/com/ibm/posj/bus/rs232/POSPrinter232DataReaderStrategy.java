package com.ibm.posj.bus.rs232;

import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;

/** Data reader strategy for RS-232 POS printers that reports read errors to listeners.
 */
public interface POSPrinter232DataReaderStrategy extends Rs232PortCommAdapter.DataReaderStrategy {

	public void addErrorReaderListener(ErrorReaderListener errorReaderListener);
	public boolean isReceiving();
}
