/*
 * Lays out attributed characters in a grid of rows and columns, then turns the grid into printer
 * bytes. Setters prepare currentChar, addChar copies it into the pending line, and addLine places
 * that line into wholeBuf, giving wider or taller characters extra cells. getRawData first flushes
 * any pending line, then writes the grid column by column with escape sequences. addLine moves
 * currentLine forward and resets lineHeight, so lines stack downward in the order they are added.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import java.util.Vector;

class Printer4689OutputBuffer extends PrinterOutputBuffer {
  private static final String className = "Printer4689OutputBuffer";

  // Private members
  private CharWithAttr currentChar;
  /**
   * Characters of the line being built, each one a copy taken by addChar.
   */
  private Vector lineBuf;
  /**
   * Rows of cells indexed [row][column]; setCharAt grows it on demand.
   */
  private Vector wholeBuf;
  private int num;
  /**
   * Number of rows the current line uses. It is 2 after a tall size is chosen and goes back to 1
   * after each addLine.
   */
  private int lineHeight;
  private int fontType;
  private int funcCode;
  /**
   * Index of the first row of the next line in wholeBuf.
   */
  private int currentLine;

  public Printer4689OutputBuffer() {
    super();
    currentChar = new CharWithAttr();
    lineBuf = new Vector(0);
    wholeBuf = new Vector(0);
    num = 0;
    lineHeight = 1;
    fontType = 0;
    funcCode = 0;
    currentLine = 0;
  }

  public void setCharAttr(int x) {
    // Stored as a byte, so getCharAttr sign-extends: 0xc0 comes back as -64. Callers that mask
    // with 0x3f or 0xc0 get the same bits either way.
    currentChar.attr = (byte)x;
  }

  public int getCharAttr() {
    return (int)currentChar.attr;
  }

  public void setCharCode(int x) {
    currentChar.charCode = x;
    Tracer.trace(4, className, "setCharCode", "charcode:" + currentChar.charCode);
  }

  public void setNum(int x) {
    num = x;
  }

  public int getNum() {
    return num;
  }

  public void setLineHeight(int x) {
    lineHeight = x;
  }

  public void setFontType(int x) {
    fontType = x;
  }

  public void setFunc1(int x) {
    funcCode = x;
  }

  public int getFunc1() {
    return funcCode;
  }

  public void addChar() {
    // Takes a copy because later setters change currentChar. Storing currentChar itself would make
    // every cell share one object.
    CharWithAttr tmpChar = new CharWithAttr(currentChar.attr, currentChar.charCode);
    lineBuf.add(tmpChar);
    Tracer.trace(4, className, "addChar", "charcode:" + tmpChar.charCode);
  }

  public void addLine() {
    Tracer.trace(4, className, "addLine", "Entry");
    // i is the bottom row of this line. With currentLine 4 and lineHeight 2, i = 5, and tall
    // characters also write to row 4 (i-1). j is the column.
    int i = currentLine + lineHeight - 1;
    int j = 0;
    int size = lineBuf.size();
    for (int k = 0; k < size; ++k) {
      Tracer.trace(4, className, "addLine", "Line loop:" + k);
      CharWithAttr tmpChar = (CharWithAttr)lineBuf.elementAt(k);

      // The top two attribute bits pick how many cells a character fills. A code above 0x100 is
      // handled as double-byte, which doubles the width.
      switch (((int)tmpChar.attr) & 0xc0) {
        case 0x00 :
          Tracer.trace(4, className, "addLine", "normal size:" + tmpChar.charCode);
          if (tmpChar.charCode > 0x100) { // double-byte character
            setCharAt(i, j++, tmpChar);
            // setCharAt stores a copy, so zeroing tmpChar here only blanks the following cells.
            // lineBuf is cleared afterward, so changing its element has no later effect.
            tmpChar.charCode = 0; // blank cell for the second byte
            setCharAt(i, j++, tmpChar);
          } else {
            setCharAt(i, j++, tmpChar);
          }
          break;
        case 0x40 :
          Tracer.trace(4, className, "addLine", "wide:" + tmpChar.charCode);
          if (tmpChar.charCode > 0x100) { // double-byte character
            setCharAt(i, j++, tmpChar);
            tmpChar.charCode = 0; // blank out the remaining cells
            setCharAt(i, j++, tmpChar);
            setCharAt(i, j++, tmpChar);
            setCharAt(i, j++, tmpChar);
          } else {
            setCharAt(i, j++, tmpChar);
            tmpChar.charCode = 0; // blank out the remaining cell
            setCharAt(i, j++, tmpChar);
          }
          break;
        case 0x80 :
          Tracer.trace(4, className, "addLine", "high:" + tmpChar.charCode);
          if (tmpChar.charCode > 0x100) { // double-byte character
            // Tall characters put the glyph in row i and a blank in row i-1 of the same column,
            // and only then move to the next column.
            setCharAt(i, j, tmpChar);
            tmpChar.charCode = 0; // blank out the remaining cells
            setCharAt(i - 1, j++, tmpChar);
            setCharAt(i, j, tmpChar);
            setCharAt(i - 1, j++, tmpChar);
          } else {
            setCharAt(i, j, tmpChar);
            tmpChar.charCode = 0; // blank out the upper cell
            setCharAt(i - 1, j++, tmpChar);
          }
          break;
        case 0xc0 :
          Tracer.trace(4, className, "addLine", "quad:" + tmpChar.charCode);
          if (tmpChar.charCode > 0x100) { // double-byte character
            setCharAt(i, j, tmpChar);
            tmpChar.charCode = 0; // blank out the remaining cells
            setCharAt(i - 1, j++, tmpChar);
            setCharAt(i, j, tmpChar);
            setCharAt(i - 1, j++, tmpChar);
            setCharAt(i, j, tmpChar);
            setCharAt(i - 1, j++, tmpChar);
            setCharAt(i, j, tmpChar);
            setCharAt(i - 1, j++, tmpChar);
          } else {
            setCharAt(i, j, tmpChar);
            tmpChar.charCode = 0; // blank out the remaining cells
            setCharAt(i - 1, j++, tmpChar);
            setCharAt(i, j, tmpChar);
            setCharAt(i - 1, j++, tmpChar);
          }
          break;
      }
    }
    Tracer.trace(4, className, "addLine", "Line loop end");
    lineBuf.clear();
    // Clears the attribute so the next line starts at normal size. currentLine moves down by the
    // rows this line used.
    currentChar.attr = 0;
    currentLine += lineHeight;
    lineHeight = 1;
    Tracer.trace(4, className, "addLine", "Exit");
  }

  public ByteBuffer getRawData() {
    Tracer.trace(4, className, "getRawData", "Enter");
    int i;
    int j;
    int k;
    ByteBuffer buf = new ByteBuffer();

    int maxH;

    // Flushes a line that was never ended, so its characters are not lost.
    if (lineBuf.size() != 0) {
      addLine();
    }
    // Only rows 0 to maxH-1 (14 or 19 rows, set by fontType) are written. Rows at or above maxH
    // are ignored.
    if (fontType == 0) {
      maxH = 14;
    } else {
      maxH = 19;
    }

    // The widest row sets how many columns are output.
    int maxW = 0;
    k = wholeBuf.size();
    for (i = 0; i < k; i++) {
      Vector tmpVec = (Vector)wholeBuf.elementAt(i);
      if (tmpVec.size() > maxW) {
        maxW = tmpVec.size();
      }
    }

    buf.append(27).append(96);
    buf.append(27).append(82);
    // Each column gets its own header and is read from row maxH-1 up to row 0. Missing or zero
    // cells produce a 0 byte.
    for (i = 0; i < maxW; i++) {
      buf.append(27).append(64);
      buf.append((char)fontType);
      // Starts at 0xff so the first printed cell normally emits its attribute sequence. After
      // that, the sequence is repeated only when the attribute changes within the column.
      byte attr = (byte)0xff;
      for (j = maxH - 1; j >= 0; j--) {
        CharWithAttr wk = getCharAt(j, i);
        if (wk.charCode == 0) {
          Tracer.trace(4, className, "getRawData", "i:" + j + " j:" + i + " wk.charCode:0");
          buf.append((int)0); // no print
        } else {
          Tracer.trace(4, className, "getRawData", "i:" + j + " j:" + i + " wk.charCode:" + wk.charCode);
          if (attr != wk.attr) {
            attr = wk.attr;
            buf.append(27).append(65);
            buf.append((char)attr);
          }
          // Uses the low 16 bits. A code of 0x1234 is written as 0x12 then 0x34, and a code below
          // 0x100 is written as a single byte.
          long lc = ((long)wk.charCode) & 0xffffL;
          if (lc < 0x100) { // for single Byte Character
            buf.append((char)lc);
          } else {
            buf.append((char)(lc / 256));
            buf.append((char)(lc % 256));
          }
        }
      }
    }
    buf.append(27).append(83);
    buf.append(27).append(255);
    Tracer.trace(4, className, "getRawData", "Exit");
    return buf;
  }

  protected void setCharAt(int line, int column, CharWithAttr oneChar) {
    if (wholeBuf.size() <= line) {
      int size = line - wholeBuf.size() + 1;
      for (int i = 0; i < size; i++) {
        wholeBuf.add(new Vector(0));
      }
    }
    Vector tmpLine = (Vector)wholeBuf.elementAt(line);
    if (tmpLine.size() <= column) {
      int size = column - tmpLine.size() + 1;
      for (int i = 0; i < size; i++) {
        tmpLine.add(new CharWithAttr());
      }
    }
    CharWithAttr tmpChar = new CharWithAttr(oneChar.attr, oneChar.charCode);
    tmpLine.setElementAt(tmpChar, column);
  }

  protected CharWithAttr getCharAt(int line, int column) {
    // Positions outside the grid get a new default cell. Positions inside return the stored object
    // itself.
    CharWithAttr tmpChar = new CharWithAttr();
    if (wholeBuf.size() > line) {
      Vector tmpLine = (Vector)wholeBuf.elementAt(line);
      if (tmpLine.size() > column) {
        tmpChar = (CharWithAttr)tmpLine.elementAt(column);
      }
    }
    return tmpChar;
  }
}
