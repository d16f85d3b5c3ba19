/*
 * Reads one byte of print data in the normal text state: ESC switches to the escape state, LF ends
 * the line, and printable single-byte or double-byte characters are added to the output. Control
 * bytes and unsupported bytes are skipped.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;

//************************************************************************
// Parser4689StateInitial.java : Initial state parser
//************************************************************************
class Parser4689StateInitial extends ParserState
{
	private static final String className = "Parser4689StateInitial";

	public ParserState fire(int ch, PrinterInputBuffer in, PrinterOutputBuffer out,
							int codepage)
	{
		ParserState state = this;
		ByteEncoder enc;

		Tracer.trace(4, className, "fire", "Enter");
		try
		{
			// If no encoder can be built for the codepage, the byte is dropped and the state stays
			// the same.
			enc = new ByteEncoder(codepage);
		}
		catch (Exception e)
		{
			return state;
		}

		Tracer.trace(4, className, "fire", "ByteData:" + ch);
		switch (ch)
		{
			case 0x1B:  // ESC
				state = StateEscape;
				break;

			case 0x0A:  // LF
				// Clearing the attributes here means attributes such as underline last only until
				// the end of the line.
				out.setCharAttr(0);
				out.addLine();
				break;

			default:
				try
				{
					if (enc.isDBCSLeadByte((byte) ch))
					{
						// The lead byte is joined with the next byte, so lead 0x81 followed by
						// 0x40 gives code 0x8140. A following zero makes the lead byte be dropped.
						if (in.peekChar() != 0)
						{
							out.setCharCode((ch * 256) + in.getChar());
							out.addChar();
						}
					}
					else if (isPrintable((byte) ch) ||
							 isSBCSKANA(ch))
					{
						out.setCharCode(ch);
						out.addChar();
					}
				}
				catch (Exception e)
				{
				}
		}
		Tracer.trace(4, className, "fire", "Exit");
		return state;
	}

	// for checking printable character (NUL, BEL, BS, HT, LF and CR are not printable)
	boolean isPrintable(byte b)
	{
		return (b == 0x00 ||
				b == 0x07 ||
				b == 0x08 ||
				b == 0x09 ||
				b == 0x0A ||
				b == 0x0D) ?
				false : true;
	}

	// for checking SBCS KANA field
	boolean isSBCSKANA(int b)
	{
		// Single-byte katakana range, accepted as text even where it is not printable.
		return (0xA1 <= b && b <= 0xDF);
	}
}
