/*
 * Handles the character after an ESC: '|' moves to the vertical-bar state with Num reset to 0, and
 * any other character is output as a plain character before returning to the initial state.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

/**
 * Parser4689StateEscape - parser state entered after an ESC character.
 */
class Parser4689StateEscape extends ParserState {
	private static final String className = "Parser4689StateEscape";

	public ParserState fire(int c, PrinterInputBuffer InputBuf, PrinterOutputBuffer OutputBuf, int CharacterSet) {
		final String methodName = "fire";
		Tracer.trace(4, className, methodName, "Enter");

		ParserState NextState = this;

		switch(c) {
		// Function No Specify
		case '|' :
			NextState = StateVerticalBar;
			OutputBuf.setNum(0);	// Reset NUM value
			break;
		default :
			// The ESC itself is dropped; only the following character reaches the output.
			OutputBuf.setCharCode(c);
			OutputBuf.addChar();
			NextState = StateInitial;
			break;
		}

                Tracer.trace(4, className, methodName, "Exit");
		return NextState;
	}
}
