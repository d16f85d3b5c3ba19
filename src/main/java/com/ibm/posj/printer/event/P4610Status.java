package com.ibm.posj.printer.event;

import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.posj.IBM4610PrinterConst;
import com.ibm.posj.printer.PrinterWriter;

/**
 * The status of an IBM 4610 printer: the 8 bytes of its status response (IBM4610PrinterConst),
 * followed by the data the printer attached, if any.
 */
public class P4610Status extends PrintStatus implements IBM4610PrinterConst {

	public P4610Status(Object src, byte[] status) {
		super(src, status);
	}

	public int getStatusSize() {
		return STATUS_SIZE;
	}

	/** Each status byte goes to its own parser, in buffer order. */
	public void updateStatus() {
		byte[] temp = getData();
		if (temp == null || temp.length < STATUS_SIZE) {
			// A short answer is a communication error rather than a status.
			setStatus(16, true);
			turnErrorOn(-1, (byte) 2);
			cacheError((byte) -1, (byte) 2, (short) 16);
			return;
		}
		// The order matters: cacheError keeps the first error found, so an error in byte 1 takes
		// precedence over one in byte 3.
		parseByte1(temp[0]);
		parseByte2(temp[1]);
		parseByte3(temp[2]);
		parseByte4(temp[3]);
		parseByte5(temp[4]);
		parseByte6(temp[5]);
		parseByte7(temp[6]);
		parseByte8(temp[7]);
	}

	/** Receipt engine status. */
	protected void parseByte1(byte temp) {
		// Only the low byte of the constant is used as the bit mask; the byte it applies to is
		// fixed by the parser called.
		if ((temp & extractStatusID(NORMAL_4610_CMDLOADED)) != 0) {
			setStatus(11, true);
			turnCmdCompleteOn();
			// Ready is set only by command loaded; clean resets it for every new status.
			setReady(true);
		}
		if ((temp & extractStatusID(NORMAL_4610_RIBBON_COVER_OPEN)) != 0) {
			setStatus(5, true);
			turnErrorOn(2, (byte) 2);
			cacheError((byte) 2, (byte) 2, (short) 1);
			if (PrinterWriter.getTracer().isOn())
				PrinterWriter.getTracer().println("Receipt cover open");
		}
		if ((temp & extractStatusID(NORMAL_4610_CR_ERROR)) != 0) {
			turnErrorOn(2, (byte) 2);
			cacheError((byte) 2, (byte) 2, (short) 4);
		}
		if ((temp & extractStatusID(NORMAL_4610_CMDREJECT)) != 0) {
			log(3001, 4, "");
			setStatus(12, true);
			turnErrorOn(-1, (byte) 1);
			cacheError((byte) -1, (byte) 1, (short) 1);
			if (PrinterWriter.getTracer().isOn())
				PrinterWriter.getTracer().println("Command Reject");
		}
	}

	/** Document insert station and buffer status. */
	protected void parseByte2(byte temp) {
		if ((temp & extractStatusID(NORMAL_4610_DI_READY)) != 0) {
			setStatus(4, true);
		}
		if ((temp & extractStatusID(NORMAL_4610_DI_FRONT)) != 0) {
			setStatus(3, true);
			// Front or top sets slipPaper, but document inserted (status 4) alone does not. This
			// class overrides isSlipPaperPresent, so status 4 does not count here.
			slipPaper = true;
		}
		if ((temp & extractStatusID(NORMAL_4610_DI_TOP)) != 0) {
			setStatus(2, true);
			slipPaper = true;
		}
		if ((temp & extractStatusID(NORMAL_4610_BUFFER_EMPTY)) != 0) {
			setStatus(9, true);
		}
	}

	/** Firmware status. */
	protected void parseByte3(byte temp) {
		if ((temp & extractStatusID(NORMAL_4610_HOME_ERROR)) != 0) {
			turnErrorOn(2, (byte) 2);
			cacheError((byte) 2, (byte) 2, (short) 3);
		}
		if ((temp & extractStatusID(NORMAL_4610_DI_ERROR)) != 0) {
			slipNonPaperErr = true;
			setStatus(6, true);
			turnErrorOn(4, (byte) 2);
			cacheError((byte) 4, (byte) 2, (short) 2);
		}
		if ((temp & extractStatusID(NORMAL_4610_FIRMWARE_ERROR)) != 0) {
			log(3002, 4, "");
			turnErrorOn(-1, (byte) 2);
			cacheError((byte) -1, (byte) 2, (short) 5);
		}
	}

	/** Paper status: receipt paper low and out. */
	protected void parseByte4(byte temp) {
		// Raw bits: 0x01 receipt near end (17), 0x02 receipt empty (0), the second also a hardware
		// error.
		if ((temp & 0x01) != 0) {
			setStatus(17, true);
		}
		if ((temp & 0x02) != 0) {
			setStatus(0, true);
			turnErrorOn(2, (byte) 2);
			cacheError((byte) 2, (byte) 2, (short) 8);
		}
	}

	/** Data response: data follows the status bytes. */
	protected void parseByte5(byte temp) {
		// Any nonzero byte marks data after the status; the bits themselves are the data type that
		// PrintDataEvent carries.
		if (temp != 0) {
			setExtendedData(true);
		}
	}

	protected void parseByte6(byte temp) {
	}

	protected void parseByte7(byte temp) {
	}

	protected void parseByte8(byte temp) {
		// Only logged; it sets no status and no error.
		if ((temp & NORMAL_2xR_LOST_VOLTAGE) != 0) {
			log(3003, 4, "");
		}
	}

	public void clean() {
		// The slip flags are reset along with the base state, because a pooled object is reused
		// for the next status.
		super.clean();
		slipNonPaperErr = false;
		slipPaper = false;
	}

	public Object clone() {
		return getPrintStatusFactory(getSource()).createPrintStatus(getData(), getLogHelper());
	}

	public RecycleFactory getRecycleFactory() {
		return getPrintStatusFactory(getSource());
	}

	/** @return true when the slip reported an error that is not about its paper */
	public boolean isSlipNonPaperErr() {
		return slipNonPaperErr;
	}

	/** @return true when a slip is sensed at the front or top of the document insert station */
	public boolean isSlipPaperPresent() {
		return slipPaper;
	}

	/**
	 * @return the factory of the 4610 status objects, created on first call with src as the source
	 *         of its objects
	 */
	public static synchronized PrintStatus.PrintStatusFactory getPrintStatusFactory(Object src) {
		if (null == factory)
			factory = new PrintStatus.PrintStatusFactory(new Creator4610(src));
		return factory;
	}

	private static PrintStatus.PrintStatusFactory factory = null;

	/** Creates P4610Status objects for the pool. */
	public static class Creator4610 implements RecycleFactory.CreateMethod {
		public Creator4610(Object source) {
			this.src = source;
		}

		public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
			return new P4610Status(src, PrintStatus.PrintStatusFactory.dummy);
		}

		public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, RecycleFactory factory)
				throws RecycleFactoryException {
			throw new RecycleFactoryException("Parameters not supported");
		}

		private Object src = null;
	}

	protected boolean slipNonPaperErr = false;
	protected boolean slipPaper = false;
}
