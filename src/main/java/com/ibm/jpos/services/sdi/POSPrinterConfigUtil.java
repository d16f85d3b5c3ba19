package com.ibm.jpos.services.sdi;

import com.ibm.jutil.Util;

import jpos.config.JposEntry;

public class POSPrinterConfigUtil
{
	//Private constructor - does not allow instances to be created.
	//Used to restrict access to this class to its static methods.
	private POSPrinterConfigUtil()
	{}
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.PDF417ECCLevel
     *
     * A PDF417 symbol prints a level of Reed-Solomon Error detection and Correction.
     * The value is limited to the range 0 to 400 (default is 15).
     ***************************************************************************************/	
	public static final String    PDF417ECCLEVEL_PROPERTY  = "com.ibm.jpos.sdi.config.POSPrinter.PDF417ECCLevel";
	 /* The MAX value allowed for the PDF417 ECC Level.  */
	public static final int 	MAX_PDF417_ECC_VALUE					= 400;

	/* The MIN value allowed for the Pdf417 ECC Level.  */
	public static final int 	MIN_PDF417_ECC_VALUE					= 0;
	
	 /* The default ECC Level 15 */
	public static final int		DEFAULT_PDF417_ECC_VALUE		= 15;
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.PDF417AspectHeight
     * This property contains the aspect height of the PDF417 symbol.
     * The range is 1 to 9.
     * Values outside the range are limited to the nearest bound; a value that is
     * not a number results in the default value.
     ***************************************************************************************/
    public static final String    PDF417ASPECT_HEIGHT_PROPERTY     = "com.ibm.jpos.sdi.config.POSPrinter.PDF417AspectHeight";
    
    /* The MAX value allowed for Pdf417AspectHeight and Pdf417AspectWidth.  */
	public static final int 	MAX_PDF417_HEIGHT_WIDTH_VALUE					= 9;

	/* The MIN value allowed for Pdf417AspectHeight and Pdf417AspectWidth.  */
	public static final int 	MIN_PDF417_HEIGHT_WIDTH_VALUE					= 1;
	
	/* The default Pdf417 Aspect Height */
	public static final int 	DEFAULT_PDF417_HEIGHT_VALUE						= 1;
	
	/* The default Pdf417 Aspect Width */
	public static final int 	DEFAULT_PDF417_WIDTH_VALUE						= 2;
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.PDF417AspectWidth
     * This property contains the aspect width of the PDF417 symbol.
     * The range is 1 to 9.
     * Values outside the range are limited to the nearest bound; a value that is
     * not a number results in the default value.
     ***************************************************************************************/
    public static final String    PDF417ASPECT_WIDTH_PROPERTY     = "com.ibm.jpos.sdi.config.POSPrinter.PDF417AspectWidth";

	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.PDF417Truncation
     * This property contains the truncation level of the PDF417 symbol. 
     * The possible values for the Pdf417truncation property are ON, OFF.
     *  Truncation level is off by default.
     ***************************************************************************************/
    public static final String    PDF417TRUNCATION_PROPERTY   = "com.ibm.jpos.sdi.config.POSPrinter.PDF417Truncation";
    /* The string value that needs to be set to property Pdf417Truncation to turn it on. */
    public static final String	PDF417_TRUNCATION_ON			= "ON";
    /* The default Pdf417Truncation is off. */
    public static final boolean	DEFAULT_PDF417_TRUNCATION_VALUE	= false;

	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DocAdvance
     * This property contains the amount of document advance when the document
     * is put in holding.
     * The possible values for this property range from 1-255 (default is 50).
     ***************************************************************************************/	
	public static final String    DOCADVANCE_PROPERTY  = "com.ibm.jpos.sdi.config.POSPrinter.DocAdvance";
	
	/* The MAX value allowed for the DocAdvance Value.  */
	public static final int 	  MAX_DOC_ADVANCE_VALUE	    = 255;
	
	/* The MIN value allowed for the DocAdvance Value.  */
	public static final int 	  MIN_DOC_ADVANCE_VALUE	    = 1;
	
	/* The default DocAdvance Value */
	public static final int 	  DEFAULT_DOC_ADVANCE_VALUE		= 50;
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DefaultLargeFont
     * This property determines the default font.
     * The possible values for this property are "true" or "false".
     * Default is false.
     ***************************************************************************************/	
	public static final String    DEFAULT_LARGE_FONT_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.DefaultLargeFont";                                 
	
	/* The Default value of this property is set to false. */
	public static final boolean    DEFAULT_LARGE_FONT_VALUE	= false;
	

	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.Default8LPI
     * This property determines the default line spacing.
     * The possible values for this property are "true" and "false".
     * Default is false.
     ***************************************************************************************/	
	public static final String    DEFAULT_8LPI_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.Default8LPI";                                 
	
	/* The default value of this property is set to false. */
	public static final boolean    DEFAULT_8LPI_VALUE	= false;
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.ProportionalFontFixedWidth
     * This property contains the fixed width characters needed for formatting  
     * when in proportional font mode.
     * The possible values for the propFontFixedWidth property is 8-32.
     * The default (cpl) used if none is specified is 20.
     ***************************************************************************************/	
	public static final String    PROPORTIONAL_FONT_FIXED_WIDTH_PROPERTY  = "com.ibm.jpos.sdi.config.POSPrinter.ProportionalFontFixedWidth";
	
	 /* The MAX value allowed for the propFontFixedWidth propertyVale  */
	public static final int   	MAX_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE    = 32;

	/* The MIN value allowed for the propFontFixedWidth propertyVale */
	public static final int     MIN_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE    = 8;
   
	/* The default FontFixedWidth property Vale */
	public static final int     DEFAULT_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE = 20;

	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DoubleHighAndDoubleWideIsQuad
     * This property determines the behavior for (2x h + 2x w) size.
     * If the property is turned "ON", then (2x h + 2x w) size is treated as
     * a 4x square size (4x h + 4x w + underscore).
     *  OFF is the default value of this property      
     ***************************************************************************************/	
	public static final String    DOUBLEHIGH_AND_DOUBLEWIDE_IS_QUAD_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.DoubleHighAndDoubleWideIsQuad";
	
	/* The string value that turns the property on. */
	public static final String    DH_DW_QUAD_ON = "ON";
	/* The default value of this property is set to false. */
	public static final boolean    DEFAULT_DH_DW_QUAD_VALUE	= false;
	
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.TranslateCharacter.
     * Prefix of the character translation properties. The full property name is
     * the prefix followed by the character code in hex (e.g. "0x41"); the value
     * is the replacement character code in hex.
     ***************************************************************************************/	
	public static final String TRANSLATE_CHARACTER_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.TranslateCharacter.";
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.NarrowPaper
     * This property determines that the narrow model of this printer is to be used
     ***************************************************************************************/
	public static final String	NARROW_PAPER_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.NarrowPaper";
	
	/* The default value of this property is set to false. */
	public static final boolean    DEFAULT_NARROW_PAPER_VALUE	= false;
	 
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.SlpLineSpacing
     * This property determines the paper feed of a SLIP command.
     ***************************************************************************************/	
	public static final String SLP_LINE_SPACING_PROP_NAME = 
		"com.ibm.jpos.sdi.config.POSPrinter.SlpLineSpacing";
	
	
    /******************************************************************************************
    * com.ibm.jpos.sdi.config.POSPrinter.MCTAutomaticConfiguration
    * 
    * This property contains configuration information for the MCT automatic
    * configuration of the printer.
	*******************************************************************************************/
    public static final String    MCT_AUTOMATIC_CONFIGURATION            = 
                                                          "com.ibm.jpos.sdi.config.POSPrinter.MCTAutomaticConfiguration";
                                                          
	/******************************************************************************************
    * com.ibm.jpos.sdi.config.POSPrinter.RecLineCharsFont
    * 
    * This property specifies the font to use when performing the calculation
    * related to the RecLIneChars property. The possible values for this
	* property are A, B and C.
	*******************************************************************************************/
    public static final String    RECLINE_CHARS_FONT_PROPERTY            = 
                                                          "com.ibm.jpos.sdi.config.POSPrinter.RecLineCharsFont";
    
    
    /*************************************************************************************
     * com.ibm.jpos.sdi.config.POSPrinter.SlipRotateStandard
     * 
     * This property sets the default rotation state of the Slip Printer.
     * The default value of this property is true.
     ***************************************************************************************/
	public static final String	SLIP_ROTATE_STANDARD_PROPERTY =
		"com.ibm.jpos.sdi.config.POSPrinter.SlipRotateStandard";
	
	
	/**
	 * Obtains the TranslateCharacter properties as an int array.
	 * 
	 * @param entry JPOS Entry that contains JPOS properties
	 * @return the translation table indexed by character code, or null if no
	 * valid translation property was found
	 */
	public static int[] getTranslateCharacterValue(JposEntry entry)
	{
		// Stays true unless at least one property parses, so a table of only bad values is
		// returned as null rather than all zeros.
		boolean emptyTranslateArray = true;
		
		int value = 0;
		String newChar = null;
		StringBuffer prop = new StringBuffer();
		
		// Init translation table to all zeros.
		int[] translateChars = new int[256];
		
		// Walks every single-byte code 0x00 to 0xFF, so the table always has 256 slots indexed by
		// the original character code.
		for (int charToChange = 0; charToChange < 0x100; charToChange++)
		{
			// The buffer is reused across iterations, so it must be reset before each property
			// name is built.
			prop.setLength(0);
			prop.append(TRANSLATE_CHARACTER_PROPERTY);
			// The byte cast keeps the code in one byte before hex formatting, e.g. 65 becomes the
			// name suffix "0x41", as the property naming rule describes.
			prop.append("0x" + Util.toHexString((byte)charToChange));
			
			if (entry.hasPropertyWithName(prop.toString()))
			{
				newChar = (String)entry.getPropertyValue(prop.toString());
				try
				{
					// The first two characters of the value are skipped, so "0x42" parses as 0x42
					// (66); a value without that prefix loses its first two digits instead.
					value = Integer.parseInt(newChar.substring(2), 16);
					translateChars[charToChange] = value;
					emptyTranslateArray = false;
				}
				catch (NumberFormatException nfe)
				{
					// An unparsable value maps the code to 0, the same as an absent property, and
					// does not count toward a non-empty table.
					translateChars[charToChange] = 0;
				}
			}
			else
			{
				translateChars[charToChange] = 0;
			}
		}		
		
		// Callers get null rather than an all-zero table when no code has a translation, so they
		// can skip translation entirely.
		if (emptyTranslateArray)
		{
			translateChars = null;
		}
		return translateChars;
	}
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DoubleHighAndDoubleWideIsQuad
     * 
     * This property determines the behavior for (2x h + 2x w) size.
     * If the property is turned "ON", then (2x h + 2x w) size is treated as
     * a 4x square size (4x h + 4x w + underscore).
     *  OFF is the default value of this property.      
     ***************************************************************************************/
	public static boolean getDoubleHighAndWideIsQuadValue(JposEntry entry)
	{
		boolean dHdWIsQuad;
		if (entry.hasPropertyWithName(DOUBLEHIGH_AND_DOUBLEWIDE_IS_QUAD_PROPERTY))
		{
			String dhdwQuad = (String)entry.getPropertyValue(DOUBLEHIGH_AND_DOUBLEWIDE_IS_QUAD_PROPERTY);
			// Any value other than "ON" in any letter case, such as "TRUE" or "1", leaves the mode
			// off.
			if ((dhdwQuad.equalsIgnoreCase(DH_DW_QUAD_ON)))
			{
				dHdWIsQuad  = true;
			}
			else
			{
				dHdWIsQuad  = false;
			}
		}
		else
		{
			dHdWIsQuad  = false;
		}
		return dHdWIsQuad;
	}
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.ProportionalFontFixedWidth
     *
     *  This property contains the fixed width characters needed for formatting  
     *  when in proportional font mode.
     *  The possible values for the propFontFixedWidth property is 8-32.
     *  The default (cpl) used if none is specified is 20.
     ***************************************************************************************/	
	public static int getProportionalFontFixedWidthValue(JposEntry entry)
	{
		int propFontFixedWidth;
		if(entry.hasPropertyWithName(PROPORTIONAL_FONT_FIXED_WIDTH_PROPERTY))
		{
			try
			{
				String fntFixW = (String)entry.getPropertyValue(
												PROPORTIONAL_FONT_FIXED_WIDTH_PROPERTY);
				
				// A non-numeric string throws NumberFormatException here, which leads to the
				// default; numbers out of range are clamped below instead.
				propFontFixedWidth = new Integer(fntFixW);
				// Clamps to 8..32: for example 40 becomes 32 and 3 becomes 8.
				propFontFixedWidth = Math.min(MAX_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE, 
													propFontFixedWidth);
				propFontFixedWidth = Math.max(MIN_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE, 
													propFontFixedWidth);
			}
			catch(NumberFormatException nfe)
			{
				//We do not report any error  
				// We set the property to the default value.
				propFontFixedWidth = DEFAULT_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE;
			}  
		}
		else
		{
			//We do not report any error  
			// We set the property to the default value. 
			propFontFixedWidth = DEFAULT_PROPORTIONAL_FONT_FIXED_WIDTH_VALUE;
		}
		return propFontFixedWidth;
	}
	
	/*
	 * Obtains the Default8LPI property; false if it is not defined.
	 */
	public static boolean getDefault8LPIValue(JposEntry entry)
	{
		boolean default8LPI;
		
		if (entry.hasPropertyWithName(DEFAULT_8LPI_PROPERTY))
		{
			String def8lpi = (String)entry.getPropertyValue(DEFAULT_8LPI_PROPERTY);
			// Boolean parsing gives true only for "true" in any letter case; every other string,
			// including "yes" or "1", gives false.
			default8LPI = new Boolean(def8lpi).booleanValue();
		}
		else
		{
			default8LPI = false;
		}
	   
		return default8LPI;		
	}	
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DefaultLargeFont
     * 
     * This property determines the default font.
     * The possible values for this property are "true" or "false".
     * Default is false.
     ***************************************************************************************/
	public static boolean getDefaultLargeFontValue(JposEntry entry)
	{
		boolean defLargeFont;
		if(entry.hasPropertyWithName(DEFAULT_LARGE_FONT_PROPERTY))
		{
			String defLgFnt = (String)entry.getPropertyValue(DEFAULT_LARGE_FONT_PROPERTY);
			// Only "true" in any letter case enables the large font; any other text gives false.
			defLargeFont    = new Boolean(defLgFnt).booleanValue();          
		}
		else
		{        
			defLargeFont = false;
	}    
	   return defLargeFont;
	}
	
	/*************************************************************************************
     * com.ibm.jpos.sdi.POSPrinter.DocAdvance
     * 
    * This property contains the amount of document advance when the document
    * is put in holding.
    * The possible values for this property range from 1-255 (default is 50).              
    ***************************************************************************************/ 
	public static int getDocAdvanceValue(JposEntry entry)
	{
		int docAdvance;
		if(entry.hasPropertyWithName(DOCADVANCE_PROPERTY))
		{
			try
			{
				String docAdv = (String)entry.getPropertyValue(DOCADVANCE_PROPERTY);
				// Non-numeric text falls to the default of 50; numeric values are clamped below to
				// 1..255, so 0 becomes 1 and 300 becomes 255.
				docAdvance = new Integer(docAdv);
				docAdvance = Math.min(MAX_DOC_ADVANCE_VALUE, docAdvance);
				docAdvance = Math.max(MIN_DOC_ADVANCE_VALUE, docAdvance);
			}
			catch(NumberFormatException nfe)
			{                
				//We do not report any error  
				// We set the property to the default value of 50.
				docAdvance = DEFAULT_DOC_ADVANCE_VALUE;
			}  
		}
		else
		{                
			//We do not report any error  
			// We set the property to the default value of 50.
			docAdvance = DEFAULT_DOC_ADVANCE_VALUE;
		}
		return docAdvance;	
	}
	
	/**
	 * Obtains the PDF417ECCLevel property if it exists.
	 * If the property is not defined or invalid, the default value is returned.
	 * 	 
	 * @param entry JPOS Entry that contains JPOS properties
	 */
	public static int getPDF417ECCLevelValue(JposEntry entry)
	{
		int pdf417ECCLevel;
		
		if (entry.hasPropertyWithName(PDF417ECCLEVEL_PROPERTY))
		{
			try
			{
				String pdf417Ecc = (String)entry.getPropertyValue(PDF417ECCLEVEL_PROPERTY);
				// Non-numeric text gives the default 15; numeric values are clamped below to
				// 0..400, so -5 becomes 0 and 999 becomes 400.
				pdf417ECCLevel = new Integer(pdf417Ecc);
				pdf417ECCLevel = Math.min(MAX_PDF417_ECC_VALUE, pdf417ECCLevel);
				pdf417ECCLevel = Math.max(MIN_PDF417_ECC_VALUE, pdf417ECCLevel);
			
			}
			catch(NumberFormatException nfe)
			{
				//We do not report any error  
				// We set the property to the default value.
				pdf417ECCLevel = DEFAULT_PDF417_ECC_VALUE;
			}
		}
		else
		{
			pdf417ECCLevel = DEFAULT_PDF417_ECC_VALUE;			
		}
		
		return pdf417ECCLevel;
	}
	
	/**
	 * Obtains the PDF417AspectHeight property if it exists.
	 * If the property is not defined or invalid, the default value is returned.
	 * 	 
	 * @param entry JPOS Entry that contains JPOS properties
	 */
	public static int getPDF417AspectHeightValue(JposEntry entry)                          
	{   
		int pdf417Aspectheight;
		
		if (entry.hasPropertyWithName(PDF417ASPECT_HEIGHT_PROPERTY))
		{
			try
			{
				String pdf417AspH = (String)entry.getPropertyValue(PDF417ASPECT_HEIGHT_PROPERTY);
				// Clamped below to 1..9; non-numeric text gives the default height of 1.
				pdf417Aspectheight = new Integer   (pdf417AspH);
				pdf417Aspectheight = Math.min(MAX_PDF417_HEIGHT_WIDTH_VALUE, pdf417Aspectheight);
				pdf417Aspectheight = Math.max(MIN_PDF417_HEIGHT_WIDTH_VALUE, pdf417Aspectheight);
						
			}
			catch(NumberFormatException nfe)
			{	
				//We do not report any error  
				// We set the property to the default value of 1.
				pdf417Aspectheight = DEFAULT_PDF417_HEIGHT_VALUE;		
			}
		}
		else
		{	
			pdf417Aspectheight = DEFAULT_PDF417_HEIGHT_VALUE;     
		}
		return pdf417Aspectheight;
	}
	
	/**
	 * Obtains the PDF417AspectWidth property if it exists.
	 * If the property is not defined or invalid, the default value is returned.
	 * 	 
	 * @param entry JPOS Entry that contains JPOS properties
	 */
	public static int getPDF417AspectWidthValue(JposEntry entry)                          
	{   
		int pdf417Aspectwidth;
		
		if (entry.hasPropertyWithName(PDF417ASPECT_WIDTH_PROPERTY))
		{
			try
			{
				String pdf417AspW = (String)entry.getPropertyValue(PDF417ASPECT_WIDTH_PROPERTY);
				// Clamped below to 1..9; non-numeric text gives the default width of 2.
				pdf417Aspectwidth = new Integer   (pdf417AspW);
				pdf417Aspectwidth = Math.min(MAX_PDF417_HEIGHT_WIDTH_VALUE, pdf417Aspectwidth);
				pdf417Aspectwidth = Math.max(MIN_PDF417_HEIGHT_WIDTH_VALUE, pdf417Aspectwidth);
						
			}
			catch(NumberFormatException nfe)
			{	
				//We do not report any error  
				// We set the property to the default value of 2.
				pdf417Aspectwidth = DEFAULT_PDF417_WIDTH_VALUE;			
			}
		}
		else
		{	
			pdf417Aspectwidth = DEFAULT_PDF417_WIDTH_VALUE;     
		}
		return pdf417Aspectwidth;
	}
	
	/**
	 * Obtains the PDF417Truncation property if it exists.
	 * Returns true only if the property is set to "ON"; otherwise false.
	 * 	 
	 * @param entry JPOS Entry that contains JPOS properties
	 */
	public static boolean getPDF417TruncationValue(JposEntry entry)
	{
		boolean pdf417Truncation;
		
		if (entry.hasPropertyWithName(PDF417TRUNCATION_PROPERTY))
		{
			String truncation = (String)entry.getPropertyValue(PDF417TRUNCATION_PROPERTY);

			// Only "ON", in any letter case, turns truncation on.
			if ((truncation.equalsIgnoreCase(PDF417_TRUNCATION_ON)))
			{
				pdf417Truncation = true;
			}
			else
			{
				pdf417Truncation = false;
			}
		}
		else
		{
			pdf417Truncation = false;
		}
			return pdf417Truncation;
		
	}
	
	/**
	 * Unlike most properties here, this one is read as a Boolean object rather than a String.
	 * Returns false when the property is absent.
	 */
	public static boolean getNarrowPaperValue(JposEntry entry)
	{
		if (entry.hasPropertyWithName(NARROW_PAPER_PROPERTY))
		{
			// A value stored as a String would throw ClassCastException here, since this method
			// has no catch for it.
			Boolean narrowPaper = (Boolean)entry.getPropertyValue(NARROW_PAPER_PROPERTY);
			return narrowPaper.booleanValue();
		}
		
		return DEFAULT_NARROW_PAPER_VALUE;
	}	
	
	/**
	 * Convenience for obtaining the paper feed of a SLIP command. 
	 * 
	 * @param entry JPOS Entry that contains JPOS properties
	 * 
	 * @return the line spacing; -1 is returned if the property is not found
	 * or the property does not contain a valid integer
	 */
	public static int getSlpLineSpacingValue(JposEntry entry)
	{
		// -1 is the "not configured" marker. The parsed value is not range checked, so any int,
		// including a negative one, is returned unchanged.
		int slpLineSpacing = -1;
		if( entry.hasPropertyWithName(SLP_LINE_SPACING_PROP_NAME) )
		{
			try
			{
				slpLineSpacing = Integer.parseInt(
					(String)entry.getPropertyValue(SLP_LINE_SPACING_PROP_NAME));
			}
			catch(NumberFormatException nfe)
			{
				slpLineSpacing = -1;
			}
		}
		return slpLineSpacing;
	}
	
    /**
     * 
     * @param entry JPOS Entry that contains JPOS properties
     * @return the String form of the POSPrinterControl's 
     * POSPrinter.MCTAutomaticConfiguration property
     * or null if the property was not found
     */
    public static String getMctAutomaticConfigurationValue(JposEntry entry)
    {
       String value = null;
        if(entry.hasPropertyWithName(MCT_AUTOMATIC_CONFIGURATION))
        {
            value = (String)entry.getPropertyValue(MCT_AUTOMATIC_CONFIGURATION);
        }
         
        return value;
    }

    /**
     * Obtains the property specified in RecLineCharsFont if it exists, checks for valid value
     * returns uppercased value from valid ones.
     * 
     * If the property is not defined or not valid
     * null is returned.
     * @param entry JPOS Entry that contains JPOS properties
     */
    public static String getRecLineCharsFontPropertyValue(JposEntry entry)
    {
    	String value = null;
        // The possible values the RecLineCharsFont property can be for filtering
        String[] validValues = { "A", "B", "C" };
        if(entry.hasPropertyWithName(RECLINE_CHARS_FONT_PROPERTY))
        {
        	// The property value is read again on every pass; a match returns the value
        	// upper-cased, so "b" yields "B", and anything else gives null.
        	for (int i = 0; i < validValues.length; i++)
        	{
        		value = (String)entry.getPropertyValue(RECLINE_CHARS_FONT_PROPERTY);
                 if (value.equalsIgnoreCase(validValues[i]) )
                 {
                     return value.toUpperCase();
                 }
        	}
        }
        return null;
    }
    
    /**
     * Defaults to true. A value that is not a Boolean object, such as the string "false", is
     * caught and also gives true.
     */
    public static boolean getSlipRotateStandardPropertyValue(JposEntry entry) {
    	boolean slipRotateStandard = true;
    	if( entry.hasPropertyWithName(SLIP_ROTATE_STANDARD_PROPERTY) ) {
    		try {
    			Boolean rotateStandard = (Boolean) entry.getPropertyValue(SLIP_ROTATE_STANDARD_PROPERTY);
    			slipRotateStandard = rotateStandard.booleanValue();
    		}
    		catch(ClassCastException cce) {
    			slipRotateStandard = true;
    		}
    	} 
    
    	return slipRotateStandard;
    }

    /*************************************************************************************
     * com.ibm.jpos.sdi.config.POSPrinter.EncryptedPrinter
     * "true" when the RS-232 printer talks in encrypted mode. Default is false.
     ***************************************************************************************/
    public static final String ENCRYPTED_PRINTER_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.EncryptedPrinter";

    public static boolean getEncryptedPrinter(JposEntry entry) {
    	return entry.hasPropertyWithName(ENCRYPTED_PRINTER_PROPERTY)
    		&& Boolean.valueOf(String.valueOf(entry.getPropertyValue(ENCRYPTED_PRINTER_PROPERTY))).booleanValue();
    }

    /*************************************************************************************
     * com.ibm.jpos.sdi.config.POSPrinter.4610AutoDetection
     * "true" lets the RS-232 4610 detection try other baud rates and save what it finds.
     * Default is false.
     ***************************************************************************************/
    public static final String AUTO_DETECTION_4610_PROPERTY = "com.ibm.jpos.sdi.config.POSPrinter.4610AutoDetection";

    public static boolean get4610AutoDetection(JposEntry entry) {
    	return entry.hasPropertyWithName(AUTO_DETECTION_4610_PROPERTY)
    		&& Boolean.valueOf(String.valueOf(entry.getPropertyValue(AUTO_DETECTION_4610_PROPERTY))).booleanValue();
    }
}
