/*
 * Handles one input byte in the parser state that builds a decimal number and then applies a
 * command letter. 'C' turns that number into a character size, 'N' clears the attribute, and a
 * lowercase letter passes control to the function state. The returned state is what the parser's
 * loop calls next.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

class Parser4689StateVerticalBar extends ParserState {
  private static final String className = "Parser4689StateVerticalBar";

  public ParserState fire(int c, PrinterInputBuffer inBuf, PrinterOutputBuffer outBuf, int CharacterSet) {
    Tracer.trace(4, className, "fire", "Enter");
    ParserState nextState = this;
    switch (c) {
      case 'C' :
        // Numbers 1 to 4 set the size bits (0x00, 0x40, 0x80, 0xc0) and keep the low six attribute
        // bits. Sizes 3 and 4 span two rows, so the line height becomes 2. Any other number leaves
        // the attribute unchanged.
        switch (outBuf.getNum()) {
          case 1 :
            outBuf.setCharAttr(outBuf.getCharAttr() & 0x3f);
            break;
          case 2 :
            outBuf.setCharAttr((outBuf.getCharAttr() & 0x3f) | 0x40);
            break;
          case 3 :
            outBuf.setCharAttr((outBuf.getCharAttr() & 0x3f) | 0x80);
            outBuf.setLineHeight(2);
            break;
          case 4 :
            outBuf.setCharAttr((outBuf.getCharAttr() & 0x3f) | 0xc0);
            outBuf.setLineHeight(2);
            break;
          default :
        }
        nextState = StateInitial;
        break;
      case 'N' :
        outBuf.setCharAttr(0);
        nextState = StateInitial;
        break;
      default :
        if (Character.isDigit((char)c)) {
          // Builds the number in decimal: '1' then '2' gives 0*10+1 = 1, then 1*10+2 = 12. The
          // state stays the same so more digits can follow.
          outBuf.setNum(outBuf.getNum() * 10 + c - 0x30);
          break;
        }
        // Any byte that is not a digit, 'C', 'N' or a lowercase letter is ignored, and the state
        // stays the same.
        if (('a' <= c) && (c <= 'z')) {
          outBuf.setFunc1(c);
          nextState = StateFunction;
        }
        break;
    }
    Tracer.trace(4, className, "fire", "Exit");
    return nextState;
  }
}
