package com.ibm.posj;

/**
 * A command of a fiscal printer: the bytes of a fiscal packet (HandleConst FISCALPRINTER_CMD_CODE
 * block).
 */
public interface FiscalPrinterCmd extends HandleCmd {

	/**
	 * The first code of the fiscal printer block, one above its base.
	 */
	public static final int FISCAL_WRITE_CMD_CODE = HandleConst.FISCALPRINTER_CMD_CODE + 1;
	public static final String FISCAL_WRITE_CMD_NAME = "FISCAL_WRITE";

	/** @return the bytes of the fiscal packet */
	public byte[] getData();

	/**
	 * Creates the fiscal printer commands.
	 */
	public interface Factory extends HandleCmd.Factory {
		public FiscalPrinterCmd createFiscalWriteCmd(byte[] data);
	}

	/** A fiscal packet to write. */
	public static class FiscalWriteCmd extends AbstractHandleCmd implements FiscalPrinterCmd {
		public FiscalWriteCmd(byte[] data) {
			super(FISCAL_WRITE_CMD_CODE, FISCAL_WRITE_CMD_NAME);
			// The array is kept as given, not copied, so later changes the caller makes to it show
			// in getData.
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}

		private final byte[] data;
	}

	/** The factory of the fiscal printer commands. */
	public static class DefaultFactory implements Factory {
		public FiscalPrinterCmd createFiscalWriteCmd(byte[] data) {
			return new FiscalWriteCmd(data);
		}
	}
}
