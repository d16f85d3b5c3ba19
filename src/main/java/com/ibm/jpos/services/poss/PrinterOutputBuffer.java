/*
 * Output contract the parser states use: accessors stage attribute, code, number and function
 * letter, addChar and addLine commit them, and getRawData produces the bytes.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;

abstract class PrinterOutputBuffer
{
	abstract void setCharAttr(int attr);

	abstract int getCharAttr();

	abstract void setCharCode(int code);

	abstract void addChar();

	abstract void addLine();

	abstract void setNum(int num);

	abstract int getNum();

	abstract void setLineHeight(int height);

	abstract void setFontType(int type);

	abstract void setFunc1(int func);

	abstract int getFunc1();

	abstract ByteBuffer getRawData();
}
