/*
 * Printer variant of IBM4610Imp that supplies its own handle state and decodes incoming print data
 * events. When an event type has bit 0 set, its bytes set DBCS and double-byte modes, the width of
 * station 2, flipper and MICR presence, EC and revision levels, and fixed bitmap limits on the
 * IBMPrinterState, and byte 2 goes to setPrinterStateId.
 */
package com.ibm.posj.printer.ibm4610;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.posj.printer.event.PrintDataEvent;

public class KermitImp extends IBM4610Imp {
	public KermitImp(PrinterWriter mainWriter, DefaultPOSPrinterHandle h,
			LogHelper logger) {
		super(mainWriter, h, logger);
	}

	protected PrinterHandleState createPrinterHandleState() {
		return new KermitState(logger, getHandle());
	}

	public void receivePrintDataEvent(PrintDataEvent pde) {
		if (PrinterWriter.getTracer().isOn())
			PrinterWriter.getTracer().println(
					"receivePrintDataEvent printimp " + pde.getType());

		IBMPrinterState ibmState = (IBMPrinterState) getPrinterHandleState();

		if ((pde.getType() & 1) > 0) {

			int msb = pde.byteAt((byte) 2);

			// A set bit only turns these modes on; a clear bit leaves earlier settings unchanged,
			// unlike the flipper and MICR flags below.
			if ((pde.byteAt((byte) 10) & 1) != 0)
				ibmState.setDBCSPrinter(true);

			if ((pde.byteAt((byte) 10) & 2) != 0)
				ibmState.setDoubleByteMode(true);

			// Byte 6 equal to 0x32 gives station 2 a width of 400; any other value gives 576.
			if (pde.byteAt((byte) 6) == 0x32)
				ibmState.setStationWidth((byte) 2, 400);
			else
				ibmState.setStationWidth((byte) 2, 576);

			if ((pde.byteAt((byte) 9) & 0x10) != 0)
				ibmState.setFlipperPresent(true);
			else
				ibmState.setFlipperPresent(false);

			if ((pde.byteAt((byte) 9) & 0x08) != 0)
				ibmState.setMICRPresent(true);
			else
				ibmState.setMICRPresent(false);

			setPrinterStateId(51, msb);

			// copy the body of the message into our local info structure
			ibmState.setECLevel(pde.byteAt((byte) 4) & 0xff);
			// Masking with 0xff keeps each level in the range 0 to 255.
			ibmState.setPrinterRevisionLevel(pde.byteAt((byte) 5) & 0xff);
			ibmState.setMaxPrintBitmapSize((byte) 2, 64000);
			ibmState.setMaxPrintBitmapSize((byte) 4, 64000);
		}
	}

	class KermitState extends IBM4610PrinterState {
		KermitState(LogHelper logger, POSPrinterHandle h) {
			super(logger, h);
			capRecEmptySensor = true;
			capRecNearEndSensor = true;
		}

		/**
		 * Only stations 2 and 4 report present, the same two given bitmap limits above.
		 */
		public boolean stationPresent(byte station) {
			switch (station) {
			case 2:
			case 4:
				return true;
			default:
				return false;
			}
		}
	}
}
