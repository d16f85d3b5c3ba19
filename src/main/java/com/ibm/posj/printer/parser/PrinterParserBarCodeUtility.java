/*
 * Collects a barcode print command as text, piece by piece, until it reaches a preset length. It
 * then splits the text into numeric symbology, height, width, alignment and position fields and a
 * data string. Callers feed text through addData, check ready, call processData, then read the
 * results through the getters. parseCodebar128Parsed separately turns Code 128 data written with
 * '{' escapes into a string of code values. convertToPrinterDots scales a measurement into printer
 * dots by map mode, and getSymbology maps a symbology number to a device code.
 */
package com.ibm.posj.printer.parser;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;

import jpos.JposException;

public class PrinterParserBarCodeUtility 
{
	private int symbology;
	private int height;
	private int width;
	private int alignment;
	private int position;
	private String data;
	/**
	 * Text gathered so far by the constructors and addData; processData parses it once its length
	 * equals length.
	 */
	private String totalData;
	/**
	 * Expected total length of the command text; ready compares totalData against it, and reset
	 * sets it to zero.
	 */
	private int length;
	
	/**
	 * PrinterParserBarCodeUtility constructor
	 *
	 * @param length expected length of the command data
	 */
	public PrinterParserBarCodeUtility(int length)
	{
		this.length = length;
		totalData = "";
	}
	
	/**
	 * PrinterParserBarCodeUtility constructor
	 *
	 * @param length expected length of the command data
	 * @param data string
	 */
	public PrinterParserBarCodeUtility(int length, String data) throws JposException
	{
		this(length);
		// The given text counts toward length, so if it already has that many characters, addData
		// ignores any later input.
		totalData = data;
	}
	
	/**
	 * Adds data to command
	 *
	 * @param toAdd string
	 */
	public void addData(String toAdd) 
	{
		// Once the expected length is reached, further text is dropped, so input after a complete
		// command is ignored.
		if (ready()) {
			return;
		}
		totalData = totalData + toAdd;
	}
	
	/**
	 * Adds data to command
	 *
	 * @param toAdd character
	 */
	public void addData(char toAdd) 
	{
		// Concatenating with an empty string turns the char into a one-character String.
		addData(toAdd+"");
	}
		
	/**
	 * Verifies if data is ready to work on
	 *
	 * @return true if ready
	 */
	public boolean ready() 
	{
		// Only an exact match counts, so text that overshoots the expected length never becomes
		// ready.
		if (length == totalData.length())
			return true;
		else
			return false;
	}
	
	/**
	 * Processes current data if ready
	 *
	 * @return true if processing done
	 */
	public boolean processData() 
	{
		try {
			if (!ready())
				return false;
			
			// Each field is the digits between its marker letter and the next marker. For example,
			// "s123h50w2a1t0d{BABCe" gives symbology 123, height 50, width 2, alignment 1,
			// position 0 and data "{BABC".
			int symStart = totalData.indexOf('s')+1;
    		int symEnd = totalData.indexOf('h', symStart);
    		int heiStart = totalData.indexOf('h', symEnd) + 1;
    		int heiEnd = totalData.indexOf('w', heiStart);
    		int widStart = totalData.indexOf('w', heiEnd) + 1;
    		int widEnd = totalData.indexOf('a', widStart);
    		int aliStart = totalData.indexOf('a', widEnd) + 1;
    		int aliEnd = totalData.indexOf('t', aliStart);
    		int posStart = totalData.indexOf('t', aliEnd) + 1;
    		int posEnd = totalData.indexOf('d', posStart);
    		int datStart = totalData.indexOf('d', posEnd)+ 1;
    		// The data ends at the last 'e', and each search starts after the previous field, so
    		// the data itself may contain 'e' or any other marker letter.
    		int datEnd = totalData.lastIndexOf('e');
    		    		
    		setSymbology( Integer.parseInt(totalData.substring(symStart, symEnd)));
    		setHeight( Integer.parseInt(totalData.substring(heiStart, heiEnd)));
    		setWidth( Integer.parseInt(totalData.substring(widStart, widEnd)));
    		setAlignment( Integer.parseInt(totalData.substring(aliStart, aliEnd)));
    		setPosition( Integer.parseInt(totalData.substring(posStart, posEnd)));
    		setData(totalData.substring(datStart, datEnd));
    		// An empty data field fails even when every number parsed.
    		if ((data == null) || (data.length() == 0))
    			return false;
    		// lastIndexOf only locates the final 'e', so this check also requires that the text
    		// actually ends with it.
    		if(isELasLetter())
    			return true;
    		else
    			return false;
		} catch (Exception e) {
			// A missing marker or a non-numeric field makes substring or parseInt throw. reset
			// then clears the parsed fields and length but keeps totalData.
			reset();
			return false;
		}
	}
	
	/**
	 * Translates Code 128 text with '{' escapes into code values. A leading '{A', '{B' or '{C'
	 * picks the starting set, later escapes switch sets or add function codes, and plain
	 * characters become values in the current set. A missing start or an escape not allowed in the
	 * current set raises JposException 106; empty input returns "".
	 */
	public String parseCodebar128Parsed(String inData) throws JposException {
    	
    	int i = 0;
    	int nextByte;
    	StringBuffer outData = new StringBuffer(inData.length());    				
		// 'C' is only an initial value; the start code at index 1 always replaces it.
		int currentCharSet = 'C';
		
		if (inData.length() <= 0) {
			return "";   
		}
		
        if (inData.charAt(0) != '{') {
        	throw new JposException(106);
        }
        else {
        	// Start codes A, B and C are emitted as the characters 'g', 'h' and 'i'.
        	switch (inData.charAt(1)) {
	        	case 'A':
	        		currentCharSet = 'A';
	        		outData.append('g');
	        		break;
	        	case 'B':
	        		currentCharSet = 'B';
	        		outData.append('h');
	        		break;
	        	case 'C':
	        		currentCharSet = 'C';
	        		outData.append('i');
	        		break;
	        	default:
	        		throw new JposException(106);
            }
        }
        
        for (i = 2; i < inData.length(); i++) {
        	nextByte = inData.charAt(i);
            if (nextByte == '{') {
            	// The escape consumes the following character as well, so the loop's i++ then
            	// moves past both.
            	nextByte = inData.charAt(++i);
                switch (nextByte) {

                    case '1':
                        outData.append('f');
                        break;

                    case '2':
                        // The '{2' and '{3' codes are accepted only in sets A and B.
                        if (currentCharSet == 'A' ||
                            currentCharSet == 'B') 
                        {
                            outData.append('a');
                        }
                        else
                        {
                        	throw new JposException(106);
                        }
                        break;

                    case '3':
                        if (currentCharSet == 'A' ||
                            currentCharSet == 'B') 
                        {
                            outData.append('`');
                        }
                        else
                        {
                        	throw new JposException(106);
                        }
                        break;

                    case '4':
                        if (currentCharSet == 'A') {
                            outData.append('e');
                        } else if (currentCharSet == 'B') {
                            outData.append('d');
                        }
                        else
                        {
                        	throw new JposException(106);
                        }
                        break;

                    // A doubled '{' stands for a literal brace and is allowed only in set B.
                    case '{':
                        if (currentCharSet == 'B') {
                            outData.append('[');
                        } 
                        else
                        {
                        	throw new JposException(106);
                        }
                        break;

                    // Switching to A emits 'e', the same character '{4' gives in set A; a switch
                    // to B likewise emits 'd', as '{4' does in set B.
                    case 'A':
	                    if (currentCharSet == 'B' ||
	                    	currentCharSet == 'C') 
	                    {
		                    currentCharSet = 'A';
		                    outData.append('e');
	                    }
	                    else
	                    {
	                    	throw new JposException(106);
	                    }
                        break;

                    case 'B':
                        if (currentCharSet == 'A' ||
                            currentCharSet == 'C') 
                        {
                            currentCharSet = 'B';
                            outData.append('d');
                        }
	                    else
	                    {
	                    	throw new JposException(106);
	                    }
                        break;

                    case 'C':
                        if (currentCharSet == 'A' ||
                            currentCharSet == 'B') {
                            currentCharSet = 'C';
                            outData.append('c');
                        }
	                    else
	                    {
	                    	throw new JposException(106);
	                    }
                        break;

                    // '{S' is accepted in sets A and B only.
                    case 'S':
                        if (currentCharSet != 'C') {
                            outData.append('b');
                        }
	                    else
	                    {
	                    	throw new JposException(106);
	                    }
                        break;

                    // Unknown escapes are copied through as the brace followed by the character,
                    // unchanged.
                    default:
                        outData.append('{');
                        outData.append((char)nextByte);
                        break;
				}
			} 
            else 
            {
                if (currentCharSet == 'A' ||
                    currentCharSet == 'B') 
                {
                    /*
                    * Handle the translation of control codes, shift codes and
					* special case codes when there are character codes under the
					* control code being translated.
					*/
                    if (nextByte >= 0 && nextByte <= 31 && currentCharSet == 'A') 
                    {
                        nextByte += 64;
                    } 
                    else 
                    {
                        if (nextByte >= 32 && nextByte <= 95) 
						{
                            nextByte -= 32;
                        } 
						else 
						{
                            if (nextByte >= 96 && nextByte <= 127 && currentCharSet == 'B') {
                            	nextByte -= 32;
                            }
                        }
                    }
                    outData.append((char)nextByte);
                } 
                else 
                {
                    /*
					* When it is a Code Type C just translate the characters into
					* values if no Shift or Start codes are found.
					*/
					ByteBuffer code128CBuffer = new ByteBuffer();
					int nextCode128CByte = 0;
					int j = 0;
					// Gathers the run of characters up to the next '{' or the end of the input.
					while ( (i < inData.length()) && (nextByte != '{') ) {
						nextByte = inData.charAt(i);
						if ( ((nextByte < '0') || (nextByte > '9')) && (nextByte != '{') )
							code128CBuffer.append(Util.toHexString((byte)nextByte).getBytes());
						if (nextByte != '{') {
							code128CBuffer.append((char)nextByte);
							i++;
						}
						else
							/* step back so the loop revisits the '{' */
							i--;
					}					
					// An odd-length run sends its first character alone as one value, so "123"
					// yields 1, then 23.
					if (0 != (code128CBuffer.getByteCount() % 2)) {
						/* Odd length String */
						nextCode128CByte = code128CBuffer.byteAt(j++) - 48;
						outData.append((char)nextCode128CByte);
					}

					while (j < code128CBuffer.getByteCount()) {
                        // Each remaining pair of ASCII digits becomes one value: "45" gives 4*10+5
                        // = 45.
                        nextCode128CByte = (code128CBuffer.byteAt(j++) - 48) * 10;
                        nextCode128CByte += code128CBuffer.byteAt(j++) - 48;
                        outData.append((char)nextCode128CByte);
                	}
                }
            }
		}
	
		return outData.toString();
    }
	
	public int getAlignment() 
	{
		return alignment;
	}
	public String getData() 
	{
		return data;
	}
	public int getHeight() 
	{
		return height;
	}
	public int getPosition() 
	{
		return position;
	}
	public int getSymbology() 
	{
		return symbology;
	}
	public int getWidth() 
	{
		return width;
	}
	public void setAlignment(int n) 
	{
		alignment = n;
	}
	public void setData(String newData)
	{
		data = newData;
	}
	public void setHeight(int n) 
	{
		height = n;
	}
	public void setPosition(int n) 
	{
		position = n;
	}
	public void setSymbology(int n) 
	{
		symbology = n;
	}
	public void setWidth(int n) 
	{
		width = n;
	}
	
	/**
	 * Map mode 1 passes units through as dots, while modes 2, 3 and 4 treat units as 1/1440,
	 * 1/1000 and 1/2540 inch. For example, mode 2 with 720 units at 180 dpi gives 720*180/1440 =
	 * 90 dots. Any other mode returns 0.
	 */
	public int convertToPrinterDots(int mapMode, int units, int dotsPerInch) throws JposException
	{
		int dots = 0;		
		
		switch(mapMode) {
		
			case 1:
				dots = units;
				break;
				
			case 2:
				// units * dotsPerInch is an int product, so it wraps before the float division
				// once it exceeds Integer.MAX_VALUE.
				dots = Math.round(units * dotsPerInch / 1440.0f);
				break;
				
			case 3:
				dots = Math.round(units * dotsPerInch / 1000.0f);
				break;
				
			case 4:
				dots = Math.round(units * dotsPerInch / 2540.0f);
				break;
		}
			
		return dots;
	}
	
	/**
	 * Maps a symbology number to a device code. 201 passes through unchanged except on station 4,
	 * and any unlisted value raises JposException 106.
	 */
	protected int getSymbology(int station, int symbology) throws JposException
	{
		switch (symbology) 
		{
			case 101:
				return 0;
			case 102:
				return 1;
			case 103:
				return 3;
			case 104:
				return 2;
			case 106:
				return 5;
			case 107:
				return 6;
			case 108:
				return 4;
			case 109:
				return 8;
			case 110:
				return 7 ;
			case 123:
				return 9;
			case 201:
				if (4 == station)
					throw new JposException(106);
				return 201;
		}
		
		throw new JposException(106);			
		
	}
	
	/**
	 * totalData is left untouched, so after reset, ready is true only while totalData is empty.
	 */
	protected void reset() 
	{
		length = 0;
		symbology = 0;
		height = 0;
		width = 0;
		alignment = 0;
		position = 0;
		data = null;
	}
	
	/**
	 * True when the gathered text is non-empty and ends with 'e'.
	 */
	private boolean isELasLetter() 
	{
		if( (totalData != null) && 
			(totalData.length() > 0) &&
			(totalData.charAt(totalData.length() - 1) == 'e'))
    		return true;
    	else
    		return false;	
	}

	class printer4610resources {}
}
