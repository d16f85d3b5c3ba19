/*
 * Printer service for one printer model that extends the parent implementation and changes how it
 * opens, reports capabilities, lists fonts, sets print quality, checks cartridge choice and prints
 * bar codes. open runs the parent open, then installs the model's print data compiler in the
 * inherited printDataCompiler field. processDynamicCapabilities reads a colorMode entry; when it
 * is on, the service reports a second receipt color and switches the device to selectable colors
 * through ioctl 305. processPrintBarCode builds the bar code command itself only for symbology 123
 * and passes every other symbology to the parent. For symbology 123, interpretData turns
 * '{'-escaped text into Code 128 code values before the command is written.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import java.io.UnsupportedEncodingException;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

//-------------------------------------------------------------------------------------------------
public class POSPrinter4610EImp extends POSPrinter4610Imp implements PosDef, POSPrinterServiceImp,  POSPrinterConst {

	private static final String className = "POSPrinter4610EImp";

	/**
	 * Stays false until processDynamicCapabilities finds colorMode 2; setRecCurrentCartridge
	 * accepts cartridge 2 only while this is true.
	 */
	private boolean colorMode = false;
	
	/**
	 * 123 is the character code of '{', the byte that interpretData requires at the start of the
	 * bar code data.
	 */
	public static final int PTR_BCS_Code128_Parsed = 123; // {
	
	//---------------------------------------------------------------------------------------------
	protected POSPrinter4610EImp(DeviceServiceAbstraction dsA) throws JposException {
		super(dsA);	
		Tracer.trace(4, className, "Constructor()", "Entry");
		Tracer.trace(4, className, "Constructor()", "Exit");
	}
	//---------------------------------------------------------------------------------------------
	public void open(String logicalName, EventCallbacks cb) throws JposException
	{
		Tracer.trace(4, className, "open("+logicalName+")", "Entry");
		// The parent open runs first, so the compiler assignment below is the last change made to
		// printDataCompiler during open.
		super.open(logicalName, cb);
		
		// install any model specific method overrides here
		// use the same variable name as defined in the parent class:
		printDataCompiler = new POSPrinter4610EPOSSPrintDataCompiler((POSPrinterServiceState)getDeviceServiceState());
		
		Tracer.trace(4, className, "open()", "Exit");
	}

	//---------------------------------------------------------------------------------------------
	public void processDynamicCapabilities() throws JposException {
		Tracer.trace(4, className, "processDynamicCapabilities()", "Entry");
		// The parent capabilities are set first, so the color settings below are the last ones
		// applied.
		super.processDynamicCapabilities();
		
		// handle  model specific elements here
		// get color mode
        JposEntryInfo jei = serviceState.getJposEntryInfo();
		// With no entry info or no colorMode property, colorMode keeps its previous value.
		if (jei != null) {
			String sColor = (String)jei.getPropertyValue("colorMode");
			
	        if (sColor != null) {
	        	// Integer.decode accepts decimal, 0x hex or leading-zero octal, so "2" and "0x2"
	        	// both enable color. Text that is not a number throws NumberFormatException, which
	        	// this method does not catch.
	        	int iColor = Integer.decode(sColor).intValue();
				colorMode = iColor == 2;
			}
		}
		Tracer.trace(4, className, "processDynamicCapabilities()", "colorMode = "+colorMode);
		// This is set on every call, so it becomes false whenever colorMode is off.
		serviceState.setCapRec2Color(colorMode);
		if (colorMode) {
			// Capability value 3 and the color-mode ioctl are applied only in color mode. A
			// PosException from the device becomes JposException 111 and keeps its message and
			// cause.
			serviceState.setCapRecColor(3);
			
			// set color mode: 0 = black and 1 = selectable colors
			try {
				PosArg[] args = new PosArg[1];
				args[0] = new PosArg("printColorMode", 1);
				posDevice.ioctl(305, args);
			}
			catch(PosException px) {
				throw new JposException(111, px.getMessage(), px);
			}
		}

		Tracer.trace(4, className, "processDynamicCapabilities()", "Exit");
	}

	//---------------------------------------------------------------------------------------------
	protected PrinterFont[] getPrinterFonts() throws JposException
	
	{
		Tracer.trace(4, className, "getPrinterFonts()", "Entry");
		
		PrinterFont[] printerFonts = null;
				
		try {
			//determine if DBCS support is required by current character set.			
			int codePage = ByteEncoder.getCodePage(serviceState.getCharacterSet());
			
			switch (codePage) {
		
				case 932 :  //Shift JIS (Japan) 
				case 950 :  //Traditional Chinese (BIG5)			
				case 1381 : //Simplified Chinese (PRC)						
					printerFonts =
					new PrinterFont[] {
						new PrinterFont(PTR_S_RECEIPT, 38, 576, 5, 0, 34),
						new PrinterFont(PTR_S_RECEIPT, 44, 576, 5, 0, 34),
						new PrinterFont(PTR_S_RECEIPT, 48, 576, 5, 0, 34),
						new PrinterFont(PTR_S_SLIP, 18, 474, 5, 0, 8),
						new PrinterFont(PTR_S_SLIP, 19, 474, 5, 0, 8)
					};
	
					// serviceStateReset makes the line-character defaults apply only once. A later
					// call does not overwrite line lengths that were changed in the meantime.
					if (!serviceStateReset)
					{
						serviceState.setRecLineChars(38); // chars per line
						serviceState.setSlpLineChars(19); // chars per line
						serviceStateReset = true;
					}
					break;	
				
				case 949 :  //UHC Korean Extended Wan Sung  0949 [Korean double byte]				
				case 951 :  //Traditional Chinese (big5-HKSCS)
				case 1088 :
					printerFonts =
					new PrinterFont[] {
						new PrinterFont(PTR_S_RECEIPT, 38, 576, 1, 0, 34),
						new PrinterFont(PTR_S_SLIP, 43, 474, 1, 0, 8)
					};
	
					if (!serviceStateReset)
					{
						serviceState.setRecLineChars(38); // chars per line
						serviceState.setSlpLineChars(43); // chars per line
						serviceStateReset = true;
					}
					break;
		
				default :
					//Single Byte 
					printerFonts =
					new PrinterFont[] {
						new PrinterFont(PTR_S_RECEIPT, 44, 576, 1, 0, 34),
						new PrinterFont(PTR_S_RECEIPT, 34, 576, 2, 0, 34),
						new PrinterFont(PTR_S_RECEIPT, 48, 576, 3, 0, 34),
						new PrinterFont(PTR_S_RECEIPT, 57, 576, 4, 0, 34),
						new PrinterFont(PTR_S_SLIP, 47, 474, 1, 0, 8),
						new PrinterFont(PTR_S_SLIP, 37, 474, 2, 0, 8),
						new PrinterFont(PTR_S_SLIP, 52, 474, 3, 0, 8),
						new PrinterFont(PTR_S_SLIP, 38, 384, 1, 1, 8),
						new PrinterFont(PTR_S_SLIP, 30, 384, 2, 1, 8),
						new PrinterFont(PTR_S_SLIP, 42, 384, 3, 1, 8)
					};
					//default is already set in config file				
					break;		
			}
		}
		catch (Exception x) {
			// Every exception, including one from the code page lookup, first goes through
			// checkPrinterErrorCause and is then converted by createJposException.
			checkPrinterErrorCause();
			throw ( createJposException(x));	
		}	
		Tracer.trace(4, className, "getPrinterFonts()", "Exit");
		return printerFonts;

	}
	/**
	 * Synchronized so that concurrent callers cannot interleave the device ioctl with the state
	 * update.
	 */
	public synchronized void setRecLetterQuality(boolean recLetterQuality) throws JposException 
	{
		Tracer.trace(4, className, "setRecLetterQuality("+recLetterQuality+")", "Entry");
		// set printer driver to draft (0) or near letter quality (1)
		try {
			PosArg[] args = new PosArg[1];
			args[0] = new PosArg("printQualityMode", recLetterQuality ? 1 : 0);
			posDevice.ioctl(305, args);
		}
		catch(PosException px) {
			throw new JposException(111, px.getMessage(), px);
		}
		
		// The service state changes only after the ioctl succeeds. A PosException leaves the
		// previous quality setting in place.
		serviceState.setRecLetterQuality(recLetterQuality);
		Tracer.trace(4, className, "setRecLetterQuality()", "Exit");
	}
	//---------------------------------------------------------------------------------------------
	public void setRecCurrentCartridge(int cartridge) throws JposException {
		
		// cartridge 1 is always supported, cartridge 2 only in color mode
		switch(cartridge) {
			case 1:
				break;
			// Without colorMode, case 2 falls through to default and throws 106. Any value other
			// than 1 or 2, such as 0 or 3, also throws 106.
			case 2:
				if (colorMode) {
					break;
				}
			default:
				throw new JposException(106); // 106
		}
	}
	//---------------------------------------------------------------------------------------------
	public int getWriteBufferSize() {
		Tracer.trace(4, className, "getWriteBufferSize()", "Entry");
		Tracer.trace(4, className, "getWriteBufferSize() = 8192", "Exit");
		// Returns a fixed 8000 bytes, whatever the device state.
		return 8000;
	}

	//---------------------------------------------------------------------------------------------
	public void processPrintBarCode(PrintBarCodeData printBarCodeData) throws JposException
	{
		int station = printBarCodeData.getStation();
		String data = printBarCodeData.getData();
		int symbology = printBarCodeData.getSymbology();
		int height = printBarCodeData.getHeight();
		int width = printBarCodeData.getWidth();		
		int alignment = printBarCodeData.getAlignment();
		int textPosition = printBarCodeData.getTextPosition();
		// The receipt line width is used to check and scale the width for every station, not just
		// the receipt.
		int lineWidth = serviceState.getRecLineWidth();
				
				
		Tracer.trace(4, className,
				"processPrintBarCode("+station+", "+data+", "+symbology+", "+height+", "+width+
						", "+alignment+", "+textPosition+")", "Entry");
		try {		
			// defer to PrintDataCompiler to check for legal text positions
			
			if (getPrintingMode(station).getRotation() != PTR_RP_NORMAL)
				throw new JposException(106); // 106 
				
			// Rotated printing and widths wider than the receipt line width are rejected with 106
			// before any station is checked or selected.
			if (width > lineWidth)
				throw new JposException(106); // 106 			
				
			// Stations are checked and selected before either branch, so the parent path also runs
			// with the station already selected.
			checkStations(station);
			selectStations(station);

			int hriPosition = 0; // no HRI
			int _symbology = 0;
			int align = 0;
			     
			ByteBuffer byteBuffer = new ByteBuffer();
		
            // Only symbology 123 uses the command built below. Every other symbology returns from
            // the parent call without writing anything further here.
            if (PTR_BCS_Code128_Parsed != symbology) {
                super.processPrintBarCode(printBarCodeData);
            }
            else {
               
                // The text position becomes the HRI byte of the command: 2 below, 1 above, 0 none.
                switch(textPosition)
                {
                    case PTR_BC_TEXT_BELOW:
                        hriPosition = 2; // HRI below bar code
                        break;
                    case PTR_BC_TEXT_ABOVE:
                        hriPosition = 1; // HRI above bar code
                        break;
                    case PTR_BC_TEXT_NONE:
                        hriPosition = 0; // HRI none
                        break;
                    default:
                        throw new JposException(111, "Internal Error: don't recognize validated textPosition: " + textPosition);

                }
                // The module width comes from the bar width in dots. Example with lineWidth 576
                // and 288 dots: (288+96)*3/576+1 = 1152/576+1 = 3. With 0 dots the result is
                // 288/576+1 = 1, which is clamped up to 2.
                int _width = ((mapModeCalc.convertToPrinterDots(serviceState.getMapMode(), width, getDotsPerInchWide(station)) + lineWidth/6) * 3)/lineWidth + 1;
                
                // allow range 2-4
                if (_width<2)
                    _width=2;
                else if (_width> 4)
                    _width = 4;

    			// The height in dots must fit one byte; for example, 300 dots throws 106.
    			int _height = mapModeCalc.convertToPrinterDots(serviceState.getMapMode(), height, getDotsPerInchWide(station));
    			if (_height> 255)
                    throw new JposException(106); // 106 - need to add a 2nd byte if > 255

                // Command layout: ESC 'k', the byte 9, module width, height, HRI position, a 0
                // byte, a length byte, the code values, and a 0 terminator.
                byteBuffer.append(0x1b).append('k');
                
    			byteBuffer.append(9);    			
    			byteBuffer.append(_width);    			
                byteBuffer.append(_height);
                byteBuffer.append(hriPosition);
                byteBuffer.append(0); 
                // get data
                ByteBuffer asciiData = new ByteBuffer();
                ByteBuffer tmpData = new ByteBuffer();
                
    			try {
    				// ISO8859_1 maps each character to one byte. The fallback casts each char to a
    				// byte and keeps only its low 8 bits.
    				asciiData.append(data.getBytes("ISO8859_1"));
    			} catch (UnsupportedEncodingException uex) {
    				for (int i = 0; i < data.length(); i++) {
    					asciiData.append((byte) data.charAt(i));
    				}
    			}

                // Escape or range errors in the data throw 106 from interpretData before anything
                // is sent to the device.
                interpretData(asciiData, tmpData);
                // The length has to fit in one byte.
                byteBuffer.append((byte)tmpData.getByteCount());               
                for(int i=0; i < tmpData.getByteCount(); i++)
                {
                    byteBuffer.append(tmpData.byteAt(i));
                }
                byteBuffer.append(0); // NULL terminated string
                
                // resume justification
                byteBuffer.append(0x1b).append(0x47);
               
                // now apply justification
    			PosArg[] args;
                // Alignment is sent as a separate printAlignment ioctl (right 2, center 1, left 0)
                // before the data is written. An unknown alignment throws 106 before any device
                // call.
                switch(alignment) {
                    case PTR_BC_RIGHT:
                        args = new PosArg[1];
                        args[0] = new PosArg("printAlignment", 2);
                        break;
                    case PTR_BC_CENTER:
                        args = new PosArg[1];
                        args[0] = new PosArg("printAlignment", 1);
                        break;                        
                    case PTR_BC_LEFT:
                        args = new PosArg[1];
                        args[0] = new PosArg("printAlignment", 0);
                        break;                        
                    default:
                        throw new JposException(106, "Illegal alignment: " + alignment);
                }

                // The flag is cleared before the ioctl and the write, so waitForTrue below cannot
                // return on a true value left over from an earlier job.
                this.chaseCompleted.set(false);
                this.posDevice.ioctl(305, args);
                this.posDevice.write(byteBuffer.getBytes());
                chaseCompleted.waitForTrue(10000);
			}
		}
		catch (Exception x) {
			// On any failure, an open transaction on the station is cleared and the error cause is
			// checked. A JposException is rethrown unchanged; any other exception becomes 111.
			if (getPrintingMode(station).isTransaction())
				getPrintingMode(station).clearTransaction();
			checkPrinterErrorCause(printBarCodeData);

			if (x instanceof JposException)
				throw ((JposException) x);
			throw new JposException(111); // 111
		}	

		Tracer.trace(4, className, "processPrintBarCode()", "Exit");
	}

    // Converts parsed Code 128 data ({-escaped) into Code 128 code values
    void interpretData(ByteBuffer inData, ByteBuffer outData) throws JposException
    {
        int i = 0;
        int nextByte;
        int currentCharSet = 'C';
        // Input must begin with '{' followed by A, B or C. That start letter emits start value
        // 103, 104 or 105 and sets the current set, and anything else throws 106.
        if (inData.byteAt(0) != '{')
        {
            throw new JposException(106);
        }
        int codeSet = inData.byteAt(1);
        switch(codeSet)
        {
            case 'A':
                outData.append(0x67);
                currentCharSet = codeSet;
                break;
            case 'B':
                outData.append(0x68);
                currentCharSet = codeSet;
                break;
            case 'C':
                outData.append(0x69);
                currentCharSet = codeSet;
                break;
            default:
                throw new JposException(106);

        }
        // Scanning starts at index 2 because the first two bytes were used for the start code.
        for(i=2; i < inData.getByteCount(); ++i)
        {
            nextByte = inData.byteAt(i);
            if (nextByte == '{')
            {
            	// This consumes the escape's second byte, so the for loop's ++i moves past the
            	// whole two-byte escape.
            	++i;
                nextByte = inData.byteAt(i);
                switch(nextByte)
                {
                    case '1':
                        // FNC1 (value 102) is allowed in every set; FNC2 (97) and FNC3 (96) only
                        // in sets A and B.
                        outData.append(0x66); //FNC1
                        break;
                    case '2':
                        //FNC2
                        if (currentCharSet == 'A' || currentCharSet == 'B') {
                            outData.append(0x61);
                        }
                        else
                        {
                            throw new JposException(106);
                        }
                        break;
                    case '3':
                        //FNC3
                        if (currentCharSet == 'A' || currentCharSet == 'B') {
                            outData.append(0x60);

                        }
                        else
                        {
                            throw new JposException(106);
                        }
                        
                        break;
                    case '4':
                        //FNC4
                        if (currentCharSet == 'A')
                        {
                            outData.append(0x65);                            
                        }
                        else if (currentCharSet == 'B')
                        {
                            outData.append(0x64);
                        }
                        else {
                            throw new JposException(106);                            
                        }
                        break;
                    // A code set switch emits 101 for A, 100 for B or 99 for C and updates
                    // currentCharSet. Switching to the set already active throws 106.
                    case 'A':
                        // A
                        if (currentCharSet == 'B' || currentCharSet == 'C') {
                            currentCharSet = 'A';
                            outData.append(0x65);
                        }
                        else
                        {
                            throw new JposException(106);

                        }
                        break;
                    case 'B':
                        // B
                        if (currentCharSet == 'A' || currentCharSet == 'C') {
                            currentCharSet = 'B';
                            outData.append(0x64);
                        }
                        else
                        {
                            throw new JposException(106);

                        }
                        break;
                    case 'C':
                        // C
                        if (currentCharSet == 'A' || currentCharSet == 'B') {
                            currentCharSet = 'C';
                            outData.append(0x63);
                        }
                        else
                        {
                            throw new JposException(106);

                        }
                        break;
                    // SHIFT emits 98 and leaves currentCharSet unchanged. It is rejected in set C.
                    case 'S':
                        //SHIFT
                        if (currentCharSet != 'C')
                        {
                            outData.append(0x62);
                        }
                        else
                        {
                            throw new JposException(106);                            
                        }
                        break;
                    // In set B, '{{' emits '[' (91), which equals 123 minus 32, the set B value of
                    // '{'. The break is inside the if, and the else throws, so nothing falls
                    // through to default.
                    case '{':
                        //{
                        if (currentCharSet == 'B')
                        {
                            outData.append('['); // convert to [
                            break;                              
                        }
                        else
                        {
                            throw new JposException(106);

                        }
                    // An unknown escape letter is emitted as a raw '{' followed by that byte,
                    // without the range conversion applied to plain data.
                    default:
                        outData.append('{');
                        outData.append(nextByte);
                        break;
                }
            } // end if {
            else  // we have data
            {
                // Set A maps bytes 0-31 by adding 64 (NUL becomes 64). Both A and B map 32-95 by
                // subtracting 32 ('A', 65, becomes 33). Set B also maps 96-127 by subtracting 32
                // ('a', 97, becomes 65). Any other byte is appended unchanged.
                if (currentCharSet == 'A' || currentCharSet == 'B')
                {
                    if ((nextByte >= 0) && (nextByte <= 31) && (currentCharSet=='A'))
                    {
                        nextByte += 64;
                    }
                    else if ((nextByte >= 32) && (nextByte <= 95))
                    {
                        nextByte -= 32; 
                    }
                    else if ((nextByte >= 96) && (nextByte <= 127) && (currentCharSet=='B'))
                    {
                        nextByte -= 32;  // convert to lower case
                    }
                    outData.append(nextByte);

                }
                else if
                  ((nextByte >= '0') && (nextByte <= '9'))
                {
                    // C set
                    // first convert current up to 2 chars into numerical

                    ByteBuffer  code128CBuffer = new ByteBuffer();
                    // Digits are collected until a '{' or the end of the input, and any other byte
                    // throws 106. On '{', i is decremented so that the outer loop's ++i lands on
                    // that '{' and handles it as an escape.
                    int nextCode128CByte = 0;
                    int j=0;
                    // Stay in this loop while we remain in the code128C charset
                    while (i < inData.getByteCount() && nextByte != '{')
                    {
                        // Get the next byte from the code128C array
                        nextByte = inData.byteAt(i); 
                        if (nextByte >= '0' && nextByte <= '9'  || nextByte == '{')
                        { 
                            if (nextByte != '{')
                            {
                                code128CBuffer.append(nextByte); 
                                ++i; 
                            }
                            else 
                            {
                                --i;
                            }                          
                        }
                        else 
                        {
                            throw new JposException(106);
                        } 
                    }
                    // With an odd digit count, the first digit goes out alone and the rest go out
                    // in pairs; for example, "12345" gives 1, 23, 45, while "1234" gives 12, 34.
                    if (0 != (code128CBuffer.getByteCount() % 2))
                    {
                        nextCode128CByte = (code128CBuffer.byteAt(j++) - '0');
                        outData.append(nextCode128CByte);
                    }
                    // Store each digit pair as a value 0-99
                    while (j< code128CBuffer.getByteCount())
                    {
                        nextCode128CByte = (code128CBuffer.byteAt(j++) - '0') * 10;
                        nextCode128CByte += code128CBuffer.byteAt(j++) - '0';

                        outData.append(nextCode128CByte);
                    }
                }
                else
                {
                    throw new JposException(106);

                }

            }

        }

    }
    	              

}
