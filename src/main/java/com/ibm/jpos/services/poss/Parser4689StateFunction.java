/*
 * Applies the last character of an ESC | sequence, using the function letter kept in Func1 and the
 * value in Num to set the font type or character attribute bits. Pairs that match none of the
 * three cases change nothing, and every path returns to the initial state.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

/**
 * Parser4689StateFunction - parser state that applies the function character
 * of an ESC | sequence.
 */
class Parser4689StateFunction extends ParserState {
	private static final String className = "Parser4689StateFunction";

	public ParserState fire(int c, PrinterInputBuffer InputBuf, PrinterOutputBuffer OutputBuf, int CharacterSet) {
		final String methodName = "fire";
		Tracer.trace(4, className, methodName, "Enter");

		ParserState NextState = this;

		// Set Font Mode Format
		if((OutputBuf.getFunc1() == 'f') && (c == 'T')) {
			// Num 0 or 1 gives font type 0; any other value, such as 2, gives 128.
			if((OutputBuf.getNum() == 0) || (OutputBuf.getNum() == 1)) {
				OutputBuf.setFontType(0);
			}
			else {
				OutputBuf.setFontType(128);
			}
		}
		// Set underline mode
		else if((OutputBuf.getFunc1() == 'u') && (c == 'C')) {
			// OR keeps the other attribute bits; underline adds bit 0x02.
			OutputBuf.setCharAttr(OutputBuf.getCharAttr()	// Set underline
								  | 2);
		}
		// Set to Letter-Spacing
		else if((OutputBuf.getFunc1() == 's') && (c == 'C')) {
			// Bits 0x30 are cleared first so the spacing setting replaces any earlier one; an
			// attribute of 0x02 with Num 60 becomes 0x32, and with Num 10 becomes 0x22.
			OutputBuf.setCharAttr(OutputBuf.getCharAttr() &	0xcf);
			if(OutputBuf.getNum() >= 50) {
				OutputBuf.setCharAttr(OutputBuf.getCharAttr()
									  | 0x30);
			} else {
				OutputBuf.setCharAttr(OutputBuf.getCharAttr()
									  | 0x20);
			}
		}
		NextState = StateInitial;

                	Tracer.trace(4, className, methodName, "Exit");
                	return NextState;
	}
}
