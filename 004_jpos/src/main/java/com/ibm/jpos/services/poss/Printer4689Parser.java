/*
 * Turns a string into printer bytes. It encodes the string with the configured character set, then
 * feeds each byte to the state machine starting from StateInitial, then returns the bytes produced
 * by the output buffer. Each call uses a new output buffer, so separate calls share no layout.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;

class Printer4689Parser {
  private static final String className = "Printer4689Parser";
  int CharacterSet;

  public Printer4689Parser(int _CharacterSet) {
    super();
    CharacterSet = _CharacterSet;
  }

  public ByteBuffer parse(String str) {
    Tracer.trace(4, className, "parse", "Entry");
    ParserState state = ParserState.StateInitial;
    PrinterInputBuffer inBuf = null;

    try {
      ByteEncoder encoder = new ByteEncoder(CharacterSet); // get converter
      byte[] data = encoder.getBytes(str);
      inBuf = new PrinterInputBuffer(data);
    } catch (Exception e) {
      inBuf = new PrinterInputBuffer(str.getBytes());      
    }

    PrinterOutputBuffer outBuf = new Printer4689OutputBuffer();

    int c = inBuf.getChar();
    // A 0 byte in the data ends parsing just as the end of the input does.
    while (c != 0) // getChar() returns 0 when end
    {
      state = state.fire(c, inBuf, outBuf, CharacterSet);
      c = inBuf.getChar();
    }
    Tracer.trace(4, className, "parse", "Exit");
    return outBuf.getRawData();
  }
}
