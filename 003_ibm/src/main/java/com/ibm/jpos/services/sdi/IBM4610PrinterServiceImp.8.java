package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.event.PrintErrorEvent;
import com.ibm.posj.printer.parser.PrinterParserState;
import java.util.BitSet;

import jpos.JposException;

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements
		Abortable
{
	private boolean propFont = false;
	private boolean nonPropFont = false;
	
	private boolean propDwnLoadComplete = false;
	private boolean nonPropDwnLoadComplete = false;
	
   /**
    * Entry i of this table pairs with entry i of extendedHWCodepages; both hold 33 entries, so a
    * codepage must be added or removed at the same index in both.
    */
   private int[] extendedSWCodepages = { 437, 775, 858, 860, 863, 865,
         998, 819, 848, 850, 852, 855, 857, 861, 862, 864,
         866, 867, 869, 872, 999, 1116, 1117, 1118, 1119,
         1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257 };

   // hardware codepage values, in the same order as extendedSWCodepages
   private byte[] extendedHWCodepages = { 0, 15, 1, 3, 2,
        4, 5, 5, 12, 1,
        11, 5, 8, 16, 5, 9, 13, 10, 7, 14, 5, 5, 5, 5, 5, 17, 18,
        19, 20, 21, 22, 23, 24 };

   /**
    * Working copies of the two font matrix MCT bytes, with bit 0 as the least significant bit;
    * they are shared state, so the methods that touch them are synchronized.
    */
   private BitSet bitSetHigh = new BitSet(8);
   private BitSet bitSetLow = new BitSet(8);
	// line spacing limits, in dots
	protected int SLPLINE_SPACING_MAX = 255;
	protected int RECLINE_SPACING_MAX = 255;

	protected int SLPLINE_SPACING_MIN = 4;
	protected int RECLINE_SPACING_MIN = 21;
	
	private byte lastStationUsed = -1;
	private boolean slipRotateStandardBehavior = true;
	
	/**
	 * The position is cast to a byte, so values above 127 wrap; for example, 200 is sent as -56
	 * with the same bits.
	 */
	public void doDirectIOHeadMovement(int position) throws JposException
	{
		// change encoding type
		byte bytePosition = (byte) position;
		
		// submit the correct direct io command
		try
		{
			// Requires an IBM4610 command factory; any other factory type fails with a
			// ClassCastException.
			IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createHeadMovementCmd(bytePosition);	
			getHandleInstance().submit(posCmd);
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
	}//end doDirectIOHeadMovement
	
   public void clearCharacterSetList()
   {
      // intentionally does nothing
   }
   
	
	/**
	 * Returns an unsigned value from the specified byte
	 */
	private int byteToInt (byte value)
	{
		// Maps negative bytes to 128..255; for example, -1 gives 255 and -128 gives 128.
		int iValue;
		
		// retrieve the unsigned byte value
		if (value < 0)
			iValue = 256 + value;
		else
			iValue = value;
		
		return iValue;
	}
	
	/**
	 * Marks a downloaded proportional USR font in the font matrix MCT.
	 */
	public void usrFontPropPresent(int station, int fontNumber, boolean dlComplete) throws JposException
	{
		// MCT values to return
		byte mct = FontDownloader.MCT_FONT_MATRIX;
		byte hi = 0;
		byte lo = 0;
		
		ByteBuffer data = null;
		try
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(mct);
			
			// call submit - wait till the whole buffer is printed
			submit(posCmd);
			posCmd.waitUntilCompleted();
			data = posCmd.getRequestData();
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
		
		// retrieve the values
		hi = data.getBytesRef()[0];
		lo = data.getBytesRef()[1];
		
		// modify the corresponding bits
		processByteValue(hi, 1);
		processByteValue(lo, 2);
		
		// station is RECEIPT
		if(station == 2)
		{
			switch (fontNumber)
			{
				case 1: 
					if(dlComplete)
					{
						// Font 1 sets high bits 3..0 to 0100; for example, high 0x00 becomes 0x04.
						// Font 3 does the same in bits 7..4, so 0x00 becomes 0x40.
						bitSetHigh.clear(0);
						bitSetHigh.clear(1);
						bitSetHigh.set(2);
						bitSetHigh.clear(3);
					}
					break;
				case 3:
					if(dlComplete)
					{
						bitSetHigh.clear(4);
						bitSetHigh.clear(5);
						bitSetHigh.set(6);
						bitSetHigh.clear(7);
					}
					break;
				default:
					break;
			}
		}
		
		// collect new values to pass back
		hi = processBitSetHigh();
		lo = processBitSetLow();
		
		// write the new values to the MCT
		setMCTValue(mct, hi, lo);
		
		// set the mct matrix for the next USR font load
		SleepPolicy.sleep(500);
		setMctMatrix(new byte[] { FontDownloader.MCT_FONT_MATRIX });
		
		// clear characterSetList
		setCharacterSetList(new StringBuffer());
	}
	
	/**
	 * Marks a downloaded non-proportional USR font in the font matrix MCT.
	 */
	public void usrFontFixedPresent(int station, int fontNumber, boolean dlComplete) throws JposException
	{
		// MCT values to return
		byte mct = FontDownloader.MCT_FONT_MATRIX;
		byte hi = 0;
		byte lo = 0;
		
		ByteBuffer data = null;
		try
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(mct);
			
			// call submit - wait till the whole buffer is printed
			submit(posCmd);
			posCmd.waitUntilCompleted();
			data = posCmd.getRequestData();
		}
		catch (HandleException he)
		{
			handleHandleException(he);
		}
		
		// retrieve the values
		hi = data.getBytesRef()[0];
		lo = data.getBytesRef()[1];
		
		// modify the corresponding bits
		processByteValue(hi, 1);
		processByteValue(lo, 2);
		
		// station is RECEIPT
		if(station == 2)
		{
			switch (fontNumber)
			{
				case 1:
					if (dlComplete)
					{
						bitSetHigh.clear(0);
						bitSetHigh.set(1);
					}
					break;
				case 2:
					if (dlComplete)
					{
						bitSetHigh.clear(2);
						bitSetHigh.set(3);
					}
					break;
				case 3:
					if (dlComplete)
					{
						bitSetHigh.clear(4);
						bitSetHigh.set(5);
					}
					break;
				case 4:
					if (dlComplete)
					{
						bitSetHigh.clear(6);
						bitSetHigh.set(7);
					}
					break;
				default:
					break;
			}
		}
		// station is SLIP
		else if(station == 4)
		{	
			switch (fontNumber)
			{
				case 1:
					if (dlComplete)
					{
						bitSetLow.clear(0);
						bitSetLow.set(1);
					}
					break;
				case 2:
					if (dlComplete)
					{
						bitSetLow.clear(2);
						bitSetLow.set(3);
					}
					break;
				default:
					break;
			}	
		}
		
		// collect new values to pass back
		hi = processBitSetHigh();
		lo = processBitSetLow();
		
		// write the new values to the MCT
		setMCTValue(mct, hi, lo);
		
		// set the mct matrix for the next USR font load
		SleepPolicy.sleep(500);
		setMctMatrix(new byte[] { FontDownloader.MCT_FONT_MATRIX });
		
		// clear characterSetList
		setCharacterSetList(new StringBuffer());
	}
	
	/**
	 * is the FONT PROPORTIONAL PRESENT TOLD IT IS
	 */
	public boolean isPropFont()
	{
		return propFont;
	}
	
	/**
	 * is the FONT NON PROPORTIONAL PRESENT TOLD IT IS
	 */
	public boolean isNonPropFont()
	{
		return nonPropFont;
	}
	
	/**
	 * Returns TRUE if download is complete : 1 = Proportional type 2 = Non-Proportional type
	 * else false
	 */
	public boolean isDwnLoadComplete(int dwnLoadType)
	{
		// Types other than 1 and 2 always report false.
		if (dwnLoadType == 1)
			return propDwnLoadComplete;
		else if (dwnLoadType == 2)
			return nonPropDwnLoadComplete;
		else
			return false;
	}
	
	/**
	 * Takes a byte value and creates a binary bitSet that is used to collect data necessary
	 * for use in determining Proportional and Non-Proportional font information as well as
	 * Font Download information.
	 */
	public synchronized void processByteValue(byte value, int pos)
	{
		// change unsigned byte to int
		int v = Util.unsignedInt(value);
		// The input is 0..255, so the string is at most 8 characters; shorter strings are
		// left-padded, for example 5 gives "101", which becomes "00000101".
		String st = Integer.toBinaryString(v);
		
		if (st.length() != 8)
		{
			// calculate number of zeros needed
			int length = 8 - st.length();
			
			//add the zeroes to the front
			String st1 = new String();
			for (int i = 0; i < length; i++)
			{
				st1 += "0";
			}
			st1 += st;
			st = "";
			st += st1;
		}
		
		// bit set for HIGH byte
		if (pos == 1)
		{
			int num = 0;
			// starting at the right with bit 0
			for (int i = st.length() - 1; i >= 0; i--)
			{
				if (st.charAt(i) == '1')
					bitSetHigh.set(num);
				if (st.charAt(i) == '0')
					bitSetHigh.clear(num);
				num++;
			}
		}
		// bit set for LOW byte
		else if (pos == 2)
		{
			int num = 0;
			
			// starting at the right with bit 0
			for (int i = st.length() - 1; i >= 0; i--)
			{
				if (st.charAt(i) == '1')
					bitSetLow.set(num);
				if (st.charAt(i) == '0')
					bitSetLow.clear(num);
				num++;
			}
		}
	}
	
	/**
	 * Returns the byte value from the high bitSet.
	 */
	public synchronized byte processBitSetHigh()
	{
		// init string for storage
		String s = "";
		
		for (int i = 7; i >= 0; i--)
		{
			if (bitSetHigh.get(i))
				s += "1";
			else if (!bitSetHigh.get(i))
				s += "0";
		}
		
		// declare byte for return value
		byte b = (byte) Integer.parseInt(s, 2);
		
		return b;
	}
	
	/**
	 * Returns the byte value from the low bitSet.
	 */
	public synchronized byte processBitSetLow()
	{
		// init string for storage
		String s = "";
		
		for (int i = 7; i >= 0; i--)
		{
			if (bitSetLow.get(i))
				s += "1";
			else if (!bitSetLow.get(i))
				s += "0";
		}
		
		// declare byte for return value
		byte b = (byte) Integer.parseInt(s, 2);
		
		return b;
	}
	
	/**
	 * Initializes all bits in the bitSet to true in order to ensure new MCT values are correct.
	 */
	public synchronized void initializeHighBitSet()
	{
		// With every bit set, processBitSetHigh returns -1 (0xFF).
		for (int i = 0; i < 8; i++)
			bitSetHigh.set(i);
	}
	
	/**
	 * Initializes all bits in the bitSet to true in order to ensure new MCT values are correct.
	 */
	public synchronized void initializeLowBitSet()
	{
		for (int i = 0; i < 8; i++)
			bitSetLow.set(i);
	}
	
	
	/*
	 * Create a select station command with the given station ID, or null
	 * if that station is already selected.
	 */
	public POSPrinterCmd createStationCmd(byte station) {
	
	  // Returns null when the station is already selected, so callers must handle null;
	  // resetLastStationUsed and rotatePrint clear the cache so that the next call always emits a
	  // select.
	  if( lastStationUsed != station )
	  {
	    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

	    // If no station has been selected yet, station 0 defaults to receipt.
            if( ( station == 0 ) && 
                ( lastStationUsed == -1 ) ) {
	      // The cache records 2 here, so a later call with station 0 no longer matches and selects
	      // station 0 itself.
	      station = 2;
            }
 
	    POSPrinterCmd cmd = pf.createSelectStationCmd(station);
	    lastStationUsed = station;
	    
	    return cmd;
	  }
	  else
	  {
	    return null;
	  }
	}

	public boolean getSlipRotateStandardValue() {
		return slipRotateStandardBehavior;
	}

	
	
	public void setRecLineSpacing( int recLineSpacing ) throws JposException
  {
      MapModeCalculator calc = getMapModeCalculator();
      byte station = 2;		 
      int max = RECLINE_SPACING_MAX;
      int min = RECLINE_SPACING_MIN;

      // The limits are held in dots (map mode 1) and are converted so they can be compared with a
      // value in the current map mode.
      if( 1 != 
          getPOSPrinterServiceState().getMapMode()     )
      {
         // convert the dot limits to the current map mode
          max = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             RECLINE_SPACING_MAX,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

          min = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             RECLINE_SPACING_MIN,
             getPrinterHandleState().getFeedStepsPerInch( station ) );
      }

      // Values outside the limits are clamped; in dots, 300 becomes 255 and 10 becomes 21.
      if( max  <  recLineSpacing )
      {
         recLineSpacing = max;
      }
      if (min >= recLineSpacing)
      {
         recLineSpacing = min;
      }

      getStateManager().dirtyFlag(station, 0);
      getPOSPrinterServiceState().setRecLineSpacing(recLineSpacing);
      // These read the stored spacing, so they must run after setRecLineSpacing.
      updateRecSidewaysMaxLines();
      updateRecLinesToPaperCut();
   }

   public void setSlpLineSpacing( int slpLineSpacing ) throws JposException
   {
      MapModeCalculator calc = getMapModeCalculator();
      byte station = 4;	 
      int max = SLPLINE_SPACING_MAX;
      int min = SLPLINE_SPACING_MIN;

      if( 1 != 
      getPOSPrinterServiceState().getMapMode()    )
      {
         // convert the dot limits to the current map mode
          max = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             SLPLINE_SPACING_MAX,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

          min = calc.convertMapModeToMapMode(
             1,
             getPOSPrinterServiceState().getMapMode(),
             SLPLINE_SPACING_MIN,
             getPrinterHandleState().getFeedStepsPerInch( station ) );

      }

      // Slip clamping in dots: 300 becomes 255 and 2 becomes 4.
      if( max  <  slpLineSpacing )
      {
         slpLineSpacing = max;
      }
      if (min >= slpLineSpacing)
      {
         slpLineSpacing = min;
      }

      getStateManager().dirtyFlag(station, 0);
      getPOSPrinterServiceState().setSlpLineSpacing(slpLineSpacing);
      updateSlpSidewaysMaxLines();
   }

   /**
   * Selects the slip font that fits the requested number of characters per line.
   */
   public void setSlpLineChars( int slpLineChars ) throws JposException
   {
      FontUtil fu = getFontUtil( 4 );
      FontUtil.FontInfo info = fu.findFont (slpLineChars , getPOSPrinterServiceState().getCharacterSet());

      // When no font fits, error 106 is thrown before any state changes.
      if( null == info )
	  {
          throw new JposException( 106 );
	  }
      fu.setCurrentFontInfo(info);
	  getStateManager().dirtyFlag((byte) 4, 1);
	  getStateManager().dirtyFlag((byte) 4, 0);
			
	  // The font must be current before the derived values are recomputed.
	  updateViaFontUtil(4);
 	  updateSlpSidewaysMaxChars();
   }
   
   public void resetLastStationUsed() {
		lastStationUsed = -1;
	}

	public void rotatePrint( int station, int rotation ) throws JposException { 

      if (getTracer().isOn()) 
         {
         getTracer().println("rotate print " + rotation);
         }
      POSPrinterCmd rotateCmd = null;   
		if( getPrintUtil().isPageModeOn(station) )
		{
			throw new JposException( 106 );
		}
    
		switch( rotation )
		{

        case 1:   // normal
        // A 180 rotation inside a transaction sets ROT180INTRANX, which transactionPrint uses on
        // exit to append a rotate-off command. Outside a transaction it sets ROTATE_180_ON, which
        // blocks entering transaction mode until rotation 1 clears it.
        case 259: // rotate 180
            if( 259 == rotation &&
        	       getPrintUtil().isTransactionOn(station)     )
                 {                    
                bools.set(ROT180INTRANX); /*transactionMode ON*/
                 } 
            else if (259 == rotation &&
                 !getPrintUtil().isTransactionOn(station) )
                 {
                 bools.set(ROTATE_180_ON); /*transactionMode off*/
                 }

             if( 1 == rotation   )
                 {
                 bools.clear(ROTATE_180_ON);
                 }

             rotateCmd = rotate180( 1 == rotation, station );

             // Rotate 180 does NOT rotate 90...
             getPrinterHandleState().getParser().getParserState().setRotate90(
                getPrintUtil().getHandleStation(station), false);

             break;

        // For 257 and 258, rotateCmd stays null, so no command is submitted below; only the parser
        // state changes here.
        case 257: // right 90
        case 258: // left 90

            // reset the parser's character count
            getPOSPrinterParser().getParserState().resetCharCnt();

            if (station == 4) {
              getPrinterHandleState().getParser().getParserState().resetSlipRotationLineCount();
            }

            boolean reverse = (rotation == 257);
            rotate90( reverse, station );

            // Rotate 90 DOES need to tell the parser we want rotation...
            getPrinterHandleState().getParser().getParserState().setRotate90(
               getPrintUtil().getHandleStation(station), true);

            break;
        default:
            break;
       }

      if (getTracer().isOn())
         {
         getTracer().println("rotate print " + rotateCmd);
         }

      // When processTransactionCmd accepts the command, it is held in the transaction and not sent
      // now.
      if( null != rotateCmd &&
          !getPrintUtil().processTransactionCmd( rotateCmd, station) )
      {    
         try{

			// The pre-test, parser and hardware must be synced for this station before the rotate
			// command goes out.
			syncPreTest( station, isAsyncMode(), true );
			  
			// sync the parser
			syncParser();
			
			// ensure that the hardware & parser are set to print for the correct station 
			syncHardware(station);
	
			// Slip status is disabled only while the rotate command is submitted and is re-enabled
			// afterwards, on the error paths too.
			disableSlpStatus(true);
			bools.set(DISABLE_SLP_STATUS);
			
			rotateCmd.setAsyncCmd(isAsyncMode());
			
            submit( rotateCmd );
            postSubmit( rotateCmd );

			disableSlpStatus(false); 			

			POSPrinterCmd askStatus = 
				((POSPrinterCmd)
					getPrinterHandle().getSystemCmdFactory().createStatusRequestCmd());
			submit( askStatus );
			// Waits at most 150 for the status reply; the method does not fail if the reply is
			// late.
			askStatus.waitUntilCompleted(150);
         }
		 catch( HandleException he )
		 {
			 disableSlpStatus(false); 
			 // On failure the station is returned to rotation 1 (normal) before the error
			 // propagates.
			 setRotateState(station, 1);
			 handleHandleException( he );
		 }
		 catch( JposException je )
		 {
			 disableSlpStatus(false); 
			 setRotateState(station, 1);
			 throw je;
		 }
		 finally
		 {
			if(0 == rotation)
				{
				getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
				getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
				}
			// Forces the next createStationCmd to emit a select station command.
			lastStationUsed = -1;
		 }
      }
	  lastStationUsed = -1;
   }

  /*****************************************************************************/

  public void transactionPrint( int station, int control ) throws JposException
  {

		// turning transaction mode off?
   	  if( 12 == control )
	  {		
      	   	 if( getPrintUtil().isPageModeOn(station) )
		  {
			getPrintUtil().throwJposException(2000, "Can not exit transaction if PageMode active");
		  }

             if( !getPrintUtil().isTransactionOn(station) )
          		 {
             	return;
             	}

	     if( getPrintUtil().isRotationOn(station) )
		  {
			getPrintUtil().throwJposException(2000,"Can not exit transaction if rotation active" );
		  }
		   POSPrinterCmd cmd = getPrintUtil().transactionModeOff(station);
		  POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
		  // The parser leaves transaction mode even when no off command is produced below.
		  getPrinterHandleState().getParser().getParserState().setTransactionMode(
			  	getPrintUtil().getHandleStation(station), false);
		  if( null == cmd )
		  {
		  	 return;
		  }
		  try {
			   syncPreTest(station, isAsyncMode(),false);

        	   // A 180 rotation started inside the receipt transaction is turned off in the same
        	   // submission that ends the transaction.
        	   if( bools.get(ROT180INTRANX) && station == 2) {
	
                       /* Reset the dirty flag  */
             getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 
                  3);

	             /* Reset the output part of handle state*/
             getStateManager().clearFlag(
                  getPrintUtil().getHandleStation(station), 2);					

                    byte bstation = getPrintUtil().getHandleStation(station);
                    POSPrinterCmd off = null;
                    off = pf.createRotatePrintCmd(bstation , 0);
                    cmd.appendPOSPrinterCmd(off);					

		  }
		  // the commands are not settings
			 cmd.setAsyncCmd(isAsyncMode());
			 cmd.setRoleAsSettings( false );

			 cmd = prepareToSend( cmd );
			 PrinterParserState parserState = 
			 	getPrinterHandleState().getParser().getParserState(); 

			 // feed one line if the last line of the transaction is incomplete
			 if( !parserState.isAutomaticLineFeedOn() 
			 	&&  !parserState.getLastLineInTranxComplete(getPrintUtil().getHandleStation(station)) )
			 {
					  cmd.appendPOSPrinterCmd(
						pf.createFeedLinesCmd( (short) 1, getPrintUtil().getHandleStation(station)));
			  }
			 
		  	getHandleInstance().submit( cmd );
		  	postSubmit( cmd );
		
		 } catch( HandleException e )
        	{
	 	   handleHandleException( e );
            	}
     } 


     else if( 11 == control )
     {
         /*
    	  if turning it on must be:
    	  1. NOT page mode
    	  2. NOT rotation on
     **/
    		

     	 if( getPrintUtil().isPageModeOn(station) )
     	 {
     	 	throw new JposException( 106, 
   		"Can not enter transaction if PageMode active" );
     	 }
     	 if( (bools.get(ROTATE_180_ON)) || 
     	 	(getPrintUtil().isRotationOn(station))  )
         {
            getPrintUtil().throwJposException( 2000, 
            	"Not a valid Rotation mode cmd");
         }
   		
     	 if( getPrintUtil().isTransactionOn(station) )
         {
	  		return;
         }
		 
         getPrintUtil().transactionModeOn(station);
         getPrinterHandleState().getParser().getParserState().setTransactionMode(
                getPrintUtil().getHandleStation(station), true);
         try
         {
		// The synced handle state, if any, goes into the new transaction instead of being sent at
		// once.
		POSPrinterCmd cmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(station));
		if (cmd != null)
			getPrintUtil().processTransactionCmd(cmd, station);
	}
	
	catch (HandleException e)
	{	
		if( getTracer().isOn() ) getTracer().print(e);
		handleHandleException( e );
	}
      } 
    }//end of transactionPrint


    public int[] getExtendedSWCodepages()
    {
       return extendedSWCodepages;
    }

    public byte[] getExtendedHWCodepages()
    {
       return extendedHWCodepages;
    }

    public boolean areExtraCodepagesSupported(
       int printerId  //  A decimal number that identifies the receipt printer type
    )
    {
       // Exactly the contiguous IDs 3840..3857; any other ID returns false.
       int supportedPrintersList[] = {3856, 3857, 3852, 3853, 3854, 3855,
               3849, 3848, 3841, 3840, 3845, 3844, 3851, 3850, 3843, 3842, 3847, 3846};
       return (Util.arrayContainsInt(printerId, supportedPrintersList));
    }
    
	/* Throws a busy error when not in async mode, the printer reports
	 * busy and the service state is busy.
	 */   
	protected void preValidateBusyState() throws JposException {

  	  // Only checked in synchronous mode; busy is reported when the printer is busy and the
  	  // service state is 3.
  	  if(!getPOSPrinterServiceState().getAsyncMode())
  	  {
         if( getTracer().isOn() ) {
	         getTracer().println("preValidateBusyState.STATUS_IDLE?-->" + 
	    	    !((IBMPrinterState)getPrinterHandleState()).isPrinterBusy() );		  
         }

         if( ((IBMPrinterState)getPrinterHandleState()).isPrinterBusy() && 
            getPOSPrinterServiceState().getState() == 3)     {
				
				if( getTracer().isOn() ) {
					getTracer().println( "CutPaper()-->PRINTER BUSY!!!!!!!!" );
				}
				throw new JposException(113);          
			  }
       }
	  }
	
	/**
	 * The IBM4610 version sets the max number of sideways slip lines,
	 * which is fixed at 19.
	 */
	protected void updateSlpSidewaysMaxLines() throws JposException 
	{
		// convert the line spacing to dots
		int width = getPrinterHandleState().getStationWidth((byte) 4);
		int space = getPOSPrinterServiceState().getSlpLineSpacing();
		int map = getPOSPrinterServiceState().getMapMode();
		space = getMapModeCalculator().convertMapModeToMapMode(map,
                                    1,
                                    space, 
                                    getPrinterHandleState().getFeedStepsPerInch((byte) 4) ); 		

		int maxl = Math.round( (float)width / space );
		// The computed value is overridden, so the stored maximum is always 19 whatever the width
		// and spacing.
		maxl = 19;

		getPOSPrinterServiceState().setSlpSidewaysMaxLines(maxl);
	}
	
	/**
	 * The IBM4610 version calculates the max number of chars per line based
	 * upon the selected font.
	 */
	protected void updateSlpSidewaysMaxChars() throws JposException
	{
		FontUtil.FontInfo fi = 
			getFontUtil(4).getCurrentFontInfo();
        
		int sidewaysWidth = 
		  getPrinterHandleState().getSidewaysLineWidth((byte) 4,
                                                      fi.page);

		// Integer division truncates; for example, a width of 2000 dots with a 10-dot font and
		// 2-dot spacing gives 166 characters.
		int sidewaysChars = sidewaysWidth / (fi.width + fi.dotSpacing);
		getPOSPrinterServiceState().setSlpSidewaysMaxChars( sidewaysChars );	
	}
	
	
	/**
	 * Returns a feedUnits POSPrinterCmd for the slip station,
	 * or null for any other station.
	 */
	protected POSPrinterCmd feedUnitsForNextBlock(byte station) 
	{
		POSPrinterCmd feedUnits = null;
		if(station == 4)
		{
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			feedUnits = pf.createFeedUnitsCmd((short)4);
			
		}
		return feedUnits;
	}
   
   
   protected POSPrinterErrorEventContainer handleSWError( PrintErrorEvent pee )
   {
      POSPrinterErrorEventContainer pec =
         POSPrinterErrorEventContainer.createContainer( this,
                 getPOSPrinterServiceState(), pee.getErrorStation() );
      // If the station cannot be converted, the container keeps the station given to
      // createContainer.
      try
      {
         pec.setEStation( getPrintUtil().getJposStation(pee.getErrorStation()) );
      } catch( JposException je )
      {
      } catch( IllegalArgumentException iae )
      {
      }
		
      switch( pee.getPrinterErrorCode() )
      {
         case 2:
            pec.setEString("Firmware Error");
            pec.setErrorCode(111);
            break;

         case 4:
            pec.setEString("Data Read Error");
            pec.setErrorCode(111);
            break;

         case 8:
            pec.setEString("Barcode Error (PDF417)");
            pec.setErrorCode(106);
            break;

         case 0:
            pec.setEString("Command failed to properly load");
            pec.setErrorCode(111);
            break;

         case 1:
            pec.setELevel(2);
            pec.setEString("Command Rejected");
            pec.setErrorCode(109);
            break; 
            
         case 256:
            pec.setELevel(3);
            pec.setEString("Device offline");
            pec.setErrorCode(108);
            break;
            
         // Unlisted codes return the container with its default level, text and code.
         default:
            break;
      }
      return pec;
   }
   
}
