package com.ibm.posj.printer.parser;

import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;

/**
 * Turns the print data of the application, with its JavaPOS escape sequences (ESC|...), into
 * printer commands.
 */
public interface PrinterParser {

	/** Parses data for a station; the commands are then in getMasterPrinterCmd. */
	public void parseData(byte station, String data) throws HandleException;

	/**
	 * @param addLineFeedAtTheEnd true to end the data with a line feed when it does not end with
	 *            one
	 */
	public void parseData(byte station, String data, boolean addLineFeedAtTheEnd) throws HandleException;

	/**
	 * Checks that the printer can print the data.
	 * @throws IllegalAccessException for an escape sequence the printer does not have
	 * @throws IllegalArgumentException for a parameter out of range
	 */
	public void validateData(byte station, String data, boolean addLineFeedAtTheEnd) throws IllegalAccessException;

	/** @return the chain of the commands of the last parse */
	public POSPrinterCmd getMasterPrinterCmd();

	/**
	 * The service shares this state with the parser. Its automatic line feed and lines to the
	 * paper cut change how later data is parsed.
	 */
	public PrinterParserState getParserState();

	/** Forgets the character attributes set by earlier data. */
	public void reset();
}
