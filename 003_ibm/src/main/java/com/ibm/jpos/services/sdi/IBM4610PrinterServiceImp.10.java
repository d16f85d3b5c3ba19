package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.util.CrcFileManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.BitSet;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DirectIOEvent;

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable
{
private class FatTable {
	String tableID;								// (8 chars)
	long recordLength = 0;						// (4 bytes)
	long  maximumRecords = 0;					// (4 bytes)
	
	/** Copies data from byte array into this Fat Table object
	 * @param data array of byte to parse into this Fat Table object. Must be >= 16 bytes in length.
	 */
	public void setFromArray(byte[] data) {
		char[] id = new char[8];
		
		// get table ID
		id[0] = (char)data[0];
		id[1] = (char)data[1];
		id[2] = (char)data[2];
		id[3] = (char)data[3];
		id[4] = (char)data[4];
		id[5] = (char)data[5];
		id[6] = (char)data[6];
		id[7] = (char)data[7];
		tableID = new String(id);
		
		// get record length
		recordLength = (((long)data[8]) & 0xFF);
		// Bytes 8-11 form a big-endian unsigned value. The & 0xFF stops sign extension, so bytes
		// 00 00 00 C8 give 200, not a negative number.
		recordLength = (recordLength << 8) + (((long)data[9]) & 0xFF);
		recordLength = (recordLength << 8) + (((long)data[10]) & 0xFF);
		recordLength = (recordLength << 8) + (((long)data[11]) & 0xFF);
		
		// get max # records
		maximumRecords = (((long)data[12]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[13]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[14]) & 0xFF);
		maximumRecords = (maximumRecords << 8) + (((long)data[15]) & 0xFF);
	}
	
	/** Returns a byte array of this <code>FatTable</code>
	 * @return byte array of this <code>FatTable</code>
	 */
	public byte[] getArray() {
		// The result is 16 bytes: an 8-byte ID followed by two 4-byte big-endian values.
		byte[] rtn = new byte[FLASH_HEADER_LEN + 10];
		// Exactly 8 bytes of the ID are copied. If the ID encodes to fewer than 8 bytes in the
		// default charset, arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(tableID.getBytes(), 0, rtn, 0, 8);
		
		// store record length
		rtn[11] = (byte)(recordLength & 0xFF);
		rtn[10] = (byte)((recordLength >> 8) & 0xFF);
		rtn[9] = (byte)((recordLength >> 16) & 0xFF);
		rtn[8] = (byte)((recordLength >> 24) & 0xFF);
		
		// store max # records
		rtn[15] = (byte)(maximumRecords & 0xFF);
		rtn[14] = (byte)((maximumRecords >> 8) & 0xFF);
		rtn[13] = (byte)((maximumRecords >> 16) & 0xFF);
		rtn[12] = (byte)((maximumRecords >> 24) & 0xFF);
		
		return rtn;
	}
}

/////////////////////////////////////////////////////
// Flash Memory Methods

	/** Reads and parses the Fat table from the flash memory
	 * @return fat table object, or null if the command did not complete
	 * @throws JposException
	 */
	private FatTable flashMemoryReadFatTable() throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryReadFatTable");
		ByteBuffer data = null;
		FatTable fat = null;
		POSPrinterCmd.FlashMemoryCmd posCmd = null;
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");	
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryCmd) pf.createFlashMemoryReadFatTableCmd();
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
			
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);

	        // A false result means the command did not complete, and the caller receives null.
	        if(!flashMemoryWaitCmdComplete(posCmd, false)) {
	        	return null;
	        }

	        data = posCmd.getRequestData();
	        
	        if (data == null) {
	        	if (getTracer().isOn()) getTracer().println("no data returned!!!");
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "no data returned!!!");
	        }
	        
	        // make sure we got enough data
	        if(data.getByteCount() <= FLASH_HEADER_LEN + 9) {
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "not enough data returned!!!");
	        }
	        
	        if (getTracer().isOn()) getTracer().println("parsing fat...");
	        if (getTracer().isOn()) {
		        getTracer().println("d~" + data.getBytesRef()[0] + data.getBytesRef()[1] + data.getBytesRef()[2]);
		        getTracer().println("d~" + data.getBytesRef()[3] + data.getBytesRef()[4] + data.getBytesRef()[5]);
		        getTracer().println("d~" + data.getBytesRef()[6] + data.getBytesRef()[7] + data.getBytesRef()[8]);
		        getTracer().println("d~" + data.getBytesRef()[9] + data.getBytesRef()[10] + data.getBytesRef()[11]);
		        getTracer().println("d~" + data.getBytesRef()[12] + data.getBytesRef()[13] + data.getBytesRef()[14]);
	        }
	        fat = new FatTable();
	        fat.setFromArray(data.getBytesRef());
	        
	        if (getTracer().isOn()) {
		        getTracer().println("READ>FAT...");
		        getTracer().println("fat.id:" + fat.tableID);
		        getTracer().println("fat.max:" + fat.maximumRecords);
		        getTracer().println("fat.len:" + fat.recordLength);
	        }
		} catch (HandleException he) {
			handleHandleException(he);
		}
		if (getTracer().isOn()) getTracer().println("<--flashMemoryReadFatTable");
		// fat is still null if handleHandleException returns without throwing.
		return fat;
	}

	/** Writes new data to the Fat Table.
	 * @param fat new fat table to write to the flash memory
	 * @throws JposException
	 */
	private void flashMemoryWriteFatTable(FatTable fat) throws JposException{
		if (getTracer().isOn()) getTracer().println("-->flashMemoryWriteFatTable");
		
		POSPrinterCmd.FlashMemoryWriteFATCmd posCmd = null;
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			if (getTracer().isOn()) {
				getTracer().println("*** WRITE>FAT to write");
				getTracer().println("Fat.ID:" + fat.tableID);
				getTracer().println("Fat.maxrecord:" + fat.maximumRecords);
				getTracer().println("Fat.reclen:" + fat.recordLength);
			}
			
			try{
				posCmd = (POSPrinterCmd.FlashMemoryWriteFATCmd) pf.createFlashMemoryWriteFatTableCmd(fat.getArray());
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
	    
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);

	        if(!flashMemoryWaitCmdComplete(posCmd, false)) {
	        	return;
	        }
	        
		} catch (HandleException he) {
			handleHandleException(he);
		}
		if (getTracer().isOn()) getTracer().println("<--flashMemoryWriteFatTable");
	}
	
	/** Writes a record to the flash memory and reads it back to validate it.
	 * @param recordnum record number
	 * @param writeLen amount of data to write
	 * @param db data to write
	 * @throws JposException
	 */
	private void flashMemoryWrite(long recordnum, int writeLen, byte[] db) throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryWrite");
		
		POSPrinterCmd.FlashMemoryWriteCmd posCmd = null;
		// Records are numbered from 1, and record 1 starts at raw offset 256. For example, record
		// 3 with a 200-byte record length lands at 2*200+256 = 656 = 0x000290, so cmd becomes C8
		// 00 02 90. Only the low 24 bits of the location are sent, and only the low byte of the
		// record length.
		long lRawRecordLocation = (recordnum-1) * mFlashMemoryRecordLength + 256;
		
		byte[] cmd = new byte[4];
		cmd[0] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		cmd[1] = (byte)((lRawRecordLocation & (long)0xFF0000) >> 16);
		cmd[2] = (byte)((lRawRecordLocation & (long)0xFF00) >> 8);
		cmd[3] = (byte)(lRawRecordLocation & (long)0xFF);

		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryWriteCmd) pf.createFlashMemoryWriteCmd(cmd, db);
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			
	        // Submit the command and then wait for a completion reply.
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        try {
	        	// The flag stays set only while the write is submitted and awaited. It is cleared
	        	// on an early return and before a JposException is rethrown.
	        	isProcessingDirectIOFlashMemoryCommand = true;
	        	posCmd.setAsyncCmd(isAsyncMode());
	        	submit (posCmd);

	        	if (getTracer().isOn()) getTracer().println("waiting cmd complete...");
	        	if(!flashMemoryWaitCmdComplete(posCmd, true)) {
	        		isProcessingDirectIOFlashMemoryCommand = false;
	        		return;
	        	}
	        	isProcessingDirectIOFlashMemoryCommand = false;	        	
	        }
	        catch (JposException e) {
	        	isProcessingDirectIOFlashMemoryCommand = false;
	        	throw e;
	        }
	        
	        // check for an error reported by the printer
	        if(posCmd.getResult().isInError()) {
	        	if (getTracer().isOn()) getTracer().println("cmd error from printer. skip validation");
	        	if (isAsyncMode()) {
	                try {
	                    EventQueueManager qm = getEventQueueManager();
	    	        	qm.postEvent (new DirectIOEvent(
	    	                getJposEventSource(),
	    	                254,
	    	                43,
	    	                null));
	                } catch (Exception e) {
	                	return;
	                }
	        	} else {
	        		throw new JposException(JposConst.JPOS_E_FAILURE, 43);
	        	}
	        }
	        else {
	        
		        // validate if write was "legal"
	        	if (getTracer().isOn()) getTracer().println("validating write operation...");
	        	byte[] chkdata = new byte[mFlashMemoryRecordLength + 6];
	        	
	        	// read back
	        	flashMemoryRead(recordnum, chkdata, true);
	        	for(int i = 0; i < mFlashMemoryRecordLength; i++) {
					// flashMemoryRead places the returned bytes after a 6-byte prefix, so record
					// byte i sits at chkdata[i + 6]. db must hold at least
					// mFlashMemoryRecordLength bytes, or this loop throws.
					if(db[i] != chkdata[i + 6]) {
						if(getTracer().isOn()) {
							getTracer().println("validation failed(" + i + ")");
						}
						
						// Only the first mismatching byte is reported. The async path posts one
						// event and returns.
						if (isAsyncMode()) {
			                try {
			                    EventQueueManager qm = getEventQueueManager();
			    	        	qm.postEvent (new DirectIOEvent(
			    	                getJposEventSource(),
			    	                254,
			    	                43,
			    	                null));
			    	        	return;
			                } catch (Exception e) {
			                	return;
			                }
			        	} else {
			        		throw new JposException(JposConst.JPOS_E_FAILURE, 43);
			        	}
					}
				}
	        	if (getTracer().isOn()) getTracer().println("validated!");
	        }
		} catch (HandleException he) {
			handleHandleException(he);
		}	
		if (getTracer().isOn()) getTracer().println("<--flashMemoryWrite");	
	}
	
	private void flashMemoryRead(long recordnum, byte[] data, boolean forceSynch) throws JposException {
		if (getTracer().isOn()) getTracer().println("-->flashMemoryRead");
		
		POSPrinterCmd.FlashMemoryCmd posCmd = null;
		long lRawRecordLocation = (recordnum - 1) * mFlashMemoryRecordLength + 256;
		
		byte[] cmd = new byte[4];
		cmd[0] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		cmd[1] = (byte)((lRawRecordLocation & (long)0xFF0000) >> 16);
		cmd[2] = (byte)((lRawRecordLocation & (long)0xFF00) >> 8);
		cmd[3] = (byte)(lRawRecordLocation & (long)0xFF);
		
		// The caller's buffer gets the record length in byte 4 and zero in byte 5; bytes 0-3 are
		// left as given. data must be at least 6 bytes plus the returned byte count.
		data[4] = (byte)(mFlashMemoryRecordLength & (int)0xFF);
		data[5] = (byte)(0);
		
		try{ 
			if (getTracer().isOn()) getTracer().println("getting factory...");
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			
			if (getTracer().isOn()) getTracer().println("creating command...");
			try{
				posCmd = (POSPrinterCmd.FlashMemoryCmd) pf.createFlashMemoryReadCmd(cmd);
			}
			catch (Exception e) {
				if (getTracer().isOn()) getTracer().print(e);
			}
			posCmd.setAsyncCmd(false);
			
	        if (getTracer().isOn()) getTracer().println("posting command...");
	        submit (posCmd);
	        if (getTracer().isOn()) getTracer().println("waiting cmd complete...");
	        if(!flashMemoryWaitCmdComplete(posCmd, true)) {
	        	return;
	        }
	        
	        ByteBuffer rtnddata = posCmd.getRequestData();
	        
	        if (rtnddata == null) {
	        	if (getTracer().isOn()) getTracer().println("no data returned!!!");
	        	throw new JposException(JposConst.JPOS_E_FAILURE, "no data returned!!!");
	        }

	    	// In async mode without forceSynch, the 6-byte prefix and the returned bytes are
	    	// posted as DirectIOEvent 253 with status 0. The caller's buffer then receives nothing
	    	// past byte 5.
	    	if (isAsyncMode() && !forceSynch) {
	    		
		        // copy data to data buffer
		        byte[] useful = new byte[rtnddata.getByteCount() + 6];
		        System.arraycopy(data, 0, useful, 0, 6);
		        System.arraycopy(rtnddata.getBytesRef(), 0, useful, 6, rtnddata.getByteCount());
		        
	            // post event in non synch mode
                try {
                    EventQueueManager qm = getEventQueueManager();
    	        	qm.postEvent (new DirectIOEvent(
    	                getJposEventSource(),
    	                253,
    	                0,
    	                useful));
                }
                catch (Exception e) {
                	if (getTracer().isOn()) getTracer().print(e);
                }
	    	} else {
	    		// copy data to data buffer
		        System.arraycopy(rtnddata.getBytesRef(), 0, data, 6, rtnddata.getByteCount());
	       }
		} catch (HandleException he) {
			handleHandleException(he);
		}	
		if (getTracer().isOn()) getTracer().println("<--flashMemoryRead");	
	}
	
	private class CharacterEntry {
		public byte[] shortCommand;
		public int width = 0;
		public int height = 0;
		public byte[] data;
		public int size = 0;
		
		public CharacterEntry(byte[] cmd, int w, int h, byte[] d) {
			shortCommand = cmd;
			width = w;
			height = h;
			data = d;
			// d must not be null; its length becomes size.
			size = data.length;
		}
		
		public byte[] getCommandBytes() {
			// create entry byte data
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream(7);
	    	try {
	    	 
	    		baos.write(shortCommand);
	    		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a width or height
	    		// above 255 is truncated.
	    		baos.write(width);
	    		baos.write(height);
	    	}
	    	catch (IOException ioe) { }
	    	
	    	return baos.toByteArray();
		}
	}
	
	/** Handle Target State Updates */
	private StateUpdateVisitor suVisitor = null;
	
    /* Open properties */
    public boolean propFixedWidthON = true;

    // private member variables
    private boolean propFontSelected = false;
    protected boolean disableMCTModification = false;
    protected boolean isAbort = false;
    
    // properties
    private boolean propFont = false;
    private boolean nonPropFont = false;
    private boolean propDwnLoadComplete = false;
    private boolean nonPropDwnLoadComplete = false;
    private boolean isAlignmentSwapable = false;
    
    /* Code page variables */
    private int defaultCodePage = 998;
    /**
     * This list is parallel to hwCodePages: both have 27 entries, and entry i maps to entry i. For
     * example, 860 maps to 3 and 863 maps to 2. Adding or removing a code page means editing both
     * arrays at the same index.
     */
    private int[] defaultCodePages = {437, 858, 860, 863, 865, 998, 819, 850, 852, 855, 857, 861, 862, 864, 866, 869, 999, 1116, 1117, 1118, 1119, 1250, 1251, 1252, 1253, 1254, 1257};
    private byte[] hwCodePages = {0, 1, 3, 2, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    /**
     * This list is parallel to extendedHWCodepages; both have 33 entries. For example, 775 maps to
     * 15 and 850 maps to 1.
     */
    private int[] extendedSWCodepages = {437, 775, 858, 860, 863, 865, 998, 819, 848, 850, 852, 855, 857, 861, 862, 864, 866, 867, 869, 872, 999, 1116, 1117, 1118, 1119, 1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257 };
    private byte[] extendedHWCodepages = {0, 15, 1, 3, 2, 4, 5, 5, 12, 1, 11, 5, 8, 16, 5, 9, 13, 10, 7, 14, 5, 5, 5, 5, 5, 17, 18, 19, 20, 21, 22, 23, 24 };
    
    /* Bitmap variables */
    private BitSet bitSetHigh = new BitSet(8);
    private BitSet bitSetLow = new BitSet(8);
    
    private PrintUtil printUtil = null;
    private int[] index = new int[1];
    private CrcFileManager bitmapFile;
    private int dbcsSlpAdjustment = 0;

    /* Print line variables */
    protected int SLPLINE_SPACING_MAX = 255;
    protected int RECLINE_SPACING_MAX = 255;
    protected int SLPLINE_SPACING_MIN = 4;
    protected int RECLINE_SPACING_MIN = 21;

    protected boolean bmpLetterQuality = false;

    
    /* PDF417 attributes */
    private int pdf417ECCLevel = -1;
    private int pdf417Aspectheight = -1;
    private int pdf417Aspectwidth = -1;
    private boolean pdf417Truncation = false;
    
    private int docAdvance = -1;
    
    private boolean defLargeFont = false;
    private boolean default8LPI = false;
    
    private boolean dHdWIsQuad = false;
    private int[] translateChars = null;
    
    private int slpLineSpacing = -1;
    /**
     * Starts equal to DEFAULT_GRAPHICS_MEMORY_SIZE.
     */
    private int graphicsMemorySize = 65535;
    
    /* other */
    private byte lastStationUsed = (byte)0xFF;

	// static variables
    private static final int MAX_RECORD_LENGTH = 200;
    /**
     * The 8 characters fill the whole table ID field of FatTable.
     */
    private static final String FLASHMEMORY_FATTABLEID = "IBMFLASH";
    private static final int FLASH_HEADER_LEN = 6;
    
    // flash memory state
	private int mFlashMemoryMaximumRecords = 0;					// maximum number of records in flash
    private int mFlashMemoryRecordLength = 0;					// length of records in flash
    private int mUserFlashSize;
    private boolean mFlashMemoryVerifyDone = false;
    private boolean isProcessingDirectIOFlashMemoryCommand = false;
    
    private boolean slipRotateStandardBehavior = true;

    // unsupported error strings
    private static final String TI12_NOTSUPPORTED = "TI 1/2 not supported.";

	// font file tags
	private static final String FONT_NON_PROP_FILE_TAG = "IBMPosPrinterSingleFont";
	private static final String FONT_NON_PROP_SINGLE_FILE_TAG = "IBMPosSingleFont";
	private static final String FONT_PROP_FILE_TAG = "IBM4610PropFont";

	// download type constants
	private static final int PROP_FONT_DOWNLOAD = 1;
	private static final int NON_PROP_FONT_DOWNLOAD = 2;
	
	private static final int COLOR_MODE_OFF = 1;
	private static final int COLOR_MODE_ON = 2;
	
	private static final int HIGH_BYTE = 1;
	private static final int LOW_BYTE = 2;
	private static final int DOT_SPACING = 3;
	
	// Property flags
    private static final String COLOR_MODE_ENTRY = "colorMode";
    private static final String DEFAULT_PRINTAREA = "0,0,0,0";
    private static final String BITMAP_LETTER_QUALITY_PROP = "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality";
    private static final int DEFAULT_GRAPHICS_MEMORY_SIZE = 65535;
    private static final String GrapchisMemoryProperty = "com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize";
    
    private String recLineCharsFontProperty = null;
    private static final byte DOC_ADVANCE_MCT = (byte)0x00;
	private static final byte LOGO_MCT = (byte)0xA2;
    
 }
