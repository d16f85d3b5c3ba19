package com.ibm.posj.printer.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of parsed print data: a JavaPOS escape sequence (ESC | [number] [letters] Letter) with
 * its number, or a run of plain data. parse splits the data of a print request into these.
 */
public class PrinterEscCmd {

	/**
	 * The type numbers index CODES, so they run from 0 without gaps, and a new type needs its code
	 * at the same position in CODES.
	 */
	public static final int NORMAL_DATA = 0;
	public static final int PAPER_CUT = 1;
	public static final int FEED_PAPER_CUT = 2;
	public static final int FEED_PAPER_CUT_STAMP = 3;
	public static final int FIRE_STAMP = 4;
	public static final int PRINT_BITMAP = 5;
	public static final int PRINT_TOP_LOGO = 6;
	public static final int PRINT_BOTTOM_LOGO = 7;
	public static final int FEED_LINES = 8;
	public static final int FEED_UNITS = 9;
	public static final int FEED_REVERSE = 10;
	public static final int FONT_TYPEFACE = 11;
	public static final int BOLD = 12;
	public static final int UNDERLINE = 13;
	public static final int ITALIC = 14;
	public static final int ALTERNATE_COLOR = 15;
	public static final int REVERSE_VIDEO = 16;
	public static final int SHADING = 17;
	public static final int HIGH_WIDE_CONTROL = 18;
	public static final int SCALE_HORIZONTALLY = 19;
	public static final int SCALE_VERTICALLY = 20;
	public static final int RGB_COLOR = 21;
	public static final int SUBSCRIPT = 22;
	public static final int SUPERSCRIPT = 23;
	public static final int CENTER = 24;
	public static final int RIGHT_JUSTIFY = 25;
	public static final int LEFT_JUSTIFY = 26;
	public static final int NORMAL = 27;
	public static final int PASS_THRU = 28;
	public static final int PRINT_BARCODE = 29;
	public static final int STRIKE_THROUGH = 30;
	/** An escape sequence JavaPOS does not define. */
	public static final int UNKNOWN = -1;

	/** The codes (letters of the sequence) of each type, by type. */
	private static final String[] CODES = { null, "P", "fP", "sP", "sL", "B", "tL", "bL", "lF", "uF", "rF", "fT",
			"bC", "uC", "iC", "rC", "rvC", "sC", "C", "hC", "vC", "fC", "tbC", "tpC", "cA", "rA", "lA", "N", "E", "R",
			"stC" };

	/**
	 * The off flag is not a constructor argument; parse sets it afterwards for the ESC|! form.
	 */
	public PrinterEscCmd(int type, int number, boolean hasNumber, String data) {
		this.type = type;
		this.number = number;
		this.hasNumber = hasNumber;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	/** @return the number of the sequence (for example the lines of ESC|3lF) */
	public int getNumber() {
		// This is 0 when the sequence has no number; use getNumber(int) to tell a missing number
		// from ESC|0.
		return number;
	}

	/** @return the number of the sequence, or def when it has none */
	public int getNumber(int def) {
		return hasNumber ? number : def;
	}

	/** @return true for the ESC|! form, which turns the attribute off */
	public boolean isOff() {
		return off;
	}

	public boolean hasNumber() {
		return hasNumber;
	}

	/** @return the plain data, the pass through bytes or the bar code fields */
	public String getData() {
		return data;
	}

	/** Calls the visitor method of this type; the unknown sequences are not visited. */
	public void accept(PrinterEscCmdVisitor v) throws IllegalAccessException, IllegalArgumentException {
		// UNKNOWN, and any other type outside 0 to 30, falls to default and is not visited.
		// Callers that must reject unknown sequences check getType first.
		switch (type) {
			case NORMAL_DATA : v.visitNormalDataCmd(this); break;
			case PAPER_CUT : v.visitPaperCutEscCmd(this); break;
			case FEED_PAPER_CUT : v.visitFeedPaperCutEscCmd(this); break;
			case FEED_PAPER_CUT_STAMP : v.visitFeedPaperCutStampEscCmd(this); break;
			case FIRE_STAMP : v.visitFireStampEscCmd(this); break;
			case PRINT_BITMAP : v.visitPrintBitmapEscCmd(this); break;
			case PRINT_TOP_LOGO : v.visitPrintTopLogoEscCmd(this); break;
			case PRINT_BOTTOM_LOGO : v.visitPrintBottomLogoEscCmd(this); break;
			case FEED_LINES : v.visitFeedLinesEscCmd(this); break;
			case FEED_UNITS : v.visitFeedUnitsEscCmd(this); break;
			case FEED_REVERSE : v.visitFeedReverseEscCmd(this); break;
			case FONT_TYPEFACE : v.visitFontTypefaceEscCmd(this); break;
			case BOLD : v.visitBoldEscCmd(this); break;
			case UNDERLINE : v.visitUnderlineEscCmd(this); break;
			case ITALIC : v.visitItalicEscCmd(this); break;
			case ALTERNATE_COLOR : v.visitAlternateColorEscCmd(this); break;
			case REVERSE_VIDEO : v.visitReverseVideoEscCmd(this); break;
			case SHADING : v.visitShadingEscCmd(this); break;
			case HIGH_WIDE_CONTROL : v.visitHighWideControlEscCmd(this); break;
			case SCALE_HORIZONTALLY : v.visitScaleHorizontallyEscCmd(this); break;
			case SCALE_VERTICALLY : v.visitScaleVerticallyEscCmd(this); break;
			case RGB_COLOR : v.visitRGBColorEscCmd(this); break;
			case SUBSCRIPT : v.visitSubScriptEscCmd(this); break;
			case SUPERSCRIPT : v.visitSuperScriptEscCmd(this); break;
			case CENTER : v.visitCenterEscCmd(this); break;
			case RIGHT_JUSTIFY : v.visitRightJustifyEscCmd(this); break;
			case LEFT_JUSTIFY : v.visitLeftJustifyEscCmd(this); break;
			case NORMAL : v.visitNormalEscCmd(this); break;
			case PASS_THRU : v.visitPassThruEscCmd(this); break;
			case PRINT_BARCODE : v.visitPrintBarcodeEscCmd(this); break;
			case STRIKE_THROUGH : v.visitStrikeThroughEscCmd(this); break;
			default : break;
		}
	}

	public String toString() {
		// A sequence without a number prints an empty middle field, so ESC|0lF and ESC|lF can be
		// told apart.
		return "PrinterEscCmd[" + type + "," + (hasNumber ? String.valueOf(number) : "") + "," + data + "]";
	}

	/**
	 * Splits print data into plain data runs and escape sequences. ESC|#E takes the # characters
	 * after it as pass through data; ESC|#R takes the bar code fields up to their closing 'e'.
	 */
	public static List parse(String s) {
		List ret = new ArrayList();
		StringBuffer text = new StringBuffer();
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			// An ESC that is last in the data, or is not followed by '|', is plain data.
			if (c != ESC || i + 1 >= n || s.charAt(i + 1) != '|') {
				text.append(c);
				i++;
				continue;
			}
			// The text collected so far is added first, so the list keeps the order of the data.
			if (text.length() > 0) {
				ret.add(new PrinterEscCmd(NORMAL_DATA, 0, false, text.toString()));
				text.setLength(0);
			}
			// j starts after "ESC|", so it is always at least i + 2 and every pass of the loop
			// moves i forward.
			int j = i + 2;
			boolean off = false;
			if (j < n && s.charAt(j) == '!') {
				off = true;
				j++;
			}
			int start = j;
			if (j < n && s.charAt(j) == '-')
				j++;
			while (j < n && Character.isDigit(s.charAt(j)))
				j++;
			// A lone '-' gives no number: in ESC|-lF the code is "lF" and hasNumber is false. With
			// digits the number may be negative, for example -3 in ESC|-3lF.
			boolean hasNumber = j > start && !(j == start + 1 && s.charAt(start) == '-');
			// Digits beyond the int range make parseInt throw NumberFormatException out of parse.
			int number = hasNumber ? Integer.parseInt(s.substring(start, j)) : 0;
			int codeStart = j;
			while (j < n && Character.isLowerCase(s.charAt(j)))
				j++;
			// The letter at j is not consumed here; the next pass reads it as data or as the start
			// of another sequence.
			if (j >= n || !Character.isUpperCase(s.charAt(j))) {
				// Not a complete sequence: kept as data.
				text.append(s.substring(i, Math.min(j, n)));
				i = j;
				continue;
			}
			// The code is the lowercase letters plus the closing capital, so ESC|3lF gives number
			// 3 and code "lF".
			String code = s.substring(codeStart, j + 1);
			i = j + 1;
			int type = typeOf(code);
			String data = null;
			if (type == PASS_THRU) {
				// ESC|#E takes the next # characters, or only those left when the data is shorter.
				// With no number it takes nothing.
				int end = Math.min(n, i + number);
				data = s.substring(i, end);
				i = end;
			} else if (type == PRINT_BARCODE) {
				// The bar code fields run to the first 'e' after the sequence. That 'e' is
				// dropped. Without one, the fields run to the end of the data.
				int end = s.indexOf('e', i);
				end = (end < 0) ? n : end;
				data = s.substring(i, end);
				i = Math.min(n, end + 1);
			}
			PrinterEscCmd cmd = new PrinterEscCmd(type, number, hasNumber, data);
			cmd.off = off;
			ret.add(cmd);
		}
		if (text.length() > 0) {
			ret.add(new PrinterEscCmd(NORMAL_DATA, 0, false, text.toString()));
		}
		return ret;
	}

	private static int typeOf(String code) {
		// The loop starts at 1 because CODES[0] is null; plain data has no code. The match is
		// case-sensitive.
		for (int t = 1; t < CODES.length; t++) {
			if (CODES[t].equals(code))
				return t;
		}
		return UNKNOWN;
	}

	public static final char ESC = 0x1B;

	private final int type;
	private final int number;
	private final boolean hasNumber;
	private final String data;
	private boolean off = false;
}
