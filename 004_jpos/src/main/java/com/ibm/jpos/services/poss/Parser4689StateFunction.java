/*
 * Finishes an escape function from its stored first letter and this second letter, updating font
 * or character attributes in the output buffer. Pairs other than fT, uC and sC change nothing, and
 * every call returns to the initial state.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

//************************************************************************
// Parser4689StateFunction.java : state parser while parsing function
// for supported functions
//   fT, uC, sC
//
//************************************************************************
class Parser4689StateFunction extends ParserState
{
	private static final String className = "Parser4689StateFunction";

	public ParserState fire(int ch, PrinterInputBuffer in, PrinterOutputBuffer out,
							int codepage)
	{
		ParserState state = this;

		Tracer.trace(4, className, "fire", "Enter");

		if (out.getFunc1() == 'f' && ch == 'T')
		{
			// A number of 0 or 1 selects font type 0, and any other number selects 128.
			if (out.getNum() == 0 || out.getNum() == 1)
				out.setFontType(0);
			else
				out.setFontType(128);
		}
		else if (out.getFunc1() == 'u' && ch == 'C')
		{
			out.setCharAttr(out.getCharAttr() | 0x02);
		}
		else if (out.getFunc1() == 's' && ch == 'C')
		{
			// The 0xCF mask clears both 0x30 bits first, so for example a number of 75 leaves only
			// 0x30 set there and 20 leaves 0x20.
			out.setCharAttr(out.getCharAttr() & 0xCF);
			if (out.getNum() >= 50)
				out.setCharAttr(out.getCharAttr() | 0x30);
			else
				out.setCharAttr(out.getCharAttr() | 0x20);
		}
		state = StateInitial;
		Tracer.trace(4, className, "fire", "Exit");
		return state;
	}
}
