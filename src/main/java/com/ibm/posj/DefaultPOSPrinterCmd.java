/*
 * Printer command types and the factory that builds them for the 4610, 4689 and SureOne families.
 * Each command carries a code, a name, a station byte and an Object array of boxed arguments. The
 * typed subclasses read those arguments back by position through the superclass getters, so each
 * getter's index must match the order its constructor or factory method packs them in. accept
 * picks the visit method; the 4610 and SureOne bases first check whether the visitor belongs to
 * their family and otherwise fall back to the generic visit. Commands with no type of their own
 * are plain instances of this class.
 */
package com.ibm.posj;

import com.ibm.jutil.ByteBuffer;

/**
 * The printer commands. A command is its code (POSPrinterCmdConst), its station and its arguments;
 * the commands that callers look into have their own class with named getters over the arguments.
 * The Factory builds them for the 4610, 4689 and SureOne printers alike: the bus layer of each
 * printer turns them into that printer's bytes.
 */
public class DefaultPOSPrinterCmd extends GeneralPOSPrinterCmd {

	/**
	 * args may be null. The factory passes null for commands without arguments, for example clear
	 * page mode, select station and the SureOne line space commands.
	 */
	public DefaultPOSPrinterCmd(int code, String name, byte station, Object[] args) {
		super(code, name, station, args);
	}

	/**
	 * The generic visit is used by commands without a type of their own; the typed subclasses
	 * override accept to reach a specific visit method.
	 */
	public void accept(POSPrinterCmdVisitor visitor) {
		visitor.visit(this);
	}

	/** Waits for at most timeout milliseconds (the int form of the statistics callers). */
	public void waitUntilCompleted(int timeout) {
		// Widens the int to long and delegates to the long overload, so this form adds no
		// behaviour of its own.
		waitUntilCompleted((long) timeout);
	}

	// ----------------------------------------------------------------------------
	// Commands with their own type
	// ----------------------------------------------------------------------------
	public static class PrintNormalCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.PrintNormalCmd {
		public PrintNormalCmd(byte station, String data) {
			// The text is argument 0, read back by getData. Rotation and the two scales are not in
			// the argument array; they are plain fields set after construction.
			super(PRINT_NORMAL_CMD_CODE, "PRINT_NORMAL_CMD", station, new Object[] { data });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitPrintNormalCmd(this);
		}

		public String getData() {
			return getStringArg(0);
		}

		public int getRotation() {
			return rotation;
		}

		public void setRotation(int rotation) {
			this.rotation = rotation;
		}

		public short getVerticalScale() {
			return verticalScale;
		}

		public void setVerticalScale(short scale) {
			verticalScale = scale;
		}

		public short getHorizontalScale() {
			return horizontalScale;
		}

		public void setHorizontalScale(short scale) {
			horizontalScale = scale;
		}

		/**
		 * Until a setter is called, a command reports rotation 0 and a scale of 1 on both axes.
		 */
		private int rotation = 0;
		private short verticalScale = 1;
		private short horizontalScale = 1;
	}

	/** A command that may be printed rotated (bar codes, bitmaps). */
	public static class RotatableCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.SingleRotateCmd {
		/**
		 * The bar code, bitmap and set-bitmap factory methods all build this class, each with its
		 * own argument layout, so only the code tells which layout applies. It keeps the generic
		 * visit.
		 */
		public RotatableCmd(int code, String name, byte station, Object[] args) {
			super(code, name, station, args);
		}

		public int getRotation() {
			return rotation;
		}

		public void setRotation(int rotation) {
			this.rotation = rotation;
		}

		private int rotation = 0;
	}

	public static class NormalModeCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.NormalModeCmd {
		public NormalModeCmd(boolean on) {
			// The reset flag is the only argument, and the station is always 0. The six attributes
			// live in fields that stay false until setAttributes is called.
			super(NORMAL_MODE_CMD_CODE, "NORMAL_MODE_CMD", (byte) 0, new Object[] { Boolean.valueOf(on) });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitNormalModeCmd(this);
		}

		/** @return true when the command resets every attribute first */
		public boolean isReset() {
			return getBooleanArg(0);
		}

		/**
		 * Sets all six attributes in one call. There are no single setters, so a caller that
		 * changes one attribute must pass the current value of each of the others.
		 */
		public void setAttributes(boolean bold, boolean underline, boolean strikeThrough, boolean doubleWide,
				boolean doubleHigh, boolean reverse) {
			this.bold = bold;
			this.underline = underline;
			this.strikeThrough = strikeThrough;
			this.doubleWide = doubleWide;
			this.doubleHigh = doubleHigh;
			this.reverse = reverse;
		}

		public boolean isBoldOn() {
			return bold;
		}

		public boolean isUnderlineOn() {
			return underline;
		}

		public boolean isStrikeThroughOn() {
			return strikeThrough;
		}

		public boolean isDoubleWideOn() {
			return doubleWide;
		}

		public boolean isDoubleHighOn() {
			return doubleHigh;
		}

		public boolean isReverseOn() {
			return reverse;
		}

		private boolean bold, underline, strikeThrough, doubleWide, doubleHigh, reverse;
	}

	public static class FontTypeCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.FontTypeCmd {
		public FontTypeCmd(byte station, byte font) {
			// The font is boxed as a Byte so that getByteArg(0) can read it back.
			super(FONT_TYPE_CMD_CODE, "FONT_TYPE_CMD", station, new Object[] { new Byte(font) });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitFontTypeCmd(this);
		}

		public byte getFont() {
			return getByteArg(0);
		}
	}

	public static class SetBitmapCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.SetBitmapCmd {
		public SetBitmapCmd(byte station, String fileName, byte[] stream, byte bitmapNo, int width, byte height,
				byte alignment, int margin) {
			// Argument order: 0 file name, 1 stream, 2 bitmap number, 3 width as Integer, 4
			// height, 5 alignment, 6 margin as Integer. Each getter below reads its matching
			// index.
			super(SET_BITMAP_CMD_CODE, "SET_BITMAP_CMD", station, new Object[] { fileName, stream, new Byte(bitmapNo),
					new Integer(width), new Byte(height), new Byte(alignment), new Integer(margin) });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitSetBitmapCmd(this);
		}

		public String getFileName() {
			return getStringArg(0);
		}

		public byte[] getBitmapStream() {
			return getBytesArg(1);
		}

		public byte getBitmapNo() {
			return getByteArg(2);
		}

		public byte getWidth() {
			return getByteArg(3);
		}

		/**
		 * Reads the same argument 3 as getWidth, but as an int, so it returns the width exactly as
		 * passed to the constructor.
		 */
		public int getIntegerWidth() {
			return getIntArg(3);
		}

		public byte getHeight() {
			return getByteArg(4);
		}

		public byte getAlignment() {
			return getByteArg(5);
		}

		public int getMargin() {
			return getIntArg(6);
		}
	}

	public static class SetLogoCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.SetLogoCmd {
		public SetLogoCmd(byte location, String data) {
			// The station is always 2, whatever the caller wants. The location is argument 0 and
			// the logo text is argument 1.
			super(SET_LOGO_CMD_CODE, "SET_LOGO_CMD", (byte) 2, new Object[] { new Byte(location), data });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitSetLogoCmd(this);
		}

		public byte getLocation() {
			return getByteArg(0);
		}

		public String getData() {
			return getStringArg(1);
		}
	}

	/** A command that reads data from the printer. */
	public static class DataRequesterCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.DataRequesterCmd {
		/**
		 * The station is always 0, and args is passed through as given; for example, the read slip
		 * command passes null.
		 */
		public DataRequesterCmd(int code, String name, Object[] args) {
			super(code, name, (byte) 0, args);
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitDataRequesterCmd(this);
		}
	}

	public static class MCTCmd extends DataRequesterCmd implements POSPrinterCmd.MCTCmd {
		/**
		 * Does not override accept, so visitors reach it as a DataRequesterCmd. For a
		 * multiple-statistic command, getMCTNumber returns the first MCT number, because the
		 * factory packs that number first.
		 */
		public MCTCmd(int code, String name, Object[] args) {
			super(code, name, args);
		}

		public byte getMCTNumber() {
			return getByteArg(0);
		}
	}

	public static class FlashMemoryCmd extends DataRequesterCmd implements POSPrinterCmd.FlashMemoryWriteCmd,
			POSPrinterCmd.FlashMemoryWriteFATCmd {
		/**
		 * The address is argument 0 and the data argument 1. The read and FAT-table factory
		 * methods store null in whichever slot they do not use.
		 */
		public FlashMemoryCmd(int code, String name, byte[] address, byte[] data) {
			super(code, name, new Object[] { address, data });
		}

		public byte[] getAddress() {
			return getBytesArg(0);
		}

		public byte[] getData() {
			return getBytesArg(1);
		}
	}

	public static class EraseFlashSectorCmd extends DefaultPOSPrinterCmd implements POSPrinterCmd.EraseFlashSectorCmd {
		public EraseFlashSectorCmd(byte sector) {
			// The station is always 0, and the sector is the only argument.
			super(ERASE_FLASH_SECTOR_CMD_CODE, "ERASE_FLASH_SECTOR_CMD", (byte) 0, new Object[] { new Byte(sector) });
		}

		public void accept(POSPrinterCmdVisitor v) {
			v.visitEraseFlashSectorCmd(this);
		}

		public byte getSector() {
			return getByteArg(0);
		}
	}

	// ----------------------------------------------------------------------------
	// 4610 commands
	// ----------------------------------------------------------------------------
	/** Base of the 4610 commands: a visitor of the 4610 family gets its own visit method. */
	public static abstract class IBM4610Cmd extends DefaultPOSPrinterCmd implements IBM4610PrinterCmd {
		protected IBM4610Cmd(int code, String name, byte station, Object[] args) {
			super(code, name, station, args);
		}

		/**
		 * A visitor that implements the 4610 visitor interface gets the subclass's own visit
		 * through accept4610. Any other visitor gets the generic visit, so a visitor outside this
		 * family can still take 4610 commands.
		 */
		public void accept(POSPrinterCmdVisitor v) {
			if (v instanceof IBM4610PrinterCmd.Visitor) {
				accept4610((IBM4610PrinterCmd.Visitor) v);
			} else {
				v.visit(this);
			}
		}

		/**
		 * Each 4610 subclass names its visit here; Plain4610Cmd uses the 4610 visitor's own
		 * generic visit.
		 */
		protected abstract void accept4610(IBM4610PrinterCmd.Visitor v);
	}

	public static class MarkerCmd extends IBM4610Cmd implements IBM4610PrinterCmd.MarkerCmd {
		public MarkerCmd(int marker) {
			// The marker is boxed as an Integer at argument 0, and the station is 0.
			super(MARKER_CMD_CODE, "MARKER_CMD", (byte) 0, new Object[] { new Integer(marker) });
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitMarkerCmd(this);
		}

		public int getMarker() {
			return getIntArg(0);
		}
	}

	public static class ECLevelRequestCmd extends IBM4610Cmd implements IBM4610PrinterCmd.ECLevelRequestCmd {
		public ECLevelRequestCmd(boolean buffered) {
			super(ECLEVEL_REQUEST_CMD_CODE, "ECLEVEL_REQUEST_CMD", (byte) 0, new Object[] { Boolean.valueOf(buffered) });
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitECLevelRequestCmd(this);
		}

		public boolean isBuffered() {
			return getBooleanArg(0);
		}
	}

	public static class FlashMemoryGetMemorySizeCmd extends IBM4610Cmd implements
			IBM4610PrinterCmd.FlashMemoryGetMemorySizeCmd {
		public FlashMemoryGetMemorySizeCmd() {
			// Has no arguments, so args is null.
			super(FLASH_GET_MEMORY_SIZE_CMD_CODE, "FLASH_GET_MEMORY_SIZE_CMD", (byte) 0, null);
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitFMGetMemorySizeCmd(this);
		}
	}

	public static class ReleasePrintBufferCmd extends IBM4610Cmd implements IBM4610PrinterCmd.ReleasePrintBufferCmd {
		public ReleasePrintBufferCmd(boolean release) {
			super(RELEASE_PRINT_BUFFER_CMD_CODE, "RELEASE_PRINT_BUFFER_CMD", (byte) 0,
					new Object[] { Boolean.valueOf(release) });
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitReleasePrintBufferCmd(this);
		}

		public boolean isRelease() {
			return getBooleanArg(0);
		}
	}

	public static class ChangePrintSideCmd extends IBM4610Cmd implements IBM4610PrinterCmd.ChangePrintSideCmd {
		public ChangePrintSideCmd() {
			// Uses the fixed station 4, the same as the scan, stored-image, eject, line-count and
			// register-slip commands in this class.
			super(CHANGE_PRINT_SIDE_CMD_CODE, "CHANGE_PRINT_SIDE_CMD", (byte) 4, null);
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitChangePrintSideCmd(this);
		}
	}

	public static class StartScanCmd extends IBM4610Cmd implements IBM4610PrinterCmd.StartScanCmd {
		public StartScanCmd(byte format) {
			super(START_SCAN_CMD_CODE, "START_SCAN_CMD", (byte) 4, new Object[] { new Byte(format) });
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitStartScanCmd(this);
		}

		public byte getFormat() {
			return getByteArg(0);
		}
	}

	public static class StoreScannedImgCmd extends IBM4610Cmd implements IBM4610PrinterCmd.StoreScannedImgCmd {
		public StoreScannedImgCmd(byte method, int corner, int offset, String tag) {
			// Arguments are method, corner, offset and tag, in that order. The class has no
			// getters, so a visitor reads them by index.
			super(STORE_SCANNED_IMG_CMD_CODE, "STORE_SCANNED_IMG_CMD", (byte) 4,
					new Object[] { new Byte(method), new Integer(corner), new Integer(offset), tag });
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visitStoreScannedImageCmd(this);
		}
	}

	/** A 4610 command without a type of its own. */
	public static class Plain4610Cmd extends IBM4610Cmd {
		/**
		 * Used for 4610 commands that need no getters. Under a 4610 visitor it still reaches that
		 * visitor's generic visit.
		 */
		public Plain4610Cmd(int code, String name, byte station, Object[] args) {
			super(code, name, station, args);
		}

		protected void accept4610(IBM4610PrinterCmd.Visitor v) {
			v.visit(this);
		}
	}

	/** A 4689 command. */
	public static class IBM4689Cmd extends DefaultPOSPrinterCmd implements IBM4689PrinterCmd {
		/**
		 * Does not override accept, so every visitor reaches it through the generic visit; only
		 * the interface marks it as a 4689 command.
		 */
		public IBM4689Cmd(int code, String name, byte station, Object[] args) {
			super(code, name, station, args);
		}
	}

	/** A SureOne command: a visitor of the SureOne family gets visitSureoneCmd. */
	public static class SureoneCmd extends DefaultPOSPrinterCmd implements IBMSureonePrinterCmd {
		public SureoneCmd(int code, String name, byte station, Object[] args) {
			super(code, name, station, args);
		}

		public void accept(POSPrinterCmdVisitor v) {
			// A SureOne visitor gets the single visitSureoneCmd for every SureOne command; any
			// other visitor falls back to the generic visit.
			if (v instanceof IBMSureonePrinterCmd.Visitor) {
				((IBMSureonePrinterCmd.Visitor) v).visitSureoneCmd(this);
			} else {
				v.visit(this);
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Factory
	// ----------------------------------------------------------------------------
	/**
	 * Builds the printer commands of the 4610, 4689 and SureOne printers. Its system commands
	 * (status, test, device info, reset, statistics) are the printer's own.
	 */
	public static class Factory extends GeneralPOSPrinterCmd.Factory implements IBM4610PrinterCmd.Factory,
			IBM4689PrinterCmd.Factory, IBMSureonePrinterCmd.Factory {

		/**
		 * Boxing helpers that keep the argument arrays short. b, s and i each create a new wrapper
		 * object; z uses Boolean.valueOf.
		 */
		private static Byte b(byte v) {
			return new Byte(v);
		}

		private static Short s(short v) {
			return new Short(v);
		}

		private static Integer i(int v) {
			return new Integer(v);
		}

		private static Boolean z(boolean v) {
			return Boolean.valueOf(v);
		}

		/**
		 * Builds a command without a type of its own, which visitors reach through the generic
		 * visit.
		 */
		private static POSPrinterCmd cmd(int code, String name, byte station, Object[] args) {
			return new DefaultPOSPrinterCmd(code, name, station, args);
		}

		public POSPrinterCmd createAlignPositionCmd(byte station, byte alignment) {
			return cmd(ALIGN_POSITION_CMD_CODE, "ALIGN_POSITION_CMD", station, new Object[] { b(alignment) });
		}

		public POSPrinterCmd createBoldCmd(boolean on) {
			return cmd(BOLD_CMD_CODE, "BOLD_CMD", (byte) 0, new Object[] { z(on) });
		}

		public POSPrinterCmd createChangePrintSideCmd() {
			return new ChangePrintSideCmd();
		}

		public POSPrinterCmd createClearPageModeCmd() {
			return cmd(CLEAR_PAGE_MODE_CMD_CODE, "CLEAR_PAGE_MODE_CMD", (byte) 2, null);
		}

		public POSPrinterCmd createCutPaperCmd(short percentage) {
			return cmd(CUT_PAPER_CMD_CODE, "CUT_PAPER_CMD", (byte) 2, new Object[] { s(percentage) });
		}

		public POSPrinterCmd createDotSpacingCmd(byte station, byte dots) {
			// Widens dots to int and passes doubleByte as false, so both overloads build the same
			// two-slot layout. A negative byte keeps its sign: -1 stays -1.
			return createDotSpacingCmd(station, dots, false);
		}

		public POSPrinterCmd createDotSpacingCmd(byte station, int dots, boolean doubleByte) {
			return cmd(DOT_SPACING_CMD_CODE, "DOT_SPACING_CMD", station, new Object[] { i(dots), z(doubleByte) });
		}

		public POSPrinterCmd createDownloadDBCSFontCmd(byte font, byte count, ByteBuffer data) {
			// count & 0xFF reads the count as unsigned, so byte -1 becomes 255. The ByteBuffer is
			// turned into an array when the command is built.
			return cmd(DOWNLOAD_DBCS_FONT_CMD_CODE, "DOWNLOAD_DBCS_FONT_CMD", (byte) 0,
					new Object[] { b(font), i(count & 0xFF), data.getBytes() });
		}

		/**
		 * Shares its code and slot positions with the overload above, but slot 1 holds the short
		 * code widened to int instead of the count, and data is stored as the array itself.
		 */
		public POSPrinterCmd createDownloadDBCSFontCmd(byte font, short code, byte[] data) {
			return cmd(DOWNLOAD_DBCS_FONT_CMD_CODE, "DOWNLOAD_DBCS_FONT_CMD", (byte) 0,
					new Object[] { b(font), i(code), data });
		}

		public POSPrinterCmd createDownloadFontCmd(byte font, byte first, byte last, ByteBuffer data) {
			return cmd(DOWNLOAD_FONT_CMD_CODE, "DOWNLOAD_FONT_CMD", (byte) 0,
					new Object[] { b(font), b(first), b(last), data.getBytes() });
		}

		public POSPrinterCmd createDownloadFontCmd(byte[] command) {
			// Keeps the download-font name but uses the pass-through code, so the command carries
			// the given bytes as they are.
			return cmd(PASS_THROUGH_CMD_CODE, "DOWNLOAD_FONT_CMD", (byte) 0, new Object[] { command });
		}

		public POSPrinterCmd createDualPrintCmd(byte stations, POSPrinterCmd slip, POSPrinterCmd receipt) {
			// Takes two commands that are already built as its arguments, slip first, and uses the
			// stations byte as its station.
			return cmd(DUAL_PRINT_CMD_CODE, "DUAL_PRINT_CMD", stations, new Object[] { slip, receipt });
		}

		public POSPrinterCmd createECLevelRequestCmd(boolean buffered) {
			return new ECLevelRequestCmd(buffered);
		}

		public POSPrinterCmd createEjectSlipCmd(boolean forward) {
			return cmd(EJECT_SLIP_CMD_CODE, "EJECT_SLIP_CMD", (byte) 4, new Object[] { z(forward) });
		}

		public POSPrinterCmd createEnableColorModeCmd(byte station, boolean on) {
			return cmd(ENABLE_COLOR_MODE_CMD_CODE, "ENABLE_COLOR_MODE_CMD", station, new Object[] { z(on) });
		}

		public POSPrinterCmd createEnableLineCntCmd(boolean on) {
			return cmd(ENABLE_LINE_CNT_CMD_CODE, "ENABLE_LINE_CNT_CMD", (byte) 4, new Object[] { z(on) });
		}

		public POSPrinterCmd createEndRegisterSlipCmd() {
			return cmd(END_REGISTER_SLIP_CMD_CODE, "END_REGISTER_SLIP_CMD", (byte) 4, null);
		}

		public POSPrinterCmd createEraseFlashSectorCmd(byte sector) {
			return new EraseFlashSectorCmd(sector);
		}

		public POSPrinterCmd createFeedLinesCmd(short lines, byte station) {
			return cmd(FEED_LINES_CMD_CODE, "FEED_LINES_CMD", station, new Object[] { s(lines) });
		}

		public POSPrinterCmd createFeedUnitsCmd(short units) {
			return cmd(FEED_UNITS_CMD_CODE, "FEED_UNITS_CMD", (byte) 0, new Object[] { s(units) });
		}

		public POSPrinterCmd createFixFontMatrixCmd(byte station, byte matrix) {
			return cmd(FIX_FONT_MATRIX_CMD_CODE, "FIX_FONT_MATRIX_CMD", station, new Object[] { b(matrix) });
		}

		public POSPrinterCmd createFlashMemoryGetMemorySizeCmd() {
			return new FlashMemoryGetMemorySizeCmd();
		}

		public POSPrinterCmd createFlashMemoryReadCmd(byte[] address) {
			// The read forms pass null data, and the FAT-table read passes null for both slots.
			// All four flash creators share FlashMemoryCmd, and the code tells them apart.
			return new FlashMemoryCmd(FLASH_READ_CMD_CODE, "FLASH_READ_CMD", address, null);
		}

		public POSPrinterCmd createFlashMemoryReadFatTableCmd() {
			return new FlashMemoryCmd(FLASH_READ_FAT_CMD_CODE, "FLASH_READ_FAT_CMD", null, null);
		}

		public POSPrinterCmd createFlashMemoryWriteCmd(byte[] address, byte[] data) {
			return new FlashMemoryCmd(FLASH_WRITE_CMD_CODE, "FLASH_WRITE_CMD", address, data);
		}

		public POSPrinterCmd createFlashMemoryWriteFatTableCmd(byte[] data) {
			return new FlashMemoryCmd(FLASH_WRITE_FAT_CMD_CODE, "FLASH_WRITE_FAT_CMD", null, data);
		}

		public POSPrinterCmd createFontTypeCmd(byte station, byte font) {
			return new FontTypeCmd(station, font);
		}

		public POSPrinterCmd createHeadMovementCmd(byte direction) {
			return cmd(HEAD_MOVEMENT_CMD_CODE, "HEAD_MOVEMENT_CMD", (byte) 0, new Object[] { b(direction) });
		}

		public POSPrinterCmd createHorizontalPositionCmd(int position, int mode) {
			return cmd(HORIZONTAL_POSITION_CMD_CODE, "HORIZONTAL_POSITION_CMD", (byte) 2,
					new Object[] { i(position), i(mode) });
		}

		public POSPrinterCmd createLineSpacingCmd() {
			// This form stores -1 as the spacing at station 0 and shares its code with the
			// two-argument form, so only the value in slot 0 tells them apart.
			return cmd(LINE_SPACING_CMD_CODE, "LINE_SPACING_CMD", (byte) 0, new Object[] { b((byte) -1) });
		}

		public POSPrinterCmd createLineSpacingCmd(byte station, byte spacing) {
			return cmd(LINE_SPACING_CMD_CODE, "LINE_SPACING_CMD", station, new Object[] { b(spacing) });
		}

		public POSPrinterCmd createLoadUDCBufferCmd(byte font, ByteBuffer data) {
			// A 4689 command. The font is argument 0, and the buffer's bytes, taken when the
			// command is built, are argument 1.
			return new IBM4689Cmd(LOAD_UDC_BUFFER_CMD_CODE, "LOAD_UDC_BUFFER_CMD", (byte) 0,
					new Object[] { b(font), data.getBytes() });
		}

		public POSPrinterCmd createMCTReadCmd(byte mct) {
			// Uses MCTCmd so that a reader can get the MCT number back from argument 0.
			return new MCTCmd(MCT_READ_CMD_CODE, "MCT_READ_CMD", new Object[] { b(mct) });
		}

		public POSPrinterCmd createMCTValueCmd(byte mct, byte high, byte low) {
			// a write: done when the printer's status follows it, like the other output commands
			return cmd(MCT_VALUE_CMD_CODE, "MCT_VALUE_CMD", (byte) 0, new Object[] { b(mct), b(high), b(low) });
		}

		public POSPrinterCmd createMultipleStatisticCmd(int firstMct, int lastMct) {
			// The int MCT numbers are cast to byte, so a value above 127 wraps: 200 becomes -56.
			// The first number is argument 0 and the last is argument 1.
			return new MCTCmd(MULTIPLE_STATISTIC_CMD_CODE, "MULTIPLE_STATISTIC_CMD",
					new Object[] { b((byte) firstMct), b((byte) lastMct) });
		}

		public POSPrinterCmd createNormalDensityCmd(byte station, byte[] data, byte density) {
			// A SureOne command; the data array is argument 0 and the density argument 1.
			return new SureoneCmd(NORMAL_DENSITY_CMD_CODE, "NORMAL_DENSITY_CMD", station,
					new Object[] { data, b(density) });
		}

		public POSPrinterCmd createNormalModeCmd(boolean on) {
			return new NormalModeCmd(on);
		}

		public POSPrinterCmd createPMPageDefineCmd(int x, int y, int width, int height) {
			return cmd(PM_PAGE_DEFINE_CMD_CODE, "PM_PAGE_DEFINE_CMD", (byte) 2,
					new Object[] { i(x), i(y), i(width), i(height) });
		}

		public POSPrinterCmd createPMPositioningCmd(byte direction) {
			return cmd(PM_POSITIONING_CMD_CODE, "PM_POSITIONING_CMD", (byte) 2, new Object[] { b(direction) });
		}

		public POSPrinterCmd createPageModeCmd(boolean on) {
			return cmd(PAGE_MODE_CMD_CODE, "PAGE_MODE_CMD", (byte) 2, new Object[] { z(on) });
		}

		public POSPrinterCmd createPageModeNormalCmd(boolean on) {
			return cmd(PAGE_MODE_NORMAL_CMD_CODE, "PAGE_MODE_NORMAL_CMD", (byte) 2, new Object[] { z(on) });
		}

		public POSPrinterCmd createPrintBarCodeCmd(byte station, String data, int symbology, byte height, byte width,
				byte alignment, byte textPosition) {
			// The short form fills the ecc level and both aspect values with -1 and truncation
			// with false, so both forms build the same ten-slot layout.
			return createPrintBarCodeCmd(station, data, symbology, height, width, alignment, textPosition, -1, -1, -1,
					false);
		}

		public POSPrinterCmd createPrintBarCodeCmd(byte station, String data, int symbology, byte height, byte width,
				byte alignment, byte textPosition, int eccLevel, int aspectHeight, int aspectWidth, boolean truncation) {
			// Slots in order: data, symbology, height, width, alignment, text position, ecc level,
			// aspect height, aspect width, truncation.
			return new RotatableCmd(PRINT_BARCODE_CMD_CODE, "PRINT_BARCODE_CMD", station, new Object[] { data,
					i(symbology), b(height), b(width), b(alignment), b(textPosition), i(eccLevel), i(aspectHeight),
					i(aspectWidth), z(truncation) });
		}

		public POSPrinterCmd createPrintBitmapCmd(byte station, String fileName, byte[] stream, byte width, byte n1,
				byte n2, byte alignment) {
			// Puts index 0 in slot 2 and n1 and n2 in slots 4 and 5, where the other overload
			// keeps height and quality, so both build the same seven-slot layout.
			return new RotatableCmd(PRINT_BITMAP_CMD_CODE, "PRINT_BITMAP_CMD", station, new Object[] { fileName, stream,
					i(0), b(width), b(n1), b(n2), b(alignment) });
		}

		public POSPrinterCmd createPrintBitmapCmd(byte station, String fileName, byte[] stream, int index, byte width,
				byte height, byte quality, byte alignment) {
			return new RotatableCmd(PRINT_BITMAP_CMD_CODE, "PRINT_BITMAP_CMD", station, new Object[] { fileName, stream,
					i(index), b(width), b(height), b(quality), b(alignment) });
		}

		public POSPrinterCmd createPrintNormalCmd(byte station, String data) {
			return new PrintNormalCmd(station, data);
		}

		public POSPrinterCmd createPrintPageModePageCmd(boolean print, boolean clear) {
			return cmd(PRINT_PAGE_MODE_PAGE_CMD_CODE, "PRINT_PAGE_MODE_PAGE_CMD", (byte) 2,
					new Object[] { z(print), z(clear) });
		}

		public POSPrinterCmd createPrintQualityCmd(byte station, boolean high) {
			return cmd(PRINT_QUALITY_CMD_CODE, "PRINT_QUALITY_CMD", station, new Object[] { z(high) });
		}

		public POSPrinterCmd createPrintSetBitmapCmd(byte station, byte bitmapNo, byte density, byte width, byte height,
				byte alignment, int margin) {
			// Its slots differ from those of createPrintBitmapCmd: bitmap number, density, width,
			// height, alignment, then margin as an Integer.
			return new RotatableCmd(PRINT_SET_BITMAP_CMD_CODE, "PRINT_SET_BITMAP_CMD", station, new Object[] {
					b(bitmapNo), b(density), b(width), b(height), b(alignment), i(margin) });
		}

		public POSPrinterCmd createPrintSetLogoCmd(byte station, byte location) {
			return cmd(PRINT_SET_LOGO_CMD_CODE, "PRINT_SET_LOGO_CMD", station, new Object[] { b(location) });
		}

		public POSPrinterCmd createPrinterResetCmd() {
			return new ResetCmd();
		}

		public POSPrinterCmd createReadSlipCmd() {
			// A data request with no arguments, so args is null.
			return new DataRequesterCmd(READ_SLIP_CMD_CODE, "READ_SLIP_CMD", null);
		}

		public POSPrinterCmd createRegisterSlipCmd(boolean toTop, boolean wait) {
			// Station 4 is fixed; toTop is argument 0 and wait is argument 1.
			return cmd(REGISTER_SLIP_CMD_CODE, "REGISTER_SLIP_CMD", (byte) 4, new Object[] { z(toTop), z(wait) });
		}

		public POSPrinterCmd createReleasePrintBufferCmd(boolean release) {
			return new ReleasePrintBufferCmd(release);
		}

		public POSPrinterCmd createRotatePrintCmd(byte station, int rotation) {
			return cmd(ROTATE_PRINT_CMD_CODE, "ROTATE_PRINT_CMD", station, new Object[] { i(rotation) });
		}

		public POSPrinterCmd createSelectCharSetCmd(byte charSet, boolean user) {
			return cmd(SELECT_CHAR_SET_CMD_CODE, "SELECT_CHAR_SET_CMD", (byte) 0, new Object[] { b(charSet), z(user) });
		}

		public POSPrinterCmd createSelectCodePageCmd(byte codePage, boolean user) {
			return cmd(SELECT_CODE_PAGE_CMD_CODE, "SELECT_CODE_PAGE_CMD", (byte) 0,
					new Object[] { b(codePage), z(user) });
		}

		public POSPrinterCmd createSelectHRIPosition(byte position) {
			return new IBM4689Cmd(SELECT_HRI_POSITION_CMD_CODE, "SELECT_HRI_POSITION_CMD", (byte) 2,
					new Object[] { b(position) });
		}

		public POSPrinterCmd createSelectHSize(byte size) {
			return new IBM4689Cmd(SELECT_HSIZE_CMD_CODE, "SELECT_HSIZE_CMD", (byte) 2, new Object[] { b(size) });
		}

		public POSPrinterCmd createSelectIntCharSetCmd(byte[] charSet) {
			return new SureoneCmd(SELECT_INT_CHAR_SET_CMD_CODE, "SELECT_INT_CHAR_SET_CMD", (byte) 0,
					new Object[] { charSet });
		}

		public POSPrinterCmd createSelectMediumCharSpaceCmd() {
			return createCharSpaceCmd(CHAR_SPACE_MEDIUM);
		}

		public POSPrinterCmd createSelectNormalCharSpaceCmd() {
			return createCharSpaceCmd(CHAR_SPACE_NORMAL);
		}

		public POSPrinterCmd createSelectWideCharSpaceCmd() {
			return createCharSpaceCmd(CHAR_SPACE_WIDE);
		}

		public POSPrinterCmd createSelectXtraWideCharSpaceCmd() {
			return createCharSpaceCmd(CHAR_SPACE_XTRA_WIDE);
		}

		/**
		 * The four character-spacing creators differ only in the constant they pass here. Each
		 * builds a SureOne command with that constant as argument 0.
		 */
		private POSPrinterCmd createCharSpaceCmd(byte space) {
			return new SureoneCmd(SELECT_CHAR_SPACE_CMD_CODE, "SELECT_CHAR_SPACE_CMD", (byte) 0,
					new Object[] { b(space) });
		}

		public POSPrinterCmd createSelectStationCmd(byte station) {
			// The station is the only data the command carries, so args is null; the
			// print-station-setting command below is built the same way.
			return cmd(SELECT_STATION_CMD_CODE, "SELECT_STATION_CMD", station, null);
		}

		public POSPrinterCmd createSelectVSize(byte size) {
			return new IBM4689Cmd(SELECT_VSIZE_CMD_CODE, "SELECT_VSIZE_CMD", (byte) 2, new Object[] { b(size) });
		}

		public POSPrinterCmd createSetBitmapCmd(byte station, String fileName, byte[] stream, byte bitmapNo, int width,
				byte height, byte alignment, int margin) {
			return new SetBitmapCmd(station, fileName, stream, bitmapNo, width, height, alignment, margin);
		}

		public POSPrinterCmd createSetLeftMarginCmd(byte station, int margin) {
			return cmd(SET_LEFT_MARGIN_CMD_CODE, "SET_LEFT_MARGIN_CMD", station, new Object[] { i(margin) });
		}

		public POSPrinterCmd createSetLineSpaceCmd() {
			return new SureoneCmd(SET_LINE_SPACE_CMD_CODE, "SET_LINE_SPACE_CMD", (byte) 0, null);
		}

		public POSPrinterCmd createSetLogoCmd(byte location, String data) {
			return new SetLogoCmd(location, data);
		}

		public POSPrinterCmd createSetPrintStationSettingCmd(byte station) {
			return cmd(PRINT_STATION_SETTING_CMD_CODE, "PRINT_STATION_SETTING_CMD", station, null);
		}

		public POSPrinterCmd createSetTightSpaceCmd() {
			return new SureoneCmd(SET_TIGHT_SPACE_CMD_CODE, "SET_TIGHT_SPACE_CMD", (byte) 0, null);
		}

		public POSPrinterCmd createSetUserDefinedCharCmd(byte font, byte first, byte last, byte width, byte[] data) {
			return cmd(SET_USER_DEFINED_CHAR_CMD_CODE, "SET_USER_DEFINED_CHAR_CMD", (byte) 0,
					new Object[] { b(font), b(first), b(last), b(width), data });
		}

		public POSPrinterCmd createStatusReqCmd() {
			// Delegates to the inherited createStatusRequestCmd and casts its result to
			// POSPrinterCmd.
			return (POSPrinterCmd) createStatusRequestCmd();
		}

		public POSPrinterCmd createUseUserDefinedCodePageCmd(byte page, byte codeSet) {
			return cmd(USE_UDF_CODE_PAGE_CMD_CODE, "USE_UDF_CODE_PAGE_CMD", (byte) 0, new Object[] { b(page),
					b(codeSet) });
		}

		public POSPrinterCmd createVerticalPositionCmd(int position, int mode) {
			return cmd(VERTICAL_POSITION_CMD_CODE, "VERTICAL_POSITION_CMD", (byte) 2,
					new Object[] { i(position), i(mode) });
		}

		/** A printer command that sends the given bytes as they are. */
		public POSPrinterCmd createPassThroughCmd(byte station, byte[] data) {
			// Uses the same code as createDownloadFontCmd(byte[]), which differs from this command
			// only in its name and in its fixed station 0.
			return cmd(PASS_THROUGH_CMD_CODE, "PASS_THROUGH_CMD", station, new Object[] { data });
		}

		/** A marker (4610 family). */
		public POSPrinterCmd createMarkerCmd(int marker) {
			// The only factory method here that builds a MarkerCmd; under a 4610 visitor it
			// reaches visitMarkerCmd.
			return new MarkerCmd(marker);
		}
	}
}
