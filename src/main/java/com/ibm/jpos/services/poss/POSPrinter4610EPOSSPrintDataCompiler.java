package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Printer;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
	Print data compiler for POSPrinter4610E
*/
public class POSPrinter4610EPOSSPrintDataCompiler extends POSPrinter4610POSSPrintDataCompiler implements POSPrinterConst, Printer
{
	private static final String className =	"POSPrinter4610EPOSSPrintDataCompiler";
	
	private PrinterFont selectedPrinterFont = null;
	
	/**
		Constructor.
		@param	serviceState	a reference to the service state.
	*/	
	
	POSPrinter4610EPOSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException
	{
		super(serviceState);
	}

	/**
		Return alternate color bytes.
		@param	color,
		Character Color, 1 for black or 2 for red
		@throws	PrintDataParseException
		@throws	JposException
		@return	The bytes that Represent AlternateColor.
	*/	
	protected byte[] getAlternateColorBytes(int color) throws PrintDataParseException, JposException
	{
		// Colours other than 1 and 2 produce no bytes, so the colour stays as it is.
		switch(color)
		{
		case 1:
			// 27,34,0 selects black printing
			return new byte[] {0x1b, 34, 0};
		case 2:
			// 27,34,1 selects red printing
			return new byte[] {0x1b, 34, 1};
		default:
	    	return new byte[0];
		}
	}
	/**
		Return the bytes for ESC/POS to reset the font and color attributes to their
		defaults.
		@return	The bytes for ESC/POS to reset the font and color attributes.
	*/
	protected byte[] getNormalBytes()
	{
        // Reset attributes and select the black cartridge
        
		byte[] normalBytes = {0x1b, 'F',
				0x1b, '!', (byte)0x81,	// secondary font A, unsuperscripted, unsubscripted, normal height
				0x1b, '!', (byte)0x82,	// primary font, unsuperscripted, unsubscripted, normal width
				0x1b, '!', (byte)0x83,	// primary font A, unsuperscripted, unsubscripted, normal height (note reverse image bit)
				0x1b, '!', (byte)0x84,	// secondary font A, unsuperscripted, unsubscripted, normal width (note reverse image bit)
				0x1b, '!', (byte)0x85,	// underline mode off, double strike mode off, emphasized mode off (note reverse image bit)
				0x1b, '#', (byte)0x00, // horizontal scaling factor; the POSPrinter interprets 0 as 1
				0x1b, '"', (byte)0x00}; // set black cartridge

            // Index 22 is the value byte of the final ESC " command. On the receipt station, a
            // selected cartridge 2 makes "normal" mean red.
            if (getStation() == PTR_S_RECEIPT && this.getServiceState().getRecCurrentCartridge() == 2)
            {
                normalBytes[22] = 0x01; // set red cartridge
            }
		// resets scaling factors, because the POSPRinter interprets a scaling factor of 0 as 1:
		currentHorizontalScale = 1;
		currentVerticalScale = 1;
		return normalBytes;
	}
	/**
		Get the byte sequence that will set horizontal scaling.
		@param	factor	The horizontal scaling factor.
		@return	The bytes for ESC/POS to set horizontal scaling.
	*/
	protected byte[] getScaleHorizontallyBytes(int factor) throws PrintDataParseException, JposException
	{
		Tracer.trace(4, className, "getScaleHorizontallyBytes()", "Entry");
		// Out-of-range factors only throw while validating; otherwise they are clamped to 1..8.
		if ((factor > 8 ||factor < 1) && isValidating())
			throw new JposException(106); // 106
		factor = getActualHorizontalScaleFactor(factor);
		Tracer.trace(4, className, "getScaleHorizontallyBytes()", "Actual factor = " + factor);
		// One byte carries both scale factors, so the vertical factor already in effect is sent
		// again.
		return new byte[] {0x1b, '#', scaleByte(factor, currentVerticalScale)};
	}
	/**
		Get the byte sequence that will set vertical scaling.
		@param	factor	The vertical scaling factor.
		@return	The bytes for ESC/POS to set vertical scaling.
	*/
	protected byte[] getScaleVerticallyBytes(int factor) throws PrintDataParseException, JposException
	{
		Tracer.trace(4, className, "getScaleVerticallyBytes()", "Entry");
		if ((factor > 8 ||factor < 1) && isValidating())
			throw new JposException(106); // 106		
		factor = getActualVerticalScaleFactor(factor);
		Tracer.trace(4, className, "getScaleVerticallyBytes()", "Actual factor = " + factor);
		return new byte[] {0x1b, '#', scaleByte(currentHorizontalScale, factor)};
	}
	/**
		Get the actual horizontal scale factor, given the desired factor.
		@param	factor	The desired horizontal scaling factor.
		@return	The actual horizontal scaling factor.
	*/
	protected int getActualHorizontalScaleFactor(int factor)
	{
		return getActualScaleFactor(factor);
	}
	/**
		Get the actual vertical scale factor, given the desired factor.
		@param	factor	The desired vertical scaling factor.
		@return	The actual vertical scaling factor.
	*/
	protected int getActualVerticalScaleFactor(int factor)
	{
		return getActualScaleFactor(factor);
	}

	/**
		Get the actual scale factor; this coerces the given factor into the range 
		between 1 and 8.
		@param	factor	The desired scaling factor.
		@return	The actual scaling factor.
	*/
	protected int getActualScaleFactor(int factor)
	{
		if(factor < 1)
			factor = 1;
		if(factor > 8)
			factor = 8;
		return factor;
	}

	/**
		Get initialization (prologue) bytes.
		@return	The bytes that represent the start of a print job.
		@throws	PrintDataParseException, JposException
	*/
	protected byte[] getPrologueBytes() throws PrintDataParseException, JposException
	{
		Tracer.trace(4, className, "getPrologueBytes()", "Entry");
		PrinterFont[] printerFonts = getPrinterFonts();
		ByteBuffer byteBuffer = new ByteBuffer();
		String lineCharsPropertyName = "";
		int lineChars = 0;
		// Determine line length and get printer font definition whose line characters is nearest to,
		// but not less than, line length so we can set the style bytes
		int bestMatch = -1;//best match is the element in the printerFonts PrinterFont array that
		// best matches current station and desired line length
		// get line length and set station-specific lineCharsPropertyName:
		switch(getStation())
		{
		case PTR_S_RECEIPT:
			lineCharsPropertyName = "RecLineChars";
			lineChars = getServiceState().getRecLineChars();
			break;
		case PTR_S_JOURNAL:
			lineCharsPropertyName = "JrnLineChars";
			lineChars = getServiceState().getJrnLineChars();
			break;
		case PTR_S_SLIP:
			lineCharsPropertyName = "SlpLineChars";
			lineChars = getServiceState().getSlpLineChars();
			break;
		default:
			throw new JposException(111);
		}
		
		Tracer.trace(4, className, "getPrologueBytes()", lineCharsPropertyName + " == " + lineChars);
		//now that we have the line length, we can find the best matching printerFont element:
		for(int i = 0; i < printerFonts.length; i++)
		{
			if(printerFonts[i].station != getStation())
				continue; //skip this one
			else if(printerFonts[i].lineChars == lineChars)
			{//an exact match
				bestMatch = i;
				break;//exit for loop
			}
			//else printerFonts[i].lineChars > lineChars:
			else if(printerFonts[i].lineChars > lineChars
				&& (bestMatch == -1
					|| printerFonts[bestMatch].lineChars > printerFonts[i].lineChars))
				// if there is currently no bestMatch or this element's lineChars is better than the
				// bestMatch lineChars...
				bestMatch = i;
		}
		// No font on this station is wide enough for the requested line width.
		if(bestMatch == -1)
			throw new JposException(111);
		// now add the printer font style command for our bestMatch printer font:
		selectedPrinterFont = printerFonts[bestMatch];
		switch(printerFonts[bestMatch].fontType)
		{
		case 1:
			// 0x1b,';'  selects Normal FontA
			byteBuffer.append(0x1b).append(';');
			Tracer.trace(4, className, "getPrologueBytes()", "using normal font");
			break;
		case 2:
			// 0x1b,':' selects Spread font
			byteBuffer.append(0x1b).append(':');
			Tracer.trace(4, className, "getPrologueBytes()", "using spread font");
			break;
		case 3:
			// 0x1b,'<' selects Small font
			byteBuffer.append(0x1b).append('<');
			Tracer.trace(4, className, "getPrologueBytes()", "using small font");
			break;
		case 4:
			// 0x1b,'>' selects Tiny font
			byteBuffer.append(0x1b).append('>');
			Tracer.trace(4, className, "getPrologueBytes()", "using tiny font");
			break;		
		case 5:
			// 0x1b,'=' selects DBCS font
			byteBuffer.append(0x1b).append('=');
			// The DBCS font command also takes the line width as a byte.
			byteBuffer.append((byte)lineChars);					
			Tracer.trace(4, className, "getPrologueBytes()", "using dbcs font");
			break;
		default:
			break;
		}
		
		// This is where we handle the automatic contextual rotation (reversal)
		// of text, images and barcodes...
		switch(getRotation())
		{
		case PTR_RP_RIGHT90:
		{
			reverseText();
			setInverted(true);

            byteBuffer.append(0x1b).append('!').append(0x05); // force graphics reverse off inc 180D bit         
            byteBuffer.append(0x1b).append('!').append(0x06); // force rev charmode off inc 180D bit         
			
			break;
		}
		
		case PTR_RP_LEFT90:
		{
			reverseLines();
            setInverted(false);

			
			byteBuffer.append(0x1b).append('!').append(0x85);//set big bit to 1
			byteBuffer.append(0x1b).append('!').append(0x06); // force rev charmode off inc 180D bit         
			break;	
		}
		case  PTR_RP_ROTATE180:
		{
            setInverted(false);

			byteBuffer.append(0x1b).append('!').append(0x85);//set big bit to 1
			byteBuffer.append(0x1b).append('!').append(0x86);
			break;
		}
		default:
		case  PTR_RP_NORMAL:
		{
            setInverted(false);

			// no rotation
			byteBuffer.append(0x1b).append('!').append(0x85);//set big bit to 1
			byteBuffer.append(0x1b).append('!').append(0x86);

			break;
		}
		
		}//end of switch(getRotation())

            // The prologue leaves scaling at 1 so later scale bytes start from a known state.
            currentHorizontalScale = 1;
        currentVerticalScale = 1;

		Tracer.trace(4, className, "getPrologueBytes()", "Exit");
		return byteBuffer.getBytes();

	}
	/**
		Stores the scaling factors and packs them into one byte,
		horizontal in the high nibble and vertical in the low nibble.
		@param	h	The horizontal scaling factor.
		@param	v	The vertical scaling factor.
		@return	The scale byte sequence.
	*/
	private byte scaleByte(int h, int v)
	{
		currentHorizontalScale = h;
		currentVerticalScale = v;
		// both values are expected to be between 1 and 8:
		h--; // number in hi nibble from 0-7
		v--; // number in low nibble from 0-7
		return (byte)((h << 4) + v);
		
	}
}
