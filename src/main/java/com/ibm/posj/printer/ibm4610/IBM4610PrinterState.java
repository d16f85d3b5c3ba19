/*
 * Holds per-handle configuration and runtime state for a 4610-family printer, with station code 2
 * for the receipt and 4 for the slip. The constructor fills the inherited limits and tables, then
 * defaults, capability flags and parser maximums, and stores the handle last. Loaded bitmaps share
 * one 40-slot array, with receipt entries at indexes 0–19 and slip entries at 20–39. Loaded logos
 * use a 25-slot array indexed by location minus one. The parser and image stream producer are
 * created on first request and then reused, so setOldStyle4610 must run before the first getParser
 * call to affect the parser.
 */
package com.ibm.posj.printer.ibm4610;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.IBM4610PrinterCmdConst;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.printer.DefaultImageStreamProducer;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.ImageStreamProducer;
import com.ibm.posj.printer.parser.PrinterParser;
import com.ibm.posj.printer.parser.ibm4610.Printer4610Parser;

/** Printer handle state for the IBM 4610 printer family */
public class IBM4610PrinterState extends IBMPrinterState implements IIBM4610PrinterState
{	
	/**
	 * Used only by getParser to reach the command factory; it is still null while the
	 * constructor's helper methods run, and none of them read it.
	 */
	private POSPrinterHandle handle;
	
   /**
    * Order matters: the inherited limits and tables are set first, then setDefaults,
    * setPrinterCapabilities and setPrinterParserParamMaxValues, and the handle is stored last.
    */
   IBM4610PrinterState (LogHelper logger, POSPrinterHandle handle)
   {
   		super(logger);
   		fontTable = IBM4610PrinterCmdConst.FONT_TYPE_TABLE;
		alignmentList = PRT_TABLE_ALIGNMENT;
		textPositionList = PRT_BC_TABLE_TEXTPOSITION;
		symbologyList = PRT_BC_TABLE_SYMBOLOGIES; 
		recBarCodeMaxHeight = PRT_REC_BC_MAX_HEIGHT;
		recBarCodeMaxWidth = PRT_REC_LINE_WIDTH;		
		// The slip bar code height and horizontal size limits reuse the receipt constants, giving
		// a height of 255 and a horizontal size of 2 to 4 on both stations.
		slpBarCodeMaxHeight = PRT_REC_BC_MAX_HEIGHT;
		slpBarCodeMaxWidth = PRT_SLP_LINE_WIDTH;
		recBarCodeMinHorSize = PRT_REC_BC_MIN_HOR_SIZE;
		recBarCodeMaxHorSize = PRT_REC_BC_MAX_HOR_SIZE;
		slpBarCodeMinHorSize = PRT_REC_BC_MIN_HOR_SIZE;
		slpBarCodeMaxHorSize = PRT_REC_BC_MAX_HOR_SIZE;
		// Both stations get the same 4000-pixel printable bitmap limit.
		setMaxPrintBitmapSize((byte) 2, PRT_REC_MAX_PRT_BMP_SIZE);
		setMaxPrintBitmapSize((byte) 4, PRT_SLP_MAX_PRT_BMP_SIZE);
		recBitmapMaxHeight = PRT_REC_BMP_MAX_HEIGHT;
		slpBitmapMaxHeight = PRT_SLP_BMP_MAX_HEIGHT;
		setDefaults();
		setPrinterCapabilities();
		setPrinterParserParamMaxValues();
		this.handle = handle;		
	}

	/**
	 * Receipt characters start at height 20 and width 10, and slip characters at height 7 and
	 * width 7. One spacing width of 3 covers all stations, and the slip sideways width starts at
	 * the font A value of 1470.
	 */
	private void setDefaults()
	{
		recCharWidth = DEFAULT_REC_CHAR_WIDTH;
		slpCharWidth = DEFAULT_SLP_CHAR_WIDTH;
		spacingWidth = DEFAULT_REC_SPACING_WIDTH;
		setCharHeight((byte) 2, (byte) 20);
		setCharWidth((byte) 2, DEFAULT_REC_CHAR_WIDTH);
		setCharHeight((byte) 4, (byte) 7);
		setCharWidth((byte) 4, DEFAULT_SLP_CHAR_WIDTH);		
		setStationWidth((byte) 2, PRT_REC_LINE_WIDTH);
		setStationWidth((byte) 4, PRT_SLP_LINE_WIDTH);
		capRecPartialLine = DEFAULT_CAP_REC_PARTIAL_PRT;
		capSlpPartialLine = DEFAULT_CAP_SLP_PARTIAL_PRT;
		recFeedStepsPerInch = DEFAULT_REC_STEPS_PER_INCH;
		slpFeedStepsPerInch = DEFAULT_SLP_STEPS_PER_INCH;
		slpLandscapeSPI = DEFAULT_SLP_LANDSCAPE_STEPS_PER_INCH;
		recSidewaysLineWidth = DEFAULT_REC_SIDEWAYS_LINE_WIDTH;
		slpSidewaysLineWidth = SLP_SIDEWAYS_LINE_WIDTH_FONTA;
	}

	/**
	 * Bits in recbools and slpbools are set by index. Bits 1, 2, 3, 6 and 7 are set on both
	 * stations, bit 8 is cleared on both, and bits 0 and 4 are set only on the receipt. The empty
	 * sensor is reported for the slip but not the receipt.
	 */
	private void setPrinterCapabilities()
	{
		capConcurrentRecSlp = true;
		capCoverSensor = true;
		capSlpPartialLine = true;
		capRec2Color = true;
		setBitSet(1, true, recbools);
		setBitSet(1, true, slpbools);
		setBitSet(2, true, slpbools);
		setBitSet(2, true, recbools);
		setBitSet(3, true, slpbools);
		setBitSet(3, true, recbools);
		setBitSet(8, false, slpbools);
		setBitSet(8, false, recbools);
		capRecDwideDhigh = true;
		capSlpDwideDhigh = true;
		capRecEmptySensor = false;		
		capSlpEmptySensor = true;
		setBitSet(0, true, recbools);
		capRecBarCode = true;
		capSlpBarCode = true;
		capRecBitmap = true;
		capSlpBitmap = true;
		capSlpLeft90 = true;
		capRecRotate180 = true;
		capRecPapercut = true;
		capRecStamp = true;
		capFullslip = true;
		capTransaction = true;
		setBitSet(4, true, recbools);
		setBitSet(7, true, recbools);
		setBitSet(6, true, recbools);
		setBitSet(7, true, slpbools);
		setBitSet(6, true, slpbools);
	}

	/**
	 * Built once, with the handle's command factory and the inverse of the old-style flag, so
	 * later changes to that flag do not reach a parser that already exists.
	 */
	public PrinterParser getParser()
	{
		if (printerParser == null)
		{
			printerParser = new Printer4610Parser(handle.getPOSPrinterCmdFactory(), this, !isOldStyle4610());
		}
		return (printerParser);
	}

	/**
	 * The 40 bitmap slots hold 20 per station (see PRT_SLP_ARRAY_OFFSET). The receipt scale limits
	 * of 7 drop to 1 if setOldStyle4610(true) is called later.
	 */
	private void setPrinterParserParamMaxValues()
	{
		recMaxBitmapNumber = 40;
		slpMaxBitmapNumber = 40;
		recMaxLogoNumber = 25;
		slpMaxLogoNumber = 25;
		recMaxColorNumber = 2;
		recMaxScaleHorizontalNumber = 7;
		recMaxScaleVerticalNumber = 7;
		slpMaxScaleHorizontalNumber = 1;
		slpMaxScaleVerticalNumber = 1;
		recMaxLinesToFeed = 255;
		slpMaxLinesToFeed = 255;
		recMaxUnderlineNumber = 255;
		recMaxStrikeThroughNumber = 255;
	}

	/**
	 * Receipt gives 125, slip gives 529, and any other station code falls through with 1.
	 */
	public int getMicronsPerStep(byte station)
	{		
		int aret = 1;
		switch (station)
		{
		case 2 : 
			aret = 125; 
			break;		
		case 4 :
			aret = 529;
			break;
		}
		return aret;
	}

	/**
	 * Station 4 and any code other than 2 or 20 take the slip default of 150.
	 */
	public int getDotsPerInchWide(byte station)
	{		
		int dpi;
		switch (station)
		{
		case 2 : 
			dpi = PRT_REC_DOTS_PER_INCH_WIDE; 
			break;		
		case 20 :
			dpi = 127;
			break;		
        default :
            dpi = PRT_SLP_DOTS_PER_INCH_WIDE;
            break;
		}
		return dpi;
	}

	/**
	 * As with the width, every code except 2 and 20 takes the slip value, here 51.
	 */
	public int getDotsPerInchHigh(byte station)
	{
		int dpi;
		switch (station)
		{
		case 2 : 
			dpi = PRT_REC_DOTS_PER_INCH_HIGH; 
			break;		
		case 20 :
			dpi = 127;
			break;		
        default :
            dpi = PRT_SLP_DOTS_PER_INCH_HIGH;
            break;
		}
		return dpi;
	}

	public ImageStreamProducer getImageStreamProducer()
	{
		if (streamProducer == null)
		{
			streamProducer = new DefaultImageStreamProducer();
		}
		return (streamProducer);
	}
	
	public boolean errorPending()
	{
		return inError;
	}
	
	/**
	 * Printers whose EC level is below 0x30 report 0 for every station. Otherwise only the receipt
	 * reports 3; for example, EC 0x2F on station 2 gives 0 and EC 0x30 gives 3.
	 */
	public int getColorCapability(byte station)
	{
		if (getPrinterEC() < 0x30)
		{
			return 0;
		}
		int aret;
		switch (station)
		{
		case 2 :
			aret = 3;
			break;
		default :
			aret = 0;
			break;
		}
		return aret;
	}	
	
	/**
	 * The receipt is always present, and any station code other than 2 or 4 is reported absent.
	 */
	public boolean stationPresent(byte station)
	{
		boolean aret;
		switch (station)
		{
		case 2 :
			aret = true;
			break;
		case 4 :
			// The slip is reported absent for the listed printer IDs and present for every other
			// ID.
			int ID = getPrinterID();
			switch (ID)
			{
				case 0x0ee7: 
				case 0x0ee9: 
				case 0x0eea: 
				case 0x0eef: 
				case 0x0ef1: 
				case 0x0ef2: 
				case 0x0ef6: 
				case 0x0ef8: 
				case 0x0ef9: 
				case 0x0f0c: 
				case 0x0f0d: 
				case 0x0f0e: 
				case 0x0f0f: 
				case 0x0f10: 
				case 0x0f11: 
					aret = false;
					break;
				default: 
					aret = true;
					break;
			}
			break;
		default :
			aret = false;
			break;
		}
		return aret;
	}

	/**
	 * Codes 4 and 20 share the slip width. Any other code returns 0, and setCharWidth ignores it.
	 */
	public byte getCharWidth(byte station)
	{
		byte ret = 0;
		switch (station)
		{
		case 2 :
			ret = recCharWidth;
			break;
		case 4 :
		case 20 :
			ret = slpCharWidth;
			break;
		}
		return ret;
	}

	public void setCharWidth(byte station, byte dots)
	{
		switch (station)
		{
		case 2 :
			recCharWidth = dots;
			break;
		case 4 :
		case 20 :
			slpCharWidth = dots;
			break;
		}
	}
	
	/**
	 * The station argument is ignored, so a single spacing width applies everywhere.
	 */
	public int getSpacingWidth(byte station)
	{
		return spacingWidth;
	}
	
	public void setSpacingWidth(byte station, int dots)
	{
		spacingWidth = dots;
	}
	
	/**
	 * Only the slip station picks its width by font: font 0 gives 1470, font 1 gives 1175. Other
	 * fonts and other stations go to the station-only overload.
	 */
	public int getSidewaysLineWidth(byte station, byte font)
	{
		if (station != 4)
		{
			return getSidewaysLineWidth(station);
		}
		
		if (font == 0)
		{
			return SLP_SIDEWAYS_LINE_WIDTH_FONTA;
		}
		
		if (font == 1)
		{
			return SLP_SIDEWAYS_LINE_WIDTH_FONTB;
		}
		
		return getSidewaysLineWidth(station);
	}
	
	/**
	 * Allocates the shared array on first use, even when the command's station is neither 2 nor 4.
	 * Bitmap numbers are 1-based: receipt bitmap 3 lands at index 2, slip bitmap 3 at 3 - 1 + 20 =
	 * 22.
	 */
	public void setSetBitmapCmd(POSPrinterCmd.SetBitmapCmd setBmpCmd)
	{
		if (bitmapLoaded == null)
		{
			bitmapLoaded = new POSPrinterCmd.SetBitmapCmd[recMaxBitmapNumber];
			for (int i = 0; i < recMaxBitmapNumber; bitmapLoaded[i++] = null);
		}
		if (setBmpCmd.getStation() == 2)
		{
			this.bitmapLoaded[setBmpCmd.getBitmapNo() - 1] = setBmpCmd;
		}
		if (setBmpCmd.getStation() == 4)
		{
			this.bitmapLoaded[setBmpCmd.getBitmapNo() - 1 + PRT_SLP_ARRAY_OFFSET] = setBmpCmd;
		}
	}
				
	/**
	 * With 40 slots and an offset of 20, the receipt clears indexes 0–19 and the slip clears
	 * 20–39. Nothing happens before the first bitmap is stored.
	 */
	public void cleanBitmaps(byte station)
	{
		if (bitmapLoaded != null)
		{
			if (station == 2)
			{
				for (int i = 0; i < recMaxBitmapNumber - PRT_SLP_ARRAY_OFFSET; bitmapLoaded[i++] = null);
			}
			else
			{
				if (station == 4)
				{
					for (int i = PRT_SLP_ARRAY_OFFSET; i < recMaxBitmapNumber; bitmapLoaded[i++] = null);
				}
			}
		}
	}

	/**
	 * Uses the same 1-based index mapping as setSetBitmapCmd.
	 */
	public void deleteBitmap(byte location, byte station)
	{
		if (bitmapLoaded != null)
		{
			if (station == 2)
			{
				bitmapLoaded[location - 1] = null;
			}
			else
			{
				if (station == 4)
				{
					bitmapLoaded[location - 1 + PRT_SLP_ARRAY_OFFSET] = null;
				}
			}
		}
	}
				
	public POSPrinterCmd.SetBitmapCmd getSetBitmapCmd(byte location, byte station)
	{
		POSPrinterCmd.SetBitmapCmd setBitmapCmd = null;
		// Location must be at most 20 (40 - 20). For example, location 21 returns null for either
		// station instead of reading past the station's range.
		if ((bitmapLoaded != null) && (location - 1 < recMaxBitmapNumber - PRT_SLP_ARRAY_OFFSET))
		{
			if (station == 2)
			{
				setBitmapCmd = bitmapLoaded[location - 1];
			}
			else
			{
				if (station == 4)
				{
					setBitmapCmd = bitmapLoaded[location - 1 + PRT_SLP_ARRAY_OFFSET];
				}
			}
		}
		return (setBitmapCmd);
	}
		
	/**
	 * Location 100 is not cached, and the array is not allocated for it.
	 */
	public void setSetLogoCmd(POSPrinterCmd.SetLogoCmd setLogoCmd)
	{
		if (setLogoCmd.getLocation() == 100)
		{
			return;
		}
		if (logoLoaded == null)
		{
			logoLoaded = new POSPrinterCmd.SetLogoCmd[recMaxLogoNumber];
			for (int i = 0; i < recMaxLogoNumber; logoLoaded[i++] = null);
		}
		// Location L goes to slot L - 1 of the 25-slot array.
		logoLoaded[setLogoCmd.getLocation() - 1] = setLogoCmd;
	}

	public void deleteLogo(byte location)
	{
		if (logoLoaded != null)
		{
			logoLoaded[location - 1] = null;
		}
	}

	public void cleanLogos()
	{
		if (logoLoaded != null)
		{
			for (int i = 0; i < recMaxLogoNumber; logoLoaded[i++] = null);
		}
	}
				
	/**
	 * Locations up to 25 are looked up at slot location - 1; larger ones return null.
	 */
	public POSPrinterCmd.SetLogoCmd getSetLogoCmd(byte location)
	{
		POSPrinterCmd.SetLogoCmd setLogoCmd = null;
		if (logoLoaded != null)
		{
			if (location <= recMaxLogoNumber)
			{
				setLogoCmd = logoLoaded[location - 1];
			}
		}
		return setLogoCmd;
	}
	
	/**
	 * Returns the lowest-numbered loaded bitmap for the station, or null if none. For example,
	 * with receipt bitmaps 3 and 5 loaded, the scan stops at index 2 and returns bitmap 3.
	 */
	public POSPrinterCmd.SetBitmapCmd getTopBitmapCmd(byte station)
	{
		int i;
		POSPrinterCmd.SetBitmapCmd ret = null;
		if (bitmapLoaded == null)
		{
			return ret;
		}
		if (station == 2)
		{
			for (i = 0; i < PRT_SLP_ARRAY_OFFSET && bitmapLoaded[i] == null; i++);
			ret = i < PRT_SLP_ARRAY_OFFSET ? bitmapLoaded[i] : null; 
		}
		else
		{
			if (station == 4)
			{
				for (i = PRT_SLP_ARRAY_OFFSET; i < recMaxBitmapNumber && bitmapLoaded[i] == null; i++);
				ret = i < recMaxBitmapNumber ? bitmapLoaded[i] : null; 
			}
		}
		return ret;
	}
	
	public boolean isOldStyle4610()
	{
		return oldStyle4610;
	}

	public boolean isCompatibilitytMode()
	{
		return compatibilityMode;
	}
	
	public boolean isMctNumberSent()
	{
		return mctNumberSent;
	}

	public boolean isNoiseLevelInCompatibility()
	{
		return noiseLevelInCompatibility;
	}
	
	/**
	 * True when bit 0x4000 is set: 0x4000 gives true, and 0x1000 alone gives false.
	 */
	public void setCompatibilityMode(int value)
	{
		compatibilityMode = (value & IBM4610PrinterState.COMPATIBILITY_MODE_BIT_MASK) == IBM4610PrinterState.COMPATIBILITY_MODE_BIT_MASK; 
	}
	
	/**
	 * Inverted test: true when bit 0x8000 is clear. For example, 0x7FFF gives true and 0x8000
	 * gives false.
	 */
	public void setMctNumberSent(int value)
	{
		mctNumberSent = (value & IBM4610PrinterState.MCT_NUMBER_SENT_BIT_MASK) != IBM4610PrinterState.MCT_NUMBER_SENT_BIT_MASK; 
	}

	/**
	 * True when bit 0x1000 is set.
	 */
	public void setNoiseLevel(int value)
	{
		noiseLevelInCompatibility = (value & IBM4610PrinterState.NOISE_LEVEL_BIT_MASK) == IBM4610PrinterState.NOISE_LEVEL_BIT_MASK; 
	}

	public int getFontMatrix()
	{
		return fontMatrix;
	}

	public int getLogoMemorySize()
	{
		return logoMemorySize;
	}

	public void setFontMatrix(int value)
	{
		fontMatrix = value;
	}

	public void setLogoMemorySize(int value)
	{
		logoMemorySize = value;
	}

	/**
	 * Setting true lowers the receipt scale limits to 1, but setting false does not restore them
	 * to 7.
	 */
	public void setOldStyle4610(boolean oldStyle4610)
	{
		this.oldStyle4610 = oldStyle4610;
		if (oldStyle4610)
		{
			recMaxScaleHorizontalNumber = 1;
			recMaxScaleVerticalNumber = 1;
		}
	}	
	
	/**
	 * Only 0, 1 and 2 are accepted. Any other value throws IllegalArgumentException and leaves the
	 * stored policy unchanged.
	 */
	public void setNearEmptyPolicy(int i)
	{
		switch (i)
		{
			case PRT_NEAREMPTY_POLICY_ALLOW_ALL:
			case PRT_NEAREMPTY_POLICY_REJECT_NEXT:
			case PRT_NEAREMPTY_POLICY_ALLOW_NEXT:
				nearEmptyPolicy = i;
				break;
			default:
				throw new IllegalArgumentException("Value " + i + " is not a valid argument, " +
						"must be " + PRT_NEAREMPTY_POLICY_ALLOW_ALL + 
						"/" + PRT_NEAREMPTY_POLICY_REJECT_NEXT +
						"/" + PRT_NEAREMPTY_POLICY_ALLOW_NEXT);
		}
	}
	
	public int getNearEmptyPolicy()
	{
		return nearEmptyPolicy;
	}

	public int getMct6f()
	{
		return mct6f;
	}
	
	public void setMct6f(int value)
	{
		mct6f = value;
	}
	
	/**
	 * The listed printer IDs get the receipt sideways width of 1244. For any other ID the current
	 * value stays, which is 794 from the defaults.
	 */
	public void updateRecSidewaysLineWidth()
	{
		int printerId = getPrinterID();
		if (
			(printerId == 0x0ee6) ||
			(printerId == 0x0eff) ||
			(printerId == 0x0ef5) ||
			(printerId == 0x0efd) ||
			(printerId == 0x0eee) ||
			(printerId == 0x0efe)
			)
		{
			recSidewaysLineWidth = IBM4610PrinterState.PRT_4610_2XR_REC_SIDEWAYS_LINE_WIDTH;
		}	
	}

	/** Current receipt width char width */
   byte recCharWidth = 1;
   	
   	/** Current slip/journal width char width */
   byte slpCharWidth = 1;
   
   /** Current spacing char width */
   int spacingWidth = 0;

   /**Keeps track of image stream objects */
   ImageStreamProducer streamProducer = null;
   
   /** Flags printer as having an outstanding error*/
   protected boolean inError = false;

   /**
    * Cached by getParser.
    */
   PrinterParser printerParser = null;
   
   /**
    * Receipt entries at 0–19, slip entries at 20–39; null until the first setSetBitmapCmd.
    */
   POSPrinterCmd.SetBitmapCmd[] bitmapLoaded = null;
   
   /**
    * Slot location - 1; null until the first setSetLogoCmd with a location other than 100.
    */
   POSPrinterCmd.SetLogoCmd[] logoLoaded = null;

   /**
    * Starts at 0, the allow-all policy.
    */
   private int nearEmptyPolicy = 0;
   private boolean compatibilityMode = false;
   private boolean noiseLevelInCompatibility = false;
   private boolean mctNumberSent = false;
   private int fontMatrix = 0;
   private int logoMemorySize = 0;
   private int mct6f = 0;

	/** Initial value for the nearEmptyPolicy state of the printer object.  Allow all printing*/
	protected static final int PRT_NEAREMPTY_POLICY_ALLOW_ALL = 0;

	/** Second nearEmptyPolicy to reject data after nearEmpty until printing resumed */
	protected static final int PRT_NEAREMPTY_POLICY_REJECT_NEXT = 1;

	/** Third nearEmptyPolicy to allow one line after nearEmpty before rejecting data until printing resumed */
	protected static final int PRT_NEAREMPTY_POLICY_ALLOW_NEXT = 2;

	/** Offset of the slip station entries in the bitmap array */
	protected static final int PRT_SLP_ARRAY_OFFSET = 20;

   /**
    * Valid text position values, installed as textPositionList by the constructor.
    */
   protected final int[] PRT_BC_TABLE_TEXTPOSITION ={
        -11 ,
        -12 ,        
        -13 };

   /** Valid Bar Code symbologies */
   protected final int[] PRT_BC_TABLE_SYMBOLOGIES ={
		101,
		102,
		104,
		103,
		108,
		106,
		107,
		110,
		109,
		123,
		201
   };   	        

	/** Bar Code minimum height value */
	protected final int PRT_REC_BC_MIN_VER_SIZE = 1;
   
	/** Bar Code max height value */
    protected final int PRT_REC_BC_MAX_VER_SIZE = 255;

	/** Bar Code minimum width value */
    protected final int PRT_REC_BC_MIN_HOR_SIZE = 2;

	/** Bar Code max width value */
    protected final int PRT_REC_BC_MAX_HOR_SIZE = 4;
    
    /**
     * Valid alignment values, installed as alignmentList by the constructor.
     */
    protected final int[] PRT_TABLE_ALIGNMENT = {
            -1, 
            -2, 
            -3
    };
    
    /** PRT_using OLD Style 4610 Imp. */
    protected boolean oldStyle4610 = false; 
    
    /** Dots Per Inch Width Standard/Deepslip default */
    protected static final int PRT_REC_DOTS_PER_INCH_WIDE = 204;
    /**
     * Also returned for every station code other than 2 and 20.
     */
    protected static final int PRT_SLP_DOTS_PER_INCH_WIDE = 150;

    /** Dots Per Inch High Standard/Deepslip default */
    protected static final int PRT_REC_DOTS_PER_INCH_HIGH = 204;
    /**
     * Also returned for every station code other than 2 and 20.
     */
    protected static final int PRT_SLP_DOTS_PER_INCH_HIGH = 51;

	/** Receipt width default */
	protected static final int PRT_REC_LINE_WIDTH = 576;

	/** Receipt narrow line width */
	protected static final int PRT_REC_LINE_NARROW_WIDTH = 400;

	/** Slip width default */
	protected static final int PRT_SLP_LINE_WIDTH = 474;

	/** Bar code max height */
	protected static final int PRT_REC_BC_MAX_HEIGHT = 255;

	/** Maximum size of a bitmap that can be printed, in pixels */
	protected static final int PRT_REC_MAX_PRT_BMP_SIZE = 4000;

	/** Maximum size of a bitmap that can be printed, in pixels */
	protected static final int PRT_SLP_MAX_PRT_BMP_SIZE = 4000;

	/** Bitmap max height */
	protected static final int PRT_REC_BMP_MAX_HEIGHT = 2040;

	/** Bitmap max height */
	protected static final int PRT_SLP_BMP_MAX_HEIGHT = 40;
	
	/** Default starting character width for the receipt station */
	protected static final byte DEFAULT_REC_CHAR_WIDTH = 10;

	/** Default starting character width for the slip/journal stations */
	protected static final byte DEFAULT_SLP_CHAR_WIDTH = 7;

	/** Default starting spacing width for the receipt station */
	protected static final byte DEFAULT_REC_SPACING_WIDTH = 3;

	/** Default starting sideways line width for the receipt station */
	protected static final int DEFAULT_REC_SIDEWAYS_LINE_WIDTH = 794;

    /** Receipt sideways line width for selected printer models */
    protected static final int PRT_4610_2XR_REC_SIDEWAYS_LINE_WIDTH = 1244;
	
	/** Starting sideways line width for the slip/journal stations with font A */
	protected static final int SLP_SIDEWAYS_LINE_WIDTH_FONTA = 1470;

	/** Starting sideways line width for the slip/journal stations with font B*/
	protected static final int SLP_SIDEWAYS_LINE_WIDTH_FONTB = 1175;
	
	/** Flags the printer as possibly having a partial line printed that could be printed normally */
	protected static final boolean DEFAULT_CAP_REC_PARTIAL_PRT = false;

	/** Flags the printer as possibly having a partial line printed that could be printed normally */
	protected static final boolean DEFAULT_CAP_SLP_PARTIAL_PRT = true;

	/** Default receipt feed steps per inch */
	protected static final int DEFAULT_REC_STEPS_PER_INCH = 204;

	/** Default slip feed steps per inch */
	protected static final int DEFAULT_SLP_STEPS_PER_INCH = 51;

	/** Default slip landscape feed steps per inch */
	protected static final int DEFAULT_SLP_LANDSCAPE_STEPS_PER_INCH = 127;
	
	
	// Bit set when the noise level setting applies in compatibility mode
	protected static final int NOISE_LEVEL_BIT_MASK = 0x1000;
	
	// Bit set when the printer runs in compatibility mode
	protected static final int COMPATIBILITY_MODE_BIT_MASK = 0x4000;
	
	// Bit clear when the MCT number was sent
	protected static final int MCT_NUMBER_SENT_BIT_MASK = 0x8000;
}
