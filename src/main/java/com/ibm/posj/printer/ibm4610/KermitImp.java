/*
 * KermitImp adapts IBM4610Imp by supplying a KermitState as its handle state and by turning print
 * data events into settings on that state. When an event qualifies, fixed byte offsets in its data
 * set double-byte flags, station 2 width, flipper, MICR and slip presence, the state id, EC and
 * revision levels, and bitmap limits.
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

	public KermitImp(
		PrinterWriter mainWriter,
		DefaultPOSPrinterHandle handle,
		LogHelper logger) {
		super(mainWriter, handle, logger);
	}
	protected PrinterHandleState createPrinterHandleState() {
		return new KermitState(logger, getHandle());
	}
	/**
	 * Tells the IBMPrinterState to set some kermit-specific things
	 * by reading the printer data carried in the event.
	 */
	public void receivePrintDataEvent(PrintDataEvent pde) {
		if (PrinterWriter.getTracer().isOn())
			PrinterWriter.getTracer().println(
				"receivePrintDataEvent printimp " + pde.getType());
		IBMPrinterState ibmState =
			(IBMPrinterState) getPrinterHandleState
				();
				
		// Only event types with bit 0 set are read. Type 3 passes, type 2 leaves the state
		// unchanged.
		if ((1 & pde.getType()) > 0) {
			int printerId = pde.byteAt((byte) 2);
				
			// These two bits can only switch DBCS and double-byte mode on. A cleared bit keeps
			// whatever an earlier event set.
			if ((pde.byteAt((byte) 10) & 0x01) != 0)
			    ibmState.setDBCSPrinter(true);
			    
			if ((pde.byteAt((byte) 10) & 0x02) != 0)
			    ibmState.setDoubleByteMode(true);   
			    
			// Byte 6 equal to 0x32 gives station 2 a width of 400. Any other value gives 576.
			if (pde.byteAt((byte) 6) == 0x32)
			    ibmState.setStationWidth((byte) 2, 400);
			else
			    ibmState.setStationWidth((byte) 2, 576);
		 
			// Each presence flag is written both ways, so a later event can also clear it.
			if ((pde.byteAt((byte) 9) & 0x10) != 0) {
			    ibmState.setFlipperPresent(true);
			}else{
			    ibmState.setFlipperPresent(false);
			}
				    
			if ((pde.byteAt((byte) 9) & 0x08) != 0) {
			    ibmState.setMICRPresent(true);
			}else{
			    ibmState.setMICRPresent(false);
			}
				    
			if ((pde.byteAt((byte) 9) & 0x04) != 0){
			    ibmState.setSlipPresent(true);
			}else{
			    ibmState.setSlipPresent(false);
			}
				
				
			setPrinterStateId(51, printerId);
				
			// The mask keeps the low eight bits, so a negative byte such as -1 yields level 255.
			ibmState.setECLevel(pde.byteAt((byte) 4) & 0xFF);
			ibmState.setPrinterRevisionLevel(pde.byteAt((byte) 5) & 0xFF);
			    
			// fixed bitmap size limits for both stations
			ibmState.setMaxPrintBitmapSize((byte) 2, 64000);
			ibmState.setMaxPrintBitmapSize((byte) 4, 64000);
		}
	}
	class KermitState extends IBM4610PrinterState{

		/**
		 * The fields are assigned after super(...), so these values hold once construction ends.
		 */
		KermitState(LogHelper logger, POSPrinterHandle h){
			super(logger, h);

			capRecEmptySensor=true;
			capRecNearEndSensor=true;

			recSidewaysLineWidth=1244;

			setBitSet(8, true, recbools);
		}

	}
}
