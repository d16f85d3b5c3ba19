/*
 * Checked exception that the parser's hooks declare for a rejected sequence or step. The parser
 * either wraps it in a JposException or sends the sequence to its unknown-escape path.
 */
package com.ibm.jpos.services.ibmprinter;

public class PrintDataParseException
	extends Exception
{


	// ------------------------------------------------------------------
	public PrintDataParseException()
	// ------------------------------------------------------------------
	{
	super("");
	}


	// ------------------------------------------------------------------
	public PrintDataParseException(String pErrorMessage)
	// ------------------------------------------------------------------
	{
	super(pErrorMessage);
	}




}
