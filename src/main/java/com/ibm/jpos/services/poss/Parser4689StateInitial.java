/*
 * Handles one input byte in the initial parser state. ESC moves to the escape state, and a line
 * feed resets the character attributes and starts a new output line. A lead byte for CharacterSet
 * is joined with the next input byte into one double-byte code. Any other byte is output only if
 * isPrintable or isSBCSKANA accepts it.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;

/**
 * Parser4689StateInitial - initial parser state that handles plain characters,
 * line feeds and the start of escape sequences.
 */
class Parser4689StateInitial extends ParserState {
	private static final String className = "Parser4689StateInitial";

	public ParserState fire(int c, PrinterInputBuffer InputBuf, PrinterOutputBuffer OutputBuf, int CharacterSet) {
		final String methodName = "fire";
		Tracer.trace(4, className, methodName, "Enter");

		ParserState NextState = this;
		ByteEncoder dataEncoder;
		try {
		        // If no encoder can be built for CharacterSet, the byte is dropped and the state
		        // stays the same.
		        dataEncoder = new ByteEncoder(CharacterSet);
		} catch (Exception e) {
		        return NextState;
		}

		Tracer.trace(4, className, methodName, "ByteData:" + c);

		switch(c) {
		case 0x1B :	// ESC
			NextState = StateEscape;
			break;
		// line feed: move to start position of next line
		case 0x0A :
			// Attributes such as underline and spacing last only until the end of the line.
			OutputBuf.setCharAttr(0);
			OutputBuf.addLine();
			break;
		default :
			// Check double byte sequence
			try {
			        if(dataEncoder.isDBCSLeadByte((byte)c)) {
			                // When peekChar returns 0 the lead byte produces no output.
			                if(InputBuf.peekChar() != 0) {
				                // Lead and trail are combined high byte first: 0x81 then 0x40
				                // gives 0x8140.
				                OutputBuf.setCharCode((c*256) + InputBuf.getChar());
				                OutputBuf.addChar();
				        }
        			}
			        else {
		        	        if(isPrintable((byte)c) || isSBCSKANA(c)) {
					        OutputBuf.setCharCode(c);
			        	        OutputBuf.addChar();
			                }
			        }
		        } catch (Exception e) {
			}
			break;
		}

                Tracer.trace(4, className, methodName, "Exit");
		return NextState;
	}

    boolean isPrintable(byte value) {
        // Rejects only these six control codes; every other byte value counts as printable.
        if( value!=0x00 &&
            value!=0x07 &&
            value!=0x08 &&
            value!=0x09 &&
            value!=0x0a &&
            value!=0x0d )
            return true;

        return false;                           
    }

    boolean isSBCSKANA(int value) {
	// Accepts 0xA1 through 0xDF inclusive, which would otherwise fail the byte-based isPrintable
	// test only if listed there.
	if( 0xa1 <= value &&
	    value <= 0xdf )
	    return true;

	return false;
    }
}
