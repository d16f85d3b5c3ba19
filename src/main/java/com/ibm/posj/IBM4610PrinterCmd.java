package com.ibm.posj;

/**
 * A command that only the IBM 4610 printer family understands.
 */
public interface IBM4610PrinterCmd extends POSPrinterCmd {

	/** Visitor of the 4610 commands; a visitor that is not one gets visit(POSPrinterCmd). */
	public interface Visitor extends POSPrinterCmdVisitor {
		/**
		 * A new 4610 command needs a method here, which every implementation of Visitor must then
		 * add.
		 */
		public void visitMarkerCmd(MarkerCmd cmd);

		public void visitECLevelRequestCmd(ECLevelRequestCmd cmd);

		public void visitReleasePrintBufferCmd(ReleasePrintBufferCmd cmd);

		public void visitChangePrintSideCmd(ChangePrintSideCmd cmd);

		public void visitStartScanCmd(StartScanCmd cmd);

		/**
		 * The method says StoreScannedImage while the type says StoreScannedImg; search for both
		 * when renaming.
		 */
		public void visitStoreScannedImageCmd(StoreScannedImgCmd cmd);

		public void visitFMGetMemorySizeCmd(FlashMemoryGetMemorySizeCmd cmd);
	}

	/** Turns the check over in the document insert station. */
	public interface ChangePrintSideCmd extends IBM4610PrinterCmd {
	}

	/** Reads the firmware EC level. */
	public interface ECLevelRequestCmd extends IBM4610PrinterCmd, POSPrinterCmd.DataRequesterCmd {
		public boolean isBuffered();
	}

	/** Reads the size of the flash memory. */
	public interface FlashMemoryGetMemorySizeCmd extends IBM4610PrinterCmd, POSPrinterCmd.DataRequesterCmd {
	}

	/**
	 * A marker: the printer echoes the marker value in its status once everything before it is
	 * printed.
	 */
	public interface MarkerCmd extends IBM4610PrinterCmd {
		/**
		 * Use a value that tells this marker apart from earlier ones, since the status only echoes
		 * the number.
		 */
		public int getMarker();
	}

	/** Releases (or cancels) the data the printer holds in its buffer. */
	public interface ReleasePrintBufferCmd extends IBM4610PrinterCmd {
		/**
		 * True releases the buffered data; false cancels it.
		 */
		public boolean isRelease();
	}

	/** Starts a check scan. */
	public interface StartScanCmd extends IBM4610PrinterCmd, POSPrinterCmd.DataRequesterCmd {
		public byte getFormat();
	}

	/** Stores the scanned image in the printer's memory. */
	public interface StoreScannedImgCmd extends IBM4610PrinterCmd {
	}

	/** The factory of the 4610 printers. */
	public interface Factory extends POSPrinterCmd.Factory {
	}
}
