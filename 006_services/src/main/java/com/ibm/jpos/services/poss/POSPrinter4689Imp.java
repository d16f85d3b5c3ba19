package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrintNormalDataVector;
import com.ibm.jpos.services.ibmprinter.PrintQueueData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.services.ibmprinter.RotatePrintData;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import java.io.UnsupportedEncodingException;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

/**
 * POSPrinter service for the 4689 printer.
 */
public class POSPrinter4689Imp extends POSSPOSPrinterServiceImp implements PosDef, POSPrinterServiceImp, POSPrinterConst {
    // static class name for tracing
    private static final String className = "POSPrinter4689Imp";

	/**
	 * for the 4689 the rawmode is, in effect, the DIRECTMODE
	 */
	public static final int PosMODE_DIRECT=0;
    
    private POSPrinter4689POSSPrintDataCompiler printDataCompiler = null;

	// print data buffered while the printer is in sideways (page) mode
	private PrintNormalDataVector pndv = null;

    /**
      * Create a POSPrinter4689Imp using the specified DeviceService.
      * @param deviceService the DeviceService to build this Service on
      * @exception JposException the exception to throw if we can't build
      */
    protected POSPrinter4689Imp(DeviceServiceAbstraction deviceService) throws JposException {
        super(deviceService);
    }

    /**
      * Open an instance of the Device Service.
      * Opens the access to a POS Device (corresponding to the logicalDeviceName)
      * and provides the JavaPOS Application Program with the ability to
      * set up the EventCallback class to receive JOS Device Control Events.
      * @param logicalDeviceName  the logicalName of the given device
      * @param callback  the callback interface to
      * be used by this instance of the service
      * @exception JposException
      */
    public void open(String logicalDeviceName, EventCallbacks callback) throws JposException {
		Tracer.trace(4, className, "open("+logicalDeviceName+")", "Entry");
		super.open(logicalDeviceName, callback);
        // The compiler is created after super.open, which sets up the service state it is given.
        printDataCompiler = new POSPrinter4689POSSPrintDataCompiler((POSPrinterServiceState)getDeviceServiceState());
		Tracer.trace(4, className, "open()", "Exit");
    }

    /**
     * @param station
     * @param data
     * @param symbology
     * @param height
     * @param width
     * @param alignment
     * @param textPosition
     * @exception JposException
     */
    public void printBarCode(
        int station,
        String data,
        int symbology,
        int height,
        int width,
        int alignment,
        int textPosition)
        throws JposException {
		Tracer.trace(4, className, "PrintBarCode()", "Entry");

		// Make sure we're queueing up in the page buffer
		if (super.printQueueManager.getPostingRotation(station) != 1) {
			throw new JposException(106);
		}

		// The symbology, alignment and text position are checked here so the mapping switches in
		// processPrintBarCode see only these values. Symbology 123 passes this check but has no
		// printer code there, so it fails when processed.
		switch (symbology) {
			case 101:
			case 102:
			case 103:
			case 104:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 123:
				switch (alignment) {
					case -3:
					case -2:
					case -1:
						switch (textPosition) {
							case -13:
							case -12:
							case -11:
								break;
							default:
								throw new JposException(106, "Illegal textPosition: "+textPosition);
						}
						break;
					default:
						throw new JposException(106, "Illegal alignment: "+alignment);
				}
				break;
			default:
				throw new JposException(106, "Illegal symbology: "+symbology);
		}
    	
		// Process barcode
		super.printQueueManager.post(new PrintBarCodeData(station, data, symbology, height, width, alignment, textPosition,
														super.serviceState.getAsyncMode()));
		Tracer.trace(4, className, "PrintBarCode()", "Exit");
    }

    /**
      * Enable or disable the device.  Once enabled, the device driver will
      * deliver events for whatever that Device can provide. Event delivery
      * also respects those items with device Enabled.
      * When enabling, code pages 437, 0 and 858 are replaced by 932.
      * @param deviceEnabled the enabled state of the device
      * Supplying a "false" results in the Device being disabled.
      * @exception JposException
      */
    public void setDeviceEnabled( boolean deviceEnabled ) throws JposException {
        super.setDeviceEnabled( deviceEnabled );
        if(deviceEnabled) {
            try {
                int codePage = super.posDevice.getCodePage();
                // Code pages 437, 0 and 858 are replaced with 932 on the device before the
                // character set is recorded. A PosException here is ignored, and the device stays
                // enabled.
                if (codePage == 437 || codePage == 0 || codePage == 858) {
                    codePage = 932;
                    super.posDevice.setCodePage(codePage);
                }
                super.serviceState.setCharacterSet(codePage);
                // The list always offers 998 and 858 plus the current code page, so 858 can appear
                // twice.
                super.serviceState.setCharacterSetList(new String("998,858," + (new Integer(codePage)).toString()));
            } catch (PosException e) {}     
        }
    }
    
    /**
     * Property: POSPrinter::JrnLineHeight
     * The specified line height is ignored on this device.
     */
    public synchronized void setJrnLineHeight( int lineHeight ) throws JposException {};
    
    /**
     * Property: POSPrinter::JrnLineSpacing
     * The specified line spacing is ignored on this device.
     */
    public synchronized void setJrnLineSpacing( int lineSpacing ) throws JposException {}
    
    /**
     * Property: POSPrinter::RecLineHeight
     * The specified line height is ignored on this device.
     */
    public synchronized void setRecLineHeight( int lineHeight ) throws JposException {}
    
    /**
     * Property: POSPrinter::RecLineSpacing
     * The specified line spacing is ignored on this device.
     */
    public synchronized void setRecLineSpacing( int lineSpacing ) throws JposException {}

    /**
     * Return the underlying data compiler that is to be used for this app
     */
    protected PrintDataCompiler getPrintDataCompiler(){
        return printDataCompiler;
    }
    
    /**
     * Flip check is not performed on this device; does nothing.
     */
    void doDirectIOFlipCheck( ) throws JposException {
        
    }
    
    /**
     * Printing a downloaded bitmap is not performed on this device; does nothing.
     * @param bitmapNumber - the bitmap index 
     * @throws JposException
     */
    void doDirectIOPrintDownloadedBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo) throws JposException {
    }
    
    /**
     * Clears the cached logos instead of printing a downloaded message.
     * @throws JposException
     */
    void doDirectIOPrintDownloadedMessage(int logoNumber) throws JposException {
         
        // Clear the cached logo message
        ((PrintDataCompiler)printDataCompiler).setLogo(1, "");
        ((PrintDataCompiler)printDataCompiler).setLogo(2, "");
    }
    
    
    /**
     * Complete a rotate print in this implementation for the 4689 printer.
     * Data buffered in sideways mode is printed when the rotation returns to normal.
     */
    public void processRotatePrint( RotatePrintData rpd ) throws JposException {
		Tracer.trace(4, className, "processRotatePrint()", "Entry");
	
		// Rotation 1 means a return to normal rotation: anything buffered while sideways is joined
		// into one string, parsed for the current character set, and sent in one write.
		if (rpd.getRotation() == 1) {
			if ( (pndv != null) && (pndv.size() > 0) ) {
				POSSPOSPrinterServiceImp.PrintingMode mode = getPrintingMode(((POSSPrintNormalData)pndv.elementAt(0)).getStation());

				try {
					int i;
					POSSPrintNormalData pnd;

					Tracer.trace(4, className,"processRotatePrint()", "Start buffered print-out");					
	
					// Build a string of the data
					String dataStr = new String();
					for(i=0; i < pndv.size(); i++) {
						pnd = (POSSPrintNormalData)pndv.elementAt(i);
						dataStr += pnd.getData();
					}

					// Translate the data into bytes
					Printer4689Parser printerParser = new Printer4689Parser(super.serviceState.getCharacterSet());
					ByteBuffer buffer = new ByteBuffer();
					buffer.append(printerParser.parse(dataStr));

					Tracer.trace(4, className, "processRotatePrint()", "Raw data bytes:"+buffer.getByteCount());
						
					PosArg[] args = {new PosArg("printStation", 0), new PosArg("printMode", 0),
									 new PosArg("printAlignment", 0)};
						
					PosArg[] args2 = {new PosArg("printStation", 1), new PosArg("printMode", 0),
									 new PosArg("printAlignment", 0)};

					Tracer.trace(4, className, "processRotatePrint()", "rotate data: "+"\n   " +
								PrintDataCompiler.getByteDump(buffer.getBytes()));

					// ESC G goes out under the ioctl 302 settings before the station 1 setting,
					// and the settings from args are put back after the chase wait of up to 30 s.
					super.posDevice.ioctl(302, args);
					super.chaseCompleted.set(false);					
					super.posDevice.write( new byte[]{0x1b,0x47});
					super.posDevice.ioctl(305, args2);				
					super.posDevice.write(buffer.getBytes());
					super.chaseCompleted.waitForTrue(30000);
					super.posDevice.ioctl(305, args);						

				} catch (Exception e) {

					//clear the sideways flag and clear the transaction mode
					if(mode.isSideways())
						mode.setRotation(1);
					mode.clearTransaction();
      				mode.clearSideways();
	
					//check if anything serious has happened
					checkPrinterErrorCause( (PrintNormalData)pndv.elementAt(0));

					throw createJposException(e);
				}
				// The buffer is emptied only after a successful print-out; on an exception it
				// keeps its contents until the next rotation call.
				pndv.setSize(0);
		
				Tracer.trace(4, className,"processRotatePrint()", "Exit buffered print-out");
			}
		} else {
			// Any rotation other than 1 starts a fresh, empty buffer, dropping anything left from
			// before.
			if (pndv == null) {
				pndv = new PrintNormalDataVector();
			}
			pndv.setSize(0);
		}

        // Let the superclass complete the rotation
        super.processRotatePrint(rpd);
        
        // Only station 2 changes line spacing: rotation 257 forces a spacing of 15, and a return
        // to rotation 1 restores the value saved in the service state.
        switch (((PrintQueueData)rpd).getStation()) {
            case 2:
               	switch (rpd.getRotation()) {
					case 1 :
						// Set the line spacing back to what it was, if necessary
						setRecLineSpacing( super.serviceState.getRecLineSpacing() );
						break;

					case 257 :
						setRecLineSpacing( 15 );
						break;
               	}
                break;
            default:
                ;
        }

		Tracer.trace(4, className, "processRotatePrint()", "Exit");
	}

	/**
	 * check if the mode is valid given the "state".
	 * Only mode 16 is accepted; any other mode is illegal.
	 *
	 * @param station current station
	 * @param mode mode to check
	 * @exception JposException if the mode is not accepted
	 */
	public void checkMode(int station,int mode) throws JposException {
	    
		// Only mode 16 passes; every other value fails with error 106.
		if(mode == 16) {
			return;
		}
		// else it should be error
		throw new JposException(106);
	}
	
	/** 
	 * Resets the bitmap index to the first bitmap.
	 */
	public void clearBitmaps() throws JposException {
	    if(super.printBitmapUtil != null) {
		    super.printBitmapUtil.bitmapIndex = 1;
	    }   
	}
	
	/** 
	 * Resets the message index to the first message.
	 */
	public void clearMessages() throws JposException {
	    if(super.printBitmapUtil != null) {
		    super.printBitmapUtil.messageIndex = 1;
		}   
	}
	  
	/**    
	 * Downloads a text string into memory using the POSPrinter interface.
	 * @param dataType see POSPrinter::downloadData() dataType
	 * @param data see POSPrinter::downloadData() data
	 * @param width see POSPrinter::downloadData() width
	 * @param height see POSPrinter::downloadData() height
	 * @throws JposException.
	 */
	public void downloadData(int dataType, String data, int width, int height) throws JposException {
		Tracer.trace(4, className, "downloadData("+dataType+", "+data+", "+width+", "+height+")", "Entry");
	
		// cut the data off at ESC F, if present
		int trunc = data.indexOf("\u001bF");
		// Only an ESC F after index 0 truncates the data; an ESC F at the very start is left in
		// place.
		if(trunc > 0) {
			try {
				data = new String(data.substring(0, trunc));
			}
			catch(Exception e) {
			}
		}
		// copy the characters over as raw bytes
		byte[] dataBytes = new byte[data.length()]; 
		// Each char is cast to a byte, which keeps only the low 8 bits, so characters above U+00FF
		// lose their high byte.
		for(int i=0; i<dataBytes.length; i++) {
			dataBytes[i] = (byte)data.charAt(i);
		}
		try {
			PosArg[] args = {new PosArg("printStation", 0), new PosArg("printMode", 0),
										 new PosArg("printAlignment", 0)};
			super.posDevice.ioctl(302, args);
			
			PosArg[] rawArgs = {new PosArg("printStation", 1), new PosArg("printMode", 8),
									 	new PosArg("printAlignment", 1)};
					super.posDevice.ioctl(305, rawArgs);

			super.posDevice.write(dataBytes);
			super.posDevice.ioctl(305, args);
            
            // Mark the bitmap as downloaded
            if(super.printBitmapUtil != null) {
                // The cache entry is marked as downloaded only after all writes succeed; a
                // PosException skips this step.
                super.printBitmapUtil.cacheVector.setDownloaded(CacheVector.MESSAGE, -1, height, true);
            }
		} catch(PosException p) {
			throw new JposException(111,p.getMessage(),p);
		}
		Tracer.trace(4, className, "downloadData()", "Exit");
	}
	
    /**
	 * Downloads a bit pattern into memory using the POSPrinterService.
	 * @param dataType
	 * @param data
	 * @param width
	 * @param height
	 * @throws JposException.
	 */
	public void downloadData(int dataType, byte[] data, int width, int height) throws JposException {
		Tracer.trace(4, className, "downloadData(" +dataType+", "+width+", "+height+")","Entry");
		// drop the 3-byte header by moving the data down three bytes; the loop ends on the index exception
		try {
			int i = 0;
			while(true) {
				// The header is removed by shifting every byte three places down until data[i+3]
				// runs past the end and throws; the last three bytes keep their old values, and an
				// array shorter than four bytes is left unchanged.
				data[i] = data[i+3];
				++i;
			}
		} catch (Exception e) {}
		
		PosArg[] args = new PosArg[1];
		try {
			args[0] = new PosArg("printMode", 16);
			super.posDevice.ioctl(305, args);
			
			// relies on fact that data is in raw mode. write doesn't switch modes
			super.posDevice.write(data, 7632);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);
		} catch(Exception e) {
			// On any failure the print mode is put back to 1 before the error is reported; a
			// second failure during that restore is dropped so the first error is the one thrown.
			args[0] = new PosArg("printMode", 1);
			try {
				super.posDevice.ioctl(305, args);
			} catch (PosException exc) {
				// do nothing. we already caught an exception when preparing the device and we want the
				// other one.
			}
			if (e instanceof PosException) {
				throw new JposException(111,e.getMessage(),e);
			}
			if (e instanceof JposException) {
				throw new JposException(((JposException)e).getErrorCode());
			}
			throw new JposException(111);
		}
	
		// give the printer time to store the data
		try { 
			// The one-second pause runs after every successful write and before the bitmap is
			// marked as downloaded in the cache.
			Thread.sleep(1000); 
		} 
		catch(Exception ignore) {}
        // Mark the bitmap as downloaded
        if(super.printBitmapUtil != null) {
            super.printBitmapUtil.cacheVector.setDownloaded(CacheVector.BITMAP, dataType, height, true);
        }
		
        Tracer.trace(4, className, "downloadData()", "Exit");
	}

   /**
    * Return the maximum bitmap height for the station.
    * @param station the station
    * @return the maximum height allowed for a bitmap at this station
    */
    public int getStationMaxBitmapHeight(int station) {
        // 18*8 = 144 dots, the same value as getForcedBitmapHeight.
        return 18*8;
    }
    
    /**
	 * Get the next byte in the DIRECT order ready for the printing device.
	 * @param pbi the information required to get the next byte...for printing
	 * @return next byte to send to the printer is in the low order byte of this short
	 */
     public short getNextByteForStation(int station, PrintBitmapImageInfo pbi) {
        return getNextByteForThermal(pbi);
    }

    public void processPrintBarCode(PrintBarCodeData pbcd) throws JposException {
		int station = ((PrintQueueData)pbcd).getStation();
		String data = pbcd.getData();
		int symbology = pbcd.getSymbology();
		int height = pbcd.getHeight();
		int width = pbcd.getWidth();
		int alignment = pbcd.getAlignment();
		int textPosition = pbcd.getTextPosition();
		PosArg[] args = new PosArg[1];
		Tracer.trace(4, className, "processPrintBarCode("+station+", "+data+", "+symbology+", "+height+", "+width+", "+alignment+", "+textPosition+")", "Entry");

		try {
			// Determine if printing mode is correct
			if(getPrintingMode(station).getRotation() != 1) {
				throw new JposException(106);
			}
    	
			checkStations(station);
			selectStations(station);

			// maps the barcode symbology to the printer's symbology code
			int symbologyCode;
			switch (symbology) {
				case 101:
					symbologyCode = 0;
					break;
				case 102:
					symbologyCode = 1;
					break;
				case 103:
					symbologyCode = 3;
					break;
				case 104:
					symbologyCode = 2;
					break;
				case 106:
					symbologyCode = 5;
					break;
				case 107:
					symbologyCode = 6;
					break;
				case 108:
					symbologyCode = 4;
					break;
				case 109:
					symbologyCode = 8;
					break;
				case 110:
					symbologyCode = 7;
					break;
				default:
					throw new JposException(106,"Internal Error: don't recognize validated symbology: "+symbology);
			}
		
			// maps the textPosition to the printer's text position code
			int textPositionCode;
			switch (textPosition) {
				case -13:
					textPositionCode = 2;
					break;
				
				case -12:
					textPositionCode = 1;
					break;
					
				case -11:
					textPositionCode = 0;
					break;
					
				default:
					throw new JposException(111,"Internal Error: don't recognize validated textPosition: "+textPosition);
			}

			//-----------------------	
			// Determine the relative width
			//-----------------------	
			// This is the fraction of the half print width the barcode is to be printed at (integer part only)
			int printWidth = super.mapModeCalc.convertToPrinterDots(super.serviceState.getMapMode(), width, getDotsPerInchWide(station)) / (super.serviceState.getRecLineWidth()/2);
			// only a printWidth of 0 or 1 is allowed
			if (printWidth < 0) { 
				printWidth = 0;
			} else if (printWidth > 1) {
				throw new JposException(106);
			}

			//-----------------------		
			// printHeight is straight-forward
			//-----------------------		
			int printHeight = super.mapModeCalc.convertToPrinterDots(super.serviceState.getMapMode(), height, getDotsPerInchWide(station));	
			// Throw exception if barcode is higher than 330 printer dots
			if ( printHeight > 330) {
				throw new JposException(106);
			}
			// number of height units to issue to the printer, 22 dots per unit
			int printHeightUnits = printHeight / 22;
			// printHeightUnits - allowed 0-15 height units
			if (printHeightUnits > 15) {
 				throw new JposException(106);
			}

			//-----------------------		
			// validate the max barcode data length(s)
			// this is done ahead of time to avoid writing invalid information to the printer
			//-----------------------	
			switch(symbology) {
				case 101:
					if(data.length() > 13) {
						throw new JposException(106);
					}
					break;

				case 102:
					if(data.length() > 8) {
						throw new JposException(106);
					}
					break;

				case 103:
					if(data.length() > 8) {
						throw new JposException(106);
					}
					break;

				case 104:
					if(data.length() > 13) {
						throw new JposException(106);
					}
					break;

				case 106:
					if(printWidth == 0) {
						if(data.length() > 21) {
							throw new JposException(106);
						}
						break;
					}
					if(data.length() > 13) {
						throw new JposException(106);
					}
					break;

				case 107:
					if(printWidth == 0) {
						if(data.length() > 15) {
							throw new JposException(106);
						}
						break;
					}
					if(data.length() > 10) {
						throw new JposException(106);
					}
					break;

				case 108:
					if(printWidth == 0) {
						if(data.length() > 17) {
							throw new JposException(106);
						}
						break;
					}
					if(data.length() > 6) {
						throw new JposException(106);
					}
					break;

				case 109:
					if(printWidth == 0) {
						if(data.length() > 17) {
							throw new JposException(106);
						}
						break;
					}
					if(data.length() > 10) {
						throw new JposException(106);
					}
					break;

				case 110:
					if(printWidth == 0) {
						if(data.length() > 28) {
							throw new JposException(106);
						}
						break;
					}
					if(data.length() > 15) {
						throw new JposException(106);
					}
					break;

				default:
					break;
			}
			
			ByteBuffer buffer = new ByteBuffer();
			
			//-----------------------		
			// set the width
			//-----------------------	
			buffer.setByteCount(0);
			buffer.append(0x1d).append(0x77); //'GS w'
			buffer.append(printWidth);
			// Each GS setting follows the same order: clear chaseCompleted, write ESC G, switch to
			// print mode 128, write the command, wait up to 10 s for the chase, then go back to
			// mode 1.
			super.chaseCompleted.set(false);
			super.posDevice.write( new byte[]{0x1b,0x47});
			args[0] = new PosArg("printMode", 128);
			super.posDevice.ioctl(305, args);
			super.posDevice.write(buffer.getBytes());
			super.chaseCompleted.waitForTrue(10000);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);

			//-----------------------		
			// set the height
			//-----------------------	
			buffer.setByteCount(0);
			buffer.append(0x1d).append(0x68); // 'GS h'
			buffer.append(printHeightUnits);
			super.chaseCompleted.set(false);
			super.posDevice.write( new byte[]{0x1b,0x47});
			args[0] = new PosArg("printMode", 128);
			super.posDevice.ioctl(305, args);
			super.posDevice.write(buffer.getBytes());
			super.chaseCompleted.waitForTrue(10000);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);
		
			//-----------------------		
			// set the text position	
			// could be text above, text none and text below bar code
			//-----------------------	
			buffer.setByteCount(0);
			buffer.append(0x1d).append(0x48); // 'GS H'
			buffer.append(textPositionCode);
			super.chaseCompleted.set(false);
			super.posDevice.write( new byte[]{0x1b,0x47});
			args[0] = new PosArg("printMode", 128);
			super.posDevice.ioctl(305, args);
			super.posDevice.write(buffer.getBytes());
			super.chaseCompleted.waitForTrue(10000);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);
		
			//-----------------------		
			// set the text font for bar code text
			//-----------------------		
			buffer.setByteCount(0);
			buffer.append(0x1d).append(0x66); // 'GS f'
			buffer.append((printWidth == 0) ? 0x01 : 0x00);
			super.chaseCompleted.set(false);
			super.posDevice.write( new byte[]{0x1b,0x47});
			args[0] = new PosArg("printMode", 128);
			super.posDevice.ioctl(305, args);
			super.posDevice.write(buffer.getBytes());
			super.chaseCompleted.waitForTrue(10000);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);

			//-----------------------		
			// print the barcode with specified symbology (and data)
			//-----------------------	
			buffer.setByteCount(0);
			buffer.append(0x1d).append(0x6b); // 'GS k'
			buffer.append(symbologyCode);
			// set the text
			try {
				buffer.append(data.getBytes("ISO8859_1"));
			}catch( UnsupportedEncodingException use) {
				// copy the characters over as raw bytes
				for(int i=0;i<data.length();i++) {
					buffer.append((byte)(data.charAt(i)));
				}
			}
			// The GS k data ends with a zero byte.
			buffer.append(0);
		
			// This last write uses the chaseCompleted state set after the text font command; the
			// ESC G write and the reset after it prepare the next operation.
			args[0] = new PosArg("printMode", 128);
			super.posDevice.ioctl(305, args);
			super.posDevice.write(buffer.getBytes());
			super.chaseCompleted.waitForTrue(10000);
			args[0] = new PosArg("printMode", 1);
			super.posDevice.ioctl(305, args);
			super.chaseCompleted.set(false);
			super.posDevice.write( new byte[]{0x1b,0x47});
		} catch(Exception e) {
			// if we're in a transaction and the print fails, clear the transaction
			if (getPrintingMode(station).isTransaction()) {
				getPrintingMode(station).clearTransaction();
			}
			//checkPrinterErrorCause
			checkPrinterErrorCause(pbcd);			
			//wrap the exception if needed
			if(e instanceof JposException) {
				throw (JposException)e;
			} else {
				throw new JposException(111);
			}
		}
		Tracer.trace(4, className, "processPrintBarCode()", "Exit");
    }

    void doDirectIOSetStamp(String stamp) throws JposException {

        // Set the capability
        super.serviceState.setCapRecBitmap(true);

        // Get the width scaled to dots
        int width = super.serviceState.getRecLineWidth();
        if (super.serviceState.getMapMode() != 1) {
            // The line width is converted to dots only when the map mode is not 1.
            width = convertToDots(width, 2);
        }

        // Build bitmap descriptor
        SetBitmapData bmp = new SetBitmapData(1, 2, stamp, -11, -1, null);

        // Validate bitmap descriptor
        super.printBitmapUtil.validateBitmap(bmp, 16, width);

        // Store the bitmap
        processSetBitmap(bmp);

        // Reset the capability
        super.serviceState.setCapRecBitmap(false);
    }
  	/**
	 * Return the forced height, a number greater than ZERO is actually FORCED to this height.
 	 * Height is measured in printers units and this call forces the bitmap to print at the height
 	 * returned.
 	 *  @return a non-zero, positive value for height is forced (otherwise it's default to the implementors translation of the height)
 	 */     
    public int getForcedBitmapHeight() {
        return 18*8;
    }
    
  	/**
	 * Return the forced width, a number greater than ZERO is actually FORCED to this width.
 	 * Width is measured in printers units and this call forces the bitmap to print at the width
 	 * returned.
 	 *  @return a non-zero, positive value for width is forced (otherwise it's default to the implementors translation of the width)
 	 */   
    public int getForcedBitmapWidth() {
        // 53*8 = 424 dots of forced width.
        return 53*8;
    }
    
    protected int getDefaultCodePage() throws JposException {
        return 932;
    }    
    
    protected int getCodePage() throws JposException {
        return 932;
    }
    
    // code page given does not matter, this device always has a code page of 932.
	protected void setCodePage(int codePage) throws JposException {
    }
    
    // fonts supported by this device
   	protected PrinterFont[] getPrinterFonts() throws JposException {
		Tracer.trace(4, className, "getPrinterFonts()","Entry");
		PrinterFont [] map = {
			new PrinterFont( 2, 32, 576, 1, 0, 32),
			new PrinterFont( 1, 32, 474, 1, 0, 32),
		};
		Tracer.trace(4, className, "getPrinterFonts()","Exit");
       	return map;
	}

    /**
	 * Get the next byte in the DIRECT order ready for the printing device.
	 * @param pbi the information required to get the next byte...for printing
	 * @return next byte to send to the printer is in the low order byte of this short
	 */
	short getNextByteForThermal(PrintBitmapImageInfo pbi) {
		short answer = 0;
		// past the last row, return an empty byte
		if(pbi.row < pbi.height) {
			for(int i=0; i < 8; i++) {
				// Pixels are packed most significant bit first, and only a pixel value of -1 sets
				// a bit; for example, a row of 8 pixels -1,0,0,0,0,0,0,-1 gives 0x81.
				answer = (short)((answer << 1) | (pbi.pixels[(int)(pbi.row*pbi.width+pbi.col)]==-1?1:0));
				++pbi.col;
				if(pbi.col == pbi.width) {
					// Shift the bits to the top of the byte
					answer = (short)(answer << (7-i));
					i = 8;
					// done after the last row, if it completes a band of 8 rows
					if ( (pbi.row == pbi.height-1) && (pbi.row % 8 == 8 - 1) ) {
						pbi.done = true;
					} else {
						pbi.col = 0;
						++pbi.row;								
					}
				}
			}
		} else {
			// pad with empty rows until the band of 8 rows is complete
			pbi.col += 8;
			if(pbi.col >= pbi.width) {
				if(pbi.row % 8 == 8 - 1) {
					pbi.done = true;
				} else {
					pbi.col = 0;
					++pbi.row;								
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * return the header for this bitmap
	 * @param  height the height of the bitmap to print
	 * @return always null, this device uses no bitmap header
	 */
	public byte[] getBitmapHeader(int station,int height) {
		// there is no header
		return null;
	}

	/**
	 * return the "Micro Steps" a virtual inch based unit which is specific to each printer
	 * @param  station the station
	 * @return an value greater than ZERO and represents the number of MicroSteps in a virtual inch
	 */
	public int getMicronsPerStep(int station) {
		return 353;
	}

	/**
	 * return the typical dotsPerInch for this model printer
	 * @param  station the station
	 * @return an value greater than ZERO and represents the typical number of printer dots per inch
	 * for the device in the Y axis
	 */
	public int getDotsPerInchHigh(int station) {
		return 205;
	}
	
	/**
	 * return the typical dotsPerInch for this model printer
	 * @param  station the station
	 * @return an value greater than ZERO and represents the typical number of printer dots per inch
	 * for the device in the X axis
	 */
	public int getDotsPerInchWide(int station) throws JposException {
		return 205;
	}

	/**
	 * return the maxBytesPerWrite for the specific printer model
	 * @param  station the station
	 * @return an value greater than ZERO and represents the maximum number of bytes written to the printer at any one time
	 */
	public int getMaxBytesPerWrite(int station) throws JposException {
		return 2000;
	}
	/**
	 * return the current size of the write buffer.
	 * @return size to use for the spoolers internal buffer
	 */
	public int getWriteBufferSize() {
		return 8192;
	}
	
	/**
	 * return the maxBytesPerSetBitmap for the specific printer model.
	 * This limits the number of bytes allowed when the SetBitmap is called.
	 * @param  station the station
	 * @return an value greater than ZERO and represents the maximum number of bytes allowed for a set bitmap
	 */
	public int getMaxSetBitmapSize(int station) throws JposException {
		return 7732;
	}
	
	/**
	 * return the maxBytesPerPrintBitmap for the specific printer model.
	 * @return the maximum number of bytes allowed for a print bitmap
	 */
	public int getMaxPrintBitmapSize() throws JposException {
		return 0;
	}

	public boolean requiresLinefeed(int station)
	{
		// Every station except 2 needs a linefeed.
		if(station != 2)
		{
			return true;
		}
		return false;	
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doDirectIODownloadPropFont(DirectIOFontInfo directIO) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doDirectIODownloadNonPropFont(DirectIOFontInfo directIO) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doDirectIOHeadMovement(int headMovement) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doSelectResidentCharacterSet() throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doSelectUserDefinedCharacterSet() throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doSelectCodePage(int codePage) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doEraseUserDefinedCharacterSet(int charCode) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doPrintInRawMode(DirectIOPrintRawModeInfo printInRawMode) throws JposException {
	    throw new JposException(106);
	}
	
	/** 
         * This operation is not supported on this device!
         */
	void doPrinterRead(DirectIOPrinterRead printerRead) throws JposException {
	    throw new JposException(106);
	}

	/**
	 * This function prints text data to the appropriate station.
	 * In sideways mode the data is buffered until the rotation returns to normal.
	 */
    public void processPrintNormal(PrintNormalData pnd) throws JposException {
		Tracer.trace(4, className, "processPrintNormal()", "Entry");
		POSSPrintNormalData posspnd = (POSSPrintNormalData)pnd;
		int station = ((PrintQueueData)posspnd).getStation();
		PrintingMode printingMode = getPrintingMode(station);
		
		Tracer.trace(4, className, "processPrintNormal()", "data: "+"\n   " +
						pnd.getData() + "\n" + 
						PrintDataCompiler.getByteDump(posspnd.getCompiledData()));		
		
		try { 
			checkStations(station);
		
			// If the station is the slip and there is no document there
			if (station == 4 && super.documentInserted.isFalse()) {
				throw new JposException(114, 204);
			}
			
			Tracer.trace(4, className, "processPrintNormal()", "selecting stations");
			// only select the stations if they aren't stations in transaction mode
			if (!printingMode.isTransaction() && !printingMode.isSideways()) {
				selectStations(station);
			}
		
			Tracer.trace(4, className, "processPrintNormal()", "writing data");
			// write the data if the printer is not in sideways mode
			if(!printingMode.isSideways()) {
				Tracer.trace(4, className, "processPrintNormal()", "Not sideways mode");
				super.chaseCompleted.set(false);
				super.posDevice.write(posspnd.getCompiledData());	
			} else {
				Tracer.trace(4, className, "processPrintNormal()", "Buffering printNormalData");
				// The buffer is created here if a sideways print comes before any rotation call
				// has created it.
				if(pndv == null) {
					pndv = new PrintNormalDataVector();
					pndv.setSize(0);
				}
				pndv.add(pnd);
			}			
			Tracer.trace(4, className, "processPrintNormal()", "done writing");
		
			// if neither of the transaction modes are set then print out the data
			if (!printingMode.isTransaction() && !printingMode.isSideways()) {				
                Tracer.trace(4, className, "processPrintNormal()", "waiting on chase");
				chase(30000);
                Tracer.trace(4, className, "processPrintNormal()", "chase complete");
			}
				
		} catch (Exception e) {

            //clear the sideways flag and clear the transaction mode
            if(printingMode.isSideways())
                printingMode.setRotation(1);
            printingMode.clearTransaction();
			printingMode.clearSideways();
  
			//check if anything serious has happened
			checkPrinterErrorCause(pnd);
    
			throw createJposException(e);
		}
		Tracer.trace(4, className, "processPrintNormal()", "Exit");
	}
}
