/*
 * Base for the parser's states; fire consumes one byte and returns the next state, and the four
 * states are shared singletons.
 */
package com.ibm.jpos.services.poss;

abstract class ParserState
{
	private static final String className = "ParserState";
	static ParserState initialState;
	static final ParserState StateInitial = new Parser4689StateInitial();
	static final ParserState StateEscape = new Parser4689StateEscape();
	static final ParserState StateVerticalBar = new Parser4689StateVerticalBar();
	static final ParserState StateFunction = new Parser4689StateFunction();

	/**
	 * Records the first instance built; static initialisation creates StateInitial first.
	 */
	protected ParserState()
	{
		if ( initialState == null ) {
			initialState = this;
		}
	}

	abstract ParserState fire(int c, PrinterInputBuffer inputBuf, PrinterOutputBuffer outputBuf,int characterSet);
}
