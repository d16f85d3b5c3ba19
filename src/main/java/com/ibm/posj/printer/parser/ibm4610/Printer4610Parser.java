/*
 * Turns JavaPOS print data for IBM 4610 printers into a chain of printer commands, and separately
 * checks whether such data can be printed. Both paths split the data with PrinterEscCmd.parse and
 * walk the resulting elements: the Builder visitor appends commands to the chain headed by master,
 * and the Validator visitor throws on sequences or parameters the printer lacks. Character
 * attributes and scales are fields of the parser itself, so they carry over from one parseData
 * call to the next until reset or a normal sequence clears them. The parse methods are
 * synchronized because the builder, the validator and master are shared by every caller.
 */
package com.ibm.posj.printer.parser.ibm4610;

import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterCmdConst;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.DefaultPrinterEscCmdV;
import com.ibm.posj.printer.parser.PrinterEscCmd;
import com.ibm.posj.printer.parser.PrinterParser;
import com.ibm.posj.printer.parser.PrinterParserState;

import java.util.Iterator;
import java.util.List;

/**
 * The parser of the IBM 4610 printers: the text runs become print commands, the character
 * escape sequences set the attributes of the text after them, and the other sequences (cut,
 * feed, alignment, logos, bitmaps, pass through) become their printer commands.
 */
public class Printer4610Parser implements PrinterParser, POSPrinterCmdConst {

	/**
	 * @param factory the command factory of the printer
	 * @param handleState the state of the printer
	 * @param newStyle true for the 4610 models with their own slip rotation (native 4610 mode)
	 */
	public Printer4610Parser(POSPrinterCmd.Factory factory, PrinterHandleState handleState, boolean newStyle) {
		this.factory = factory;
		this.handleState = handleState;
		// Parser state type 1 marks the native 4610 style; any other construction gives 0.
		this.parserState = new PrinterParserState(newStyle ? 1 : 0);
	}

	public void parseData(byte station, String data) throws HandleException {
		parseData(station, data, false);
	}

	/**
	 * Clears the chain, then resets the builder so the first text gets an attribute command, and
	 * sets the station before visiting. A failed visit is wrapped in HandleException and leaves
	 * master holding whatever was appended before the failure.
	 */
	public synchronized void parseData(byte station, String data, boolean addLineFeedAtTheEnd) throws HandleException {
		master = null;
		builder.reset();
		builder.station = station;
		List cmds = PrinterEscCmd.parse(withLineFeed(data, addLineFeedAtTheEnd));
		try {
			for (Iterator i = cmds.iterator(); i.hasNext();) {
				((PrinterEscCmd) i.next()).accept(builder);
			}
		} catch (IllegalAccessException e) {
			throw new HandleException(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new HandleException(e.getMessage(), e);
		}
		builder.flush();
		// When no visit appended a command, an empty print command becomes the chain, so after a
		// successful parse getMasterPrinterCmd returns a command and not null.
		if (master == null) {
			master = factory.createPrintNormalCmd(station, "");
		}
	}

	/**
	 * Builds no commands and changes no attributes; it stops at the first element that fails. An
	 * element of type UNKNOWN is rejected before its visit.
	 */
	public synchronized void validateData(byte station, String data, boolean addLineFeedAtTheEnd)
			throws IllegalAccessException {
		validator.station = station;
		List cmds = PrinterEscCmd.parse(withLineFeed(data, addLineFeedAtTheEnd));
		for (Iterator i = cmds.iterator(); i.hasNext();) {
			PrinterEscCmd c = (PrinterEscCmd) i.next();
			if (c.getType() == PrinterEscCmd.UNKNOWN) {
				throw new IllegalAccessException("Unknown escape sequence");
			}
			c.accept(validator);
		}
	}

	public POSPrinterCmd getMasterPrinterCmd() {
		return master;
	}

	public PrinterParserState getParserState() {
		return parserState;
	}

	/**
	 * Leaves the builder's changed flag alone, so a caller inside a parse must set that flag
	 * itself for the cleared attributes to be sent.
	 */
	public synchronized void reset() {
		bold = underline = strikeThrough = doubleWide = doubleHigh = reverse = false;
		hScale = vScale = 1;
	}

	/**
	 * A null data string becomes empty. A line feed is added when it is asked for or when
	 * automatic line feed is on, and only if one is not already at the end; for example "abc"
	 * becomes "abc\n" while "abc\n" stays the same.
	 */
	private String withLineFeed(String data, boolean add) {
		if (data == null) {
			data = "";
		}
		if ((add || parserState.isAutomaticLineFeedOn()) && !data.endsWith("\n")) {
			data = data + "\n";
		}
		return data;
	}

	/**
	 * The first command becomes the head of the chain, and each later command is added to that
	 * chain through the head.
	 */
	private void append(POSPrinterCmd cmd) {
		if (master == null) {
			master = cmd;
		} else {
			master.appendPOSPrinterCmd(cmd);
		}
	}

	/** Builds the commands of the parsed data. */
	private class Builder extends DefaultPrinterEscCmdV {
		/**
		 * Replaced by the caller's station at the start of each parse.
		 */
		byte station = 2;
		private boolean attributesChanged = false;

		public void reset() {
			attributesChanged = true;
		}

		/** Sends the attributes before the next text when they changed. */
		void flush() {
		}

		/**
		 * Emits one NormalModeCmd carrying all six attributes only when something changed since
		 * the last text, so several attribute sequences in a row before a text produce a single
		 * command.
		 */
		private void attributes() {
			if (attributesChanged) {
				POSPrinterCmd.NormalModeCmd nm = (POSPrinterCmd.NormalModeCmd) factory.createNormalModeCmd(true);
				nm.setAttributes(bold, underline, strikeThrough, doubleWide, doubleHigh, reverse);
				nm.setStation(station);
				append(nm);
				attributesChanged = false;
			}
		}

		public void visitNormalDataCmd(PrinterEscCmd cmd) {
			attributes();
			String text = cmd.getData();
			POSPrinterCmd.PrintNormalCmd pn = (POSPrinterCmd.PrintNormalCmd) factory.createPrintNormalCmd(station, text);
			pn.setHorizontalScale(hScale);
			pn.setVerticalScale(vScale);
			append(pn);
			// Tracks the characters on the current line: for "ab\ncd" the line feed is at 2, so
			// the count is reset and set to 5 - 2 - 1 = 2, while "xyz" with no line feed adds 3 to
			// the count already there.
			int lf = text.lastIndexOf('\n');
			if (lf >= 0) {
				parserState.resetCharCnt();
				parserState.addCharCnt(text.length() - lf - 1);
			} else {
				parserState.addCharCnt(text.length());
			}
			// Text ending in a line feed marks the station's line as complete; the last text run
			// of the data decides this.
			parserState.setLastLineComplete(station, text.endsWith("\n"));
		}

		public void visitBoldEscCmd(PrinterEscCmd cmd) {
			bold = !cmd.isOff();
			attributesChanged = true;
		}

		public void visitUnderlineEscCmd(PrinterEscCmd cmd) {
			// A value of 0 turns underline off even without the off form of the sequence.
			underline = !cmd.isOff() && cmd.getNumber(1) != 0;
			attributesChanged = true;
		}

		public void visitStrikeThroughEscCmd(PrinterEscCmd cmd) {
			strikeThrough = !cmd.isOff() && cmd.getNumber(1) != 0;
			attributesChanged = true;
		}

		public void visitReverseVideoEscCmd(PrinterEscCmd cmd) {
			reverse = !cmd.isOff();
			attributesChanged = true;
		}

		/**
		 * Size 1 is normal, 2 is double wide, 3 is double high and 4 is both; any other value
		 * clears both flags, and the validator rejects values outside 1 to 4.
		 */
		public void visitHighWideControlEscCmd(PrinterEscCmd cmd) {
			int n = cmd.getNumber(1);
			doubleWide = (n == 2 || n == 4);
			doubleHigh = (n == 3 || n == 4);
			attributesChanged = true;
		}

		/**
		 * Scales do not set the changed flag because they are put on each print command, not on
		 * the attribute command.
		 */
		public void visitScaleHorizontallyEscCmd(PrinterEscCmd cmd) {
			hScale = (short) cmd.getNumber(1);
		}

		public void visitScaleVerticallyEscCmd(PrinterEscCmd cmd) {
			vScale = (short) cmd.getNumber(1);
		}

		/**
		 * Clears the attributes and scales, forces a fresh attribute command before the next text,
		 * and returns alignment to the left.
		 */
		public void visitNormalEscCmd(PrinterEscCmd cmd) {
			Printer4610Parser.this.reset();
			attributesChanged = true;
			append(factory.createAlignPositionCmd(station, ALIGN_LEFT));
		}

		public void visitCenterEscCmd(PrinterEscCmd cmd) {
			append(factory.createAlignPositionCmd(station, ALIGN_CENTER));
		}

		public void visitRightJustifyEscCmd(PrinterEscCmd cmd) {
			append(factory.createAlignPositionCmd(station, ALIGN_RIGHT));
		}

		public void visitLeftJustifyEscCmd(PrinterEscCmd cmd) {
			append(factory.createAlignPositionCmd(station, ALIGN_LEFT));
		}

		public void visitFontTypefaceEscCmd(PrinterEscCmd cmd) {
			append(factory.createFontTypeCmd(station, (byte) cmd.getNumber(0)));
		}

		public void visitPaperCutEscCmd(PrinterEscCmd cmd) {
			append(factory.createCutPaperCmd((short) cmd.getNumber(100)));
		}

		public void visitFeedPaperCutEscCmd(PrinterEscCmd cmd) {
			// Always feeds on station 2, whatever station is being parsed, by the configured
			// number of lines to the paper cut, and then cuts.
			append(factory.createFeedLinesCmd((short) parserState.getRecLinesToPaperCut(), (byte) 2));
			append(factory.createCutPaperCmd((short) cmd.getNumber(100)));
		}

		public void visitFeedPaperCutStampEscCmd(PrinterEscCmd cmd) {
			visitFeedPaperCutEscCmd(cmd);
		}

		public void visitFeedLinesEscCmd(PrinterEscCmd cmd) {
			append(factory.createFeedLinesCmd((short) cmd.getNumber(1), station));
		}

		public void visitFeedUnitsEscCmd(PrinterEscCmd cmd) {
			append(factory.createFeedUnitsCmd((short) cmd.getNumber(1)));
		}

		public void visitFeedReverseEscCmd(PrinterEscCmd cmd) {
			// The printer has no factory method for reverse feed here, so a generic command
			// carries the line count as a single byte.
			append(new DefaultPOSPrinterCmd(FEED_REVERSE_CMD_CODE, "FEED_REVERSE_CMD", station,
					new Object[] { new Byte((byte) cmd.getNumber(1)) }));
		}

		public void visitPrintTopLogoEscCmd(PrinterEscCmd cmd) {
			// Logo 1 is the top logo and logo 2 is the bottom logo.
			append(factory.createPrintSetLogoCmd(station, (byte) 1));
		}

		public void visitPrintBottomLogoEscCmd(PrinterEscCmd cmd) {
			append(factory.createPrintSetLogoCmd(station, (byte) 2));
		}

		/** A bitmap stored with setBitmap, printed with the settings it was stored with. */
		public void visitPrintBitmapEscCmd(PrinterEscCmd cmd) {
			// The bitmap must already be stored for this station; otherwise the
			// IllegalArgumentException thrown here reaches the caller as a HandleException.
			byte no = (byte) cmd.getNumber(1);
			POSPrinterCmd.SetBitmapCmd sb = handleState.getSetBitmapCmd(no, station);
			if (sb == null) {
				throw new IllegalArgumentException("Bitmap " + no + " is not set");
			}
			append(factory.createPrintSetBitmapCmd(station, no, (byte) 0, sb.getWidth(), sb.getHeight(),
					sb.getAlignment(), sb.getMargin()));
		}

		public void visitPassThruEscCmd(PrinterEscCmd cmd) {
			append(new DefaultPOSPrinterCmd(PASS_THROUGH_CMD_CODE, "PASS_THROUGH_CMD", station,
					new Object[] { toBytes(cmd.getData()) }));
		}
	}

	/** Checks print data against what the printer has. */
	private class Validator extends DefaultPrinterEscCmdV {
		/**
		 * Replaced by validateData before each check.
		 */
		byte station = 2;

		public void reset() {
		}

		/**
		 * Paper cut is allowed on station 2 only, with a percentage from 0 to 100.
		 */
		public void visitPaperCutEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			if (station != 2)
				throw new IllegalAccessException("Paper cut on the receipt only");
			if (cmd.getNumber(100) < 0 || cmd.getNumber(100) > 100)
				throw new IllegalArgumentException("Cut percentage " + cmd.getNumber());
		}

		/**
		 * Each feature the 4610 lacks, from here through bar codes, throws IllegalAccessException
		 * as soon as it is visited.
		 */
		public void visitFireStampEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No stamp");
		}

		public void visitItalicEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No italic");
		}

		public void visitShadingEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No shading");
		}

		public void visitRGBColorEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No RGB color");
		}

		public void visitSubScriptEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No subscript");
		}

		public void visitSuperScriptEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("No superscript");
		}

		public void visitPrintBarcodeEscCmd(PrinterEscCmd cmd) throws IllegalAccessException {
			throw new IllegalAccessException("Bar codes are printed with printBarCode");
		}

		public void visitHighWideControlEscCmd(PrinterEscCmd cmd) {
			if (cmd.getNumber(1) < 1 || cmd.getNumber(1) > 4)
				throw new IllegalArgumentException("Size " + cmd.getNumber());
		}

		/**
		 * Checks the same stored bitmap that the builder would look up, so data that passes here
		 * does not fail there for a missing bitmap.
		 */
		public void visitPrintBitmapEscCmd(PrinterEscCmd cmd) {
			if (handleState.getSetBitmapCmd((byte) cmd.getNumber(1), station) == null)
				throw new IllegalArgumentException("Bitmap " + cmd.getNumber() + " is not set");
		}
	}

	private static byte[] toBytes(String s) {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) s.charAt(i);
		}
		return b;
	}

	private final POSPrinterCmd.Factory factory;
	private final PrinterHandleState handleState;
	private final PrinterParserState parserState;
	private final Builder builder = new Builder();
	private final Validator validator = new Validator();
	private POSPrinterCmd master = null;
	/**
	 * Shared by the builder and reset, and kept across parses until cleared.
	 */
	private boolean bold, underline, strikeThrough, doubleWide, doubleHigh, reverse;
	private short hScale = 1, vScale = 1;
}
