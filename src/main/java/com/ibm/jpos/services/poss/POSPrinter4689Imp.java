/*
 * Implements the JavaPOS POSPrinter service for a printer reached through a POSS device handle,
 * overriding the generic POSS service with fixed device metrics, code page 932, bar code output
 * and sideways printing. Public calls such as printBarCode validate arguments and post work items
 * to printQueueManager, and the process methods later turn those items into bytes written through
 * posDevice. Each write is framed by ioctl calls that switch driver settings, and the code waits
 * on chaseCompleted for the device to report completion. While a station prints sideways,
 * processPrintNormal buffers lines in pndv, and processRotatePrint emits them as one parsed block
 * when rotation returns to normal. getPrintDataCompiler returns null until open has created the
 * compiler.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrintNormalDataVector;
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
 * POSPrinter JavaPOS service for the 4689 printer driven through POSS.
 */
public class POSPrinter4689Imp extends com.ibm.jpos.services.poss.POSSPOSPrinterServiceImp
  implements PosDef, POSPrinterServiceImp, POSPrinterConst
{
  /**
   * Label passed to every Tracer call in this class.
   */
  private static final String className = "POSPrinter4689Imp";
  /**
   * Created in open from the service state and null before that, so getPrintDataCompiler and
   * doDirectIOPrintDownloadedMessage depend on open having run.
   */
  private POSPrinter4689POSSPrintDataCompiler printDataCompiler = null;

  public static final int PosMODE_DIRECT = 0x0000;

  /**
   * Holds lines posted by processPrintNormal while the station prints sideways; it is created on
   * first need, emptied when a non-normal rotation starts, and emptied after a successful buffered
   * print-out in processRotatePrint.
   */
  private PrintNormalDataVector pndv = null;

  /**
   * Only passes the abstraction to the superclass; the compiler is created later, in open.
   */
  protected POSPrinter4689Imp(DeviceServiceAbstraction deviceService) throws JposException
  {
    super(deviceService);
  }

  public void open(String logicalName, EventCallbacks cb) throws JposException
  {
    Tracer.trace(4, className,
      "open(" + logicalName + ")", "Entry");

    // The superclass open runs first, and the compiler is then built from the state object
    // returned by getDeviceServiceState.
    super.open(logicalName, cb);
    printDataCompiler = new POSPrinter4689POSSPrintDataCompiler((POSPrinterServiceState) getDeviceServiceState());

    Tracer.trace(4, className, "open()", "Exit");
  }

  /**
   * Prints a bar code as per Unified POS.
   * see the JPOS documentation for details.
   */
  public void printBarCode(int station, String data, int symbology,
    int height, int width, int alignment, int textPosition)
    throws JposException
  {
    // Only validates and queues; the bytes are produced later by processPrintBarCode when the
    // queue reaches this item. The rotation test uses printQueueManager's posting rotation for the
    // station, and any value other than PTR_RP_NORMAL is rejected with JPOS_E_ILLEGAL.
    Tracer.trace(4, className, "PrintBarCode()", "Entry");

    // Check Rotation
    if (printQueueManager.getPostingRotation(station) != PTR_RP_NORMAL)
      throw new JposException(JPOS_E_ILLEGAL);

    // Check for supported symbologies
    switch (symbology)
    {
      // Height, width and data length are not checked here but in processPrintBarCode, so a call
      // can pass here and still fail once the queued item is processed.
      case PTR_BCS_UPCA :
      case PTR_BCS_UPCE :
      case PTR_BCS_EAN8 :
      case PTR_BCS_EAN13 :
      case PTR_BCS_ITF :
      case PTR_BCS_Codabar :
      case PTR_BCS_Code39 :
      case PTR_BCS_Code93 :
      case PTR_BCS_Code128 :
      case POSPrinterConst.PTR_BCS_Code128_Parsed :
        break;
      default :
        throw new JposException(JPOS_E_ILLEGAL, "Illegal symbology: " + symbology);
    }

    // Check alignment
    switch (alignment)
    {
      // Only the three symbolic alignment constants pass; any other value is rejected with
      // JPOS_E_ILLEGAL.
      case PTR_BC_LEFT :
        case PTR_BC_RIGHT :
      case PTR_BC_CENTER :
        break;
      default :
        throw new JposException(JPOS_E_ILLEGAL, "Illegal alignment: " + alignment);
    }

    // Check text position
    switch (textPosition)
    {
      // These are the three cases that processPrintBarCode maps to HRI positions 0, 1 and 2.
      case PTR_BC_TEXT_NONE :
      case PTR_BC_TEXT_ABOVE :
      case PTR_BC_TEXT_BELOW :
        break;
      default :
        throw new JposException(
          JPOS_E_ILLEGAL,
          "Illegal textPosition: " + textPosition);
    }

    // Queue the print data
    printQueueManager.post(
      new PrintBarCodeData(
        station,
        data,
        symbology,
        height,
        width,
        alignment,
        textPosition,
        serviceState.getAsyncMode()));

    Tracer.trace(4, className, "PrintBarCode()", "Exit");
  }

  /**
   * When the device is enabled, switch the device code page to 932 if it is
   * 437, 0 or 858 and publish the character set properties.
   */
  public void setDeviceEnabled(boolean deviceEnabled) throws JposException
  {
    // The superclass handles the enable state first; the code page work follows only an enable,
    // never a disable.
    super.setDeviceEnabled(deviceEnabled);
    if (deviceEnabled)
    {
      try
      {
        // The code page is read from posDevice, not from this class's getCodePage, which always
        // reports 932. Example: a device at 437 is switched to 932 and the list becomes
        // "998,858,932"; a device at 850 is left alone and the list becomes "998,858,850".
        int codePage = posDevice.getCodePage();
        if (codePage == 437 || codePage == 0 || codePage == 858)
        {
          codePage = 932;
          posDevice.setCodePage(codePage);
        }
        // A PosException from reading or setting the code page skips the remaining updates, so
        // CharacterSet and CharacterSetList keep their previous values while enabling still
        // succeeds.
        serviceState.setCharacterSet(codePage);
        serviceState.setCharacterSetList(
          new String("998,858," + new Integer(codePage).toString()));
      }
      catch (PosException pe)
      { // ignored
      }
    }
  }

  /**
   * The four line height and spacing setters accept any value and do nothing: no property is
   * stored and no exception is thrown.
   */
  public synchronized void setJrnLineHeight(int jrnLineHeight) throws JposException
  {
  }

  public synchronized void setJrnLineSpacing(int jrnLineSpacing) throws JposException
  {
  }

  public synchronized void setRecLineHeight(int recLineHeight) throws JposException
  {
  }

  public synchronized void setRecLineSpacing(int recLineSpacing) throws JposException
  {
  }

  /**
   * Returns null until open has run.
   */
  protected com.ibm.jpos.services.ibmprinter.PrintDataCompiler getPrintDataCompiler()
  {
    return printDataCompiler;
  }

  /**
   * Not supported by this printer; does nothing.
   */
  void doDirectIOFlipCheck() throws JposException
  {
  }

  /**
   * Not supported by this printer; does nothing.
   */
  void doDirectIOPrintDownloadedBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo)
    throws JposException
  {
  }

  /**
   * Clears both logos of the print data compiler.
   */
  void doDirectIOPrintDownloadedMessage(int messageNumber) throws JposException
  {
    // messageNumber is not used; both logo slots are emptied whichever message is requested.
    printDataCompiler.setLogo(1, "");
    printDataCompiler.setLogo(2, "");
  }

  /**
   * Handles a rotation change in two stages: first this class's handling of the sideways buffer,
   * then the superclass processing and the receipt line spacing switch.
   */
  public void processRotatePrint(RotatePrintData rotatePrintData)
    throws JposException
  {
    Tracer.trace(4, className, "processRotatePrint()", "Entry");

    if (rotatePrintData.getRotation() == PTR_RP_NORMAL)
    {
      // Nothing is written when no sideways lines were buffered. The first buffered line supplies
      // the station whose printing mode is reset if the print-out fails.
      if( pndv != null && pndv.size()>0 )
      {
        POSSPrintNormalData data = (POSSPrintNormalData) pndv.elementAt( 0 );

        int station = data.getStation();
        PrintingMode printingMode = getPrintingMode(station);
        try
        {
          Tracer.trace(4, className, "processRotatePrint()", "Start buffered print-out");
          String WholeData = new String();
          // Joins the uncompiled text of each buffered line with no separator, so any line breaks
          // must already be in the data; the whole text is then parsed once, and the per-line
          // compiled bytes are not used.
          for( int i = 0; i < pndv.size(); i++ )
          {
            POSSPrintNormalData linedata = (POSSPrintNormalData) pndv.elementAt( i );
            WholeData = WholeData + linedata.getData();
          }

          // The parser is built with the current CharacterSet property, which setDeviceEnabled
          // sets on enable.
          Printer4689Parser parser = new Printer4689Parser(serviceState.getCharacterSet());
          
          ByteBuffer RotateData = new ByteBuffer();
          RotateData.append(parser.parse(WholeData));
          
                                    
          Tracer.trace(4, className, "processRotatePrint()", "Raw data bytes:" + RotateData.getByteCount());
          
          // Set properties in driver for rotation printing
          PosArg[] oldValues = new PosArg[3];
          // oldValues starts out as zeros; the same array is passed to ioctl 302 before the write
          // and to ioctl 305 after it.
          oldValues[0] = new PosArg("printStation",   0);
          oldValues[1] = new PosArg("printMode",      0);
          oldValues[2] = new PosArg("printAlignment", 0);
    
          PosArg[] newValues = new PosArg[3];
    
          // The driver station is set to PTR_S_JOURNAL whatever station the buffered lines came
          // from, with mode and alignment both 0.
          newValues[0] = new PosArg("printStation",   PTR_S_JOURNAL);
          newValues[1] = new PosArg("printMode",      0);
          newValues[2] = new PosArg("printAlignment", 0);

          Tracer.trace(4, className, "processRotatePrint()", "rotate data: \n   " + PrintDataCompiler.getByteDump(RotateData.getBytes()));
    
          posDevice.ioctl( 302, oldValues); 
          // chaseCompleted is cleared before the 0x1B 0x47 bytes go out. The data is then written,
          // and the thread waits up to 30000 ms for the flag to become true before oldValues is
          // sent back.
          this.chaseCompleted.set(false);
          posDevice.write( new byte[] {0x1b, 0x47} );
          posDevice.ioctl( 305, newValues);
          posDevice.write( RotateData.getBytes());
          chaseCompleted.waitForTrue(30000);
          posDevice.ioctl( 305, oldValues);
          
        }
        catch (Exception x)
        {
          // On any failure the station's printing mode goes back to normal rotation with the
          // transaction and sideways flags cleared, so later lines are written directly. The
          // buffer is not emptied, because the throw skips the cleanup below.
          if( printingMode.isSideways() )
          {
            printingMode.setRotation( PTR_RP_NORMAL );
          }
          printingMode.clearTransaction();
    
          printingMode.clearSideways();
    
          checkPrinterErrorCause((PrintNormalData) pndv.elementAt(0));
    
          throw createJposException(x);
        }
        // cleanup
        pndv.setSize( 0 );
        Tracer.trace(4, className, "processRotatePrint()", "Exit buffered print-out");
      }
    }
    else
    {
      // Lazily creates the buffer, then empties it, discarding lines left over from an earlier
      // sideways block.
      if ( pndv == null )
        pndv = new PrintNormalDataVector();

      pndv.setSize( 0 );
    }

    // The superclass runs after the buffer handling, so it sees the rotation request only once any
    // buffered block has been written.
    super.processRotatePrint(rotatePrintData);
    switch (rotatePrintData.getStation())
    {
      // Only the receipt station takes this branch. In this class setRecLineSpacing has an empty
      // body, so these calls change nothing here.
      case PTR_S_RECEIPT :
        // Restore the receipt line spacing when rotating back to normal,
        // use 15 while printing sideways.
        switch (rotatePrintData.getRotation())
        {
          case PTR_RP_NORMAL : // rotate back to normal
            setRecLineSpacing(serviceState.getRecLineSpacing());
            Tracer.trace(4, className, "processRotatePrint()", "Exit");
            return;
          case PTR_RP_RIGHT90 : // sideways
            setRecLineSpacing(15);
            Tracer.trace(4, className, "processRotatePrint()", "Exit");
            return;
          default :
            Tracer.trace(4, className, "processRotatePrint()", "Exit");
            return;
        }
      default :
        break;
    }
    Tracer.trace(4, className, "processRotatePrint()", "Exit");
  }

  /**
   * Checks if printing to the given station(s) in the given mode is legal.
   * If it is then this method allows the processing of the print data to
   * continue, if not then it throws a JposException to tell the caller that
   * something is wrong.
   */
  public void checkMode(int station, int mode) throws JposException
  {
    // Only mode 16 is legal, for any station; every other mode throws JPOS_E_ILLEGAL.
    if (mode == 16)
      return;
    throw new JposException(JPOS_E_ILLEGAL);
  }

  /*
   * These methods reset the bitmap and message slot counters of the
   * PrintBitmapUtil so that numbering starts again at 1.
   */
  public void clearBitmaps() throws JposException
  {
    // Does nothing when printBitmapUtil is null, so clearing before it exists is not an error.
    if (printBitmapUtil != null)
    {
      printBitmapUtil.bitmapIndex = 0x01;
    }
  }
  public void clearMessages() throws JposException
  {
    if (printBitmapUtil != null)
    {
      printBitmapUtil.messageIndex = 0x01;
    }
  }

  /**
   * Downloads a text message to the printer and marks it as downloaded in the
   * bitmap cache. Anything from an ESC F sequence on (after the first
   * character) is dropped.
   */
  public void downloadData(int station, String message, int alignment, int number) throws JposException
  {
    Tracer.trace(4, className,
      "downloadData("
        + station
        + ", "
        + message
        + ", "
        + alignment
        + ", "
        + number
        + ")",
      "Entry");

    // Strip direct IO sequences
    int p = message.indexOf("\u001b" + "F");

    // Because the test is p > 0, a sequence at index 0 is kept, and -1 (not found) leaves the
    // message whole. Example: AB followed by ESC F and more text gives p = 2, and only AB is kept.
    if (p > 0)
    {
      try
      {
        message = new String(message.substring(0, p));
      }
      catch (Exception e)
      {
        // ignore, must handle by printing as is 
      }
    }

    // Convert the message to bytes by truncating each character
    byte[] messageBytes = new byte[message.length()];  
    // Each char keeps only its low 8 bits, so 'A' (0x41) stays 0x41 and U+0141 also becomes 0x41.
    // A zero-length message writes an empty array.
    for (int i = 0; i < messageBytes.length; i++)
    {
      messageBytes[i] = (byte) message.charAt(i);
    }

    // set printing to specific station and mode.
    try
    {
      // oldValues goes to ioctl 302. ioctl 305 then receives the journal station with mode 8 and
      // alignment 1 for the write, and receives oldValues again after it.
      PosArg[] oldValues = new PosArg[3];

      oldValues[0] = new PosArg("printStation", 0);
      oldValues[1] = new PosArg("printMode", 0);
      oldValues[2] = new PosArg("printAlignment", 0);

      posDevice.ioctl(302, oldValues);

      PosArg[] newValues = new PosArg[3];

      newValues[0] = new PosArg("printStation", PTR_S_JOURNAL);
      newValues[1] = new PosArg("printMode", 8);
      newValues[2] = new PosArg("printAlignment", 1);

      // write the message
      posDevice.ioctl(305, newValues);
      posDevice.write(messageBytes);
      posDevice.ioctl(305, oldValues);

      // The message number is marked downloaded in the cache with station -1, and only after every
      // device call has succeeded.
      if (printBitmapUtil != null)
      {
        printBitmapUtil.cacheVector.setDownloaded(
          CacheVector.MESSAGE,
          -1,
          number,
          true);
      }
    }
    catch (PosException px)
    {
      // A device failure becomes JPOS_E_FAILURE carrying the PosException message and cause, and
      // the trace exit is skipped.
      throw new JposException(JPOS_E_FAILURE, px.getMessage(), px);
    }

    Tracer.trace(4, className, "downloadData()", "Exit");
  }

  /**
   * Shifts three header bytes off the front of the caller's array in place, writes the array in
   * printMode 16, restores printMode 1, pauses, and then records the bitmap in the cache.
   */
  public void downloadData(int station, byte[] bitmap, int alignment, int number) throws JposException
  {
    Tracer.trace(4, className,
      "downloadData("
        + station
        + ", "
        + alignment
        + ", "
        + number
        + ")",
      "Entry");

    PosArg[] args = new PosArg[1];

    try
    {
      // Drop the three leading header bytes by shifting the data down
      int i = 0;
      // The loop has no exit test: it ends when i + 3 runs past the array and the index exception
      // is caught. Example: in a 10-byte array, bytes 3..9 move to 0..6 and the last three keep
      // their old values. An array of 3 bytes or fewer is left unchanged.
      while (true)
      {
        bitmap[i] = bitmap[i + 3];
        i++;
      }
    }
    catch (Exception e)
    { // Out of data array
    }
    // write the bitmap
    try
    {
      args[0] = new PosArg("printMode", 16);
      posDevice.ioctl(305, args);
      // The write length is the fixed 7632, not the array length.
      posDevice.write(bitmap, 7632);
      // reset the mode.
      args[0] = new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
    }
    catch (Exception e)
    {
      // On any failure the device is returned to printMode 1 as a best effort, ignoring any
      // failure of that ioctl, before the original exception is mapped.
      args[0] = new PosArg("printMode", 1);
      try
      {
        posDevice.ioctl(305, args);
      }
      catch (PosException pe)
      {
      }
      // A PosException keeps its message and cause as JPOS_E_FAILURE, a JposException keeps only
      // its error code, and anything else becomes a bare JPOS_E_FAILURE.
      if (e instanceof PosException)
        throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
      if (e instanceof JposException)
        throw new JposException(((JposException) e).getErrorCode());
      throw new JposException(JPOS_E_FAILURE);
    }

    // settle things down a bit
    try
    {
      // Pauses one second after the write; an interrupt just ends the pause early.
      Thread.sleep(1000);
    }
    catch (Exception e)
    {
    }

    // Recorded under BITMAP for the requested station only after the write path has succeeded.
    if (printBitmapUtil != null)
    {
      printBitmapUtil.cacheVector.setDownloaded(
        CacheVector.BITMAP,
        station,
        number,
        true);
    }

    Tracer.trace(4, className, "downloadData()", "Exit");
  }

  /**
   * Fixed at 144 dots for every station, the same value as getForcedBitmapHeight.
   */
  public int getStationMaxBitmapHeight(int station)
  {
    return 144;
  }

  /**
   * Every station uses the thermal packing routine.
   */
  public short getNextByteForStation(int station, PrintBitmapImageInfo imageInfo)
  {
    return getNextByteForThermal(imageInfo);
  }

  /**
   * Internal method to process a print bar code request  
   */
  public void processPrintBarCode(PrintBarCodeData printBarCodeData) throws JposException
  {
    // copy PrintBarCodeData to local variables
    int station   = printBarCodeData.getStation();
    String data   = printBarCodeData.getData();
    int symbology = printBarCodeData.getSymbology();
    int height    = printBarCodeData.getHeight();
    int width     = printBarCodeData.getWidth();
    int alignment = printBarCodeData.getAlignment();
    int textPosition = printBarCodeData.getTextPosition();
    PosArg[] args = new PosArg[1];
    
    Tracer.trace(4, className, 
      "processPrintBarCode("+station+", "+data+", "+symbology+", "+height+", "+width+", "+alignment+", "+textPosition+")", 
      "Entry" );
    
    try
    {
      // Rotation is checked again here against the station's printing mode, separately from the
      // posting-time check in printBarCode.
      PrintingMode printingMode = getPrintingMode( station );
      
      if ( printingMode.getRotation() != POSPrinterConst.PTR_RP_NORMAL )
        throw new JposException(JPOS_E_ILLEGAL);
                              
      checkStations(station); //throws exception if station(s) invalid.

      // Select station
      selectStations( station );
      
      int hriPosition = 0;
      int _symbology = 0;
      int align = 0;
      
      //map symbology from JPOS to printer codes
      switch( symbology ) 
      {
        // Maps the JavaPOS symbology to the code byte written after 0x1D 'k'. Code93 maps to 8 and
        // Code128 to 7.
        case PTR_BCS_UPCA: _symbology = 0;break;
        case PTR_BCS_UPCE: _symbology = 1;break;
        case PTR_BCS_EAN13:_symbology = 2;break;
        case PTR_BCS_EAN8: _symbology = 3;break;
        case PTR_BCS_Code39:_symbology = 4;break;
        case PTR_BCS_ITF:_symbology = 5;break;
        case PTR_BCS_Codabar:_symbology = 6;break;
        case PTR_BCS_Code93:_symbology = 8;break;
        case PTR_BCS_Code128:_symbology = 7;break;
        default:
          throw new JposException( JPOS_E_ILLEGAL, "Internal Error: don't recognize validated symbology: "+symbology); 
      }
      switch( textPosition )
      {
        case PTR_BC_TEXT_NONE:hriPosition = 0;break;
        case PTR_BC_TEXT_ABOVE:hriPosition = 1;break; 
        case PTR_BC_TEXT_BELOW:hriPosition = 2;break;
        default:
          throw new JposException( JPOS_E_FAILURE, "Internal Error: don't recognize validated textPosition: "+textPosition); 
      }      
      
      // Convert units
      // Set Width
      int _width = mapModeCalc.convertToPrinterDots( serviceState.getMapMode(), width, getDotsPerInchWide( station ));
      // Width arrives in map mode units and is converted to dots at 205 dpi, then divided by half
      // the receipt line width; only a result of 0 or 1 is accepted, and negative results become
      // 0. Example: with RecLineWidth 576 the divisor is 288, so 200 dots gives 0, 300 gives 1,
      // and 600 gives 2, which is rejected.
      _width /= (serviceState.getRecLineWidth()/2); // thin bars scaling
      if( _width < 0 ) _width = 0;
      else if( _width > 1 ) throw new JposException( JPOS_E_ILLEGAL );

      // Set Height, at most 330 dots
      int _height = mapModeCalc.convertToPrinterDots( serviceState.getMapMode(), height, getDotsPerInchWide( station ));
      // Height is converted with getDotsPerInchWide, the same 205 as the high value. Example: 100
      // dots passes and becomes 100 / 22 = 4 units, 330 becomes 15, and 331 is rejected.
      if( _height > 330 )
      {
        throw new JposException( JPOS_E_ILLEGAL );
      }
      // Scale to units of 22 dots; at most 15 units.
      _height = _height / 22;
      if( _height > 15 )
      {
        throw new JposException( JPOS_E_ILLEGAL );
      }
      
      // parameter verification
      switch( symbology ) 
      {
        // Maximum data lengths per symbology, counted in chars before encoding. Where two limits
        // appear, the larger applies when _width is 0 and the smaller when it is 1; for example,
        // Code39 allows 17 characters at width 0 but only 6 at width 1.
        case PTR_BCS_UPCA:
          if( data.length() > 13 )
            throw new JposException( JPOS_E_ILLEGAL );
          break;
        case PTR_BCS_UPCE:
          if( data.length() > 8 )
            throw new JposException( JPOS_E_ILLEGAL );
          break;
        case PTR_BCS_EAN13:
          if( data.length() > 13 )
            throw new JposException( JPOS_E_ILLEGAL );
          break;
        case PTR_BCS_EAN8: 
          if( data.length() > 8 )
            throw new JposException( JPOS_E_ILLEGAL );
          break;
        case PTR_BCS_ITF:
          if( _width == 0 )
          {
            if( data.length() > 21 )
              throw new JposException( JPOS_E_ILLEGAL );
          } 
          else
          {
            if( data.length() > 13 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          break;
        case PTR_BCS_Codabar:
          if( _width == 0 )
          {
            if( data.length() > 15 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          else
          {
            if( data.length() > 10 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          break;
        case PTR_BCS_Code39:
          if( _width == 0 )
          {
            if( data.length() > 17 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          else
          {
            if( data.length() > 6 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          break;
        case PTR_BCS_Code93: 
          if( _width == 0 )
          {
            if( data.length() > 17 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          else
          {
            if( data.length() > 10 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          break;
        case PTR_BCS_Code128: 
          if( _width == 0 )
          {
            if( data.length() > 28 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          else
          {
            if( data.length() > 15 )
              throw new JposException( JPOS_E_ILLEGAL );
          }
          break;
      }

      // Each of the four setting commands below follows the same cycle: clear chaseCompleted,
      // write 0x1B 0x47, switch to printMode 128, write three command bytes, wait up to 10000 ms,
      // then switch back to printMode 1.
      ByteBuffer byteBuffer=new ByteBuffer();
      
      byteBuffer.setByteCount(0);
      byteBuffer.append(0x1D).append('w'); // Set bar code width:
      byteBuffer.append(_width);
      this.chaseCompleted.set(false);
      posDevice.write( new byte[] {0x1b, 0x47} );
      
      args = new PosArg[1];
      args[0] = new PosArg("printMode", 128);
      posDevice.ioctl(305, args);
      posDevice.write(byteBuffer.getBytes());
      chaseCompleted.waitForTrue(10000);
      
      args[0]=new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
      
      byteBuffer.setByteCount(0);
      byteBuffer.append(0x1D).append('h'); // Set bar code height
      byteBuffer.append(_height);
      this.chaseCompleted.set(false);
      posDevice.write( new byte[] {0x1b, 0x47} );
      
      args = new PosArg[1];
      args[0] = new PosArg("printMode", 128);
      posDevice.ioctl(305, args);
      posDevice.write(byteBuffer.getBytes());
      chaseCompleted.waitForTrue(10000);
      
      args[0]=new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
      
      byteBuffer.setByteCount(0);
      byteBuffer.append(0x1D).append('H'); // HRI position:
      byteBuffer.append(hriPosition);
      this.chaseCompleted.set(false);
      posDevice.write( new byte[] {0x1b, 0x47} );
      
      args = new PosArg[1];
      args[0] = new PosArg("printMode", 128);
      posDevice.ioctl(305, args);
      posDevice.write(byteBuffer.getBytes());
      chaseCompleted.waitForTrue(10000);
      
      args[0]=new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
      
      byteBuffer.setByteCount(0);
      byteBuffer.append(0x1D).append('f'); // HRI font:
      
      // The HRI font byte is 1 when _width is 0 and 0 otherwise.
      if( _width == 0 )
        byteBuffer.append(1);
      else
        byteBuffer.append(0);
      this.chaseCompleted.set(false);
      posDevice.write( new byte[] {0x1b, 0x47} );
      
      args = new PosArg[1];
      args[0] = new PosArg("printMode", 128);
      posDevice.ioctl(305, args);
      posDevice.write(byteBuffer.getBytes());
      chaseCompleted.waitForTrue(10000);
      
      args[0]=new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
      
      byteBuffer.setByteCount(0);
      // The print command is 0x1D 'k', then the mapped symbology code, then the data bytes, then a
      // terminating 0.
      byteBuffer.append(0x1D).append('k'); // Print bar code
      byteBuffer.append(_symbology);
      try
      {
        // ISO8859_1 gives one byte per char. If that charset name is unsupported, the fallback
        // keeps each char's low 8 bits, which gives the same bytes for chars up to U+00FF.
        byteBuffer.append(data.getBytes("ISO8859_1"));
      }
      catch(UnsupportedEncodingException uex)
      {
        for(int i=0;i<data.length();i++)
          byteBuffer.append((byte)data.charAt(i));
      }
      byteBuffer.append(0);
      
      args = new PosArg[1];
      args[0] = new PosArg("printMode", 128);
      posDevice.ioctl(305, args);
      posDevice.write(byteBuffer.getBytes());
      chaseCompleted.waitForTrue(10000);
      
      args[0]=new PosArg("printMode", 1);
      posDevice.ioctl(305, args);
      
      // After the print, the flag is cleared and 0x1B 0x47 is written again without waiting.
      this.chaseCompleted.set(false);
      posDevice.write( new byte[] {0x1b, 0x47} );
      
    } // end try block catch block follows..
    catch (Exception x)
    {
      // On any failure an open transaction on the station is ended and the error cause is checked
      // against the queued item. A JposException is then rethrown as is, and other exceptions
      // become JPOS_E_FAILURE.
      if( getPrintingMode( station ).isTransaction() )
        getPrintingMode( station ).clearTransaction();
      
      checkPrinterErrorCause( printBarCodeData );

      if(x instanceof JposException)
        throw (JposException) x;
      throw new JposException(JPOS_E_FAILURE);
    }
    Tracer.trace(4, className, "processPrintBarCode()", "Exit");
  }

    /**
     * Loads a bitmap file into slot 1 on the receipt station. The receipt line width is converted
     * to dots unless MapMode is already dots, and CapRecBitmap is switched on only around the
     * validate and set calls.
     */
    void doDirectIOSetStamp( String fileName ) throws JposException
    {
	serviceState.setCapRecBitmap( true );
	int stationWidth = serviceState.getRecLineWidth();
	if( serviceState.getMapMode() != PTR_MM_DOTS )
	    stationWidth = convertToDots( stationWidth, 2 );
	SetBitmapData setBitmapData =
	    new SetBitmapData( 1, POSPrinterConst.PTR_S_RECEIPT, fileName, -11, -1, null );
	printBitmapUtil.validateBitmap( setBitmapData, 16, stationWidth );
	processSetBitmap( setBitmapData );
	serviceState.setCapRecBitmap( false );
    }

  /**
   * Bitmaps are forced to 144 dots high here and to 424 dots wide by getForcedBitmapWidth below.
   */
  public int getForcedBitmapHeight()
  {
    return 144;
  }

  public int getForcedBitmapWidth()
  {
    return 424;
  }

  /**
   * Code page 932 is reported both as the default and as the current value, whatever the device
   * holds, and setCodePage ignores its argument.
   */
  protected int getDefaultCodePage() throws JposException
  {
    return 932;
  }

  protected int getCodePage() throws JposException
  {
    return 932;
  }

  protected void setCodePage(int codePage) throws JposException
  {
  }

  protected com.ibm.jpos.services.ibmprinter.PrinterFont[] getPrinterFonts() throws JposException
  {
    Tracer.trace(4, className, "getPrinterFonts()", "Entry");

    PrinterFont[] printerFonts = null;

    // Two fonts with fixed parameters; a new array is built on each call.
    printerFonts = new PrinterFont[] {
      new PrinterFont(2, 32, 576, 1, 0x00, 0x20),
      new PrinterFont(1, 32, 474, 1, 0x00, 0x20)};

    Tracer.trace(4, className, "getPrinterFonts()", "Exit");
    return printerFonts;
  }

  /**
   * Packs the next eight pixels of the current row into one byte, with the leftmost pixel in the
   * high bit; a pixel value of -1 gives a 1 bit. imageInfo carries the row and col cursor and the
   * done flag, so callers keep calling until done is true. Rows continue past height with zero
   * bytes until a row index with remainder 7 modulo 8 is finished, so the output covers whole
   * 8-row bands.
   */
  short getNextByteForThermal(PrintBitmapImageInfo imageInfo)
  {
    int bByte = 0;
    int pixel = 0;
    int bPixel = 0;

    // Padding rows: each call returns 0 and steps col by 8, so a padding row yields as many bytes
    // as a real row. Example: width 10 gives two zero bytes per padding row; with height 10, rows
    // 10 to 15 are padding and done is set at the end of row 15.
    if (imageInfo.row >= imageInfo.height)
    {
      bByte = 0;
      imageInfo.col = imageInfo.col + 8;
      if (imageInfo.col >= imageInfo.width)
      {
        if (imageInfo.row % 8 == 7)
          imageInfo.done = true;
        else
        {
          imageInfo.col = 0;
          ++imageInfo.row;
        }
      }
    }
    else
    {
      for (int i = 0; i < 8; ++i)
      {
        pixel = (int) imageInfo.pixels[(int) ((imageInfo.row
          * imageInfo.width)
          + (imageInfo.col++))];
        if (pixel == -1)
          bPixel = 1;
        else
          bPixel = 0;

        bByte = bByte << 1;
        bByte = bByte | bPixel;

        // At the end of a row the partial byte is shifted so its bits sit at the top, and i = 8
        // stops the loop. Example: with width 10, the second byte of a row holds two pixels at i =
        // 1 and is shifted left by 6.
        if (imageInfo.col == imageInfo.width)
        {
          // end of row: left-align the bits collected so far
          bByte = bByte << (7 - i);
          i = 8;
          // done is set here only when the last real row is also the last row of an 8-row band,
          // for example row 15 for height 16. Otherwise the next row starts, which after row
          // height - 1 moves into padding.
          if ((imageInfo.row == (imageInfo.height - 1))
            && (imageInfo.row % 8 == 7))
          {
            imageInfo.done = true;
          }
          else
          {
            imageInfo.col = 0;
            ++imageInfo.row;
          }
        }
      }

    }

    return (short) bByte;
  }

  /**
   * No header is added to bitmap data; null is returned for every size.
   */
  public byte[] getBitmapHeader(int width, int height)
  {
    return null;
  }

  public int getMicronsPerStep(int station)
  {
    return 353; // nominal English paper motion (.352778mm)
  }

  /**
   * 205 dots per inch in both directions; processPrintBarCode converts bar code width and height
   * with getDotsPerInchWide.
   */
  public int getDotsPerInchHigh(int station)
  {
    return 205;
  }

  public int getDotsPerInchWide(int station) throws JposException
  {
    return 205;
  }

  /**
   * Fixed write limits: up to 2000 bytes per write for any station, and an 8192-byte write buffer.
   */
  public int getMaxBytesPerWrite(int station) throws JposException
  {
    return 2000;
  }

  public int getWriteBufferSize()
  {
    return 8192;
  }

  /**
   * The largest SetBitmap accepted is 7732 bytes, while the bitmap print size limit below is 0.
   */
  public int getMaxSetBitmapSize(int station) throws JposException
  {
    return 7732;
  }

  public int getMaxPrintBitmapSize() throws JposException
  {
    return 0x00;
  }

  /**
   * Only the receipt station does without a trailing line feed; any other station value returns
   * true.
   */
  public boolean requiresLinefeed(int pr_station)
  {
    if (pr_station == PTR_S_RECEIPT)
      return false;
    else
      return true;
  }

  /**
   * Each of the nine methods from here through doPrinterRead rejects its request with
   * JPOS_E_ILLEGAL before any device access.
   */
  void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo)
    throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo)
    throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doDirectIOHeadMovement(int position) throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doSelectResidentCharacterSet() throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doSelectUserDefinedCharacterSet() throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doSelectCodePage(int codePage) throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doEraseUserDefinedCharacterSet(int station)
    throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doPrintInRawMode(DirectIOPrintRawModeInfo rawModeInfo)
    throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  void doPrinterRead(DirectIOPrinterRead printerRead)
    throws JposException
  {
    throw new JposException(JPOS_E_ILLEGAL);
  }

  /**
   * Writes one compiled line, or buffers it while the station is sideways so that
   * processRotatePrint can print the block later.
   */
  public void processPrintNormal(PrintNormalData printNormalData)
    throws JposException
  {

    Tracer.trace(4, className, "processPrintNormal()", "Entry");
    // The item must be a POSSPrintNormalData; both the station and the compiled bytes come from
    // it.
    POSSPrintNormalData data = (POSSPrintNormalData) printNormalData;
    int station = data.getStation();
    POSSPOSPrinterServiceImp.PrintingMode printingMode = getPrintingMode(station);

    Tracer.trace(4, className, "processPrintNormal()", "data: \n   " + printNormalData.getData() + "\n" + PrintDataCompiler.getByteDump(data.getCompiledData()));

    try
    {
      //throws exception if station(s) invalid.
      checkStations(station); 

      // Slip printing needs a document: with none inserted the call fails with
      // JPOS_EPTR_SLP_EMPTY, which also passes through the printing-mode reset in the catch block.
      if (station == PTR_S_SLIP && documentInserted.isFalse())
        throw new JposException(
          JPOS_E_EXTENDED,
          JPOS_EPTR_SLP_EMPTY);

      Tracer.trace(4, className, "processPrintNormal()", "selecting stations");

      // Inside a transaction or while sideways, the station is not reselected for each line.
      if (!printingMode.isTransaction() && !printingMode.isSideways())
      {
        // Select desired station (s)
        selectStations(station);
      }

      Tracer.trace(4, className, "processPrintNormal()", "writing data");

      if( !printingMode.isSideways() )
      {
        Tracer.trace(4, className, "processPrintNormal()", "Not sideways mode");
        // chaseCompleted is cleared before the compiled bytes are written; chase below then waits
        // up to 30000 ms, but only outside a transaction.
        chaseCompleted.set( false );
        posDevice.write( data.getCompiledData() );
      }
      else
      {
        Tracer.trace(4, className, "processPrintNormal()", "Buffering printNormalData");
        if ( pndv == null )
        {
            pndv = new PrintNormalDataVector();
            pndv.setSize( 0 );
        }
        // Sideways lines are only stored here; nothing reaches the device until processRotatePrint
        // sees the return to normal.
        pndv.add( printNormalData );
      }

      Tracer.trace(4, className, "processPrintNormal()", "done writing");

      if (!printingMode.isTransaction() && !printingMode.isSideways())
      {
        Tracer.trace(4, className, "processPrintNormal()", "waiting on chase");
        chase(30000); // Wait for previous send/chase to finish.
        Tracer.trace(4, className, "processPrintNormal()", "chase complete");
      }
    }
    catch (Exception x)
    {
      // Failure resets rotation to normal, ends any transaction and clears the sideways flag.
      // Lines already in pndv stay there until the next rotation change prints them or empties
      // them.
      if( printingMode.isSideways() )
      {
          printingMode.setRotation( POSPrinterConst.PTR_RP_NORMAL );
      }
      printingMode.clearTransaction();

      printingMode.clearSideways();

      checkPrinterErrorCause(printNormalData);

      throw createJposException(x);
    }

    Tracer.trace(4, className, "processPrintNormal()", "Exit");
  }
}
