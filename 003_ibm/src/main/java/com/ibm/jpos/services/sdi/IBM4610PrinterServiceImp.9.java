package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.POSPrinterErrorEventContainer;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.event.PrintErrorEvent;
import java.util.ArrayList;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable
{

	// IBM Specific	
	private int defaultCodePage = 998;
	private int dbcsSlpAdjustment = 0;
	private byte lastStationUsed = -1; // no station used yet
	private int mFlashMemoryMaximumRecords = 0;
	private int mFlashMemoryRecordLength = 0;
	private int mUserFlashSize;
	private boolean mFlashMemoryVerifyDone = false;
	private boolean isProcessingDirectIOFlashMemoryCommand = false;

	protected POSPrinterErrorEventContainer handleHWError(PrintErrorEvent pee)
	{
	  // The container starts on the event's station. If mapping it to a JPOS station fails, the
	  // exception is dropped and the starting value is kept.
	  POSPrinterErrorEventContainer   pec        = POSPrinterErrorEventContainer.createContainer(this, getPOSPrinterServiceState(), pee.getErrorStation());
		
	  try
		{
			pec.setEStation(getPrintUtil().getJposStation(pee.getErrorStation()));
		}
		catch (JposException je)
		{
		}
		catch (IllegalArgumentException iae )
    {
    }

		switch(pee.getPrinterErrorCode())
		{
			case 256: // device offline
				pec.setELevel(3);
				pec.setEString("Device offline");
				pec.setErrorCode(JposConst.JPOS_E_OFFLINE);
				break;

			case 64: // printer not responding
				pec.setELevel(3);
				pec.setEString("Printer not responding");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 128: // home error
				pec.setELevel(2);
				pec.setEString("Home Error");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 0: // slip feed error
				pec.setELevel(2);
				pec.setEString("Error in feeding Slip");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 16: // slip empty
				pec.setELevel(2);
				pec.setEString("Slip empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_SLP_EMPTY);
				break;

			case 2: // slip cover open
				pec.setELevel(2);
				pec.setEString("Slip cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;

			case 1: // receipt cover open
				pec.setELevel(2);
				pec.setEString("Receipt cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;                                                            

			case 3: // journal cover open
				pec.setELevel(2);
				pec.setEString("Journal cover open");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
				break;

			case 32: // journal empty
				pec.setELevel(2);
				pec.setEString("Journal empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_JRN_EMPTY);
				break;

			case 8: // receipt empty
				pec.setELevel(2);
				pec.setEString("Receipt empty");
				pec.setErrorCode(JposConst.JPOS_E_EXTENDED);
				pec.setErrorCodeExtended(POSPrinterConst.JPOS_EPTR_REC_EMPTY);
				break;

			case 210: // receipt paper jam
				pec.setELevel(2);
				pec.setEString("Receipt Paper Jam");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			case 211: // cutter jam
				pec.setELevel(2);
				pec.setEString("Cutter Jam");
				pec.setErrorCode(JposConst.JPOS_E_FAILURE);
				break;

			// Codes not listed leave the level, text and error code as the container was created.
			default:
				break;
		}
		
		return pec;
	}

	protected POSPrinterCmd getFlashEraseCommand(byte sector)
	{
		// Enable the line count, followed by the flash sector erase
		final POSPrinterCmd.Factory cmdFactory = getPrinterHandle().getPOSPrinterCmdFactory();
		final POSPrinterCmd eraseCmd = cmdFactory.createEraseFlashSectorCmd(sector);
		final POSPrinterCmd lineCntCmd = ((IBM4610PrinterCmd.Factory)cmdFactory).createEnableLineCntCmd(true);
		
		// The erase is chained after the line count enable, so both go out as one command with the
		// enable first.
		lineCntCmd.appendPOSPrinterCmd(eraseCmd);
		
		return lineCntCmd;
	}
	
	protected void handleErrorEventOccurred(ErrorEvent errorEvent)
	{
		// If we are not available respond with a clear
		if( !isAvailable() )
		{
			// While unavailable, every error is answered with a clear and none of the normal
			// recovery runs.
			doErrorClear((PrintErrorEvent)errorEvent);
		}
		else
		{
		  // Both branches require a PrintErrorEvent; any other ErrorEvent fails the cast.
		  final PrintErrorEvent pee = (PrintErrorEvent)errorEvent;
		  
			// Slip status is disabled: respond with a clear
			if( isSlpStatusDisabled() && getCurrentStatus().getStatus(3) && !getCurrentStatus().getStatus(2) )
			{
			  pee.setResponse((byte) 4);
			}
			// Check to see if we are processing a Flash command, the user will do the recovery
			else if( isProcessingDirectIOFlashMemoryCommand )
			{
				pee.setResponse((byte) 4);
			}
			else
			{
			  // Handle the error like normal
				super.handleErrorEventOccurred(errorEvent);
				// Reset the last station so sync will work after error cleared
				lastStationUsed = -1;
			}
		}
	}

	protected void syncHardware(int station) throws JposException
	{
		try
		{
		  final POSPrinterCmd stateCmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(station));
      POSPrinterCmd            cmd       = null;
      
      if( isOnline() )
      {
        // A null state command means there is nothing to resync, and nothing is submitted.
        if( null != stateCmd )
        {
    			// Set the commands to be sync or async
    			stateCmd.setAsyncCmd(isAsyncMode());
    			
    			// Wrap an output command into a station command for its station
    			if (stateCmd.isOutputCmd())
    			{
    			  // If there is no station command for the station, the state command is submitted
    			  // on its own.
    			  cmd = createStationCmd(stateCmd.getStation());
      			if( cmd != null )
      			{
      			  // The station command takes over the async mode of the state command
      			  cmd.setAsyncCmd(stateCmd.isAsyncCmd());
      			  
      			  // Encapsulate the state command within the station command
      			  cmd.appendPOSPrinterCmd(stateCmd);
      			}
      			else
      			{
      			  cmd = stateCmd;
      			}
        	}
    			else
      		{
      		  cmd = stateCmd;
      		}
        
          // make sure to submit the cmd to the Handle
          getHandleInstance().submit(cmd);
        }
      }
      else
      {
        // Offline, the last station is forgotten so the next sync starts from no station.
        lastStationUsed = -1;
      }
  	}
	  catch (HandleException e)
    {
  		if (getTracer().isOn())
          getTracer().print(e);
      handleHandleException(e);
    }
	}

	
  protected String parseCodebar128Parsed(String inData) throws JposException
  {
    int currentCharSet = 'C';
    StringBuffer outData = new StringBuffer(inData.length());

    // Empty input yields an empty string with no start symbol.
    if( 0 >= inData.length() )
      return "";
    
    // The first character has to be the '{'
    if( inData.charAt(0) != '{' )
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    
    // check for a valid character set parameter
    int codeSet = inData.charAt(1);
    // The start symbol is written as its Code 128 value: 'g', 'h' and 'i' are 103, 104 and 105,
    // Start A, B and C. Every char appended below is likewise a symbol value, not printable text.
    switch( codeSet )
    {
    case 'A':
      // start at index 2, meaning we just wrote the '{A'
      currentCharSet = codeSet;
      outData.append('g');
      break;
    case 'B':
      // start at index 2, meaning we just wrote the '{B'
      currentCharSet = codeSet;
      outData.append('h');
      break;
    case 'C':
      // start at index 2, meaning we just wrote the '{C'
      currentCharSet = codeSet;
      outData.append('i');
      break;
      default:
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    
    for( int i = 2; i < inData.length(); ++i )
    {
      int nextByte = inData.charAt(i);

      if( nextByte == '{' ) // check the escape sequence following '{'
      {
        // get the character past '{'
        nextByte = inData.charAt(++i);
        
        // Escapes become symbol values. 'c', 'd' and 'e' are 99 to 101 (Code C, B, A), 'b' is 98
        // (Shift), and 'f', 'a' and '`' are 102, 97 and 96 (FNC1, FNC2, FNC3). FNC4 shares its
        // value with Code A in set A and with Code B in set B, hence '{4' writes 'e' or 'd'.
        switch( nextByte )
        {
          case 'A':
            // change code set to A
            if( currentCharSet == 'B'
                || currentCharSet == 'C' )
            {
              currentCharSet = 'A';
              outData.append('e');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'B':
            // change code set to B
            if( currentCharSet == 'A'
                || currentCharSet == 'C' )
            {
              currentCharSet = 'B';
              outData.append('d');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'C':
            // change code set to C
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            {
              currentCharSet = 'C';
              outData.append('c');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case 'S':
            // not allowed in code set C
            if( currentCharSet != 'C' )
              outData.append('b');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '{':
            // print a '{' character
            if( currentCharSet == 'B' )
              outData.append('[');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '1': 
            outData.append('f');
            break;

          case '2':
            // only allowed in code sets A and B
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            { 
              outData.append('a');
            }
            else 
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '3':
            // only allowed in code sets A and B
            if( currentCharSet == 'A'
                || currentCharSet == 'B' )
            { 
              outData.append('`');
            }
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          case '4':
            // depends on the current character set
            if( currentCharSet == 'A' )
              outData.append('e');
            else if( currentCharSet == 'B' )
              outData.append('d');
            else
              throw new JposException(JposConst.JPOS_E_ILLEGAL);
            break;

          default:
            // Just write out the character keep whatever was there
            outData.append('{');
            outData.append((char)nextByte);
        }
      }

      // translate the bytes of character set A or B
      else if( currentCharSet == 'A'
               || currentCharSet == 'B' )
      {
        // Maps ASCII to symbol values. In set A, 0-31 become 64-95 and 32-95 become 0-63; in set
        // B, 32-127 become 0-95. E.g. 'A' (65) becomes 33 in either set. A character outside its
        // set's range passes through unchanged.
        if( (nextByte >= 0 && nextByte <= 31)
            && currentCharSet == 'A' )
        {
          nextByte += 64;
        }
        else if( nextByte >= 32 && nextByte <= 95 )
        {
          nextByte -= 32;
        }
        else if( (nextByte >= 96 && nextByte <= 127)
            && currentCharSet == 'B' )
        {
          nextByte -= 32;
        }
        
        outData.append((char)nextByte);
      }
      // character set C: translate the digits pairwise up to the next '{'
      else
      {
        // first add all characters to a buffer
        ByteBuffer code128CBuffer = new ByteBuffer();
        // this is an interger not a symbol
        int nextCode128CByte = 0;
        int j = 0;

        // append up to a '{' character
        while( i < inData.length() && nextByte != '{' )
        {
          nextByte = inData.charAt(i);
          
          if( (nextByte < 0x30 || nextByte > 0x39) && nextByte != '{' )
          {
            // non-digit characters are preceded by their hex representation
            code128CBuffer.append(Util.toHexString((byte)nextByte).getBytes());
          }
          
          if( nextByte != '{' )
          {
            code128CBuffer.append((char)nextByte);
            ++i;
          }
          else --i; 
        }
        
        // if the number of bytes added is odd, the first value is a single digit
        if( 0 != code128CBuffer.getByteCount() % 2 )
        {
          nextCode128CByte = code128CBuffer.byteAt(j++) - 0x30;
          outData.append((char)nextCode128CByte);
        }
        
        // add the bytes to the string byte by byte
        while( j < code128CBuffer.getByteCount() )
        {
          // shift in the first number
          nextCode128CByte = (code128CBuffer.byteAt(j++) - 0x30) * 10;
          // we should have parsed an even number so no index checking normally needed
          nextCode128CByte += code128CBuffer.byteAt(j++) - 0x30;
          
          outData.append((char)nextCode128CByte);
        }
      }
      
    }
   
    return outData.toString();
    
  }
	

  protected void setRotateState(int station, final int rotation) throws JposException
  {
    // Only receipt and slip keep a rotation mode; other stations are ignored.
    switch (station)
    {
      case POSPrinterConst.PTR_S_RECEIPT:
        getPOSPrinterServiceState().setRecRotateMode(rotation);
        break;
      case POSPrinterConst.PTR_S_SLIP:
        getPOSPrinterServiceState().setSlpRotateMode(rotation);
        break;
    	default:
    	  break;
    }
  }

  private void setUpDBCharacters(ArrayList charSetList)
    throws JposException
  {
    ByteBuffer mctValue;
    byte firstByte, secondByte;
    int station, cpl;
    byte width, height, spacing;
    FontUtil fUtil;
    FontUtil.FontInfo fInfo;
    
    // Assume no double byte fonts;
    int codepage = -1;

    // Check module control table: If no CPEntry, then there are no double byte fonts
    mctValue = readMCTValue(FontDownloader.MCT_CODEPAGE);
    firstByte = mctValue.byteAt(0);
    secondByte = mctValue.byteAt(1);
    
    // The code page is the two MCT bytes read big-endian, e.g. 0x03, 0xA4 gives 932. Both bytes
    // are unsigned, so only 0 returns here, which leaves the DB font flag unset and the list
    // unchanged.
    codepage = (Util.unsignedInt(firstByte) << 8) + Util.unsignedInt(secondByte);
    if (0 >= codepage)
        return;

    setDBFontPresent(true);

    // Set receipt font
    station = POSPrinterConst.PTR_S_RECEIPT;
    fUtil = getFontUtil(station);
    
    mctValue = readMCTValue(FontDownloader.MCT_DB_SPACING);
    firstByte = mctValue.byteAt(0);
    secondByte = mctValue.byteAt(1);
    
    mctValue = readMCTValue(FontDownloader.MCT_THERM_MATRIX);
    spacing = 2;
    width = 12;
    // The receipt DBCS width is fixed at 12 dots and the height comes from the second byte of the
    // thermal matrix entry. The spacing used is 0.
    height = mctValue.byteAt(1);
    spacing = 0;
    // E.g. a 360-dot station at width 12 gives 30 characters per line. setupUDFSpacing recomputes
    // cpl with the same formula.
    cpl = getPrinterHandleState().getStationWidth((byte) POSPrinterConst.PTR_S_RECEIPT) / (width + spacing);

    fInfo = new FontUtil.FontInfo(
    codepage,
    spacing,
    width,
    height,
    cpl,
    true,
    (byte) 0);
    
    // Add font infos to the UtilFont values.
    setupUDFSpacing(fUtil, fInfo, true, (byte) POSPrinterConst.PTR_S_RECEIPT);

    // Set slip font
    station = POSPrinterConst.PTR_S_SLIP;
    fUtil = getFontUtil(station);
    
    mctValue = readMCTValue(FontDownloader.MCT_IMPACT_MATRIX);

    height = 16;
    width = 16;
    // Slip DBCS characters are 16 dots wide unless the impact matrix's second byte is 1, which
    // selects 9. Only the 16-dot case sets dbcsSlpAdjustment to 3; otherwise it keeps its prior
    // value.
    if (mctValue.byteAt(1) == 1)
        width = 9;

    if (width == 16)
    	dbcsSlpAdjustment = 3;
    
    cpl = getPrinterHandleState().getStationWidth((byte) POSPrinterConst.PTR_S_SLIP) / (width + spacing);

    fInfo = new FontUtil.FontInfo(
    codepage,
    spacing,
    width,
    height,
    cpl,
    true,
    (byte) 0);
     
    setupUDFSpacing(fUtil, fInfo, true, (byte) POSPrinterConst.PTR_S_SLIP);

    // The default code page and the list change only after both stations' fonts are registered.
    defaultCodePage = codepage;
    charSetList.add(new Integer(codepage));
  }

  
  // Handles both DBCS and single byte font infos
  private void setupUDFSpacing(
    FontUtil fontUtil,
    FontUtil.FontInfo fontInfo,
    boolean dbcs,
    byte station)
  {
    // Registers nine fonts with dot spacing 0 through 8. cpl is the station width divided by width
    // plus spacing, e.g. 360 / (12 + 3) = 24. The first entry reuses and changes the caller's
    // fontInfo. Each later entry copies the previous one, and only proportional fonts pass that
    // flag on.
    boolean proportional = fontInfo.proportional;

    // Set Font spacing to zero and add it to the list.
    fontInfo.cpl = getPrinterHandleState().getStationWidth(station)
    / (fontInfo.width + 0);
    fontInfo.dbcs = dbcs;

    // support dbcs table printing and DB spacing test - report spacing dots as 8
    byte oposSpacing = 8;
    int statWidth = getPrinterHandleState().getStationWidth(station);
    boolean fixedSpacing = false;
    
    // A 9-dot DBCS slip font reports a dot spacing of 8 on every entry, while cpl still uses the
    // real spacing.
    if(dbcs && station == POSPrinterConst.PTR_S_SLIP && fontInfo.width == 9)
      fixedSpacing = true;
    
    if (fixedSpacing)
        fontInfo.dotSpacing = oposSpacing;
    else
        fontInfo.dotSpacing = 0;

    fontUtil.addFont(fontInfo);

    // add per character spacing from 1 up to 8 dots
    // We don't do negative spacing
    for (int j = 1; j <= 8; j++)
    {
      if (proportional)
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page,
        true);
      } else
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page);
      }
      fontInfo.cpl = statWidth / (fontInfo.width + j);
      fontInfo.dbcs = dbcs;
      
      if (fixedSpacing)
          fontInfo.dotSpacing = oposSpacing;
      else
          fontInfo.dotSpacing = (byte) j;

      fontUtil.addFont(fontInfo);
    }

	// add ChaSpace = 4;
	if(dbcs && station == POSPrinterConst.PTR_S_SLIP)
	{
          fontInfo =
		    new FontUtil.FontInfo(
				fontInfo.charSet,
				fontInfo.dotSpacing, 
				fontInfo.width,
				fontInfo.height,
				0,
				fontInfo.userDefined,
				fontInfo.page);
		fontInfo.cpl = statWidth / (fontInfo.width + 4);
		fontInfo.dbcs = dbcs;
		if (fixedSpacing)
	          fontInfo.dotSpacing = oposSpacing;
	        else
	    	  fontInfo.dotSpacing = 4;
		fontUtil.addFont(fontInfo);

		// add ChaSpace = 8;
                fontInfo =
		    new FontUtil.FontInfo(
				fontInfo.charSet,
				fontInfo.dotSpacing, 
				fontInfo.width,
				fontInfo.height,
				0,
				fontInfo.userDefined,
				fontInfo.page);
		fontInfo.cpl = statWidth / (fontInfo.width + 8);
		fontInfo.dbcs = dbcs;
		if (fixedSpacing)
	          fontInfo.dotSpacing = oposSpacing;
	        else
	    	  fontInfo.dotSpacing = 8;
		fontUtil.addFont(fontInfo);
	}

  }

  // Adds fonts with spacing from 8 dots down to 0 dots, no negative spacing
  private void setupUDFSpacingExtended(
    FontUtil fontUtil,
    FontUtil.FontInfo fontInfo,
    boolean dbcs,
    byte station)
  {
    // Adds entries from spacing 8 down to 0. The 8-dot entry is the caller's fontInfo itself,
    // changed in place, and each later entry copies the previous one.
    for (int j = 8; j >= 0; j--)
    {
      if (j < 8)
      {
        fontInfo =
        new FontUtil.FontInfo(
            fontInfo.charSet,
        fontInfo.dotSpacing, 
            fontInfo.width,
            fontInfo.height,
            0,
        fontInfo.userDefined,
        fontInfo.page);
      }
      fontInfo.cpl = getPrinterHandleState().getStationWidth(station)
      / (fontInfo.width + j);
      fontInfo.dbcs = dbcs;
      fontInfo.dotSpacing = (byte) j;
      fontUtil.addFont(fontInfo);
    }
  }

  private void setDefaultSlpPrintSide()
  {
    // Select the default slip print side
    slpPrintSideSelected = 1;
    
    // invertSide is set when the printer reports a side other than 1, the default chosen here.
    if (slpPrintSideSelected != ((IBMPrinterState) getPrinterHandleState()).getSlpPrintSide())
      invertSide = true;
    else
      invertSide = false;
  }

  // flashMemoryWaitCmdComplete
  //  Waits for the comand to become complete.
  //  Returns true if command complete, otherwise
  //  throws an exception, or returns false.
  //
  private boolean flashMemoryWaitCmdComplete(POSPrinterCmd posCmd, boolean fireEvents) throws JposException
  {
    if(getTracer().isOn())
      getTracer().println("waiting cmd complete...");

    // Waits up to 25 seconds. In sync mode a timeout throws. In async mode it posts a
    // DirectIOEvent only if fireEvents is set, ignores any failure to post, and returns false.
    posCmd.waitUntilCompleted(25000L);
    if( ! posCmd.isCompleted() )
    {
      if( ! isAsyncMode() )
        throw new JposException(JposConst.JPOS_E_FAILURE, 46);
      else
      {
        try
        {
           if( fireEvents )
           {
              // post an event
              final EventQueueManager qm = getEventQueueManager();
              qm.postEvent(
                new DirectIOEvent(getJposEventSource(),
                254,
                46,
                null));
          }
        }
        catch(Exception e)
        {
        }
      }
    
      return false;
    }

    if(getTracer().isOn())
      getTracer().println("cmd complete");
    
    return true;
  }
  
  // flashMemoryVerify
  private void flashMemoryVerify() throws JposException
  {
    if(getTracer().isOn())
      getTracer().println("-->verifyUserFlashMemory");

    // Just return if already done.
    if( mFlashMemoryVerifyDone )
    {
      if(getTracer().isOn())
        getTracer().println("Verify already done.");
      return;
    }
  
    // The flag is set before any work, so verification runs once per instance even if a later step
    // fails or throws.
    mFlashMemoryVerifyDone = true;
    
    // Step 1:
    //  Turn OFF logo selection
    //
    if(getTracer().isOn())
      getTracer().println("turning off logos...");
    
    // The FAT is only checked when this returns false, that is when the logo bit read back as set,
    // or after a timeout or handle error.
    if( ! flashMemoryTurnOFFUsingFlashForLogos() )
    {
      // We can only proceed if we were set up correctly.
      // 
      if(getTracer().isOn())
        getTracer().println("requesting flash size...");
  
      doDirectIOFlashMemoryQuerySize();
        
      // A flash size of 0 skips the FAT entirely.
      if( 0 != mUserFlashSize )
      {
        // look for the FAT table, if there is none, create it.
        FatTable fat = flashMemoryReadFatTable();
      
        // Has fat been created, if not assume old style flash image
        // and create a fat for it
        if( "IBMFLASH".equalsIgnoreCase(fat.tableID) )
        {
          if(getTracer().isOn())
          {
            getTracer().println("fat table exists...");
            getTracer().println("fat.max:" + fat.maximumRecords);
            getTracer().println("fat.len:" + fat.recordLength);
          }
            
          // An existing FAT sets the record count and length used from here on.
          mFlashMemoryMaximumRecords = (int) fat.maximumRecords;
          mFlashMemoryRecordLength = (int) fat.recordLength;
          if(getTracer().isOn())
          {
            getTracer().println("fat: maxrec:" + fat.maximumRecords + " reclen:" + fat.recordLength);
          }
        }
        else
        {
          if(getTracer().isOn())
          {
            getTracer().println("no fat, writting flat table...");
            getTracer().println("fat.max:" + mFlashMemoryMaximumRecords);
            getTracer().println("fat.len:" + mFlashMemoryRecordLength);
          }
          // A new FAT takes whatever record count and length the two fields hold at this point.
          fat.maximumRecords = mFlashMemoryMaximumRecords;
          fat.recordLength = mFlashMemoryRecordLength;
          fat.tableID = "IBMFLASH";
          flashMemoryWriteFatTable(fat);
        }
      }
      else
      {
        if(getTracer().isOn())
          getTracer().println("flash size is 0, error setting fat!!!");
      }
    }
    else
    {
      if(getTracer().isOn())
        getTracer().println("logos size enabled, error setting fat!!!");
    }
    
    if(getTracer().isOn())
      getTracer().println("<--verifyUserFlashMemory");
  }
  
  // flashMemoryTurnOFFUsingFlashForLogos
  //  Returns true if the logo bit is still clear after writing it,
  //  otherwise (also on timeouts and handle errors) returns false.
  //
  private boolean flashMemoryTurnOFFUsingFlashForLogos() throws JposException
  {
    POSPrinterCmd.MCTCmd posCmd;
    
    try
    {
      // First read the MCT 0x36 to get the current setting
      POSPrinterCmd.Factory cmdFactory = getPrinterHandle().getPOSPrinterCmdFactory();
  
      posCmd = (POSPrinterCmd.MCTCmd) cmdFactory.createMCTReadCmd((byte)0x36);

      getHandleInstance().submit(posCmd);

      // Each read and write waits up to 10 seconds, and a timeout returns false without an
      // exception. The 50 ms sleeps space out the successive MCT accesses.
      posCmd.waitUntilCompleted(10000L);
      if( ! posCmd.isCompleted() )
      {
        return false;
      }
  
      //Sleep
      SleepPolicy.sleep(50L);
  
      // Now set the logo bit and write the MCT 0x36
      ByteBuffer bb = posCmd.getRequestData();
      byte high = bb.getBytesRef()[0];
      byte low = bb.getBytesRef()[1];
      // MCT 0x36 is two bytes read big-endian, e.g. 0x12, 0x34 gives 0x1234.
      int settings = ((high & 0xFF)*256+(low & 0xFF));
      int nMaskedSettings = 0xFFFF0000;

      // Only the low 16 bits are written back, so the 0xFFFF0000 start has no effect. Bit 0 is
      // forced on and all other bits are kept, e.g. 0x1234 becomes 0x1235.
      nMaskedSettings |= 0x0001;
      nMaskedSettings |= settings;
      high = (byte) ((nMaskedSettings >> 8) & 0xFF);
      low = (byte) (nMaskedSettings & 0xFF);
      final IBM4610PrinterCmd.Factory ibmCmdFactory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
      final POSPrinterCmd writeCmd = ibmCmdFactory.createMCTValueCmd((byte)0x36, high, low);
      submit(writeCmd);
        
      writeCmd.waitUntilCompleted(10000L);
      if( ! writeCmd.isCompleted() )
      {
        return false;
      }
     
      //Sleep
      SleepPolicy.sleep(50L);

      // Now read the 0x36 back and see if it stuck
      posCmd = (POSPrinterCmd.MCTCmd) cmdFactory.createMCTReadCmd((byte)0x36);
      getHandleInstance().submit(posCmd);
      posCmd.waitUntilCompleted(10000L);
      if( ! posCmd.isCompleted() )
      {
        return false;
      }
  
      //Sleep
      SleepPolicy.sleep(50L);
  
      // Check whether the logo bit is set
      bb = posCmd.getRequestData();
      high = bb.getBytesRef()[0];
      low = bb.getBytesRef()[1];
      settings = ((high & 0xFF)*256+(low & 0xFF));
      // True when bit 0 is still clear after being written as set.
      return ((settings & 0x0001) == 0);
    }
    catch(HandleException he)
    {
      // Handle errors are reported first and then count as a failed attempt.
      handleHandleException(he);
      return false;
    }
  }
}
