/*
 * Interprets one input byte while the parser is in this state and returns the state for the next
 * byte. Digits build a decimal number in the output buffer, 'N' resets the character attribute,
 * 'C' uses that number to choose a character size, and a lowercase letter passes control to the
 * function state.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

class Parser4689StateVerticalBar extends ParserState
{
	private static final String className = "Parser4689StateVerticalBar";

	public ParserState fire(int c, PrinterInputBuffer inputBuf, PrinterOutputBuffer outputBuf,int CharacterSet)
	{
		Tracer.trace(4, className, "fire", "Enter");

		ParserState NextState = this;
		switch (c) {
		case 'N' :
			outputBuf.setCharAttr(0);
			NextState = StateInitial;
			break;
		case 'C' :
			// The accumulated number picks the size bits 0xc0 and keeps the low six attribute
			// bits: 1 clears them, 2 sets 0x40, 3 sets 0x80, and 4 sets 0xc0. Sizes 3 and 4 also
			// make the line two rows high. Any other number leaves the attribute unchanged.
			switch (outputBuf.getNum()) {
			case 1 :
				outputBuf.setCharAttr(outputBuf.getCharAttr() & 0x3f);
				break;
			case 2 :
				outputBuf.setCharAttr((outputBuf.getCharAttr() & 0x3f) | 0x40);
				break;
			case 3 :
				outputBuf.setCharAttr((outputBuf.getCharAttr() & 0x3f) | 0x80);
				outputBuf.setLineHeight(2);
				break;
			case 4 :
				outputBuf.setCharAttr((outputBuf.getCharAttr() & 0x3f) | 0xc0);
				outputBuf.setLineHeight(2);
				break;
			}
			NextState = StateInitial;
			break;
		default :
			if (Character.isDigit((char)c)) {
				// Decimal accumulation: for the input "12", num goes from 0 to 0*10+1=1 and then
				// to 1*10+2=12.
				outputBuf.setNum(outputBuf.getNum()*10 + (c - '0'));
			} else if ('a' <= c && c <= 'z') {
				// A lowercase letter selects the function to run
				outputBuf.setFunc1(c);
				NextState = StateFunction;
			}
			break;
		}

		Tracer.trace(4, className, "fire", "Exit");
		return NextState;
	}
}
