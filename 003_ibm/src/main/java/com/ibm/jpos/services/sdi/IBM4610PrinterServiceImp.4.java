package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.IBM4610StateManager;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.jutil.mct.MctFileProcessor;
import com.ibm.jutil.mct.POSPrinterMctFileProcessor;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;
import com.ibm.posj.util.CrcFileManager;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * POSPrinter service for IBM 4610 printers.
 */

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable 
{
	/**
	 ** When true, the MCT is not modified.
	 */
	protected boolean disableMCTModification = false;
	
    /*
     * Bitmap file manager for the printer's serial number.
     */
    private CrcFileManager bitmapFile;
       
    /**
     * Minimum slip line spacing.
     */
    protected int SLPLINE_SPACING_MIN = 4;
    /**
     * Image letter quality
     */
    protected boolean bmpLetterQuality = false;
    
    /*
     * Indicates pdf417ECCLevel property as provided in jpos.xml file.
     */
    private int pdf417ECCLevel = -1;    
    
    /*
     * Indicates pdf417Aspectheight property as provided in jpos.xml file.
     */
    private int pdf417Aspectheight = -1;    
    
    /*
     * Indicates pdf417Aspectwidth property as provided in jpos.xml file.
     */
    private int pdf417Aspectwidth = -1;   
    
    /*
     * Indicates if truncation bit should be set during printing of the PDF417 barcode.
     */
    private boolean pdf417Truncation = false;       

    /*
     * Indicates documentAdvance property as provided in jpos.xml file.
     */    
    private int docAdvance = -1;
    
    /**
     * Default Large Font indicator
     */
    private boolean defLargeFont = false;
    
    /**
     * Default Font 8Lpi (8 line/inch) indicator
     */
    private boolean default8LPI = false;

    /**
     * DoubleHighAndWideIsQuad indicator
     */
    private boolean dHdWIsQuad = false;
    
    /**
    * TranslateCharacter array
    */
    private int[] translateChars = null;
    
    /*
     * Slip line spacing from the jpos entry, -1 when not configured.
     */ 
    private int slpLineSpacing = -1;
    
    /** graphics memory size in bytes*/
    private int graphicsMemorySize = 65535;
        
    /** last print station used, RECEIPT, SLIP ...etc. */
    private byte lastStationUsed = (byte)-1;

    /** whether slip rotation uses the standard behavior */
    private boolean slipRotateStandardBehavior = true;  
    
    /* 
     * RecLineChars font property from the jpos entry.
     */
    private String recLineCharsFontProperty = null;

    /**
     * Finishes opening the 4610 service. The firmware and USB adapter checks run before
     * super.postOpen, so an open on a printer that fails them ends with JPOS_E_FAILURE and none of
     * the setup below runs.
     */
    protected void postOpen(String logicalName) throws JposException 
    {
    	if (getHandle().getHandleImp().isBadFirmware())
    		throw new JposException(JposConst.JPOS_E_FAILURE,"Firmware update error");
    	else if (getHandle().getHandleImp() instanceof HidHandleImp)
    		if (((HidHandleImp)getHandle().getHandleImp()).isLowBCDLevel()) {
        		// Applies only when the handle is a HidHandleImp; other handle types skip the BCD
        		// level check.
        		throw new JposException(JposConst.JPOS_E_FAILURE,"USB Adapter BCD level needs to be updated");
        	}
    	recLineCharsFontProperty = POSPrinterConfigUtil.getRecLineCharsFontPropertyValue(getJposEntry());
        super.postOpen( logicalName );        
        // Created after super.postOpen and keyed on the serial number from the printer handle
        // state, so bitmap data is tracked per physical printer.
        bitmapFile = new CrcFileManager(getPrinterHandleState().getSerialNumber());        
        // -1 marks no station, char set or code page as selected yet, so the state of a previous
        // open carries nothing over.
        lastStationUsed = (byte)-1;
        ((IBM4610StateManager)getStateManager()).lastCharSetSelected = -1;
        ((IBM4610StateManager)getStateManager()).lastCodePageSelected = -1;        
        
                
        /*
         * Default bitmap quality for receipt and slip; the BitmapLetterQuality
         * entry may change it.
         */
        setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 2 );
        // Quality 2 is the default for both stations. Quality 0 is set only when
        // BitmapLetterQuality is true.
        setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 2 );
        
        if( getJposEntry().hasPropertyWithName( "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality" ) )
        {
            try
            {
                // The property must hold a Boolean. Any other type throws, and the catch below
                // restores quality 2 on both stations.
                bmpLetterQuality = ((Boolean)getJposEntry().getPropertyValue( "com.ibm.jpos.sdi.config.POSPrinter.BitmapLetterQuality" )).booleanValue();
                if( bmpLetterQuality )
                {
                    setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 0 );
                    setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 0 );
                }
            }
            catch( Exception e )
            {
                // Reached also when the receipt was already set to 0 before the failure, so both
                // stations end up at the same quality.
                setBitmapQuality( POSPrinterConst.PTR_S_RECEIPT, 2 );
                setBitmapQuality( POSPrinterConst.PTR_S_SLIP, 2 );
            }
        }   
        
        /*
         * Graphics memory size comes from the jpos entry if present, otherwise
         * from the printer's logo memory size.
         */
        if( getJposEntry().hasPropertyWithName( "com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize" ) )
        	graphicsMemorySize = ((Integer)getJposEntry().getPropertyValue("com.ibm.jpos.services.sdi.POSPrinter.GraphicsMemorySize")).intValue();
        else
        	graphicsMemorySize = getPrinterLogoMemorySize();        
        
        // Registry entries, slip line spacing and the MCT file run in this order. The MCT file is
        // applied last, after the jpos entry values are in place.
        setUpPOSPrinterRegistryEntries();
        setUpSlpLineSpacingProperty();
        setUpMctConfiguration();

        /* 
         * Slip rotation behavior as configured in the jpos entry.
         */
        slipRotateStandardBehavior = POSPrinterConfigUtil.getSlipRotateStandardPropertyValue(getJposEntry());
        
        if (getTracer().isOn())
            getTracer().println("-->slipRotateStandardBehavior = " + slipRotateStandardBehavior);        
    } 
    
    /*
     * Sets bit 0x80 of the high byte of MCT 0x6F if it is not already set.
     */
    protected void setupMCT6fData()
    	throws JposException
    {  
    	// When MCT modification is disabled, MCT 0x6F is neither read nor written.
    	if (disableMCTModification)
    		return;
    	
 	    if (getTracer().isOn())
	        getTracer().println("-->[setupMCT6fData]");
 	    
 	    ByteBuffer data = ByteBuffer.getByteBufferFactory().createByteBuffer();
 	    
 	    data = readMCTValue((byte)0x6F);
 	    if (getTracer().isOn())
 	    	getTracer().println( "MCT 0x6F: " + Util.toFormatedHexString( data.getBytes() ) );
 	    
 	    // Assumes readMCTValue returns at least two bytes, high first.
 	    byte high = data.byteAt(0);
 	    byte low = data.byteAt(1);
 	    
 	    // Written only when bit 0x80 is clear, so an MCT that already has it is not rewritten.
 	    // Example: high 0x12 becomes 0x92, and the low byte is sent back unchanged.
 	    if ((high & 0x80) == 0x00) {
 	    	high = (byte) (high | 0x80);
 	    	setMCTValue((byte)0x6F, high, low);
 	    }
 	    
 	    if (getTracer().isOn()) {
 	    	// Traced even when no write happened; the bytes then equal what was read.
 	    	getTracer().println("Data to MCT 0x6F: " + Util.toFormatedHexString( new byte[] {high, low}) );
 	    	getTracer().println("<--[setupMCT6fData]");
 	    }
 	    
    }   
    
    /**
     * Reads the slip line spacing from the jpos entry and sets the minimum slip line spacing to
     * match.
     */
    protected void setUpSlpLineSpacingProperty() 
    	throws JposException 
    {       
		if (getTracer().isOn())
            getTracer().println("-->[setUpSlpLineSpacingProperty]");
		
		slpLineSpacing = POSPrinterConfigUtil.getSlpLineSpacingValue(getJposEntry());
		
		// -1 means the entry has no slip line spacing. The minimum then rises from 4 to 9.
		if (slpLineSpacing == -1){
            SLPLINE_SPACING_MIN = 9;
		}
		
		if (getTracer().isOn())
            getTracer().println("<--[setUpSlpLineSpacingProperty]");
    }  
    
    /**
     * Applies an MCT file named in the jpos entry. This path does not consult
     * disableMCTModification.
     */
    protected void setUpMctConfiguration() throws JposException {
    	MctFileProcessor mctProc = new POSPrinterMctFileProcessor();
    	String mctFileNameProp = POSPrinterConfigUtil.getMctAutomaticConfigurationValue(getJposEntry()); 
    	// Null means no file is configured, and no MCT change is made.
    	if (mctFileNameProp != null) {
    		// Restricted access is turned off on the processor before the file is handed to it.
    		mctProc.setRestrictedAccess(false);
    		PrinterUtility.processMctFile(getHandle().getHandleImp(), mctFileNameProp, mctProc, getTracer());
    	}    	
    }
    
    /**
     * Reads the jpos entry settings into fields and into the printer and parser state.
     */
    protected void setUpPOSPrinterRegistryEntries() 
            throws JposException { 

        if (getTracer().isOn())
            getTracer().println("-->[setUpOPOSRegistryEntries]");
        
        // setUpDoubleHighAndWideIsQuad reads the current receipt font, so it runs after the calls
        // that may change receipt line chars and spacing.
        setUpPDF417Properties();
        setUpDefaultLargeFont();
        setUpDefault8LPI();
        setUpProportionalFontFixedWidth();
        setUpDoubleHighAndWideIsQuad();
        setUpTranslateCharacter();
        
        if (getTracer().isOn())
            getTracer().println("<--[setUpOPOSRegistryEntries]");
    }
    
    /**
     * Reads the TranslateCharacter table from the jpos entry, which maps
     * characters to alternate characters.
     */
    
    private void setUpTranslateCharacter() throws JposException {
    
    	// Each array element initializes to 0.
    	translateChars = new int[256];
    	
    	// The zeroed array above is replaced by this result. If the result is null, replaceChars
    	// returns strings unchanged.
    	translateChars = POSPrinterConfigUtil.getTranslateCharacterValue(getJposEntry());
    	
    	// Only values greater than 0 are traced, because 0 means the character has no replacement.
    	if (translateChars != null && getTracer().isOn()) {
    		for (int i = 0; i < translateChars.length; i++) {
    			
    			// Trace every character that has a replacement.
    			if (translateChars[i] > 0)
    				getTracer().println("[TranslateCharacter] Element 0x" + 
    						Util.toHexString((byte) i) + " to 0x" + 
    								Util.toHexString((byte) translateChars[i]));
    		}
    	}
    }
    
    /*
     * Replaces each character of the string that has an entry in the
     * translateChars table. Returns the string unchanged if there is no table.
     */
    private String replaceChars(String str) {
    	
    	// With no table, the input is returned as is. With a table, a null str throws.
    	if (translateChars != null) {
    		
    		StringBuffer translated = new StringBuffer();
    		char currentChar;
    		
    		for (int i = 0; i < str.length(); i++) {
    			
    			currentChar = str.charAt(i);
    			
    			// Characters at or past the table length pass through, and so do entries of 0 or
    			// less. Example: with translateChars[0x41] = 0x42, "AC" becomes "BC".
    			if (currentChar < translateChars.length && translateChars[currentChar] > 0)
    				translated.append((char) translateChars[currentChar]);
    			else
    				translated.append(currentChar);
    		}
    		
    		return translated.toString();
    	}
    	
    	return str;
    }
    
    /*
     * Reads the DoubleHighAndWideIsQuad setting. Quad mode is turned on in the
     * parser only for DBCS printers in double byte mode with a DBCS font;
     * when the setting is false it is turned off.
     */
    private void setUpDoubleHighAndWideIsQuad()
        throws JposException 
    {
        dHdWIsQuad = POSPrinterConfigUtil.getDoubleHighAndWideIsQuadValue(getJposEntry());
        if (dHdWIsQuad) {
            // Only the receipt station's current font decides whether quad mode can apply.
            FontUtil.FontInfo fontInf = getFontUtil(POSPrinterConst.PTR_S_RECEIPT).getCurrentFontInfo(); 
            if (getPrinterHandleState().isDBCSPrinter() && 
                    getPrinterHandleState().isDoubleByteMode() && 
                    fontInf.dbcs)
                getPOSPrinterParser().getParserState().setDH_DW_Quad(true);
        } else
            getPOSPrinterParser().getParserState().setDH_DW_Quad(false); 
    }
    
    /*
     * Sets the ProportionalFontFixedWidth value from the jpos entry and, on
     * printers other than old-style 4610s, sends the fix font matrix command.
     */
    private void setUpProportionalFontFixedWidth()
        throws JposException 
    {
        int propFontFixedWidth = -1;
        propFontFixedWidth = POSPrinterConfigUtil.getProportionalFontFixedWidthValue(getJposEntry());                  
        getPrinterHandleState().setProportionalFontFixedWidth(propFontFixedWidth);            
        getPrinterHandleState().setProportionalFontFixedWidth(propFontFixedWidth);            
        
        // The fixFontMatrix command is skipped on old-style 4610 printers
        POSPrinterCmd.Factory factory = getPrinterHandle().getPOSPrinterCmdFactory();
        // Newer printers get a fix font matrix command for the receipt station with argument 0.
        if (!this.isOldStyle4610()) {
        	POSPrinterCmd cmd = factory.createFixFontMatrixCmd((byte)POSPrinterConst.PTR_S_RECEIPT, (byte)0);
        	try{
        		// postSubmit runs only if submit succeeds. A HandleException from either is passed
        		// to handleHandleException.
        		submit(cmd);
        		postSubmit(cmd);
        	}catch(HandleException he){
        		handleHandleException(he);
        	}
        }
    }
    
    /*
     * Sets the receipt line spacing to 26 when the Default8LPI setting
     * in the jpos entry is true.
     */    
    private void setUpDefault8LPI()
        throws JposException 
    {
        default8LPI = POSPrinterConfigUtil.getDefault8LPIValue(getJposEntry());                  
        if (default8LPI) {                                 
            setRecLineSpacing(26);                
        }           
    }    
    
    /*
     * When the DefaultLargeFont setting is true, selects the first entry of the
     * receipt line chars list, and of the slip line chars list if a slip is present.
     */
    private void setUpDefaultLargeFont()
        throws JposException 
    {
        defLargeFont = POSPrinterConfigUtil.getDefaultLargeFontValue(getJposEntry());                  
        if (defLargeFont){      
            // Get the current lists of charsPerLine
            String recLineCharsList = getPOSPrinterServiceState().getRecLineCharsList();
            String slpLinesCharsList = getPOSPrinterServiceState().getSlpLineCharsList();          
            
            // Only the first comma-separated value is used. A non-numeric first token throws
            // NumberFormatException, and an empty list throws NoSuchElementException.
            StringTokenizer token = new StringTokenizer( recLineCharsList, "," );
            setRecLineChars( Integer.parseInt( token.nextToken() ) );           
            
            // Do the same for the slip if installed...
            if (getPOSPrinterServiceState().getCapSlpPresent()){
                // The slip list is parsed only when a slip station is present, so its content does
                // not matter otherwise.
                token = new StringTokenizer( slpLinesCharsList, "," );
                setSlpLineChars(Integer.parseInt(token.nextToken()));
            }   
        }           
    }    
    
    /*
     * Reads the documentAdvance value from the jpos entry and, if it is
     * positive, writes it to MCT 0x00 unless MCT modification is disabled.
     */
    private void setUpDocAdvance()
        throws JposException 
    {
        // When MCT modification is disabled, docAdvance is not read and keeps -1.
        if (this.disableMCTModification){
            return;
        }

        docAdvance = POSPrinterConfigUtil.getDocAdvanceValue(getJposEntry());                  
        // Zero and negative values leave MCT 0x00 untouched. Example: 300 is written as high 0x01,
        // low 0x2C. Only the low 16 bits reach the printer.
        if (docAdvance > 0){                                
            // Written as high byte and low byte
            setMCTValue((byte)0x00, (byte)(docAdvance >> 8), (byte)(docAdvance & 0xFF));
        }        
    }    
    
    /**
     * Copies the PDF417 settings from the jpos entry into the fields, replacing their defaults.
     */
    private void setUpPDF417Properties()
        throws JposException 
    {
        
        pdf417ECCLevel = POSPrinterConfigUtil.getPDF417ECCLevelValue(getJposEntry());
        pdf417Aspectheight = POSPrinterConfigUtil.getPDF417AspectHeightValue(getJposEntry());
        pdf417Aspectwidth = POSPrinterConfigUtil.getPDF417AspectWidthValue(getJposEntry());
        pdf417Truncation = POSPrinterConfigUtil.getPDF417TruncationValue(getJposEntry());
        
    }    

    /*
     *  Reset the printer handle state values that come from the jpos entry
     */
    private void resetPOSPrinterEntryProperties() 
    {
        // Font typeface list 
        getPrinterHandleState().setFontTypeFaceListSize(0);

        // Currently active font typeface
        getPrinterHandleState().setFontTypeFaceActive(0);       

        // Proportional font fixed width
        getPrinterHandleState().setProportionalFontFixedWidth(20);
    }   
    
    /**
     * Returns the firmware revision of the printer as a string.
     * <p>
     * @return returns the firmware version for this printer
     * @throws JposException if the firmware level can't be read.
     */
    private String getFirmwareRevisionString()
    		throws JposException
    {
    	String firmRevStr = null;
    	/*
    	 * Printer type 3806 builds the revision from its EC and revision levels,
    	 * other printers use the firmware level of the device info request.
    	 */
    	if (getPrinterHandleState().getPrinterType() == 3806) {

    		int ecLevel = getPrinterHandleState().getPrinterEC();
    		int revLevel = getPrinterHandleState().getPrinterRevisionLevel();

    		// Example for type 3806: EC level 0x0A and revision level 0x03 give "0x0A03". Values
    		// below 0x10 are padded to two hex digits.
    		if (ecLevel == -1)
    			firmRevStr = null;
    		else
    			firmRevStr =  (ecLevel < 0x10 ? "0x0" : "0x") + Integer.toHexString(ecLevel).toUpperCase();

    		firmRevStr += (revLevel == -1 ? null : 
        		(revLevel < 0x10) ? "0" + Integer.toHexString(revLevel).toUpperCase():
        			Integer.toHexString(revLevel).toUpperCase());       

    	} else {                      
    		int fl;  
    		try {
    			// The firmware level is parsed as a decimal number and shown in hex. Example: "12"
    			// becomes "0x0C", and "-1" becomes null.
    			fl = Integer.parseInt(getDeviceInfoRequestCmd().getFirmwareLevel());
    			firmRevStr = (fl == -1 ? null : 
    				(fl < 0x10) ? "0x0" + Integer.toHexString(fl).toUpperCase():
    					"0x" + Integer.toHexString(fl).toUpperCase());            
    		} catch (NumberFormatException e){ // non-numeric firmware level is used as is
    			firmRevStr = getDeviceInfoRequestCmd().getFirmwareLevel();
    		}
    	}
    	return firmRevStr;
    }
    
    /**
     * Builds the statistic definitions on the first call and returns the same map afterwards.
     */
    protected Map getDevStatisticDefinitions() throws JposException {
        
        PrinterHandleState printerHandleState = ((DefaultPOSPrinterHandle)getHandle()).getPrinterHandleState();        
        
        printerHandleState.getPrinterID();
        // Slip presence decides whether the slip statistics are supported.
        boolean isSlipPresent = printerHandleState.stationPresent((byte) POSPrinterConst.PTR_S_SLIP);
        // The map is built only once, so station and flipper presence and the firmware string are
        // taken from the first call. Later calls reuse them even if the printer state changes.
        if (statisticDefinitions == null) {
            statisticDefinitions = new HashMap();
            
            statisticDefinitions.putAll( getCommonDevStatisticDefinitions( "POSPrinter" ) );
            statisticDefinitions.put("ManufactureDate", new StatisticDefinition("ManufactureDate", "Equipment", 0f, true));
            String str = getFirmwareRevisionString();            
            // FirmwareRevision is marked supported only when a revision string could be obtained.
            statisticDefinitions.put("FirmwareRevision", new StatisticDefinition("FirmwareRevision", "Equipment", 0f, (str != null), str));
            statisticDefinitions.put("FormInsertionCount", new StatisticDefinition("FormInsertionCount", "Parameter",  100f, isSlipPresent, true));
            statisticDefinitions.put("HomeErrorCount", new StatisticDefinition("HomeErrorCount", "Parameter", 0f, isSlipPresent, false));
            statisticDefinitions.put("PaperCutCount", new StatisticDefinition("PaperCutCount", "Parameter", 32f, true, true));
            // Support for this statistic depends on the printer ID, so it is looked up rather than
            // fixed.
            boolean flag = PrinterUtility.isStatisticSupporttedByPrinter("FailedPaperCutCount", printerHandleState.getPrinterID());
            
            statisticDefinitions.put("FailedPaperCutCount", new StatisticDefinition("FailedPaperCutCount", "Parameter", 0f, flag, false));
            statisticDefinitions.put("ReceiptCoverOpenCount", new StatisticDefinition("ReceiptCoverOpenCount", "Parameter", 0f, true, false));
            statisticDefinitions.put("SlipCharacterPrintedCount", new StatisticDefinition("SlipCharacterPrintedCount", "Parameter", 1000f, isSlipPresent, true));
            statisticDefinitions.put("SlipCoverOpenCount", new StatisticDefinition("SlipCoverOpenCount", "Parameter", 0f, isSlipPresent, false));
            statisticDefinitions.put("ReceiptCharacterPrintedCount", new StatisticDefinition("ReceiptCharacterPrintedCount", "Parameter", 0f, true, true));
            statisticDefinitions.put("ReceiptLineFeedCount", new StatisticDefinition("ReceiptLineFeedCount", "Parameter",  50000f,  true, true));
            statisticDefinitions.put("SlipLineFeedCount", new StatisticDefinition("SlipLineFeedCount", "Parameter",  50000f, isSlipPresent, true));
            // The print side change statistics follow flipper presence.
            statisticDefinitions.put("PrintSideChangeCount", new StatisticDefinition("PrintSideChangeCount", "Parameter",  16f,  printerHandleState.isFlipperPresent(), true));
            statisticDefinitions.put("FailedPrintSideChangeCount", new StatisticDefinition("FailedPrintSideChangeCount", "Parameter", 8f, printerHandleState.isFlipperPresent(), true));
            statisticDefinitions.put("BarcodePrintedCount", new StatisticDefinition("BarcodePrintedCount", "Parameter", 32f, true, true));
            statisticDefinitions.put("MaximumTempReachedCount", new StatisticDefinition("MaximumTempReachedCount", "Parameter", 0f, true, false));
            statisticDefinitions.put("NVRAMWriteCount", new StatisticDefinition("NVRAMWriteCount", "Parameter", 0f, true, false));

            // Each manufacturer statistic is looked up by printer ID in the same way as
            // FailedPaperCutCount.
            boolean isIBMFlashWriteFailedCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_FlashWriteFailedCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_FlashWriteFailedCount", new StatisticDefinition("IBM_FlashWriteFailedCount", "Manufacturer", 0f, isIBMFlashWriteFailedCountSupported, false));

            boolean isIBMImpactHeadFailedCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ImpactHeadFailedCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ImpactHeadFailedCount", new StatisticDefinition("IBM_ImpactHeadFailedCount", "Manufacturer", 0f, isIBMImpactHeadFailedCountSupported, false));

            boolean isIBMReceiptPaperJamCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ReceiptPaperJamCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ReceiptPaperJamCount", new StatisticDefinition("IBM_ReceiptPaperJamCount", "Manufacturer", 0f, isIBMReceiptPaperJamCountSupported, false));

            boolean isIBMReceiptPaperRemainingSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ReceiptPaperRemaining", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ReceiptPaperRemaining", new StatisticDefinition("IBM_ReceiptPaperRemaining", "Manufacturer", 0f, isIBMReceiptPaperRemainingSupported, false));

            boolean isIBMSlipFeedErrorCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_SlipFeedErrorCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_SlipFeedErrorCount", new StatisticDefinition("IBM_SlipFeedErrorCount", "Manufacturer", 0f, isIBMSlipFeedErrorCountSupported, false));

            boolean isIBMUnexpectedSlipCoverOpenCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_UnexpectedSlipCoverOpenCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_UnexpectedSlipCoverOpenCount", new StatisticDefinition("IBM_UnexpectedSlipCoverOpenCount", "Manufacturer", 0f, isIBMUnexpectedSlipCoverOpenCountSupported, false));

            boolean isIBMUnexpectedRecCoverOpenCountSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_UnexpectedRecCoverOpenCount", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_UnexpectedRecCoverOpenCount", new StatisticDefinition("IBM_UnexpectedRecCoverOpenCount", "Manufacturer", 0f, isIBMUnexpectedRecCoverOpenCountSupported, false));

            boolean isIBMThermalPrintHeadElementFailureSupported = PrinterUtility.isStatisticSupporttedByPrinter("IBM_ThermalPrintHeadElementFailure", printerHandleState.getPrinterID());
            statisticDefinitions.put("IBM_ThermalPrintHeadElementFailure", new StatisticDefinition("IBM_ThermalPrintHeadElementFailure", "Manufacturer", 0f, isIBMThermalPrintHeadElementFailureSupported, false));            
            
            // Statistics that are not supported
            statisticDefinitions.put("JournalCharacterPrintedCount", new StatisticDefinition("JournalCharacterPrintedCount", "Parameter", 0f, false,  false));
            statisticDefinitions.put("JournalLinePrintedCount", new StatisticDefinition("JournalLinePrintedCount", "Parameter", 0f, false, false));
            statisticDefinitions.put("PrinterFaultCount", new StatisticDefinition("PrinterFaultCount", "Parameter", 0f, false, false));
            statisticDefinitions.put("ReceiptLinePrintedCount", new StatisticDefinition("ReceiptLinePrintedCount", "Parameter", 0f, false, false));        
            statisticDefinitions.put("SlipLinePrintedCount", new StatisticDefinition("SlipLinePrintedCount", "Parameter", 0f, false, false));        
            statisticDefinitions.put("StampFiredCount", new StatisticDefinition("StampFiredCount", "Parameter", 0f, false, false));        
        }        
        return statisticDefinitions;
    }                                                                                                                             
}
