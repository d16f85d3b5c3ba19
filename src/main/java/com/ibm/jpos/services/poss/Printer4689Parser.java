/*
 * Encodes the string with the configured character set and feeds each byte to the state machine,
 * starting at StateInitial. Each fire call returns the state for the next byte, and all states
 * write into one new Printer4689OutputBuffer whose raw data is returned.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;

class Printer4689Parser
{
	private static final String className = "Printer4689Parser";
	int CharacterSet = 0;

	public Printer4689Parser(int CharacterSetValue)
	{
		CharacterSet = CharacterSetValue;
	}
	public ByteBuffer parse(String s)
	{
		Tracer.trace(4, className, "parse", "Entry");
		
		ParserState CurrentState = ParserState.StateInitial;
		PrinterInputBuffer inputBuf;


		// If the encoder cannot be created or fails, the string's bytes are taken in the platform
		// default charset.
		try {
			ByteEncoder byteEncoder = new ByteEncoder(CharacterSet);   
			inputBuf = new PrinterInputBuffer( byteEncoder.getBytes( s) );
		} catch (Exception e) {
			inputBuf = new PrinterInputBuffer(s.getBytes());
		}


		PrinterOutputBuffer outputBuf = new Printer4689OutputBuffer();

		// getChar returns 0 at the end of data, so a zero byte inside the input also stops
		// parsing.
		for (int c = inputBuf.getChar(); c != 0; c = inputBuf.getChar()) {
			CurrentState = CurrentState.fire(c, inputBuf, outputBuf,CharacterSet);
		}

		Tracer.trace(4, className, "parse", "Exit");
		return outputBuf.getRawData();
	}
}
