package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFullPageMode;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintGetDirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.Util;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;
import com.ibm.posj.util.CacheVector;
import java.util.StringTokenizer;

import jpos.JposException;

@SuppressWarnings("deprecation")
public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable {

  protected boolean disableMCTModification = false;

  private boolean isAlignmentSwapable = false; 
  private PrintUtil printUtil = null;

  private int[] index = new int[1];

  protected int getPrinterLogoMemorySize() {

    // 65535 is returned unchanged when the printer lacks extra code pages, or when the MCT read
    // throws or fails to finish within the 5000 ms wait.
    int size = 65535;

    if (!areExtraCodepagesSupported(getPrinterHandleState().getPrinterID())) {
      return size;
    }

    try {
      POSPrinterCmd.Factory factory = 
        ((DefaultPOSPrinterHandle)this.getHandle()).getPOSPrinterCmdFactory();
      POSPrinterCmd mctCmd = factory.createMCTReadCmd((byte) 0xA2);

      this.handle.submit(mctCmd);

      mctCmd.waitUntilCompleted(5000L);

      byte[] bytes = ((POSPrinterCmd.MCTCmd) mctCmd).getRequestData().getBytes();
      size = Util.toInt(bytes[0], bytes[1]);

      // The count read from the MCT is scaled by 0xFFFF. For example, a count of 2 gives 2 * 65535
      // = 131070.
      size *= 0xFFFF;

    } catch (Exception e) {
      if (getTracer().isOn()) {
        getTracer().println("Error while reading LOGO_MCT");
        getTracer().println(e);
      }
    }

    return size;
  }


  public PrintUtil getPrintUtil() throws JposException {
    if (printUtil == null) {
        printUtil = new PrintUtil(getPOSPrinterServiceState(),
                    getPrinterHandleState(),
                                  (DefaultPOSPrinterHandle) getHandle()); 
    }
    return printUtil;
  }


  //------------------------------------------------------------------
  private byte[] getDownloadFontCommand(int fontNumber, int station, 
                            int firstChar, int lastChar, byte[] cmd)
                                throws JposException {
    cmd[0] = (byte)0x1B;
    cmd[1] = (byte)0x26;
    // Receipt fonts use fontNumber as is, while slip fonts are shifted by 4. For example, slip
    // font 1 becomes 5. cmd must hold at least five bytes, is filled in place, and firstChar and
    // lastChar are truncated to one byte.
    if (station == jpos.POSPrinterConst.PTR_S_RECEIPT) {
        cmd[2] = (byte)fontNumber;
    } else if (station == jpos.POSPrinterConst.PTR_S_SLIP) {
        cmd[2] = (byte)(fontNumber + 4);
    } else {    
        // journal station is not handled
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }
    
    cmd[3] = (byte)firstChar;
    cmd[4] = (byte)lastChar;

    return cmd;
  }


  private void resetCharset(int station) throws JposException {

      FontUtil.FontInfo info = getFontUtil(station).getCurrentFontInfo();
      byte hStation = getPrintUtil().getHandleStation(station);

      IBM4610PrinterCmd.Factory factory = 
        (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      POSPrinterCmd cmd = null;

      int printerId = getPrinterHandleState().getPrinterID();
      // 2xr and 1nr printers get single-byte-only character set commands.
      boolean sbcsOnly = PrinterUtility.is2xrPrinter(printerId) ||
                         PrinterUtility.is1nrPrinter(printerId);

      // A user-defined font selects character set 1 and then its user-defined page. Otherwise the
      // code page and font type are sent together.
      if (info.userDefined) {
          cmd = factory.createSelectCharSetCmd((byte)1, sbcsOnly);
          cmd.appendPOSPrinterCmd(
                factory.createUseUserDefinedCodePageCmd(hStation, info.page));

      } else {

          cmd = factory.createSelectCodePageCmd(info.page, sbcsOnly);
          cmd.appendPOSPrinterCmd(
                 factory.createFontTypeCmd(hStation, info.fontPage));
      }

      try {
          submit(cmd);
          postSubmit(cmd);

      } catch(HandleException he) {
          if(getTracer().isOn()) {
              getTracer().println("handle exception while resetting char set");
          }
          handleHandleException(he);
      }
  }

  public void setPrintStationSetting(int station) throws JposException {
    POSPrinterCmd posCmd = null;
    // The station is truncated to one byte, and the switch has only a default branch, so every
    // value is sent.
    byte printerStation = (byte)station;

    switch(printerStation) {
        default:
            try {
                IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)
                    getPrinterHandle().getPOSPrinterCmdFactory();
                posCmd = factory.createSetPrintStationSettingCmd(printerStation);
                getHandleInstance().submit(posCmd);
            } catch(HandleException he) {
              handleHandleException(he);
            }
    }
  }

  //=========================================================
  // DIRECT I/O Support
  //=========================================================
  public void doDirectIOSetStamp(String fileName) throws JposException {
    // This DirectIO always fails with JPOS_E_FAILURE.
    throw new JposException(jpos.JposConst.JPOS_E_FAILURE);
  }

  public void doDirectIOKeepMCTValues(int option) throws JposException {
      // 1 sets the flag and 0 clears it. Any other option leaves it unchanged.
      if (option == 1) {
          disableMCTModification = true;
      } else if (option == 0) {
          disableMCTModification = false;
      } 
  }

  public void doDirectIOPrintDownloadBitmap(int bitmapNumber, DirectIOBitmapInfo bitmapInfo) 
                                                             throws JposException {
    int station = bitmapInfo.getStation();

    // Width, height, alignment and the bitmap number are truncated to one byte. Density and left
    // margin are always sent as 0.
    byte prtWidth = (byte)bitmapInfo.getWidth();
    byte prtHeight = (byte)bitmapInfo.getHeight();
    byte bmpNumber = (byte)bitmapNumber;
    byte density = 0;
    byte alignment = (byte)bitmapInfo.getAlignment();
    int leftMargin = 0;

    try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd posCmd = pf.createPrintSetBitmapCmd(getPrintUtil().getHandleStation(station),
                                                          bmpNumber, density, prtWidth, prtHeight, 
                                                          alignment, leftMargin);
        posCmd = prepareToSend(posCmd);
        getHandleInstance().submit(posCmd);
        postSubmit(posCmd);
    } catch(HandleException he) {
        handleHandleException(he);
    }
  }

  public void doDirectIOPrintDownloadMessage(int messageNumber) 
                                throws JposException {
    byte station = 2; 
    byte location = (byte)messageNumber;

    // Message 0 clears every cached MESSAGE entry and is then still printed as location 0. Numbers
    // above 25 are rejected before anything is sent.
    if (messageNumber == 0) {
        cacheVector.removeAllElements(CacheVector.MESSAGE);
    }
    else if (messageNumber > 25) {
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        byte bstation = getPrintUtil().getHandleStation(station);
        POSPrinterCmd posCmd = pf.createPrintSetLogoCmd(bstation, location);
        posCmd = prepareToSend(posCmd);
        getHandleInstance().submit(posCmd);
        postSubmit(posCmd);
    } catch(HandleException he) {
        handleHandleException(he);
    }
  }

  public void doDirectIOSelectCodePage(int codepage) throws JposException {
    byte value = 0;

    // Values 1 to 4 map to 0 to 3, 5 maps to 1, and 6 maps to 2. Any other value falls through and
    // sends 0.
    switch (codepage) {
        case 1:
            value = (byte)0x0;
            break;
        case 2:
            value = (byte)0x1;
            break;
        case 3:
            value = (byte)0x2;
            break;
        case 4:
            value = (byte)0x3;
            break;
        case 5:
            value = (byte)0x1;
            break;
        case 6:
            value = (byte)0x2;
            break;
    }

    try {
      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)this.getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = factory.createUseUserDefinedCodePageCmd((byte)2, value);
      getHandleInstance().submit(posCmd);
    } catch(HandleException he) {
      handleHandleException(he);
    }   

  }

  public void doDirectIOPageModePrint(int transControl) throws JposException {
    pageModePrint(transControl);
  }

  public void doDirectIOClearPrintArea() throws JposException {
    clearPrintArea();
  }

  public void doDirectIOFlipCheck() throws JposException {
    int slipStation = getPrintUtil().getHandleStation(20);
    // The check is refused with JPOS_E_ILLEGAL while the slip station reports empty.
    if(getPOSPrinterServiceState().getSlpEmpty()) throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    changePrintSide(slipStation);
  }

  public void doDirectIOMICRRead() throws JposException {
      try {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd posCmd = pf.createReadSlipCmd();
        getPrinterHandle().submit(posCmd);
      } catch( HandleException he) {
          handleHandleException(he);
      }   
  }


  public void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo directIOFontInfo) throws JposException {
 
    int[] indexReceipt = new int[4];
    int[] indexSlip = new int[2];

    int value = readMct(FontDownloader.MCT_FONT_MATRIX);
        
    // The high byte of the font matrix entry describes the receipt fonts and the low byte the slip
    // fonts, two bits per font. For example, rec = 0xE4 unpacks to receipt sets [0, 1, 2, 3]. The
    // last receipt field needs no mask because rec never exceeds 0xFF.
    int rec = (value & 0xFF00) >> 8;
    int slip = (value & 0x00FF);

    indexReceipt[0] = (rec & 0x03);
    indexReceipt[1] = (rec >> 2) & 0x03;
    indexReceipt[2] = (rec >> 4) & 0x03;
    indexReceipt[3] = rec >> 6;
    directIOFontInfo.setReceiptCharacterSet(indexReceipt);

    indexSlip[0] = (slip & 0x03);
    indexSlip[1] = (slip >> 2) & 0x03;     
    directIOFontInfo.setSlipCharacterSet(indexSlip);

       // ---------------------
       // Read the code page / language MCT entry
       // ---------------------
       int indexhigh = (readMct(1)&0xFF00) >> 8;
       int indexlow  = readMct(1)&0x00FF;
       // high byte holds the Mtx Impact code page
       byte highbyte = (byte)indexhigh;
       // low byte holds the DBCS code page
       byte lowbyte  = (byte)indexlow;
       directIOFontInfo.setDBCSCodePage(lowbyte); // sets DBCS code page in DirectIO variable
       directIOFontInfo.setMatrixImpactCodePage(highbyte); // sets Mtx Impact code page in DirectIO variable

       //Matrix thermal code page one
       index[0] = readMct(2);
       directIOFontInfo.setMatrixUDThermalCodePage1(intToByte(index));

       //Matrix thermal code page two
       index[0] = readMct(3);
       directIOFontInfo.setMatrixUDThermalCodePage2(intToByte(index));

       //Matrix thermal code page three
       index[0] = readMct(23);
       directIOFontInfo.setMatrixUDThermalCodePage3(intToByte(index));

       //Matrix thermal code page four
       index[0] = readMct(24);
       directIOFontInfo.setMatrixUDThermalCodePage4(intToByte(index));

       //Matrix impact code page one
       index[0] = readMct(4);
       directIOFontInfo.setMatrixUDImpactCodePage1(intToByte(index));

       //Matrix impact code page two
       index[0] = readMct(5);
       directIOFontInfo.setMatrixUDImpactCodePage2(intToByte(index));

       //DBCS address vector one
       index[0] = readMct(51);
       int indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector1(indexInt);

       //DBCS address vector two
       index[0] = readMct(52);
       indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector2(indexInt);

       //DBCS address vector three
       index[0] = readMct(53);
       indexInt = index[0];
       directIOFontInfo.setDBCSAddressVector3(indexInt);

  }  


  public void doDirectIOHorizontalPosition(int[] array) throws JposException {
    int hPosition = array[0];

    // -1 is a query: the current position is written back into array[0].
    if(hPosition == -1) {
      array[0] = getPOSPrinterServiceState().getPageModeHorizontalPosition();
      return;
    }

    setPageModeHorizontalPosition(hPosition); 
  }

  public void setPageModeHorizontalPosition(int hPosition) throws JposException {
    DirectIOFullPageMode dfpm = DirectIOFullPageMode.getDirectIOFullPageMode();
    PrinterHandleState posjState = getPrinterHandleState();

    POSPrinterCmd posCmd = null;
    int vPosition = dfpm.getVerticalPosition();

    int x = 0;
    int y = 0;
    int dx = 0;
    int dy = 0;

    try {
      // The print area string must hold at least four comma-separated integers, x,y,dx,dy.
      // Otherwise JPOS_E_ILLEGAL is thrown and nothing is changed.
      StringTokenizer st = new StringTokenizer(getPOSPrinterServiceState().getPageModePrintArea().toString(), ",");
      x = (new Integer(st.nextElement().toString())).intValue();
      y = (new Integer(st.nextElement().toString())).intValue();
      dx = (new Integer(st.nextElement().toString())).intValue();
      dy = (new Integer(st.nextElement().toString())).intValue();
    } catch (Exception e) {
      throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    // The position is clamped to the range 0 to dx. For example, with dx = 500, a request of 620
    // stores 500. The state keeps map-mode units, and only the command gets printer dots, using
    // the receipt feed steps per inch for both axes.
    if (hPosition != -1) {
      if (hPosition > dx)
        hPosition = dx;
      if (hPosition < 0)
        hPosition = 0;

      getPOSPrinterServiceState().setPageModeHorizontalPosition(hPosition);
      dfpm.setHorizontalPosition(hPosition);

      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        hPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), hPosition, posjState.getFeedStepsPerInch((byte)2));

        vPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), vPosition, posjState.getFeedStepsPerInch((byte)2));
      }


      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      posCmd = factory.createHorizontalPositionCmd(hPosition, vPosition);

      getPrintUtil().processPageModeCmd(posCmd, 2);
    }
  }

  public void doDirectIOVerticalPosition(int[] array) throws JposException {
    int vPosition = array[0];

    // -1 is a query: the current position is written back into array[0].
    if(vPosition == -1) {
      array[0] = getPOSPrinterServiceState().getPageModeVerticalPosition();
      return;
    }

    setPageModeVerticalPosition(vPosition); 
  }

  public void setPageModeVerticalPosition(int vPosition) throws JposException {
    DirectIOFullPageMode dfpm = DirectIOFullPageMode.getDirectIOFullPageMode();
    PrinterHandleState posjState = getPrinterHandleState();
    POSPrinterCmd posCmd = null;

    int hPosition = dfpm.getHorizontalPosition();
    int x = 0;
    int y = 0;
    int dx = 0;
    int dy = 0;

    try {
      StringTokenizer st = new StringTokenizer(getPOSPrinterServiceState().getPageModePrintArea().toString(), ",");
      x = (new Integer(st.nextElement().toString())).intValue();
      y = (new Integer(st.nextElement().toString())).intValue();
      dx = (new Integer(st.nextElement().toString())).intValue();
      dy = (new Integer(st.nextElement().toString())).intValue();
    } catch (Exception e) {
      throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    }

    // The position is clamped to the range 0 to dy. The horizontal position sent with it comes
    // from DirectIOFullPageMode, not from the service state.
    if (vPosition != -1) {
      if (vPosition > dy)
        vPosition = dy;
      if (vPosition < 0)
        vPosition = 0;

      getPOSPrinterServiceState().setPageModeVerticalPosition(vPosition);
      dfpm.setVerticalPosition(vPosition);

      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        hPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), hPosition, posjState.getFeedStepsPerInch((byte)2));

        vPosition = getMapModeCalculator().
          convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), vPosition, posjState.getFeedStepsPerInch((byte)2));
      }

      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
      posCmd = factory.createVerticalPositionCmd(hPosition, vPosition);
      getPrintUtil().processPageModeCmd(posCmd, 2);
    }
  }
    
  public void doDirectIOPageArea(StringBuffer sBuffer) throws JposException {
    setPageModeArea(sBuffer);
  }

  public void setPageModeArea(StringBuffer sBuffer) throws JposException {
    sBuffer.replace(0, getPOSPrinterServiceState().getPageModeArea().length(), getPOSPrinterServiceState().getPageModeArea().toString());
  }

  public void doDirectIOPageModeStation(int[] station) throws JposException {
    int value = station[0];
    final int receipt = 2;

    /*Station cannot be set*/
    if (value != -1) {
      DirectIOFullPageMode.getDirectIOFullPageMode().setPageModeStation(receipt);
      getPOSPrinterServiceState().setPageModeStation(receipt);
    } else if (value == -1) {
        station[0] = DirectIOFullPageMode.getDirectIOFullPageMode().getPageModeStation();
    }
  }

  public void setPageModeStation(int station) throws JposException {
    final int receipt = 2;

    // Only station 2 is accepted for page mode.
    if(station!=2) throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
    DirectIOFullPageMode.getDirectIOFullPageMode().setPageModeStation(receipt);
  }

  public void doDirectIOPrintArea(StringBuffer sb) throws JposException {
      setPageModePrintArea(sb);
  } 

  public void setPageModePrintArea(StringBuffer sb) throws JposException {
      int x = 0; 
      int y = 0; 
      int dx = 0; 
      int dy = 0;
      int width = 0;
      int height = 0;
      IBM4610PrinterCmd.Factory factory;
      POSPrinterCmd posCmd;

      int station = 2;
      byte posjStation = getPrintUtil().getHandleStation(station);

      // An empty buffer is a query: the current print area is copied into it and nothing is sent.
      if ("".equals(sb.toString())) {
        sb.replace(0, getPOSPrinterServiceState().getPageModePrintArea().toString().length(),
                getPOSPrinterServiceState().getPageModePrintArea().toString());
        return;
      }

      PrinterHandleState posjState = getPrinterHandleState();
      StringTokenizer st = new StringTokenizer(sb.toString(), ",");
      StringBuffer printArea = new StringBuffer();

      try {
        x = (new Integer(st.nextElement().toString())).intValue();
        y = (new Integer(st.nextElement().toString())).intValue();
        dx = (new Integer(st.nextElement().toString())).intValue();
        dy = (new Integer(st.nextElement().toString())).intValue();

        // A fifth token is rejected. This inner JposException is caught by the catch below and
        // rethrown as the same JPOS_E_ILLEGAL error. The same happens for fewer than four tokens
        // or a token that is not a number.
        if(st.hasMoreElements())
          throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      } catch (Exception e) {
        throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      }
      // Width and height start from dx and dy and are then clamped. x and y are limited to the
      // range 0 to (max - min), width and height are raised to at least the minimum, and then
      // trimmed so that x + width stays within the maximum. For example, with a horizontal maximum
      // of 512, x = 100 and dx = 450, width becomes 412.
      width = dx;
      height = dy;

      if(x < 0) x = 0;
      if(y < 0) y = 0;
      if(x > (getPOSPrinterServiceState().getMaxHorizontalPositon() - getPOSPrinterServiceState().getMinHorizontalPositon())) x = (getPOSPrinterServiceState().getMaxHorizontalPositon() - getPOSPrinterServiceState().getMinHorizontalPositon());
      if(y > (getPOSPrinterServiceState().getMaxVerticalPosition() - getPOSPrinterServiceState().getMinVerticalPosition())) y = (getPOSPrinterServiceState().getMaxVerticalPosition() - getPOSPrinterServiceState().getMinVerticalPosition());
      if(width < getPOSPrinterServiceState().getMinHorizontalPositon()) width = getPOSPrinterServiceState().getMinHorizontalPositon();
      if(height < getPOSPrinterServiceState().getMinVerticalPosition()) height = getPOSPrinterServiceState().getMinVerticalPosition();

      if(((width + x) > getPOSPrinterServiceState().getMaxHorizontalPositon())) width = (getPOSPrinterServiceState().getMaxHorizontalPositon() - x);
      if(((height + y) > getPOSPrinterServiceState().getMaxVerticalPosition())) height = (getPOSPrinterServiceState().getMaxVerticalPosition() - y);

      printArea.append(x);
      printArea.append(",");
      printArea.append(y);
      printArea.append(",");
      printArea.append(width);
      printArea.append(",");
      printArea.append(height);
       
      getPOSPrinterServiceState().setPageModePrintArea(printArea);
      DirectIOFullPageMode.getDirectIOFullPageMode().setPrintArea(printArea);

      // The stored positions are pulled inside the new area while everything is still in map-mode
      // units. Each such call also sends its own position command.
      if(getPOSPrinterServiceState().getPageModeHorizontalPosition() > width)
        setPageModeHorizontalPosition(width);

      if(getPOSPrinterServiceState().getPageModeVerticalPosition() > height)
        setPageModeVerticalPosition(height);

      // X uses the dots-per-inch width, y uses the dots-per-inch height, and width and height use
      // feed steps per inch. The stored print area and positions stay in map-mode units.
      if(getPOSPrinterServiceState().getMapMode() != jpos.POSPrinterConst.PTR_MM_DOTS) {
        x = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), x, posjState.getDotsPerInchWide(posjStation));

        y = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), y, posjState.getDotsPerInchHigh(posjStation));

        width = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), width, posjState.getFeedStepsPerInch(posjStation));

        height = getMapModeCalculator().
            convertToPrinterDots(getPOSPrinterServiceState().getMapMode(), height, posjState.getFeedStepsPerInch(posjStation));
      }
    
      getPOSPrinterServiceState().setPageModePageWidth(width);
      getPOSPrinterServiceState().setPageModePageHeight(height);
      // Outside page mode, the page definition is submitted straight to the handle instead of
      // going through processPageModeCmd.
      if(getPrintUtil().isPageModeOn(2)) {
        factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
        posCmd = factory.createPMPageDefineCmd(x, y, width, height);
        getPrintUtil().processPageModeCmd(posCmd, 2);
      } else {
          try {
              factory = (IBM4610PrinterCmd.Factory)
                           getPrinterHandle().getPOSPrinterCmdFactory();
              posCmd = factory.createPMPageDefineCmd(x, y, width, height);
              getHandleInstance().submit(posCmd);
          } catch (HandleException he) {
              handleHandleException(he);
          }
      }
  }

  public void doDirectIOPrintDirection(int[] value) throws JposException {
    int dValue = value[0];
        

    // -1 is a query that returns the stored direction in value[0].
    if(dValue == -1) {
      value[0] = DirectIOFullPageMode.getDirectIOFullPageMode().getPrintDirection();
      return;
    }

    setPageModePrintDirection(value[0]);
  }

  public void setPageModePrintDirection(int value) throws JposException {
      int oldDirection;

      oldDirection = getPOSPrinterServiceState().getPageModePrintDirection();
       
      // positions are swapped when turning between horizontal and vertical directions
      switch(value) {
        case 1:
          isAlignmentSwapable = (oldDirection == 2) || (oldDirection == 4);
          break;
        case 2:
          isAlignmentSwapable = (oldDirection == 1) || (oldDirection == 3);
          break;
        case 3:
          isAlignmentSwapable = (oldDirection == 2) || (oldDirection == 4);
          break;
        case 4:
          isAlignmentSwapable = (oldDirection == 1) || (oldDirection == 3);
          break;
        default:
          throw new JposException(jpos.JposConst.JPOS_E_ILLEGAL);
      }

      if (isAlignmentSwapable) {
        // Both positions are read before either setter runs, because each setter writes back into
        // the service state. Each swapped value is clamped against the current print area.
        int hPosition = getPOSPrinterServiceState().getPageModeHorizontalPosition();
        int vPosition = getPOSPrinterServiceState().getPageModeVerticalPosition();
        setPageModeHorizontalPosition(vPosition);
        setPageModeVerticalPosition(hPosition);
      }


      IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

      // The printer command numbers directions from 0, so direction 1 is sent as 0 and direction 4
      // as 3.
      POSPrinterCmd posCmd = factory.createPMPositioningCmd((byte) (value - 1));

      getPrintUtil().processPageModeCmd(posCmd, 2); 
        
      // The new direction is stored only after the command is processed, so a failure leaves the
      // previous direction recorded.
      DirectIOFullPageMode.getDirectIOFullPageMode().setPrintDirection(value);
      getPOSPrinterServiceState().setPageModePrintDirection(value);
  }
}
