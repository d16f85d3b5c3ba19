/*
 * Collects parsed characters with their attributes into a grid of rows and columns, then writes
 * that grid out as printer bytes one column at a time. setCharCode and addChar stage characters in
 * lineBuf, using the attribute held in the reused cw. addLine lays the staged line into wholeBuf,
 * filling the extra cells of wide, high and quad characters and of codes over 0x100 with zero-code
 * cells. getRawData flushes any pending line and emits each column from the bottom row upward,
 * adding an attribute command only when the attribute changes. setCharAt grows the grid on demand,
 * and getCharAt returns a fresh cell for any position never written.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import java.util.Vector;

class Printer4689OutputBuffer extends PrinterOutputBuffer
{
	private static final String className = "Printer4689OutputBuffer";
	private CharWithAttr cw = new CharWithAttr();
	private Vector lineBuf = new Vector(0);
	private Vector wholeBuf = new Vector(0);
	private int num = 0;
	/**
	 * Number of rows the line being staged occupies; addLine advances by it and then resets it to
	 * 1.
	 */
	private int lineHeight = 1;
	/**
	 * A value of 0 makes getRawData emit 14 rows; any other value gives 19. The value is also sent
	 * before each column.
	 */
	private int fontType = 0;
	private int func1 = 0;
	/**
	 * Index of the top row of the next line that addLine places.
	 */
	private int currentLine = 0;

	public Printer4689OutputBuffer()
	{
	}

	public void setCharAttr(int attr)
	{
		// The value is stored as a byte, so getCharAttr returns it sign-extended; 0xc0 reads back
		// as -64. Masking the result with 0x3f still works.
		cw.attr = (byte)attr;
	}

	public int getCharAttr()
	{
		return cw.attr;
	}

	public void setCharCode(int code)
	{
		cw.charCode = code;
		Tracer.trace(4, className, "setCharCode", "charcode:" + cw.charCode);
	}

	public void setNum(int n)
	{
		num = n;
	}

	public int getNum()
	{
		return num;
	}

	public void setLineHeight(int height)
	{
		lineHeight = height;
	}

	public void setFontType(int type)
	{
		fontType = type;
	}

	public void setFunc1(int func)
	{
		func1 = func;
	}

	public int getFunc1()
	{
		return func1;
	}


	public void addChar()
	{
		// char attribute and data should be cloned
		// this CharWithAttr object is used repeatedly
		CharWithAttr newCw = new CharWithAttr(cw.attr,cw.charCode);
		lineBuf.add(newCw);
		Tracer.trace(4, className, "addChar", "charcode:" + newCw.charCode);
	}

	public void addLine()
	{
		Tracer.trace(4, className, "addLine", "Entry");
		// Characters go on the bottom row of the line, and the upper halves go one row above. With
		// currentLine 3 and height 2, line is 4 and the upper halves land on row 3.
		int line = currentLine + lineHeight - 1;
		int x = 0;

		int Elements = lineBuf.size();
		for (int idx=0; idx < Elements; idx++) {
			Tracer.trace(4, className, "addLine", "Line loop:" + idx);
			CharWithAttr ch = (CharWithAttr)lineBuf.elementAt(idx);
			// The top two attribute bits choose the cell layout: 0x00 normal, 0x40 wide, 0x80
			// high, 0xc0 quad.
			switch (ch.attr & 0xc0) {
				case 0x00 :
					Tracer.trace(4, className, "addLine", "normal size:" + ch.charCode);
					if ( ch.charCode > 0x100 ) {
						// setCharAt stores a copy, so zeroing ch.charCode afterwards changes only
						// the staged entry. lineBuf is cleared at the end of this method.
						setCharAt(line, x++, ch);
						// Store over 2 byte character position as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line, x++, ch);
					} else {
						setCharAt(line, x++, ch);
					}
					break;
				case 0x40 :
					Tracer.trace(4, className, "addLine", "wide:" + ch.charCode);
					if ( ch.charCode > 0x100 ) {
						setCharAt(line, x++, ch);
						// Store over 2 byte character position as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line, x++, ch);
						setCharAt(line, x++, ch);
						setCharAt(line, x++, ch);
					} else {
						setCharAt(line, x++, ch);
						// Store character position for second double wide as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line, x++, ch);
					}
					break;
				// Each column gets the character on the bottom row and a zero cell above it. Codes
				// over 0x100 span two such columns.
				case 0x80 :
					Tracer.trace(4, className, "addLine", "high:" + ch.charCode);
					if ( ch.charCode > 0x100 ) {
						setCharAt(line, x, ch);
						// Store over 2 byte character position as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line-1, x++, ch);
						setCharAt(line, x, ch);
						setCharAt(line-1, x++, ch);
					} else {
						setCharAt(line, x, ch);
						// Store character position for upper half of double high as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line-1, x++, ch);
					}
					break;
				case 0xc0 :
					Tracer.trace(4, className, "addLine", "quad:" + ch.charCode);
					if ( ch.charCode > 0x100 ) {
						setCharAt(line, x, ch);
						// Store over 2 byte character position as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line-1, x++, ch);
						setCharAt(line, x, ch);
						setCharAt(line-1, x++, ch);
						setCharAt(line, x, ch);
						setCharAt(line-1, x++, ch);
						setCharAt(line, x, ch);
						setCharAt(line-1, x++, ch);
					} else {
						setCharAt(line, x, ch);
						// Store remaining quad size character positions as 0x0 code
						ch.charCode = 0x0;
						setCharAt(line-1, x++, ch);
						setCharAt(line, x, ch);
						setCharAt(line-1, x++, ch);
					}
					break;
			}
		}
		Tracer.trace(4, className, "addLine", "Line loop end");

		// Clearing lineBuf and the attribute makes the next line start empty and at normal size.
		// currentLine then moves past every row this line used.
		lineBuf.clear();
		cw.attr = 0;

		currentLine += lineHeight;
		lineHeight = 1;
		Tracer.trace(4, className, "addLine", "Exit");
	}

	public ByteBuffer getRawData()
	{
		Tracer.trace(4, className, "getRawData", "Enter");
		// Flushes a final line that has no line end, so its characters are still printed.
		if (lineBuf.size() != 0) {
			addLine();
		}

		ByteBuffer buf = new ByteBuffer();
		int totalLine;
		if (fontType == 0) {
			totalLine = 14;
		} else {
			totalLine = 19;
		}
		int maxChars = 0;
		// The widest row sets the column count; shorter rows read as fresh cells past their end.
		int Elements = wholeBuf.size();
		for (int idx=0; idx < Elements; idx++) {
			Vector z = (Vector)wholeBuf.elementAt(idx);
			if (z.size() > maxChars) {
				maxChars = z.size();
			}
		}

		buf.append( 0x1b).append(0x60);
		buf.append( 0x1b).append(0x52);
		// Emits one column per pass, each prefixed with ESC 0x40 and the font type byte.
		for (int j = 0; j < maxChars; j++) {
			buf.append(0x1b).append(0x40);
			buf.append((char)fontType);
			// Starts at 0xff, so the first non-zero cell in each column emits its attribute unless
			// that attribute is itself 0xff.
			byte attr = (byte)0xff;
			// Reads rows from totalLine-1 up to 0. Only rows below totalLine are sent.
			for (int i = totalLine-1; i >= 0; i--) {
				CharWithAttr wk = getCharAt(i,j);
				if (wk.charCode == 0) {
					Tracer.trace(4, className, "getRawData", "i:"+i+" j:"+j+" wk.charCode:0");
					//Zero is used for over 2byte code and wide over 2byte code,so attr setting is prohibited.
					//setting attribute is prohibited for zero byte, regarding it as normal character.
					buf.append(0);
				} else {
					Tracer.trace(4, className, "getRawData", "i:"+i+" j:"+j+" wk.charCode:"+wk.charCode);
					if (attr != wk.attr) {
						attr = wk.attr;
						buf.append(0x1b).append(0x41);
						buf.append((char)attr);
					}
					// Keeps 16 bits of the code. Codes below 0x100 go out as one byte; others go
					// out high byte first, so 0x8140 becomes 0x81 then 0x40.
					long c = wk.charCode & 0xFFFFL;
					if ( c < 0x100) {
						buf.append((char)c);
					} else {
						buf.append((char)(c / 256));
						buf.append((char)(c % 256));
					}
				}
			}
		}

		buf.append( 0x1b).append( 0x53);
		buf.append( 0x1b).append( 0xff);

		Tracer.trace(4, className, "getRawData", "Exit");
		return buf;
	}

	protected void setCharAt(int row, int col, CharWithAttr cw)
	{
		// Appends empty rows up to the requested row. For example, with 2 rows and row 4
		// requested, 3 rows are added. Columns are padded the same way.
		if (wholeBuf.size() <= row) {
			int AppendRows = row - wholeBuf.size() + 1;
			for (int i=0; i < AppendRows; i++) {
				wholeBuf.add(new Vector(0));
			}
		}

		Vector line = (Vector)wholeBuf.elementAt(row);
		if (line.size() <= col) {
			int AppendCols = col - line.size() + 1;
			for (int j=0; j < AppendCols; j++) {
				line.add(new CharWithAttr());
			}
		}

		CharWithAttr newCw = new CharWithAttr(cw.attr,cw.charCode);
		line.setElementAt(newCw, col);
	}

	protected CharWithAttr getCharAt(int row, int col)
	{
		// Returns the stored object itself when the cell exists, and an unstored fresh cell
		// otherwise.
		CharWithAttr cw = new CharWithAttr();
		if (wholeBuf.size() > row) {
			Vector line = (Vector)wholeBuf.elementAt(row);
			if (line.size() > col) {
				cw = (CharWithAttr)line.elementAt(col);
				return cw;
			}
		}
		return cw;
	}
}
