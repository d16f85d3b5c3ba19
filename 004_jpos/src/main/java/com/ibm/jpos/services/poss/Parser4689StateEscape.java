/*
 * Handles the byte after an ESC: a vertical bar opens an escape sequence, and any other byte is
 * printed as plain text.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

//************************************************************************
// Parser4689StateEscape.java : state parser while handling escape sequence start
//************************************************************************

class Parser4689StateEscape extends ParserState
{
	private static final String className = "Parser4689StateEscape";

	public ParserState fire(int ch, PrinterInputBuffer in, PrinterOutputBuffer out,
							int codepage)
	{
		ParserState state = this;

		Tracer.trace(4, className, "fire", "Enter");
		switch (ch)
		{
			case '|':
				state = StateVerticalBar;
				out.setNum(0);
				break;

			// The ESC itself is dropped and this byte is emitted, so ESC then 'A' prints just 'A'
			// before parsing returns to the initial state.
			default:
				out.setCharCode(ch);
				out.addChar();
				state = StateInitial;
				break;
		}
		Tracer.trace(4, className, "fire", "Exit");
		return state;
	}
}
