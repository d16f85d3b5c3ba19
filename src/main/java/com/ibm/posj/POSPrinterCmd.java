package com.ibm.posj;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.printer.event.PrintErrorEvent;

/**
 * A command for a POS printer. Commands are printer neutral: the bus implementation turns each one
 * into the byte sequence of its printer. Commands can be chained: the first command of a chain
 * (the owner) carries the others, and the chain is sent to the printer in one submit.
 * Stations are the posj station codes: 1 journal, 2 receipt, 4 slip.
 */
public interface POSPrinterCmd extends HandleCmd, POSPrinterCmdConst {

	/** Calls the visit method of the visitor that matches this command only. */
	public void accept(POSPrinterCmdVisitor visitor);

	/** Calls the visit method of the visitor for this command and every command appended to it. */
	public void acceptMultiVisitor(POSPrinterCmdVisitor visitor);

	/** Appends a command (with the commands appended to it) to the end of this chain. */
	public void appendPOSPrinterCmd(POSPrinterCmd cmd);

	/** @return the number of commands appended to this one */
	public int getAppendCnt();

	/** @return the next command of the chain, or null */
	public POSPrinterCmd getNextCmd();

	/** @return the first command of the chain this command belongs to (itself when alone) */
	public POSPrinterCmd getOwnerCmd();

	/**
	 * The posj code of the station the command targets, e.g. 2 for the receipt.
	 */
	public byte getStation();

	public void setStation(byte station);

	public boolean isAsyncCmd();

	public void setAsyncCmd(boolean async);

	/** An immediate command goes to the printer ahead of the buffered data. */
	public boolean isImmediate();

	/**
	 * Must be set before the command is submitted; it decides whether the command waits behind the
	 * buffered data.
	 */
	public void setImmediate(boolean immediate);

	/** A settings command only changes the printer state; it prints nothing. */
	public boolean isRoleAsSettings();

	public void setRoleAsSettings(boolean settings);

	/** @return true when the command puts something on paper */
	public boolean isOutputCmd();

	/**
	 * Identifies the output of a command for which isOutputCmd is true.
	 */
	public int getOutputID();

	public void setOutputID(int outputID);

	/** @return true while the command was neither submitted nor completed */
	public boolean isClean();

	/**
	 * The timed form stops waiting once the timeout passes, whether or not the command has
	 * completed.
	 */
	public void waitUntilCompleted();

	public void waitUntilCompleted(long timeout);

	/** @return the data read back from the printer for this command */
	public ByteBuffer getRequestData();

	public void recycle();

	/**
	 * The result of a printer command: the error event raised while it ran, if any.
	 */
	public interface PrinterResult extends HandleCmd.Result {
		/**
		 * Null when the command ran without error.
		 */
		public PrintErrorEvent getErrorEvent();

		public void setErrorEvent(PrintErrorEvent errorEvent);
	}

	/** A command that may be rotated (printed sideways or upside down). */
	public interface SingleRotateCmd extends POSPrinterCmd {
		public int getRotation();

		public void setRotation(int rotation);
	}

	/** Prints text on a station. */
	public interface PrintNormalCmd extends SingleRotateCmd {
		public String getData();

		public short getVerticalScale();

		public void setVerticalScale(short scale);

		public short getHorizontalScale();

		public void setHorizontalScale(short scale);
	}

	/** Sets the character attributes of a station. */
	public interface NormalModeCmd extends POSPrinterCmd {
		/** @return true when every attribute is reset before the ones of this command are set */
		public boolean isReset();

		public boolean isBoldOn();

		public boolean isUnderlineOn();

		public boolean isStrikeThroughOn();

		public boolean isDoubleWideOn();

		public boolean isDoubleHighOn();

		public boolean isReverseOn();

		/**
		 * Sets all six attributes in one call; isReset tells whether the others are cleared first.
		 */
		public void setAttributes(boolean bold, boolean underline, boolean strikeThrough, boolean doubleWide,
				boolean doubleHigh, boolean reverse);
	}

	/** Selects a font of a station. */
	public interface FontTypeCmd extends POSPrinterCmd {
		public byte getFont();
	}

	/** A command that reads data back from the printer. */
	public interface DataRequesterCmd extends POSPrinterCmd {
		/**
		 * Takes the bytes the printer returned; getRequestData hands them back.
		 */
		public void setRequestData(ByteBuffer data);
	}

	public interface MCTCmd extends DataRequesterCmd {
		/**
		 * The MCT to read; createMCTReadCmd takes the same byte.
		 */
		public byte getMCTNumber();
	}

	public interface DevInfoCmd extends DataRequesterCmd {
	}

	public interface StatisticCmd extends DataRequesterCmd {
	}

	public interface StatusRequestCmd extends POSPrinterCmd {
	}

	public interface TestReqCmd extends POSPrinterCmd {
	}

	public interface ResetCmd extends POSPrinterCmd {
	}

	public interface EraseFlashSectorCmd extends POSPrinterCmd {
		public byte getSector();
	}

	public interface FlashMemoryCmd extends DataRequesterCmd {
		public byte[] getAddress();
	}

	public interface FlashMemoryWriteCmd extends FlashMemoryCmd {
		public byte[] getData();
	}

	public interface FlashMemoryWriteFATCmd extends FlashMemoryCmd {
		public byte[] getData();
	}

	/** Stores a bitmap in the printer. */
	public interface SetBitmapCmd extends POSPrinterCmd {
		public String getFileName();

		public byte[] getBitmapStream();

		/**
		 * The number the bitmap is stored under; createPrintSetBitmapCmd prints it again by that
		 * number.
		 */
		public byte getBitmapNo();

		public byte getWidth();

		/**
		 * createSetBitmapCmd takes the width as an int; getIntegerWidth gives it whole, while
		 * getWidth has only a byte to hold it.
		 */
		public int getIntegerWidth();

		public byte getHeight();

		public byte getAlignment();

		public int getMargin();
	}

	/** Stores a logo (print data) in the printer. */
	public interface SetLogoCmd extends POSPrinterCmd {
		public byte getLocation();

		public String getData();
	}

	/**
	 * Creates the printer commands; the system commands of a printer are printer commands too.
	 */
	public interface Factory extends SystemCmd.Factory {
		/**
		 * The system commands come through SystemCmd.Factory, so one factory serves a whole
		 * printer.
		 */
		public POSPrinterCmd createAlignPositionCmd(byte station, byte alignment);

		public POSPrinterCmd createBoldCmd(boolean on);

		/**
		 * ChangePrintSide, ECLevelRequest, FlashMemoryGetMemorySize and ReleasePrintBuffer build
		 * commands of the IBM4610PrinterCmd types.
		 */
		public POSPrinterCmd createChangePrintSideCmd();

		public POSPrinterCmd createClearPageModeCmd();

		public POSPrinterCmd createCutPaperCmd(short percentage);

		public POSPrinterCmd createDotSpacingCmd(byte station, byte dots);

		public POSPrinterCmd createDotSpacingCmd(byte station, int dots, boolean doubleByte);

		public POSPrinterCmd createDownloadDBCSFontCmd(byte font, byte count, ByteBuffer data);

		public POSPrinterCmd createDownloadDBCSFontCmd(byte font, short code, byte[] data);

		public POSPrinterCmd createDownloadFontCmd(byte font, byte first, byte last, ByteBuffer data);

		public POSPrinterCmd createDownloadFontCmd(byte[] command);

		/**
		 * Takes a slip and a receipt command to print together; stations names the stations they
		 * go to.
		 */
		public POSPrinterCmd createDualPrintCmd(byte stations, POSPrinterCmd slip, POSPrinterCmd receipt);

		public POSPrinterCmd createECLevelRequestCmd(boolean buffered);

		public POSPrinterCmd createEjectSlipCmd(boolean forward);

		public POSPrinterCmd createEnableColorModeCmd(byte station, boolean on);

		public POSPrinterCmd createEnableLineCntCmd(boolean on);

		public POSPrinterCmd createEndRegisterSlipCmd();

		public POSPrinterCmd createEraseFlashSectorCmd(byte sector);

		public POSPrinterCmd createFeedLinesCmd(short lines, byte station);

		public POSPrinterCmd createFeedUnitsCmd(short units);

		public POSPrinterCmd createFixFontMatrixCmd(byte station, byte matrix);

		public POSPrinterCmd createFlashMemoryGetMemorySizeCmd();

		public POSPrinterCmd createFlashMemoryReadCmd(byte[] address);

		public POSPrinterCmd createFlashMemoryReadFatTableCmd();

		public POSPrinterCmd createFlashMemoryWriteCmd(byte[] address, byte[] data);

		public POSPrinterCmd createFlashMemoryWriteFatTableCmd(byte[] data);

		public POSPrinterCmd createFontTypeCmd(byte station, byte font);

		public POSPrinterCmd createHeadMovementCmd(byte direction);

		public POSPrinterCmd createHorizontalPositionCmd(int position, int mode);

		public POSPrinterCmd createLineSpacingCmd();

		public POSPrinterCmd createLineSpacingCmd(byte station, byte spacing);

		public POSPrinterCmd createLoadUDCBufferCmd(byte font, ByteBuffer data);

		public POSPrinterCmd createMCTReadCmd(byte mct);

		public POSPrinterCmd createMCTValueCmd(byte mct, byte high, byte low);

		/**
		 * Asks for the MCTs from firstMct to lastMct in one request instead of one
		 * createMCTReadCmd for each.
		 */
		public POSPrinterCmd createMultipleStatisticCmd(int firstMct, int lastMct);

		public POSPrinterCmd createNormalDensityCmd(byte station, byte[] data, byte density);

		public POSPrinterCmd createNormalModeCmd(boolean on);

		public POSPrinterCmd createPMPageDefineCmd(int x, int y, int width, int height);

		public POSPrinterCmd createPMPositioningCmd(byte direction);

		public POSPrinterCmd createPageModeCmd(boolean on);

		public POSPrinterCmd createPageModeNormalCmd(boolean on);

		public POSPrinterCmd createPrintBarCodeCmd(byte station, String data, int symbology, byte height, byte width,
				byte alignment, byte textPosition);

		/**
		 * This overload adds eccLevel, the aspect height and width and truncation to the shorter
		 * one.
		 */
		public POSPrinterCmd createPrintBarCodeCmd(byte station, String data, int symbology, byte height, byte width,
				byte alignment, byte textPosition, int eccLevel, int aspectHeight, int aspectWidth, boolean truncation);

		public POSPrinterCmd createPrintBitmapCmd(byte station, String fileName, byte[] stream, byte width, byte n1,
				byte n2, byte alignment);

		public POSPrinterCmd createPrintBitmapCmd(byte station, String fileName, byte[] stream, int index, byte width,
				byte height, byte quality, byte alignment);

		public POSPrinterCmd createPrintNormalCmd(byte station, String data);

		/**
		 * print and clear are separate, so a page can be printed and kept, or cleared without
		 * printing.
		 */
		public POSPrinterCmd createPrintPageModePageCmd(boolean print, boolean clear);

		public POSPrinterCmd createPrintQualityCmd(byte station, boolean high);

		/**
		 * Prints the bitmap stored earlier by createSetBitmapCmd under bitmapNo.
		 */
		public POSPrinterCmd createPrintSetBitmapCmd(byte station, byte bitmapNo, byte density, byte width, byte height,
				byte alignment, int margin);

		public POSPrinterCmd createPrintSetLogoCmd(byte station, byte location);

		public POSPrinterCmd createPrinterResetCmd();

		public POSPrinterCmd createReadSlipCmd();

		public POSPrinterCmd createRegisterSlipCmd(boolean toTop, boolean wait);

		/**
		 * False cancels what the printer holds in its buffer instead of printing it.
		 */
		public POSPrinterCmd createReleasePrintBufferCmd(boolean release);

		public POSPrinterCmd createRotatePrintCmd(byte station, int rotation);

		public POSPrinterCmd createSelectCharSetCmd(byte charSet, boolean user);

		public POSPrinterCmd createSelectCodePageCmd(byte codePage, boolean user);

		public POSPrinterCmd createSelectHRIPosition(byte position);

		public POSPrinterCmd createSelectHSize(byte size);

		public POSPrinterCmd createSelectIntCharSetCmd(byte[] charSet);

		public POSPrinterCmd createSelectMediumCharSpaceCmd();

		public POSPrinterCmd createSelectNormalCharSpaceCmd();

		public POSPrinterCmd createSelectStationCmd(byte station);

		public POSPrinterCmd createSelectVSize(byte size);

		public POSPrinterCmd createSelectWideCharSpaceCmd();

		public POSPrinterCmd createSelectXtraWideCharSpaceCmd();

		public POSPrinterCmd createSetBitmapCmd(byte station, String fileName, byte[] stream, byte bitmapNo, int width,
				byte height, byte alignment, int margin);

		public POSPrinterCmd createSetLeftMarginCmd(byte station, int margin);

		public POSPrinterCmd createSetLineSpaceCmd();

		/**
		 * Stores data at location; createPrintSetLogoCmd prints it from the same location.
		 */
		public POSPrinterCmd createSetLogoCmd(byte location, String data);

		public POSPrinterCmd createSetPrintStationSettingCmd(byte station);

		public POSPrinterCmd createSetTightSpaceCmd();

		public POSPrinterCmd createSetUserDefinedCharCmd(byte font, byte first, byte last, byte width, byte[] data);

		public POSPrinterCmd createStatusReqCmd();

		public POSPrinterCmd createUseUserDefinedCodePageCmd(byte page, byte codeSet);

		public POSPrinterCmd createVerticalPositionCmd(int position, int mode);
	}
}
