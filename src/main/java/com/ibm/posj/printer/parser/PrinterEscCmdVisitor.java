/*
 * Declares one callback for each kind of element that the print data parser produces, which is one
 * per JavaPOS escape sequence plus one for the plain text between them. An implementation gets
 * each parsed PrinterEscCmd through that element's accept call. The 4610 parser runs one visitor
 * over the data to build printer commands and another to check the data. Both exceptions carry the
 * outcome of a visit: the 4610 parser uses IllegalAccessException for a sequence the printer lacks
 * and IllegalArgumentException for a bad parameter, and its parseData wraps both in
 * HandleException.
 */
package com.ibm.posj.printer.parser;

/**
 * Visitor of the parsed print data: one method per JavaPOS escape sequence, plus the plain data.
 */
public interface PrinterEscCmdVisitor {
	/**
	 * Called before a parse starts; the 4610 command builder uses it to mark the attributes as
	 * changed, so that the first text of each parse is preceded by its attribute command.
	 */
	public void reset();

	public void visitPaperCutEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitFeedPaperCutEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	/**
	 * In the 4610 parser this does the same work as visitFeedPaperCutEscCmd, and its validator
	 * does not reject it.
	 */
	public void visitFeedPaperCutStampEscCmd(PrinterEscCmd cmd) throws IllegalAccessException,
			IllegalArgumentException;

	/**
	 * The 4610 validator rejects this sequence with IllegalAccessException.
	 */
	public void visitFireStampEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitPrintBitmapEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitPrintTopLogoEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitPrintBottomLogoEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitFeedLinesEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitFeedUnitsEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitFeedReverseEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitFontTypefaceEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitBoldEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitUnderlineEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitItalicEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitAlternateColorEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitReverseVideoEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitShadingEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitHighWideControlEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitScaleHorizontallyEscCmd(PrinterEscCmd cmd) throws IllegalAccessException,
			IllegalArgumentException;

	public void visitScaleVerticallyEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitRGBColorEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitSubScriptEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitSuperScriptEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitCenterEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitRightJustifyEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitLeftJustifyEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitNormalEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	/**
	 * The 4610 builder sends the sequence's data to the printer unchanged, keeping the low 8 bits
	 * of each character.
	 */
	public void visitPassThruEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	/**
	 * Receives the text runs that lie between escape sequences; in the 4610 builder these are the
	 * only elements that become printed text.
	 */
	public void visitNormalDataCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitPrintBarcodeEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;

	public void visitStrikeThroughEscCmd(PrinterEscCmd cmd) throws IllegalAccessException, IllegalArgumentException;
}
