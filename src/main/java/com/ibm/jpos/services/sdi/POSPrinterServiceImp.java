package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DefStatusUpdateEventFactory;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.sdiibmprinter.PrintGetDirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.PrintUtil;
import com.ibm.jpos.services.sdiibmprinter.StatusUpdateEventFactory;
import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintStatus;
import com.ibm.posj.printer.parser.PrinterParser;
import com.ibm.posj.printer.parser.PrinterParserState;
import com.ibm.posj.util.CacheVector;

import java.util.ArrayList;
import java.util.BitSet;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;

/**
 * This abstract class extends the AbstractPOSPrinterServiceImp and contains
 * the framework's implementation of the POS printer service.
 * This class is designed so that the appropriate platform specific data is handled
 * by the corresponding platform designated classes.
 */
public abstract class POSPrinterServiceImp
    extends AbstractPOSPrinterServiceImp
    implements AbstractFntDwnlder.IService {

  /**
   * The flag is non-null only while a raw download through directIO is running. It is set to TRUE
   * and put back to null in a finally block.
   */
  protected Boolean raw_download_flag = null;
  private boolean diag_db_font_present = false;
  /**
   * 127 is the starting value for the current station. See processStationChanged for how it is
   * compared.
   */
  private byte cStation = 127;

  protected StatusUpdateEventFactory statFactory = null;
  protected StatusUpdateEvent defaultSUE = null;

  protected BooleanMonitor documentInserted = new BooleanMonitor(false);
  protected BooleanMonitor documentRegistered = new BooleanMonitor(false);
  protected BooleanMonitor documentRemoved = new BooleanMonitor(false);

  protected ArrayList pendingRotates = new ArrayList(2);

  protected CacheVector cacheVector = null;

  protected PrintStatus currentStatus = null;

  protected int DISABLE_SLP_STATUS = 0;
  protected int INSERT_MODE = 1;
  protected int REMOVE_MODE = 2;
  protected int MSGFLASHLOGORESET = 3;
  protected int UPSIDEDOWN_REC = 4;
  protected int REC_COVEROPEN = 5;
  protected int SLIP_COVEROPEN = 6;
  protected int MSGFLASHBMPRESET = 7;
  protected int AVAILABLE = 8;
  protected int ROT180INTRANX = 9;
  protected int ROTATE_180_ON = 10; //set through rotatePrint
  protected int JRN_COVEROPEN = 11;

  protected int END = 12;

  /**
   * This many dots are taken off the station width so that a width rounded up by the map mode
   * conversion still fits.
   */
  protected int DOTERRORCONVERSION = 3;

  /**
   * Bit indexes for bools run from 0 up to END. A new flag needs an index below END, and END must
   * then grow.
   */
  protected BitSet bools = new BitSet(END);

  protected int directIOEventNumber = 0;

  private String characterSetList = "";
  protected boolean statusAlreadySent = false;
  protected int recBmpQuality = 0;
  protected int slpBmpQuality = 0;
  private boolean isCriticallyLowPaperEventFired = false;

  protected byte MAX_NUMBER_OF_BITMAPS = 20;
  protected int[] arrayOfBitmapsRestored = null;
  protected int slpPrintSideSelected = 0;
  protected boolean invertSide = false;
  /**
   * These counters are static and so are shared by every instance. parID is increased on each
   * parse in createPrintNormalCmd.
   */
  protected static int sdiID = 0;
  protected static int parID = 0;


  /**
   * This constructor creates the service on top of the given
   * <code>DeviceServiceAbstraction</code> object.
   * @param refContext a <code>DeviceServiceAbstraction</code> object
   */
  public POSPrinterServiceImp(DeviceServiceAbstraction refContext) {
    super(refContext);

    cacheVector = new CacheVector();

    // Both flash reset flags start set. Availability and the cover flags start clear until the
    // device is enabled and the status is reported.
    bools.set(MSGFLASHLOGORESET);
    bools.set(MSGFLASHBMPRESET);

    bools.clear(AVAILABLE);
    bools.clear(REC_COVEROPEN);
    bools.clear(SLIP_COVEROPEN);
    bools.clear(JRN_COVEROPEN);
  }

  /**
   * This method changes whether or not the device is enabled and updates
   * the availability of the service accordingly.
   *
   * @param deviceEnabled a boolean setting that the state can be set to.
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void setDeviceEnabled(boolean deviceEnabled) throws JposException {

    super.setDeviceEnabled(deviceEnabled);
    if (deviceEnabled) {
      bools.set(AVAILABLE);
    } else {
      bools.clear(AVAILABLE);
    }
    // setColorMode runs after every enable change, whichever way the availability flag has moved.
    setColorMode();

  }

  /**
   * This method checks the internal device health by sending a status request.
   * @return <code>true</code> if the request succeeded, <code>false</code> otherwise
   */
  public boolean preCheckHealthInternal() {

    boolean healthOK = true;
    try {
      //send the command
      POSPrinterCmd sReqCmd = (POSPrinterCmd) getHandleInstance().getSystemCmdFactory().
          createStatusRequestCmd();

      submit(sReqCmd);
      postSubmit(sReqCmd);
    }
    catch (HandleException he) {
      healthOK = false;
    }
    catch (JposException je) {
      healthOK = false;
    }

    return healthOK;

  }

  /**
   * This method checks the external device health by sending a test request.
   * @return <code>true</code> if the request succeeded, <code>false</code> otherwise
   */
  public boolean preCheckHealthExternal() {

    boolean healthOK = true;
    try {
      //send the command
      POSPrinterCmd sReqCmd = (POSPrinterCmd) getHandleInstance().
          getSystemCmdFactory().createTestRequestCmd();
      submit(sReqCmd);
      postSubmit(sReqCmd);
    }
    catch (HandleException he) {
      healthOK = false;
    }
    catch (JposException je) {
      healthOK = false;
    }

    return healthOK;

  }

  /**
   * This method sends a command to the printer service in order to print
   * the bitmap held in memory in a specific location.
   * @param jposStation the station to which the specified bitmap will be printed
   * @param data the bitmap data
   * @param type the format of the bitmap data
   * @param width the specified width that the bitmap is to be printed
   * @param alignment the specified alignment that the bitmap is to be printed
   * @throws JposException Signals that a POS exception has occurred.
   */

  public void printMemoryBitmap(int jposStation, byte[] data, int type, int width, int alignment) throws
      JposException {
    PrintBitmapData bmpData = null;
    POSPrinterCmd ppc = null;
    int widthInDots = width;
    int maxWidthValue = 0;
    int tabAlignment = 0;
    int originalAlignment = alignment;
    int savePMHorizontalPosition =
        getStateManager().getServiceState().getPageModeHorizontalPosition();

    PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
    PrintUtil util = getPrintUtil();
    PrinterHandleState posjState = getPrinterHandleState();
    //convert the station to the handle layer
    byte station = util.getHandleStation(jposStation);
    byte posjStation = getPrintUtil().getHandleStation(station);
    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
    nonRotationCmdChecker(station);

    // -11: print the bitmap as is, otherwise check the width first
    if (width != -11) {
      maxWidthValue = getMapModeCalculator().convertMapModeToMapMode(1,
          getPOSPrinterServiceState().getMapMode(),
          posjState.getStationWidth(station), posjState.getDotsPerInchWide(posjStation));
      util.checkWidth(width, maxWidthValue);
      // Convert width to dots as well
      widthInDots = getMapModeCalculator().convertToPrinterDots(
          getPOSPrinterServiceState().getMapMode(), width,
          posjState.getDotsPerInchWide(posjStation));
      // make sure data can fit, the map mode conversion may round up
      if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION)) {
        // A width converted to dots is capped at the station width minus DOTERRORCONVERSION.
        widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
      }
    }

    bitmapUtil.checkStationReady(station, isOnline());
    bitmapUtil.checkRotation(station);

    // any alignment other than left, center or right is a position
    if (alignment != -1 && alignment != -2 && alignment != -3) {
      tabAlignment = getMapModeCalculator().convertToPrinterDots(
          getPOSPrinterServiceState().getMapMode(), alignment,
          posjState.getDotsPerInchWide(posjStation));
      alignment = -1;
    }
    int bmpQuality = getBitmapQuality(jposStation);
    bmpData = new PrintBitmapData(station, null, widthInDots, alignment, isAsyncMode(), data, bmpQuality,type);
    bmpData.load(posjState);

    //check the width in dots
    if (width != -11) {
      // The check uses the offset plus the loaded bitmap width, so a bitmap that fits alone can
      // still fail once it is shifted right.
      bitmapUtil.checkWidth(tabAlignment + bmpData.getWidth(), station);
    }
    else {
      checkPrintBitmapWidthAsIs(bitmapUtil, tabAlignment + bmpData.getWidth(), station);
    }
    // set new left margin if needed
    if (tabAlignment > 0) {
      // The loop appends the block commands to this margin command, so the margin set here
      // travels with ppc.
      ppc = pf.createSetLeftMarginCmd(station, tabAlignment);
    }

    byte prtWidth = (byte) (posjState.getBitmapWidth(bmpData.getWidth(), station));

    byte prtAlignment = (byte) posjState.getAlignment(alignment);
    byte[] bitmapStream = bmpData.getBitmapStream();
    int blocks = bmpData.getDataBlocks();
    byte blockHeight = 0;

    /* In page mode, reset the vertical position from the state and
       compute the horizontal position from the alignment
     */
    if (getPrintUtil().isPageModeOn(station)) {
      setPageModeVerticalPosition(getStateManager().getServiceState().getPageModeVerticalPosition());
      if (originalAlignment == -2) {
        prtAlignment = (byte) posjState.getAlignment(-1);
        int pw = getPOSPrinterServiceState().getPageModePageWidth();
        // In page mode, centring is done by moving the horizontal position, not by alignment. For
        // example, a page width of 576 and a bitmap 200 wide at quality 1 give x = (576 - 200) / 2
        // = 188.
        int x = (pw - bmpData.getWidth() * bmpQuality) / 2;
        setPageModeHorizontalPosition(getMapModeCalculator().convertMapModeToMapMode(
            1,
            getPOSPrinterServiceState().getMapMode(),
            x, posjState.getDotsPerInchWide(posjStation)));
      }
      else if (originalAlignment == -3) {
        prtAlignment = (byte) posjState.getAlignment(-1);
        int pw = getPOSPrinterServiceState().getPageModePageWidth();
        int x = pw - bmpData.getWidth() * bmpQuality;
        setPageModeHorizontalPosition(getMapModeCalculator().convertMapModeToMapMode(
            1,
            getPOSPrinterServiceState().getMapMode(),
            x, posjState.getDotsPerInchWide(posjStation)));
      }
      else if (originalAlignment == -1) {
        setPageModeHorizontalPosition(getStateManager().getServiceState().getPageModeHorizontalPosition());
      }
      else {
        setPageModeHorizontalPosition(tabAlignment);
      }
    }
    //Loop for each block
    for (int i = 1; i <= blocks; i++) {
      blockHeight = (byte) bmpData.getHeightInBytes(i);
      int blockIndex = bmpData.getBlockIndex(i);

      if (ppc == null) { //Create the POSPrinterCmd for this block
        ppc = pf.
            createPrintBitmapCmd(station, "", bitmapStream, blockIndex, prtWidth, blockHeight,
                                 (byte) bmpQuality, prtAlignment);
      }
      else { //append this block to the previous block
        ppc.appendPOSPrinterCmd(
            (pf.
             createPrintBitmapCmd(station, "", bitmapStream, blockIndex, prtWidth, blockHeight,
                                  (byte) bmpQuality, prtAlignment)));
      }
      POSPrinterCmd feedUnitsCmd = null;
      feedUnitsCmd = feedUnitsForNextBlock(station);
      if (feedUnitsCmd != null) {
        ppc.appendPOSPrinterCmd(feedUnitsCmd);
      }
    }

    //reset alignment
    if (alignment != -1) {
      ppc.appendPOSPrinterCmd(pf.createAlignPositionCmd(station, (byte) 0));
    }
    //Remove temp left margin if set
    if (tabAlignment > 0) {
      ppc.appendPOSPrinterCmd(pf.createSetLeftMarginCmd(station, 0));
    }
    try {
      // A command taken by page mode or by a transaction is stored there and not sent now, so the
      // hardware checks and the submit run only for direct printing.
      if (!getPrintUtil().processPageModeCmd((POSPrinterCmd) ppc, jposStation) &&
          !getPrintUtil().processTransactionCmd (ppc, jposStation)) {
        //Sync the Hardware if needed
        syncHardware(jposStation);
        syncPreTest(jposStation, isAsyncMode(), false);

        ppc.setAsyncCmd(isAsyncMode());
        ppc.setRoleAsSettings(false);
        submit(ppc);
        postSubmit(ppc);
      }
    }
    catch (HandleException he) {
      handleHandleException(he);
    }
    // restore the page mode horizontal position if it was changed
    if (getStateManager().getServiceState().getPageModeHorizontalPosition() !=
        savePMHorizontalPosition) {
      setPageModeHorizontalPosition(savePMHorizontalPosition);
    }
  } //End of printMemoryBitmap()

  /**
   * This method prints non-transaction data at a station.
   * @param station the station to which the specified data will be printed
   * @param data the specified data to be printed
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void printNormal(int station, String data) throws JposException {

    try {
      byte handleStation = getPrintUtil().getHandleStation(station);

      POSPrinterCmd dmc = null;
      processStationChanged(station);
      syncParser();
      // A rotated slip is printed through handle station 20, not its mapped handle station.
      if (getPrintUtil().isRotationOn(station) &&
          4 == (station)) {

        dmc = createPrintNormalCmd((byte) 20, data);
      }
      else {
        dmc = createPrintNormalCmd(handleStation, data);
      }

      // A null command means the parser produced nothing to print.
      if (null == dmc) {
        return;
      }

      if (!getPrintUtil().processPageModeCmd((POSPrinterCmd) dmc, station) &&
          !getPrintUtil().processRotationTransactionCmd(dmc, station)) {

        //Sync the Hardware if needed
        syncHardware(station);
        syncPreTest(station, isAsyncMode(), true);

        dmc.setAsyncCmd(isAsyncMode());
        dmc.setRoleAsSettings(false);
        submit(dmc);
        postSubmit(dmc);
      }
    } catch (HandleException he) {
      if (getTracer().isOn()) {
        getTracer().print(he);
      }
      handleHandleException(he);
    }
  } //End of printNormal

  /**
   * This method creates a command for the print of non-transaction data at a
   * station.
   * @param station the station to which the specified data will be printed
   * @param data the specified data to be printed
   * @throws JposException Signals that a POS exception has occurred.
   */
  public POSPrinterCmd createPrintNormalCmd(byte station, String data) throws JposException,
      HandleException {

    boolean addLineFeedAtTheEnd = getAddLineFeed();

    return createPrintNormalCmd (station, data, addLineFeedAtTheEnd);
  }

  /**
   * This method creates a command for print of non-transaction data.
   * @param station the station to which the specified data will be printed
   * @param data the specified data to be printed
   * @param addLineFeedAtTheEnd whether a line feed is added at the end of the data
   * @throws JposException Signals that a POS exception has occurred.
   */
  public POSPrinterCmd createPrintNormalCmd(byte station, String data, boolean addLineFeedAtTheEnd) throws JposException,
      HandleException {

    int tmpRecLineChars = 0;
    parID++;
    /* In page mode the parser must be synced and the receipt line
       characters restored afterwards
     */
    if (getPrintUtil().isPageModeOn(2)) {
      tmpRecLineChars = getPOSPrinterServiceState().getRecLineChars();
      syncParser();
    }
    PrinterParser parser = getPOSPrinterParser();
    parser.parseData(station, data, addLineFeedAtTheEnd);
    POSPrinterCmd dmc = parser.getMasterPrinterCmd();
    if (getPrintUtil().isPageModeOn(2)) {
      getPOSPrinterServiceState().setRecLineChars(tmpRecLineChars);
    }
    return dmc;
  } //End of createPrintNormalCmd()

  /**
   * This method prints non-transaction data at two stations.
   * @param stations the stations to which the specified data will be printed
   * @param data1 the specified data to be printed to one station
   * @param data2 the specified data to be printed to the other station
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void printTwoNormal(int stations, String data1, String data2) throws JposException {

    byte station1 = 0;
    byte station2 = 0;

    PrintUtil pul = getPrintUtil();

    /* receipt and slip */
    if (stations == 32774 || stations == 6) {
      //these have to be made serially.
      processStationChanged(4);
      syncParser();
      syncPreTest(4, isAsyncMode(), false);
      nonTransactionCmdChecker(4);
      syncHardware(4);
      syncPreTest(2, isAsyncMode(), false);
      nonTransactionCmdChecker(2);
      processStationChanged(2);
      syncHardware(2);

      // set up stations as used to print
      station2 = pul.getHandleStation(2);
      station1 = pul.getHandleStation(4);

      nonActivePageModeChecker(2);
      nonActivePageModeChecker(4);
    }

    /* receipt and journal */
    if (stations == 32771 || stations == 3) {
      nonTransactionCmdChecker(1);
      nonTransactionCmdChecker(2);
      station1 = pul.getHandleStation(2);
      station2 = pul.getHandleStation(1);
    }

    /* slip and journal */
    if (stations == 32773 || stations == 5) {
      nonTransactionCmdChecker(4);
      nonTransactionCmdChecker(1);
      station1 = pul.getHandleStation(1);
      station2 = pul.getHandleStation(4);
    }

    try {
      POSPrinterCmd cmd1 = createPrintNormalCmd(station1, data1);
      POSPrinterCmd cmd2 = createPrintNormalCmd(station2, "".equals(data2) ? data1 : data2);

      POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd =
          pospf.createDualPrintCmd ((byte) (station1 | station2), (POSPrinterCmd) cmd1, (POSPrinterCmd) cmd2);

      posCmd.setAsyncCmd(isAsyncMode());
      posCmd.setRoleAsSettings(false); //Make sure its a cmd
      submit(posCmd);
      postSubmit(posCmd);
    } catch (HandleException he) {
      if (getTracer().isOn()) {
        getTracer().print(he);
      }
      handleHandleException(he);

    }
  } //End of printTwoNormal()

  /**
   * This method prints non-transaction data at a station immediately,
   * and before other output buffered for printing.
   * @param station the station to which the specified data will be printed
   * @param data the specified data to be printed
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void printImmediate(int station, String data) throws JposException {

    nonActivePageModeChecker(station);
    // The pre-test runs only when no response is pending. Async mode is forced off for the
    // immediate print and restored in finally, even on failure.
    if (null == getResponsePending()) {
      syncPreTest(station, false, true);
    }
    boolean async = isAsyncMode();
    getPOSPrinterServiceState().setAsyncMode(false);
    syncParser();

    PrintUtil pul = getPrintUtil();
    byte handleStation = pul.getHandleStation(station);

    POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
    try {
      POSPrinterCmd stationCmd = null;
      POSPrinterCmd cmd = null;
      if (pul.isTransactionOn(station)) {

        stationCmd = pospf.createSelectStationCmd(handleStation);
      }
      POSPrinterCmd posCmd = createPrintNormalCmd(handleStation, data);
      // have to send state out as well..
      if (stationCmd == null) {
        cmd = getStateManager().syncHandleState(handleStation);
      }
      else {
        // only append the state commands if there are any
        POSPrinterCmd aux = getStateManager().syncHandleState(handleStation);
        if (aux != null) {
          stationCmd.appendPOSPrinterCmd(aux);
        }

        cmd = stationCmd;
      }
      // Only the prefix commands, meaning station select and state sync, are marked immediate
      // here. posCmd is marked as well after it has been appended.
      if (null != cmd) { //only do if prequels exist.
        cmd.setImmediate(true);
      }
      if (null == cmd) {
        cmd = posCmd;
      }
      else {
        cmd.appendPOSPrinterCmd(posCmd);
      }
      cmd.setAsyncCmd(false);
      posCmd.setImmediate(true);
      cmd.setRoleAsSettings(false); //Make sure its a cmd
      submit(cmd);
      postSubmit(cmd);
    }
    catch (HandleException he) {
      handleHandleException(he);
    }
    finally {
      getPOSPrinterServiceState().setAsyncMode(async);
    }
  }

  /**
   * Does nothing in this implementation.
   * @param timeout the insertion timeout
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void beginInsertion(int timeout) throws JposException {
  } //Noarg.

  /**
   * Does nothing in this implementation.
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void endInsertion() throws JposException {
  } //Noarg.

  /**
   * Does nothing in this implementation.
   * @param timeout the removal timeout
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void beginRemoval(int timeout) throws JposException {
  } //Noarg

  /**
   * Does nothing in this implementation.
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void endRemoval() throws JposException {
  } //Noarg.

  /**
   * This method clears all output for all of the stations.
   * @throws JposException Signals that a POS exception has occurred.
   *
   */
  public void clearOutput() throws JposException {
    super.clearOutput();

    // Pending rotations are dropped along with the output, so the slip near-end check is not held
    // back by them afterwards.
    pendingRotates.clear();
    if (!errorClear) {
      if (getPrintUtil().isPageModeOn(2)) {
        pageModePrint(4);
      }
    }
  } //Noarg.

  /**
   * This method throws a busy exception if a synchronous request is made
   * while the service is busy.
   * @throws JposException Signals that a POS exception has occurred.
   */
  protected void preValidateBusyState() throws JposException {

    // State 3 is busy. Only synchronous calls are refused with 113 while busy. Asynchronous calls
    // are queued.
    if (!getPOSPrinterServiceState().getAsyncMode() &&
        getPOSPrinterServiceState().getState() == 3) {
      throw new JposException(113);
    }
  }

  /**
   * This method cuts the roll paper.
   * @param percentage the percentage of cut where 100 indicates complete cut and 0 (zero) indicates partial cut
   * @throws JposException Signals that a POS exception has occurred.
   *
   */

  public void cutPaper(int percentage) throws JposException {

    // The open cover is checked only in synchronous mode. The percentage is cast to a byte, so
    // values above 127 wrap around.
    if (!isAsyncMode() && getStationCoverOpen(2)) {
      throw new JposException(114, 201);
    }

    preValidateBusyState();

    try {
      nonActivePageModeChecker(2);

      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = pf.createCutPaperCmd((short) (byte) percentage);

      nonRotationCmdChecker(2);
      if (!getPrintUtil().processTransactionCmd (posCmd, 2)) {
        syncPreTest(2, isAsyncMode(), true);
        posCmd.setAsyncCmd(isAsyncMode());
        posCmd.setRoleAsSettings(false); //Make sure its a cmd
        submit(posCmd);
        postSubmit(posCmd);
      }
    } catch (HandleException e) {
      handleHandleException(e);
    }
  } //End of cutPaper()

  /**
   * This method sets the rotation of the printing at the specified station.
   * @param station the station to rotate
   * @param rotation the requested rotation
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void rotatePrint(int station, int rotation) throws JposException {

    if (getTracer().isOn()) {
      getTracer().println("rotate print " + rotation);
    }

    POSPrinterCmd rotateCmd = null;
    if (getPrintUtil().isPageModeOn(2)) {
      throw new JposException(106);
    }
    switch (rotation) {
      case 1:
      case 259:
        // A 180 rotation requested during a transaction is remembered in ROT180INTRANX, so that
        // ending the transaction can append the rotate-back command. Outside a transaction it sets
        // ROTATE_180_ON.
        if (259 == rotation &&
            getPrintUtil().isTransactionOn(station)) {
          bools.set(ROT180INTRANX);
        } //keep this within the transaction
        else if (259 == rotation &&
                 !getPrintUtil().isTransactionOn(station)) {
          bools.set(ROTATE_180_ON);
        }
        if (1 == rotation) {
          bools.clear(ROTATE_180_ON);
        } //turning rotation off here

        rotateCmd = rotate180(1 == rotation, station);
        break;
      case 257:
      case 258:
        boolean reverse = rotation == 257;
        // The 90 degree command is kept inside PrintUtil rotation mode and is not submitted here,
        // so rotateCmd stays null.
        rotate90(reverse, station);
        break;
      default:
        // Any other rotational values do nothing
        break;
    } //end of switch (rotation)

    if (getTracer().isOn()) {
      getTracer().println("rotate print " + rotateCmd);
    }
    //Send the command unless it was queued in the transaction
    if ((null != rotateCmd)
              &&
        (!getPrintUtil().processTransactionCmd (rotateCmd, station))
       ) {

      try {

        //Sync the Hardware if needed
        syncPreTest(station, isAsyncMode(), true);

        syncParser();
        syncHardware(station);

        //hide slip status
        disableSlpStatus(true);
        bools.set(DISABLE_SLP_STATUS);

        rotateCmd.setAsyncCmd(isAsyncMode());
        submit(rotateCmd);
        postSubmit(rotateCmd);
        //return disable
        disableSlpStatus(false);
      }
      catch (HandleException he) {
        handleHandleException(he);
      }
      finally {
        disableSlpStatus(false);
        // Rotation 0 never reaches this switch path, so this reset does not run for any case
        // handled above.
        if (0 == rotation) {
          //Dirty this station to force a reset on the next data
          getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
          getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
        }
      }
    }
  } //end of rotatePrint

  /**
   * This method creates a command to rotate the printing by 180 degrees
   * or back to normal.
   *
   * @param normal true if next print should be reset to normal, false otherwise
   * @param station the specified station which the data will be printed
   * @throws JposException Signals that a POS exception has occurred.
   * @return POSPrinterCmd the POSPrinterCmd to initiate the rotation
   */
  protected POSPrinterCmd rotate180(boolean normal, int station) throws JposException {

    int rotation = 0;
    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

    if (!normal) {
      if (getPrintUtil().isRotationOn(station)) {
        throw new JposException(106);
      }
      rotation = 180;
      if (getPrintUtil().isTransactionOn(station)) {

        // Inside a transaction the 180 rotate command is returned at once, without marking the
        // state dirty.
        return pf.createRotatePrintCmd (getPrintUtil().getHandleStation(station), rotation);
      }
      getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
      getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 2);
    }
    else {
      rotation = 0;
      if (!getPrintUtil().isTransactionOn(station)) {
        getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station), 3);
        getStateManager().clearFlag(getPrintUtil().getHandleStation(station), 2);
      }
    }

    // Outside both rotation mode and a transaction, nothing is sent. The dirty flags alone make
    // the next print pick up the change.
    if (!getPrintUtil().isRotationOn(station) &&
        !getPrintUtil().isTransactionOn(station)) {
      return null;
    }

    //combine commands together.
    POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
    // A rotation-off command is used only when it carries more than one appended command.
    // Otherwise only the rotate command is sent.
    if (null == rcmd||1>=rcmd.getAppendCnt()) {
      rcmd = null;
    }
    POSPrinterCmd off = pf.createRotatePrintCmd(getPrintUtil().getHandleStation(
        station), rotation);
    if (null == rcmd) {
      rcmd = off;
    }
    else {
      rcmd.appendPOSPrinterCmd(off);
    }
    return rcmd;

  } //end of rotate180

  /**
   * This method creates a command to rotate the printing by 90 degrees
   * and turns on the rotation mode.
   * @param right true for a 270 degree rotation, false for 90 degrees
   * @param station the specified station which the data will be printed
   * @throws JposException Signals that a POS exception has occurred.
   * @return POSPrinterCmd the POSPrinterCmd to initiate the rotation
   */
  protected POSPrinterCmd rotate90(boolean right, int station) throws JposException {

    int rotation = right ? 270 : 90;

    //Can't use rotating mode on top of already existing modes.
    if (getPrintUtil().isRotationOn(station)) {
      getPrintUtil().throwJposException(2000, "Already in Rotation mode");
    }

    byte hstation = getPrintUtil().getHandleStation(station);

    POSPrinterCmd.Factory pf = (POSPrinterCmd.Factory) getPrinterHandle().
        getHandleCmdFactory();
    POSPrinterCmd rotateCmd = pf.createRotatePrintCmd(hstation, rotation);
    // The sense is inverted: right, which is 270, is passed as false.
    getPrintUtil().rotationModeOn(station, !right, rotateCmd);

    return rotateCmd;

  } //end of rotate90

  /**
   * Does nothing in this implementation.
   * @param station the station to which the specified data will be printed
   * @param data the specified bar code
   * @param symbology the specified symbology of the bar code
   * @param height the specified height to print the bar code
   * @param width the specified width to print the bar code
   * @param alignment the specified alignment to print the bar code
   * @param textPosition the specified text position of the bar code
   * @throws JposException Signals that a POS exception has occurred.
   */

  public void printBarCode(int station,
                           String data,
                           int symbology,
                           int height,
                           int width,
                           int alignment,
                           int textPosition) throws JposException {
  } //End of printBarCode

  /**
   * This method processes a rotatable command.
   *
   * @param src a SingleRotateCmd object which the specified rotation will be applied to
   * @param rotation a rotation to apply to the specified SingleRotateCmd
   *
   * @throws JposException Signals that a POS exception has occurred.
   * @see com.ibm.posj.POSPrinterCmd.SingleRotateCmd
   */

  protected void processRotatableCmd(POSPrinterCmd.SingleRotateCmd src,
                                     int rotation) throws JposException {

    switch (rotation) {
      case 180:
        // A 180 rotation is skipped when flag 2 is set for the station. Every other rotation is
        // always applied.
        if (!getStateManager().flagCheck(src.getStation(), 2)) {
          src.setRotation(rotation);
        }
        break;
      default:
        src.setRotation(rotation);
        break;
    } // end of switch
  }

  /**
   * This method sends a command to the printer service in order to print
   * a bitmap in a specific location.
   * @param jposStation the station to which the specified bitmap will be printed
   * @param fileName a <code>String</code> object specifying a location and a bitmap filename
   * @param width the specified width that the file is to be printed
   * @param alignment the specified alignment that the file is to be printed
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void printBitmap(int jposStation, String fileName, int width, int alignment) throws
      JposException {
    fileName = getFileName(fileName);
    PrintBitmapData bmpData = null;
    byte[] imageByteStream = null;
    POSPrinterCmd ppc = null;
    int widthInDots = width;
    int maxWidthValue = 0;
    int tabAlignment = 0;
    int originalAlignment = alignment;
    int savePMHorizontalPosition =
        getStateManager().getServiceState().getPageModeHorizontalPosition();
    PrintBitmapUtil bitmapUtil = getPrintBitmapUtil();
    PrintUtil util = getPrintUtil();
    PrinterHandleState posjState = getPrinterHandleState();
    //convert the station to the handle layer
    byte station = util.getHandleStation(jposStation);
    byte posjStation = getPrintUtil().getHandleStation(station);
    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

    nonRotationCmdChecker(station);
    if (width != -11) {
      maxWidthValue = getMapModeCalculator().convertMapModeToMapMode(1,
          getPOSPrinterServiceState().getMapMode(),
          posjState.getStationWidth(station), posjState.getDotsPerInchWide(posjStation));
      util.checkWidth(width, maxWidthValue);
      // Convert width to dots as well
      widthInDots =
          getMapModeCalculator().convertToPrinterDots(getPOSPrinterServiceState().getMapMode(),
          width, posjState.getDotsPerInchWide(posjStation));
      // make sure data can fit, the map mode conversion may round up
      if (widthInDots > (posjState.getStationWidth(station) - DOTERRORCONVERSION)) {
        widthInDots = posjState.getStationWidth(station) - DOTERRORCONVERSION;
      }
    }

    bitmapUtil.checkStationReady(station, isOnline());
    bitmapUtil.checkRotation(station);

    // any alignment other than left, center or right is a position
    if (alignment != -1 && alignment != -2 && alignment != -3) {
      tabAlignment = getMapModeCalculator().convertToPrinterDots(
          getPOSPrinterServiceState().getMapMode(), alignment,
          posjState.getDotsPerInchWide(posjStation));
      alignment = -1;
    }
    int bmpQuality = getBitmapQuality(jposStation);

    bmpData = new PrintBitmapData(station, fileName, widthInDots, alignment,
                                  isAsyncMode(),
                                  imageByteStream, bmpQuality );
    bmpData.load(posjState);
    if (width != -11) {
      bitmapUtil.checkWidth(tabAlignment + bmpData.getWidth(), station);

    }
    else {
      checkPrintBitmapWidthAsIs(bitmapUtil, tabAlignment + bmpData.getWidth(), station);
    }
    //set new left margin if needed
    if (tabAlignment > 0) {
      ppc = pf.createSetLeftMarginCmd(station, tabAlignment);
    }

    byte prtWidth = (byte) (posjState.getBitmapWidth(bmpData.getWidth(), station));

    byte prtAlignment = (byte) posjState.getAlignment(alignment);
    byte[] bitmapStream = bmpData.getBitmapStream();
    int blocks = bmpData.getDataBlocks();

    /* In page mode, reset the vertical position from the state and
       compute the horizontal position from the alignment
     */
    if (getPrintUtil().isPageModeOn(station)) {
      setPageModeVerticalPosition(getStateManager().getServiceState().getPageModeVerticalPosition());
      if (originalAlignment == -2) {
        prtAlignment = (byte) posjState.getAlignment(-1);
        int pw = getPOSPrinterServiceState().getPageModePageWidth();
        int x = (pw - bmpData.getWidth() * bmpQuality) / 2;
        setPageModeHorizontalPosition(getMapModeCalculator().convertMapModeToMapMode(
            1,
            getPOSPrinterServiceState().getMapMode(),
            x, posjState.getDotsPerInchWide(posjStation)));
      }
      else if (originalAlignment == -3) {
        prtAlignment = (byte) posjState.getAlignment(-1);
        int pw = getPOSPrinterServiceState().getPageModePageWidth();
        int x = pw - bmpData.getWidth() * bmpQuality;
        setPageModeHorizontalPosition(getMapModeCalculator().convertMapModeToMapMode(
            1, getPOSPrinterServiceState().getMapMode(),
            x, posjState.getDotsPerInchWide(posjStation)));
      }
      else if (originalAlignment == -1) {
        setPageModeHorizontalPosition(getStateManager().getServiceState().getPageModeHorizontalPosition());
      }
      else {
        setPageModeHorizontalPosition(tabAlignment);
      }
    }
    //Loop for each block
    for (int i = 1; i <= blocks; i++) {
      byte blockHeight = (byte) bmpData.getHeightInBytes(i);

      int blockIndex = bmpData.getBlockIndex(i); //for the offset
      if (ppc == null) { //Create the POSPrinterCmd for this block
        ppc = pf.createPrintBitmapCmd(station, fileName, bitmapStream, blockIndex, prtWidth,
                                      blockHeight, (byte) bmpQuality, prtAlignment);
      }
      else { //append this block to the previous block
        ppc.appendPOSPrinterCmd( (pf.createPrintBitmapCmd(station, fileName, bitmapStream, blockIndex, prtWidth,
                                      blockHeight, (byte) bmpQuality, prtAlignment)));
      }
      POSPrinterCmd feedUnitsCmd = null;
      feedUnitsCmd = feedUnitsForNextBlock(station);
      if (feedUnitsCmd != null) {
        ppc.appendPOSPrinterCmd(feedUnitsCmd);
      }
    }

    // reset alignment
    if (alignment != -1) {
      ppc.appendPOSPrinterCmd(pf.createAlignPositionCmd(station, (byte) 0));
    }
    //Remove temp left margin if set
    if (tabAlignment > 0) {
      ppc.appendPOSPrinterCmd(pf.createSetLeftMarginCmd(station, 0));
    }

    try {
      if (!getPrintUtil().processPageModeCmd((POSPrinterCmd) ppc, jposStation) &&
          !getPrintUtil().processTransactionCmd (ppc, jposStation)) {
        //Sync the Hardware if needed
        syncHardware(jposStation);
        syncPreTest(jposStation, isAsyncMode(), false);
        ppc.setAsyncCmd(isAsyncMode());
        ppc.setRoleAsSettings(false);
        submit(ppc);
        postSubmit(ppc);
      }
    }
    catch (HandleException he) {
      handleHandleException(he);
    }
    // restore the page mode horizontal position if it was changed
    if (getStateManager().getServiceState().getPageModeHorizontalPosition() !=
        savePMHorizontalPosition) {
      setPageModeHorizontalPosition(savePMHorizontalPosition);
    }
  }

  /**
   * This method creates a transaction print session, or ends the session
   * and prints the buffered output to the print station indicated by
   * the <i>station</i> argument.
   *@param station an <code>int</code> specifying a station
   *@param control an <code>int</code> specifying a control
   *@throws JposException Signals that a POS exception has occurred.
   */

  public void transactionPrint(int station, int control) throws JposException {

    // Control 12 ends the transaction and control 11 starts it. Any other value does nothing.
    if (12 == control) {
      if (getPrintUtil().isPageModeOn(station)) {
        getPrintUtil().throwJposException(2000,
                                          "Can not exit transaction if PageMode active");
      }
      if (!getPrintUtil().isTransactionOn(station)) {
        return;
      }
      if (getPrintUtil().isRotationOn(station)) {
        getPrintUtil().throwJposException(2000,
                                          "Can not exit transaction if rotation active");
      }

      POSPrinterCmd cmd = getPrintUtil().transactionModeOff(station);
      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

      // sync this state synchronously
      getPrinterHandleState().getParser().getParserState().setTransactionMode(getPrintUtil().
          getHandleStation(station), false);

      if (null == cmd) {
        return;
      }

      try {
        syncPreTest(station, isAsyncMode(), false);

        //if rotation had changed add to end of this...
        if (bools.get(ROT180INTRANX) && station == 2) {
          getStateManager().dirtyFlag(getPrintUtil().getHandleStation(station),
                                      3);
          getStateManager().clearFlag(getPrintUtil().getHandleStation(station),
                                      2);
          byte bstation = getPrintUtil().getHandleStation(station);
          POSPrinterCmd off = null;
          off = pf.createRotatePrintCmd(bstation, 0);
          cmd.appendPOSPrinterCmd(off);

        }
        cmd.setAsyncCmd (isAsyncMode());
        cmd.setRoleAsSettings(false);
        //add LF if the last line is not complete
        PrinterParserState parserState = getPrinterHandleState().getParser().getParserState();
        // One line feed is added so that the last buffered line is printed when automatic line
        // feed is off and that line is not complete.
        if ( (!parserState.isAutomaticLineFeedOn())
            &&
            (!parserState.getLastLineInTranxComplete(getPrintUtil().getHandleStation(station)))
            ) {
          cmd.appendPOSPrinterCmd(pf.createFeedLinesCmd( (short) 1, getPrintUtil().getHandleStation(station)));
        }

        submit(cmd);
        postSubmit(cmd);

      } catch (HandleException he) {
        handleHandleException(he);
      }

    }
    else if (11 == control) {
      if (getPrintUtil().isPageModeOn(station)) {
        throw new JposException(106,
                                "Can not enter transaction if PageMode active");
      }

      // A transaction cannot start while any rotation is active, either 180 or a sideways mode.
      if (bools.get(ROTATE_180_ON) || getPrintUtil().isRotationOn(station)) {
        getPrintUtil().throwJposException(2000, "Not a valid Rotation mode cmd");
      }
      if (getPrintUtil().isTransactionOn(station)) {
        return;
      }
      getPrintUtil().transactionModeOn(station);
      // sync this state synchronously
      getPrinterHandleState().getParser().getParserState().setTransactionMode(getPrintUtil().
          getHandleStation(station), true);

      try {
        //Send state. Mode has changed only.
        POSPrinterCmd cmd = getStateManager().syncHandleState(getPrintUtil()
            .getHandleStation(station));
        if (null != cmd) {
          // Inside a transaction the state commands are queued in the transaction, not submitted.
          getPrintUtil().processTransactionCmd(cmd, station);
        }
      }
      catch (HandleException e) {
        if (getTracer().isOn()) {
          getTracer().print(e);
        }
        handleHandleException(e);
      }
    }
  } //End of transactionPrint()

  /**
   * This method validates whether the data can be printed at the station.
   * @param station a <code>int</code> object specifying a station
   * @param data <code>String</code> object specifying a data to be tested
   * @throws JposException Signals that a POS exception has occurred.
   */
  public void validateData(int station, String data) throws JposException {

    syncParser();
    getPOSPrinterServiceState().isNotRotatedSideways(station);
    PrinterParser parser = getPOSPrinterParser();
    try {
      // Parser exceptions are mapped to JPOS codes: an illegal argument gives 106, and the other
      // two cases give 111.
      parser.validateData(getPrintUtil().getHandleStation(station), data, true);
    }
    catch (IllegalArgumentException iArgEx) {
      throw new JposException(106);
    }
    catch (IllegalAccessException iAccEx) {
      throw new JposException(111);
    }
    catch (UnsupportedOperationException unSupOpEx) {
      throw new JposException(111);
    }

  } //End of validateData

  /**
   * Does nothing in this implementation.
   * @param bitmapNumber an <code>int</code> specifying a bitmap number
   * @param station an <code>int</code> specifying a station
   * @param fileName a <code>String</code> specifying information about a file
   * @param width an <code>int</code> specifying a width of the specified bitmap
   * @param alignment an <code>int</code> specifying an alignment type of the specified bitmap
   * @exception JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws
      JposException {
  }

  /**
   * This method sets a logo to output to the specified location. <br>
   * During a raw download the logo is parsed and sent to the printer directly.
   *
   * @param location a location specified as top or bottom
   * @param data a <code>String</code> object specifying the logo
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public void setLogo(int location, String data) throws JposException {

    checkOnline();
    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

    // Location 1 stays 1 and every other value maps to 2. During a raw download the caller's
    // location is used unchanged, because it is a message number.
    byte posjLocation = location == 1 ? (byte) 1 : (byte) 2;

    if (null != raw_download_flag) {
      posjLocation = (byte) location;
    }
    else {
      // Empty data deletes the stored logo. Logo escape sequences inside the data are refused,
      // because a logo can't contain a logo.
      if (data.length() == 0) {
        getPrinterHandleState().deleteLogo(posjLocation);
        return;
      }
      else if (includesLogos(data)) { // logos can't be nested in a logo
        throw new JposException(106);
      }
    }

    POSPrinterCmd.SetLogoCmd setLogoCmd = (POSPrinterCmd.SetLogoCmd) pf.createSetLogoCmd(
        posjLocation, data);

    // Outside a raw download the command is only stored in the handle state and nothing is sent.
    if ( (null == raw_download_flag)) { //defer local storage of the logo
      getPrinterHandleState().setSetLogoCmd(setLogoCmd);

    }
    else {
      try {
        syncParser();
        getPOSPrinterParser().parseData( (byte) 2, data);
        setLogoCmd.appendPOSPrinterCmd(getPOSPrinterParser().getMasterPrinterCmd());
        // During a raw download the logo is parsed for the receipt and sent together with a second
        // set-logo command for location 100.
        setLogoCmd.appendPOSPrinterCmd(pf.createSetLogoCmd( (byte) 100, data));
        submit(setLogoCmd);
      }
      catch (HandleException h) {
        handleHandleException(h);
      }
      // postSubmit runs even when the submit failed and the exception was handled.
      postSubmit(setLogoCmd);
    }
  }

  /**
   * This method closes the <code>DeviceServiceAbstraction</code> object.
   * @exception JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public void close() throws JposException {
    getHandleInstance().removeHandleListener(getOnlineHandleListener());
    getHandleInstance().removeHandleListener(getEnabledHandleListener());
    super.release();
    super.close();

    bools.clear(AVAILABLE);
  }

  /**
   * Does nothing in this implementation.
   * @param characterSet an <code>int</code> specifying a character set
   * @exception JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public synchronized void setCharacterSet(int characterSet) throws JposException {
  }

  /**
   *  This method returns a character set listing.
   *  @return a <code>String</code> object specifying a character set list
   *  @exception JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public synchronized String getCharacterSetList() throws JposException {
    return characterSetList;
  }

  /**
   * This method checks that the device is online.
   * @param timeout of the claiming
   * @exception JposException signals that a POS (Point Of Sale) exception has occurred
   */
  public void claim(int timeout) throws JposException {

    checkOnline();
  }

  /**
   * This method dispatches the directIO commands of the service.
   * @param command <code>int</code> object specifying a command type
   * @param data a <code>int[]</code> object specifying a data type
   * @param object specific data
   * @exception JposException signals that a POS (Point of Sale) exception has occurred
   */
  public void directIO(int command, int[] data, Object object) throws JposException {

    if (super.processDirectIO(command, data, object)) {
      return;
    }

    if (command == -1) {
      throw new JposException(106);
    }

    // Command 27 needs only an open device. Every other command also needs the device claimed and
    // enabled.
    if (command == 27) {
      getPOSPrinterServiceState().isOpen();
    }
    else {
      getPOSPrinterServiceState().isOpenClaimEnable();
    }

    switch (command) {

      case 0:
        doDirectIOFlipCheck();
        break;

      case 1:
        // A second data value equal to the command number selects the raw download overload.
        if ( (data.length > 1) && (data[1] == 1)) {
          doDirectIODownloadBitmap(data[0], (DirectIOBitmapInfo) object, true);
        }
        else { // only overload if data value is present
          doDirectIODownloadBitmap(data[0], (DirectIOBitmapInfo) object);
        }
        break;

      case 2:
        doDirectIOPrintDownloadBitmap(data[0], (DirectIOBitmapInfo) object);
        break;

      case 3:
        if ( (data.length > 1 && data[1] == 3)) {
          doDirectIODownloadMessage(data[0], (String) object, true);
        }
        else { // only overload if data value is present
          doDirectIODownloadMessage(data[0], (String) object);
        }
        break;

      case 4:
        //data[0] is the message number
        doDirectIOPrintDownloadMessage(data[0]);
        break;

      case 5:
        doDirectIOResetPrinter();
        break;

      case 6:
        doDirectIOSetChaseMode ( (Boolean) object);
        break;

      case 7:
        if ( (data == null) || (object == null)) {
          throw new JposException(106);
        }
        doDirectIOPrintUnvalidated(data[0], (String) object);
        break;

      case 8:

        // For font downloads the marker is data[0] equal to the command number. Without it the
        // plain overload runs.
        if ( (data != null) && (data.length >= 1) && (data[0] == 8)) {
          doDirectIODownloadPropFont( (DirectIOFontInfo) object, false);
        }
        else {
          doDirectIODownloadPropFont( (DirectIOFontInfo) object);
        }
        break;

      case 9:

        if ( (data != null) && (data.length >= 1) && (data[0] == 9)) {
          doDirectIODownloadNonPropFont( (DirectIOFontInfo) object, false);
        }
        else {
          doDirectIODownloadNonPropFont( (DirectIOFontInfo) object);
        }
        break;

      case 10:
        doDirectIOHeadMovement( (Integer) object);
        break;

      case 11:
        doDirectIOSelectResidentCharacterSet();
        break;

      case 12:
        doDirectIOSelectUserDefinedCharacterSet();
        break;

      case 13:
        doDirectIOSelectCodePage( (Integer) object);
        break;

      case 14:
        doDirectIOEraseUserDefinedCharacterSet( (Integer) object);
        break;

      case 15:
        doDirectIOPrintInRawMode( (DirectIOPrintRawModeInfo) object);
        break;

      case 16:
        doDirectIOPrinterRead( (DirectIOPrinterRead) object);
        break;

      case 17:
        doDirectIOMICRPresent(object);
        break;

      case 18:
        doDirectIOEraseDownloadBitmap();
        break;

      case 19:
        doDirectIOFiscal();
        break;

      case 20:
        doDirectIOSetStamp( (String) object);
        break;

      case 21:
        doDirectIOReadMCT(data);
        break;

      case 22:

        if (null == object) {
          throw new JposException(111);
        }
        doDirectIOGetFontInfo( (PrintGetDirectIOFontInfo) object);
        break;

      case 23:
        doDirectIOEraseFlashMemorySector(data[0]);
        break;

      case 24:
        doDirectIOMICRRead();
        break;

      case 25:

        if (!getPrinterHandleState().isDBCSPrinter()) {
          throw new JposException(106);
        }
        // A DBCS font cannot be downloaded again through the marked call once one is present. The
        // flag is set in doDirectIODownloadDBCSFont.
        if ( (data != null) && (data.length >= 1) && (data[0] == 25) &&
            isDownloadedDBFontPresent()) {
          throw new JposException(110);
        }
        doDirectIODownloadDBCSFont( (DBCSFontInfo) object);
        break;

      case 26:

        if (null == data) {
          throw new JposException(106);
        }
        if (doDirectIOMod4Check()) {
          data[0] = 1;
        }
        else {
          data[0] = 0;
        }
        break;

      case 27:

        if ( (null == data) || (data.length <= 0)) {
          throw new JposException(106);
        }
        doDirectIOKeepMCTValues(data[0]);
        break;

      case 28:
        doDirectIOFlashMemoryErase();
        break;

      case 29:
        // Commands 29 to 31 write their result into data[0], so the caller must pass an array with
        // at least one element.
        data[0] = doDirectIOFlashMemoryGetRecordLength();
        break;

      case 30:
        data[0] = doDirectIOFlashMemoryQuerySize();
        break;

      case 31:
        data[0] = doDirectIOFlashMemoryQueryMaximumRecords();
        break;

      case 32:
        doDirectIOFlashMemorySetRecordLength(data[0]);
        break;

      case 33:
        byte[] cmd = (byte[]) object;
        doDirectIOFlashMemoryRead(cmd);
        break;

      case 34:
        cmd = (byte[]) object;
        doDirectIOFlashMemoryWrite(cmd);
        break;

      case 101:
        doDirectIOClearPrintArea();
        break;

      case 102:
        doDirectIOPageModePrint(data[0]);
        break;

      case 103:

        if (null == data) {
          throw new JposException(106);
        }
        doDirectIOHorizontalPosition(data);
        break;

      case 104:

        if (null == data) {
          throw new JposException(106);
        }
        doDirectIOVerticalPosition(data);
        break;

      case 105:

        if (null == object) {
          throw new JposException(111);
        }
        doDirectIOPageArea( (StringBuffer) object);
        break;

      case 106:

        int station = data[0];
        // Page mode station accepts only the receipt (2) or -1.
        if ( (station != 2) && (station != -1)) {
          throw new JposException(106);
        }
        doDirectIOPageModeStation(data);
        break;

      case 107:

        try {
          doDirectIOPrintArea( (StringBuffer) object);
        }
        catch (Exception e) {
          throw new JposException(106);
        }
        break;

      case 108:
        doDirectIOPrintDirection(data);
        break;

      default:
        break;
    } // end switch

  } // end directIO

  /**
   * This method sets instance variable diag_db_font_present.
   * @param font is boolean
   */
  protected void setDBFontPresent(boolean font) {
    diag_db_font_present = font;
  }

  /**
   * This method checks if DB font is present.
   * @return true if DB font is present
   */
  protected boolean isDownloadedDBFontPresent() {
    return diag_db_font_present;
  }

  /**
   * Does nothing in this implementation.
   * @exception JposException signals that a POS exception has ocurred
   */
  protected void preRelease() throws JposException {
  }

  /**
   * This method updates the receipt sideways max lines.
   * @exception JposException signals that a POS exception has occurred
   */
  protected void updateRecSidewaysMaxLines() throws JposException {
    int width = getPrinterHandleState().getStationWidth( (byte) 2);
    int space = getPOSPrinterServiceState().getRecLineSpacing();
    int map = getPOSPrinterServiceState().getMapMode();
    space = getMapModeCalculator().convertMapModeToMapMode(map, 1, space,
                                                           getPrinterHandleState().getFeedStepsPerInch( (byte) 2));
    // The result is the station width in dots divided by the line spacing in dots, rounded to the
    // nearest integer. For example, 576 / 24 = 24 lines. A spacing of 0 gives a float infinity,
    // which Math.round turns into Integer.MAX_VALUE.
    int maxl = Math.round( (float) width / space);
    getPOSPrinterServiceState().setRecSidewaysMaxLines(maxl);
  }

  /**
   * This method updates the receipt lines to paper cut, when a map mode
   * is changed.
   * @exception JposException signals that a POS exception has occurred
   */
  protected void updateRecLinesToPaperCut() throws JposException {
    int map = getPOSPrinterServiceState().getMapMode();
    int dotsToFeed = 170; //fixed feed distance, not depending on the printer model
    int lineSpacing = getPOSPrinterServiceState().getRecLineSpacing();
    int lineSpacingDots = getMapModeCalculator().convertMapModeToMapMode(map, 1,
        lineSpacing, getPrinterHandleState().getFeedStepsPerInch( (byte) 2));
    // 170 dots is a fixed feed. For example, a 24 dot spacing gives round(7.08) = 7 lines.
    int linesToPCut = Math.round((float) dotsToFeed / lineSpacingDots);
    getPOSPrinterServiceState().setRecLinesToPaperCut(linesToPCut);
  }

  /**
   * This method updates the receipt sideways max characters, when a map mode
   * is changed.
   * @exception JposException signals that a POS exception has occurred
   */
  protected void updateRecSidewaysMaxChars() throws JposException {
    //assumes the current font is already set in FontUtil
    FontUtil fu = getFontUtil(2);
    FontUtil.FontInfo fi = fu.getCurrentFontInfo();
    int sidewaysWidth = getPrinterHandleState().getSidewaysLineWidth( (byte) 2);
    // Integer division drops any leftover width. For example, 600 / (10 + 2) = 50 characters.
    int sidewaysChars = sidewaysWidth / (fi.width + fi.dotSpacing);
    getPOSPrinterServiceState().setRecSidewaysMaxChars(sidewaysChars);
  }

  /**
   * This method returns the availability of the <code>DeviceServiceAbstraction</code> object.
   * @return <code>true</code> if this object is available, <code>false</code> otherwise.
   */
  protected boolean isAvailable() {
    return bools.get(AVAILABLE);
  }

  /**
   * This method checks the specified width.
   * @param bmpUtil a <code>PrintBitmapUtil</code> object
   * @param width an <code>int</code> object specifying a width to be tested
   * @param station a <code>byte<code> object specefying a station to be tested
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  protected void checkSetBitmapWidth(PrintBitmapUtil bmpUtil, int width,
                                     byte station) throws JposException {
    try {
      bmpUtil.checkWidth(width, station);
    }
    catch (JposException jpe) {
      // Only code 106 is turned into the extended width error. Any other JposException from the
      // check is swallowed.
      if (jpe.getErrorCode() == 106) {
        throw new JposException(114, 206,
                                jpe.getMessage());
      }
    }
  }

  /**
   * This method checks the width for printing a bitmap as is.
   * @param bmpUtil a <code>PrintBitmapUtil</code> object
   * @param width an <code>int</code> object specifying a width to be tested
   * @param station a <code>byte<code> object specefying a station to be tested
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  protected void checkPrintBitmapWidthAsIs(PrintBitmapUtil bmpUtil, int width,
                                           byte station) throws JposException {
    // Right now it is the same as for setBitmap
    checkSetBitmapWidth(bmpUtil, width, station);
  }

  /**
   * This method checks the specified width.
   * @param width an <code>int</code> object specifying a width to be tested
   * @param maxWidth an <code>int</code> object specifying a maximum width to be tested
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  protected void checkSetBitmapWidth(int width, int maxWidth) throws JposException {
    // The width must be strictly below maxWidth - 1, so for example with maxWidth 100 the largest
    // accepted width is 99.
    if (width > (maxWidth - 1)) {
      throw new JposException(114, 206);
    }
  }

  /**
   * This method returns the current print status.
   * @return PrintStatus the status information
   */
  protected PrintStatus getCurrentStatus() {
    return currentStatus;
  }

  /**
   * This method checks whether a station is ready, checking its
   * presence, cover and paper.
   *
   * @param station station to check
   * @param async parameter for async mode, true for asynchronous
   * @param rotatable for rotatable mode
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  protected void syncPreTest(int station, boolean async, boolean rotatable) throws JposException {

    syncPreTest(station, async, rotatable, true, true);
  }

  /**
   * This method checks whether a station is ready, checking its
   * presence, cover and paper. Nothing is checked in async mode.
   *
   * @param station station to check
   * @param async parameter for async mode, true for asynchronous
   * @param rotatable for rotatable mode
   * @param paperCheck Boolean test paper if true
   * @param coverCheck Boolean test Cover if true
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   */
  protected void syncPreTest(int station, boolean async, boolean rotatable,
                             boolean paperCheck, boolean coverCheck) throws JposException {

    // Nothing is checked in async mode. Synchronous calls throw if the station is absent, its
    // cover is open, or it has no paper.
    if (async) {
      return;
    }

    checkOnline();

    SdiPOSPrinterServiceState state = getPOSPrinterServiceState();

    switch (station) {
      case 1:
        if (!state.getCapJrnPresent()) {
          throw new JposException(106);
        }
        if (paperCheck) {
          // getCurrentStatus is null until the first status event, so a synchronous print before
          // then fails here.
          if (getCurrentStatus().getStatus(8)) {
            getPrintUtil().throwJposException(8,
                                              "Journal out of paper.");
          }
        }
        break;
      case 2:
        if (!state.getCapRecPresent()) {
          throw new JposException(106);
        }
        if (coverCheck) {
          if (getCurrentStatus().getStatus(5)) {
            getPrintUtil().throwJposException(5, "Receipt cover open.");
          }
        }
        if (paperCheck) {
          if (getCurrentStatus().getStatus(0)) {
            getPrintUtil().throwJposException(0, "Receipt out of paper.");
          }
        }
        break;
      case 4:
        if (!state.getCapSlpPresent()) {
          throw new JposException(106);
        }
        if (coverCheck) {
          if (getCurrentStatus().getStatus(6)) {
            getPrintUtil().throwJposException(6, "Slip cover open.");
          }
        }
        if (paperCheck) // check to see if the slip station is ready to receive data.
        {
          // For the slip the bit has the opposite sense: bit 2 means a slip is in place, so its
          // absence is reported as no paper.
          if (!getCurrentStatus().getStatus(2)) {
            getPrintUtil().throwJposException(2, "Slip out of paper.");
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * This method returns a status update factory instance
   * @return a <code>StatusUpdateEventFactory</code> object
   */
  protected StatusUpdateEventFactory getStatusFactory() {

    if (null == statFactory) {
      statFactory = DefStatusUpdateEventFactory.createStatusFactory();
    }

    return statFactory;

  }

  /**
   * This method returns the current side of paper selected for slip printing.
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   * @return always 1 in this implementation
   */
  public byte getSlpPrintSide() throws JposException {
    return 1;
  }

  /**
   * This method returns whether the cover at the given station is open.
   * @param jposStation an <code>int</code> specifying a station to be tested
   * @return <code>true</code> if the cover at the given station is open
   */
  public boolean getStationCoverOpen(int jposStation) throws JposException {

    switch (jposStation) {
      case 1:
        return bools.get(JRN_COVEROPEN);
      case 2:
        return bools.get(REC_COVEROPEN);
      case 4:
        return bools.get(SLIP_COVEROPEN);
      default:
        return false;
    }
  }

  /**
   * This method compares the handle station of the given station with the
   * current station. If it changed the state is made dirty by
   * calling dirtyFlag.  Designed to be called before handleState.
   * @throws JposException signals that a POS (Point Of Sale) exception has occurred
   *@param jposStation an <code>int</code> object specefying a station
   */
  protected void processStationChanged(int jposStation) throws JposException {

    byte handleStation = getPrintUtil().getHandleStation(jposStation);
    // getCurrentStation starts at 127, so the first call finds that the station bits are already
    // covered and marks nothing dirty. After that, any station whose bits are not all in the
    // current value marks flag 1 dirty and becomes the current station.
    if ( (handleStation & getCurrentStation()) != handleStation) {
      getStateManager().dirtyFlag(handleStation, 1);
      setCurrentStation(handleStation);
    }
  } //end of processStationChanged

  /**
   * This method gets the station to which to print.
   * @return the station to which to print
   */
  protected byte getCurrentStation() {
    return cStation;
  }

  /**
   * This method sets the station to which to print.
   * @param station the station to which to print
   */
  protected void setCurrentStation(byte station) {
    cStation = station;
  }

  /**
   * This method processes the status report from the printer.
   * @param event a <code>StatusEvent</code>
   */
  protected void handleStatusEventOccurred(StatusEvent event) {

    if (getTracer().isOn()) {
      getTracer().println("service-->StatusOccured: " + event);
    }

    PrintStatus status = (PrintStatus) event;
    PrintStatus temp = currentStatus;

    // currentStatus is replaced before any event fires, so syncPreTest and handlers reached from
    // fireStatus already see the new status.
    currentStatus = status;
    handleToggableSlpStatus(status);

    // Status bits 20 to 26 each map one to one onto the extended codes 10000 to 10006. These
    // events fire on every status report that carries the bit, not only when it changes.
    if (true == status.getStatus(20)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10000);
      fireStatus();
    }

    if (true == status.getStatus(21)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10001);
      fireStatus();
    }

    if (true == status.getStatus(22)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10002);
      fireStatus();
    }

    if (true == status.getStatus(23)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10003);
      fireStatus();
    }

    if (true == status.getStatus(24)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10004);
      fireStatus();
    }

    if (true == status.getStatus(25)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10005);
      fireStatus();
    }

    if (true == status.getStatus(26)) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 10006);
      fireStatus();
    }

    //REC Cover
    if (true == status.getStatus(5) &&
        !bools.get(REC_COVEROPEN)) {
      bools.set(REC_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this, 62);

      getPOSPrinterServiceState().setCoverOpen(true);
      fireStatus();
    }

    //Slip Cover
    if (true == status.getStatus(6) &&
        !bools.get(SLIP_COVEROPEN)) {
      bools.set(SLIP_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          64);
      getPOSPrinterServiceState().setCoverOpen(true);
      fireStatus();
    }

    //Jrn Cover
    if (true == status.getStatus(7) &&
        !bools.get(JRN_COVEROPEN)) {
      bools.set(JRN_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          60);

      getPOSPrinterServiceState().setCoverOpen(true);
      fireStatus();
    }

    // if one cover is open the station cover open event is always fired, but
    // the general cover open event only once
    if ( (bools.get(REC_COVEROPEN) || bools.get(SLIP_COVEROPEN) ||
          bools.get(JRN_COVEROPEN)) && !statusAlreadySent) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          11);
      statusAlreadySent = true;
      fireStatus();
    }

    //if Open and reported as Closed
    //Rec Cover
    if (false == status.getStatus(5) &&
        bools.get(REC_COVEROPEN)) {
      bools.clear(REC_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          63);
      getPOSPrinterServiceState().setCoverOpen(false);
      fireStatus();

    }

    //Slip Cover
    if (false == status.getStatus(6) &&
        bools.get(SLIP_COVEROPEN)) {
      bools.clear(SLIP_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          65);

      getPOSPrinterServiceState().setCoverOpen(false);
      fireStatus();

    }
    //Jrn Cover
    if (false == status.getStatus(7) &&
        bools.get(JRN_COVEROPEN)) {
      bools.clear(JRN_COVEROPEN);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          61);
      getPOSPrinterServiceState().setCoverOpen(false);
      fireStatus();
    }

    // Once all covers are closed the general cover OK event is sent
    if (!bools.get(REC_COVEROPEN) && !bools.get(SLIP_COVEROPEN) &&
        !bools.get(JRN_COVEROPEN) && statusAlreadySent) {
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          12);
      statusAlreadySent = false;
      fireStatus();
    }

    //REC empty
    if (true == status.getStatus(0) &&
        getPOSPrinterServiceState().getCapRecEmptySensor()) {
      if (! (getPOSPrinterServiceState().getRecEmpty())) {
        getPOSPrinterServiceState().setRecEmpty(true);
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            24);
        fireStatus();
      }

    }
    else if (getPOSPrinterServiceState().getRecEmpty()) {
      //if found Empty and reported as full
      getPOSPrinterServiceState().setRecEmpty(false);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          26);
      fireStatus();

    }
    //REC near end
    if (true == status.getStatus(17) &&
        getPOSPrinterServiceState().getCapRecNearEndSensor()) {
      boolean setRec = false;
      if (!getPOSPrinterServiceState().getRecNearEnd() &&
          !getPOSPrinterServiceState().getRecEmpty()) {
        getPOSPrinterServiceState().setRecNearEnd(true);

        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            25);

        fireStatus();
        setRec = true;
      }
      // If the receipt is both empty and near end, and near end was not set in this pass, the
      // near-end flag is dropped so empty takes its place.
      if ( (getPOSPrinterServiceState().getRecNearEnd() && getPOSPrinterServiceState().getRecEmpty()) &&
          (!setRec)) {

        getPOSPrinterServiceState().setRecNearEnd(false);
      }
    }
    else if (status.getStatus(27) &&
             getPOSPrinterServiceState().getCapRecNearEndSensor()) { //critically low paper
      if (!isCriticallyLowPaperEventFired &&
          !getPOSPrinterServiceState().getRecEmpty()) {
        getPOSPrinterServiceState().setRecNearEnd(true);
        isCriticallyLowPaperEventFired = true;
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            10007);

        fireStatus();
      }
    }
    else if (getPOSPrinterServiceState().getRecNearEnd()) {
      getPOSPrinterServiceState().setRecNearEnd(false);
      isCriticallyLowPaperEventFired = false;
      if (!getPOSPrinterServiceState().getRecEmpty()) {
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            26);
        fireStatus();
      }

    }

    //JRN empty
    if (true == status.getStatus(8) &&
        getPOSPrinterServiceState().getCapJrnEmptySensor()) {
      if (! (getPOSPrinterServiceState().getJrnEmpty())) {
        getPOSPrinterServiceState().setJrnEmpty(true);
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            21);
        fireStatus();
      }

    }
    else if (getPOSPrinterServiceState().getJrnEmpty()) {
      //if found Empty and reported as full
      getPOSPrinterServiceState().setJrnEmpty(false);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          23);
      fireStatus();

    }
    //JRN near end
    if (true == status.getStatus(18) &&
        getPOSPrinterServiceState().getCapJrnNearEndSensor()) {
      boolean setJrn = false;
      if (!getPOSPrinterServiceState().getJrnNearEnd() &&
          !getPOSPrinterServiceState().getJrnEmpty()) {
        getPOSPrinterServiceState().setJrnNearEnd(true);

        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            22);

        fireStatus();
        setJrn = true;
      }
      if ( (getPOSPrinterServiceState().getJrnNearEnd() && getPOSPrinterServiceState().getJrnEmpty()) &&
          (!setJrn)) {

        getPOSPrinterServiceState().setJrnNearEnd(false);
      }
    }
    else if (getPOSPrinterServiceState().getJrnNearEnd()) {
      getPOSPrinterServiceState().setJrnNearEnd(false);
      if (!getPOSPrinterServiceState().getJrnEmpty()) {
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            23);
        fireStatus();
      }

    }

    // true when no data is pending
    boolean pending = true;
    try {
      // Any failure while asking about pending data is ignored on purpose, so the status handling
      // can carry on.
      pending = (getPrinterHandle().isDataPending()) ? false : true;
    }
    catch (Exception e) {}
    // With bit 9 clear and data still pending, the state goes to busy (3). In every other case it
    // goes to idle (2), and the flag-when-idle event 1001 fires once, on the change to idle.
    if ( (false == status.getStatus(9)) && !pending) {
      try {
        getPOSPrinterServiceState().setState(3);
      }
      catch (Exception e) {
        if (getTracer().isOn()) {
          getTracer().print(e);
        }
      }
    }
    else if (2 != getPOSPrinterServiceState().getState()) {
      try {
        getPOSPrinterServiceState().setState(2);
      }
      catch (Exception e) {
        if (getTracer().isOn()) {
          getTracer().print(e);
        }
      }
      if (getPOSPrinterServiceState().getFlagWhenIdle()) {
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            1001);
        getPOSPrinterServiceState().setFlagWhenIdle(false);
        fireStatus();
      }

    }

    // The document monitors follow the raw bits on each report. Removal is true when bit 3 is
    // clear.
    documentInserted.set(status.getStatus(4));
    documentRegistered.set(status.getStatus(2));
    documentRemoved.set(!status.getStatus(3));
    // defaultSUE is only a slot for passing the event to fireStatus, so it is cleared once the
    // handler is done.
    defaultSUE = null;

    if (getTracer().isOn()) {
      getTracer().println("service--<StatusOccured");
    }
  }

  /**
   * This method posts the direct IO data as a direct IO event.
   * @param event a <code>DirectIOEvent</code> object
   */
  protected void handleDirectIOEventOccurred(DirectIOEvent event) {

    EventQueueManager qm = null;
    try {
      qm = getEventQueueManager();
    }
    catch (Exception e) {
      return;
    }
    try {
      // Event numbers grow by one on every post and are never reset. The 1000 passed here is the
      // same for every directIO event.
      qm.postEvent(new jpos.events.DirectIOEvent(getJposEventSource(),
          directIOEventNumber++, 1000, event.getData()));
    }
    catch (JposException e) {}
  }

  /**
   * This method publishes the defaultSUE variable to the
   * event queue manager if the device is enabled.
   */
  protected void fireStatus() {
    // Status events are dropped while the device is disabled, but the flags set beside them are
    // still updated.
    if (!getPOSPrinterServiceState().getDeviceEnabled()) {
      return;
    }
    EventQueueManager qm = null;
    try {
      qm = getEventQueueManager();
    }
    catch (Exception e) {
      return;
    }

    getStatusFactory().publishStatusEvent(defaultSUE, qm);
  }

  /**
   * This method updates the slip state from the print status and publishes the
   * slip update events, unless the slip status is disabled or ignored.
   * @param status the print status
   */
  protected void handleToggableSlpStatus(PrintStatus status) {

    // The slip sensor bits are ignored while slip status is disabled, which rotatePrint does for
    // the duration of a rotate submit, or when the status itself asks for the slip to be ignored.
    if (isSlpStatusDisabled() || status.ignoreSlipStatus()) { //disable SLP test
      return;
    }

    //no slip sensed at all: the slip is empty
    if (!status.getStatus(3) && !status.getStatus(4) && !status.getStatus(2)) {
      getPOSPrinterServiceState().setSlpPrintSide(0);
      if (! (getPOSPrinterServiceState().getSlpEmpty())) {

        getPOSPrinterServiceState().setSlpEmpty(true);
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            27);
        fireStatus();

      }

    }

    // Bit 4 on a slip marked empty is an insertion: the slip becomes non-empty on side 1 and event
    // 29 fires. Bit 2 alone clears the empty flag without firing an event.
    if (status.getStatus(4) && getPOSPrinterServiceState().getSlpEmpty()) {
      getPOSPrinterServiceState().setSlpEmpty(false);
      getPOSPrinterServiceState().setSlpPrintSide(1);
      defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
          29);
      fireStatus();
    }
    else if (status.getStatus(2)) {
      getPOSPrinterServiceState().setSlpEmpty(false);
    }

    // Near end holds only while bit 3 is set and bit 4 is clear. In every other case the flag is
    // cleared, and no event fires for the clearing.
    if (status.getStatus(3) && !status.getStatus(4)) {
      // While a rotation command is still active, a first slip near-end signal does not set near
      // end and fires no near-end event.
      if (!getPOSPrinterServiceState().getSlpNearEnd() && !checkPendingRotates()) {
        getPOSPrinterServiceState().setSlpNearEnd(true);
        defaultSUE = getStatusFactory().createStatusUpdateEvent(this,
            28);

        fireStatus();
      }
    }
    else {
      getPOSPrinterServiceState().setSlpNearEnd(false);
    }

    // This only sets empty to true when it is already true, so it never changes the state.
    if (getPOSPrinterServiceState().getSlpEmpty() &&
        status.getStatus(4) &&
        !status.getStatus(2)) {
      getPOSPrinterServiceState().setSlpEmpty(true);
    }
  }

  /**
   * This method returns true if rotate cmds are still active.
   * Completed or clean commands are removed from the pending list.
   */
  public boolean checkPendingRotates() {
    // Returns false on an empty list. Otherwise it walks the list from the front, dropping each
    // command that is completed or clean, and returns true at the first command still active.
    if (pendingRotates.size() <= 0) {
      return false;
    }

    POSPrinterCmd cmd = (POSPrinterCmd) pendingRotates.get(0);
    int i = 1;
    while (true) {
      // A null entry ends the walk as if no rotation were pending, even when later entries exist.
      if (null == cmd) {
        return false;
      }
      else if (cmd.isCompleted() || cmd.isClean()) {
        // Removing shifts later entries down by one while the index i keeps growing, so after a
        // removal the next get skips an entry. The size test stops the walk once fewer than i + 2
        // entries remain.
        pendingRotates.remove(cmd);
        // See the note on index skipping above.
        if (pendingRotates.size() <= i + 1) {
          return false;
        }
        cmd = (POSPrinterCmd) pendingRotates.get(i++);
      }
      else {
        return true;
      }
    }
  }

  /**
   *This method disables or enables the slip status handling. The status is
   *only enabled again if a slip station is present.
   *@param disable <code>boolean</code> object specifying a disable check SLP Status

   */
  protected void disableSlpStatus(boolean disable) {
    if (disable) {
      bools.set(DISABLE_SLP_STATUS);
    }
    else if (getPOSPrinterServiceState().getCapSlpPresent()) {
      bools.clear(DISABLE_SLP_STATUS);

    }
  }

  /**
   *This method returns a boolean value for Slip Status Disabled
   *@return a <code>boolean</code> object specifying a Slip Status Disabled
   */
  protected boolean isSlpStatusDisabled() {
    return bools.get(DISABLE_SLP_STATUS);

  }

  /**
   * This is a method that is to be overridden by concrete extensions
   * that want to make sure that feed commands are included between the
   * blocks of a printed bitmap.
   * By default this method returns null.
   *
   * @return null. Overriding methods may return a feed command
   */
  protected POSPrinterCmd feedUnitsForNextBlock(byte station) {
    return null;
  }

  /********************************************************
   *Direct IO Functions and specialized methods if present*
   ********************************************************/

  /**
   * This method downloads a bitmap through setBitmap. <br>
   * @param bitmapNumber
   * @param bitmapInfo
   * @throws JposException
   */
  public void doDirectIODownloadBitmap(int bitmapNumber,
                                       DirectIOBitmapInfo bitmapInfo) throws
      JposException {
    setBitmap(bitmapNumber, bitmapInfo.getStation(), bitmapInfo.getFileName(),
              bitmapInfo.getWidth(), bitmapInfo.getAlignment());

  }

  /**
   * This method prints a downloaded bitmap. <br>
   * @param bitmapNumber
   * @param bitmapInfo
   * @throws JposException
   */
  public void doDirectIOPrintDownloadBitmap(int bitmapNumber,
                                            DirectIOBitmapInfo bitmapInfo) throws
      JposException {

    int station = bitmapInfo.getStation();
    byte prtWidth = (byte) bitmapInfo.getWidth();
    byte prtHeight = (byte) bitmapInfo.getHeight();
    byte bmpNumber = (byte) bitmapNumber;

    byte density = 0;
    byte alignment = (byte) bitmapInfo.getAlignment();
    int leftMargin = 0;
    try {

      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = pf.createPrintSetBitmapCmd(getPrintUtil().getHandleStation(
          station),
          bmpNumber, density, prtWidth, prtHeight, alignment, leftMargin);

      submit(posCmd);
      postSubmit(posCmd);

    }
    catch (HandleException he) {
      handleHandleException(he);
    }
  }

  /**
   * This method downloads a bitmap through setBitmap in raw download mode. <br>
   * @param bitmapNumber
   * @param bitmapInfo
   * @param b
   * @throws JposException
   */
  protected void doDirectIODownloadBitmap(int bitmapNumber,
                                          DirectIOBitmapInfo bitmapInfo,
                                          boolean b) throws JposException {

    // The flag is always set back to null in finally, so a failed download does not leave setLogo
    // or setBitmap in raw mode.
    raw_download_flag = Boolean.TRUE;
    try {
      setBitmap(bitmapNumber, bitmapInfo.getStation(), bitmapInfo.getFileName(),
                bitmapInfo.getWidth(), bitmapInfo.getAlignment());
    }
    catch (JposException t) {
      throw t;
    }
    finally {
      raw_download_flag = null;
    }
  }

  /**
   * This method downloads a message through setLogo in raw download mode.
   * @param messageNumber
   * @param message
   * @param b
   * @throws JposException
   */
  protected void doDirectIODownloadMessage(int messageNumber, String message,
                                           boolean b) throws JposException {

    // Message number 0 is refused for downloads.
    if (messageNumber == 0) {
      throw new JposException(106);
    }
    if (message == null) {
      throw new JposException(106);
    }

    raw_download_flag = Boolean.TRUE;
    try {
      setLogo(messageNumber, message);
    }
    catch (JposException t) {
      throw t;
    }
    finally {
      raw_download_flag = null;
    }
  }

  /**
   * This method downloads a message through setLogo. <br>
   * @param messageNumber
   * @param message
   * @throws JposException
   */
  public void doDirectIODownloadMessage(int messageNumber, String message) throws
      JposException {
    if (messageNumber == 0) {
      throw new JposException(106);
    }
    if (message == null) {
      throw new JposException(106);
    }
    setLogo(messageNumber, message);

  }

  /**
   * This method prints a downloaded message on the receipt.
   * A message number of 0 also clears the cached messages.
   *  @throws JposException
   */
  public void doDirectIOPrintDownloadMessage(int messageNumber) throws
      JposException {
    byte station = 2;
    byte location = (byte) messageNumber;
    // Message number 0 clears the message cache and is then still sent as location 0. Numbers
    // above 25 are refused. Negative numbers are not checked.
    if (messageNumber == 0) {
      cacheVector.removeAllElements(CacheVector.MESSAGE);
    }
    else if (messageNumber > 25) {
      throw new JposException(106);
    }

    try {
      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      byte bstation = getPrintUtil().getHandleStation(station);
      POSPrinterCmd posCmd = pf.createPrintSetLogoCmd(bstation, location);

      submit(posCmd);
      postSubmit(posCmd);

    }
    catch (HandleException he) {
      handleHandleException(he);
    }
  }

  /**
   * This method resets the printer.
   */
  public void doDirectIOResetPrinter() throws JposException {

    try {
      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = pf.createPrinterResetCmd();

      // The reset goes straight to the handle, bypassing this service's submit and postSubmit.
      getHandleInstance().submit(posCmd);

    }
    catch (HandleException he) {
      handleHandleException(he);
    }
  }

  /**
   * Does nothing in this implementation.
   * @param chaseMode
   */
  public void doDirectIOSetChaseMode(boolean chaseMode) throws JposException {
  }

  /**
   * This method prints a data stream without validating it.
   * A line feed is appended if missing.
   * <br>
   * @param station
   * @param data
   */
  public void doDirectIOPrintUnvalidated(int station, String data) throws
      JposException {

    try {

      // A line feed is added when the data is empty or does not end with one. For example, "A"
      // becomes "A\n".
      if (data.length() == 0 || '\n' != data.charAt(data.length() - 1)) {
        data += "\n";
      }
      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd dmc = pf.createPrintNormalCmd(getPrintUtil().getHandleStation(station), data);

      submit(dmc);
      postSubmit(dmc);

    }
    catch (HandleException e) {
      handleHandleException(e);
    }
  }

  /**
   * Does nothing in this implementation.
   *  @throws JposException
   */
  public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo, boolean d) throws
      JposException {
  }

  /**
   * Does nothing in this implementation.
   *  @throws JposException
   */
  public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo) throws
      JposException {

  }

  public void doDirectIODownloadNonPropFont(DirectIOFontInfo t, boolean d) throws JposException {

  }

  public void doDirectIODownloadNonPropFont(DirectIOFontInfo t) throws JposException {

  }

  /**
   * Does nothing in this implementation.
   */
  public void doDirectIOFlipCheck() throws JposException {
  }

  /**
   * Returns false in this implementation.
   */
  public boolean doDirectIOMod4Check() throws JposException {
    return false;
  }

  /**
   * This method is used to initiate DBCS font download.<br>
   * @param object DBCSFontInfo object
   */
  public void doDirectIODownloadDBCSFont(DBCSFontInfo object) throws
      JposException {

    AbstractFntDwnlder dbDownload = getTypeFactory().getFontDownloader(this);
    dbDownload.startDBCSDownload(object);
    // The font is marked present once the download has started without an exception.
    setDBFontPresent(true);

  } //End

  public void doDirectIOSelectResidentCharacterSet() throws JposException {
  }

  public void doDirectIOSelectUserDefinedCharacterSet() throws JposException {
  }

  /**
   * Does nothing in this implementation.
   * @param codePage
   */
  public void doDirectIOSelectCodePage(int codePage) throws JposException {
  }

  /**
   * Does nothing in this implementation.
   * @param value
   */
  public void doDirectIOEraseUserDefinedCharacterSet(int value) throws JposException {

  }

  public void doDirectIOPrintInRawMode(DirectIOPrintRawModeInfo rawModeInfo) throws JposException {
    throw new JposException(111);
  }

  public void doDirectIOPrinterRead(DirectIOPrinterRead printerRead) throws
      JposException {
    throw new JposException(111);
  }

  /**
   * This method only queries the printer handle state in this implementation.
   * @param object the directIO data
   */
  public void doDirectIOMICRPresent(Object object) throws JposException {

    getPrinterHandleState();

  }

  /**
   * Fiscal functions are not supported.
   *  @throws JposException
   */
  public void doDirectIOFiscal() throws JposException {
    throw new JposException(111);
  }

  public void doDirectIOEraseDownloadBitmap() throws JposException {
  }

  public void doDirectIOSetStamp(String fileName) throws JposException {
  }

  public void doDirectIOReadMCT(int[] data) throws JposException {
  }

  public void doDirectIOGetFontInfo(PrintGetDirectIOFontInfo directIOFontInfo) throws JposException {
  }

  public void doDirectIOEraseFlashMemorySector(int flashSector) throws JposException {
  }

  public void doDirectIOFlashMemoryErase() throws JposException {
  }

  public int doDirectIOFlashMemoryQuerySize() throws JposException {
    return 0;
  }

  public int doDirectIOFlashMemoryQueryMaximumRecords() throws JposException {
    return 0;
  }

  public void doDirectIOFlashMemorySetRecordLength(int len) throws JposException {
  }

  public int doDirectIOFlashMemoryGetRecordLength() throws JposException {
    return 0;
  }

  public void doDirectIOFlashMemoryWrite(byte[] data) throws JposException {
  }

  public void doDirectIOFlashMemoryRead(byte[] data) throws JposException {
  }

  public void doDirectIOMICRRead() throws JposException {
  }

  public void doDirectIOPageModePrint(int control) throws JposException {
  }

  public void doDirectIOHeadMovement(int position) throws JposException {
  }

  public void doDirectIOClearPrintArea() throws JposException {
  }

  public void doDirectIOHorizontalPosition(int[] array) throws JposException {
  }

  public void doDirectIOVerticalPosition(int[] array) throws JposException {
  }

  public void doDirectIOPageArea(StringBuffer buffer) throws JposException {
  }

  public void doDirectIOPageModeStation(int[] station) throws JposException {
  }

  public void doDirectIOPrintArea(StringBuffer sb) throws JposException {
  }

  public void doDirectIOPrintDirection(int[] value) throws JposException {
  }

  public void doDirectIOKeepMCTValues(int option) throws JposException {
  }

  public void clearCharacterSetList() {
    characterSetList = "";
  }

  /**
   * This method splits the first value into its high and low byte.
   * @param index the value in index[0]
   * @return the high and low byte
   */
  public byte[] intToByte(int[] index) {
    int[] arrayIndex = new int[2];
    byte[] arrayIndexByte = new byte[2];
    // Only the low 16 bits are used. For example, 0x1234 gives {0x12, 0x34}. Higher bits are
    // dropped.
    arrayIndex[0] = (index[0] & 0xFF00) >> 8;
    arrayIndex[1] = index[0] & 0xFF;
    arrayIndexByte[0] = (byte) arrayIndex[0];
    arrayIndexByte[1] = (byte) arrayIndex[1];
    return arrayIndexByte;

  }

  void doReadMCT(int[] data) throws JposException {
    byte value = (byte) data[0];
    try {
      POSPrinterCmd.Factory pospf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd posCmd = pospf.createMCTReadCmd(value);
      submit(posCmd);
    }
    catch (HandleException he) {
      handleHandleException(he);
    }

  }

  /**
   * This method reads the MCT value at a specified address synchronously.
   * @param mct the address of the value to be read
   * @return the MCT value at the address, or null on error
   */

  public ByteBuffer readMCTValue(byte mct) throws JposException {
    ByteBuffer responseData = null;
    try {
      POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
      POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd) pf.createMCTReadCmd(mct);
      posCmd.setAsyncCmd (false);
      submit(posCmd);
      postSubmit(posCmd);
      responseData = posCmd.getRequestData();

    }
    catch (HandleException he) {
      handleHandleException(he);
    }

    return responseData;
  }

  /**
   * This method reads the MCT value at a specified address.
   * @param mct the address of the value to be read
   * @return the value built from the first two bytes read, or 0 if nothing was read
   */
  public int readMct(int mct) throws JposException {

    byte bytem = (byte) mct;
    ByteBuffer result = readMCTValue(bytem);
    byte[] bx = new byte[0];
    if ( (result != null) && (result.getBytes() != null)) {
      bx = result.getBytes();
    }
    else {
      return 0;
    }
    // At least two bytes are needed. A one-byte reply throws ArrayIndexOutOfBoundsException.
    int value = Util.toInt(bx[0], bx[1]);
    return value;
  }

  /**
   * This method checks if the data contains bitmap or top logo escape sequences.
   * @param data to test
   * @return <code>true</code> if logos are present otherwise false
   */
  public boolean includesLogos(String data) {
    return data.indexOf("\033|bL") != -1 || data.indexOf("\033|tL") != -1;
  }

  /**
   * This method fires the idle event right away if the flag is set
   * and the service is already idle.
   */
  public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
    if (flagWhenIdle) {
      // State 2 is idle. If it is already idle, the idle event fires now and the flag is cleared.
      // Otherwise it fires on the next status report that changes the state to idle.
      if (2 == getPOSPrinterServiceState().getState()) {
        StatusUpdateEvent sue = getStatusFactory().createStatusUpdateEvent(this,
            1001);
        getStatusFactory().publishStatusEvent(sue, getEventQueueManager());
        getPOSPrinterServiceState().setFlagWhenIdle(false);
      }
    }
  }

  /**
   * Does nothing in this implementation.
   * @param jrnLineSpacing an <code>int</code> specifying the line spacing
   * @throws JposException signals that a POS exception has occurred
   */
  public void setJrnLineSpacing(int jrnLineSpacing) throws JposException {
  }

  /**
   * Does nothing in this implementation.
   * @param jrnLineChars an <code>int</code> specifying the number of
   * columns per line for the journal
   * @throws JposException signals that a POS exception has occurred
   */
  public void setJrnLineChars(int jrnLineChars) throws JposException {
  }

  /**
   * This method sets the number of columns per line for the receipt.
   * If no font matches the value, a JposException is thrown.
   * @param recLineChars an <code>int</code> specifying the number of columns per line for the receipt
   * @throws JposException signals that a POS exception has occurred
   */
  public void setRecLineChars(int recLineChars) throws JposException {
    // An unchanged value returns early, so the font and its derived values are not recomputed.
    if (getPOSPrinterServiceState().getRecLineChars() == recLineChars) {
      return;
    }

    FontUtil fu = getFontUtil(2);
    FontUtil.FontInfo info = fu.findFont(recLineChars,
                                         getPOSPrinterServiceState().getCharacterSet());
    // 106 is thrown when no font gives this many columns in the current character set.
    if (null == info) {
      throw new JposException(106);
    }
    fu.setCurrentFontInfo(info);
    // Flags 1 and 0 are marked dirty so that the new font is sent with the next receipt data.
    getStateManager().dirtyFlag( (byte) 2, 1);
    getStateManager().dirtyFlag( (byte) 2, 0);

    updateViaFontUtil(2);
    updateRecSidewaysMaxChars();
    updateRecSidewaysMaxLines();

    // in transaction mode the state is sent out now
    if (getPrintUtil().isTransactionOn(2)) {
      try {
        POSPrinterCmd cmd = getStateManager().syncHandleState(getPrintUtil().getHandleStation(
            2));
        if (null != cmd) {
          getPrintUtil().processTransactionCmd(cmd, 2);
        }
      }
      catch (HandleException e) {
        if (getTracer().isOn()) {
          getTracer().print(e);
        }
        handleHandleException(e);
      }
    }
  } //end of setRecLineChars

  /**
   * Does nothing in this implementation.
   * @param recLineSpacing an <code>int</code> specifying the receipt line spacing
   * @throws JposException signals that a POS exception has occurred
   */
  public void setRecLineSpacing(int recLineSpacing) throws JposException {
  }

  /**
   * Does nothing in this implementation.
   * @param slpLineChars an <code>int</code> specifying the number
   * of columns per line for the slip
   * @throws JposException signals that a POS exception has occurred
   */
  public void setSlpLineChars(int slpLineChars) throws JposException {
  }

  public void getBitmapsToRestore() {
    if (arrayOfBitmapsRestored == null) {
      // The array is sized once from MAX_NUMBER_OF_BITMAPS, and every slot is reset to -1, meaning
      // not restored.
      arrayOfBitmapsRestored = new int[MAX_NUMBER_OF_BITMAPS];
    }
    for (int i = 0; i < MAX_NUMBER_OF_BITMAPS; i++) {
      arrayOfBitmapsRestored[i] = -1;
    }
  }

  /**
   * This method trims off unwanted characters from the data string.
   * @param data <code>String</code> object used to implement parse
   * @return a <code>String</code> object specifying trimmed data
   */
  protected abstract String parseCodebar128Parsed(String data) throws JposException;

  /**
   * This method returns the configuration JposEntry from the service's JposEntryInfo instance.
   * @return JposEntry for currently active service
   * @throws JposException if service not found or other internal error occurrs.
   */
  protected JposEntry getJposEntry() throws JposException {
    return getPOSPrinterServiceState().getJposEntryInfo().getJposEntry();
  }

  /**
   * This method sets the bitmap quality for the receipt or slip station.
   * @param station the receipt or slip station
   * @param quality an int that specifies the bitmap quality
   */
  protected void setBitmapQuality(int station, int quality) {
    switch (station) {
      case 2:
      case 4:
        switch (quality) {
          case 0:
          case 1:
          case 2:
            if (station == 2) {
              recBmpQuality = quality;
            }
            else {
              slpBmpQuality = quality;
            }
            break;
          default:
            // Quality must be 0, 1 or 2, and only for receipt (2) or slip (4). Other values throw
            // IllegalArgumentException, not JposException.
            throw new IllegalArgumentException("Invalid bitmap quality");
        }
        break;
      default:
        throw new IllegalArgumentException("Invalid station");
    }
  }

  /**
   * This method gets the bitmap quality for the receipt or slip station.
   * @param station the receipt or slip station
   * @return the bitmap quality for the specified station
   */
  protected int getBitmapQuality(int station) throws JposException {
    switch (station) {
      case 2:
        return recBmpQuality;
      case 4:
        return slpBmpQuality;
      default:
        // Stations other than receipt and slip give 106, so the journal cannot print bitmaps.
        throw new JposException(106);
    }
  }

}
