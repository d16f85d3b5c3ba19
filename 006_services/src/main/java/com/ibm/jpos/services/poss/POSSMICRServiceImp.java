/*
 * Drives the slip station of a POSS printer as a JavaPOS MICR reader: it takes in a check,
 * registers it, has the device read the MICR line and turns the returned text into MICR properties
 * and events. Public calls such as beginInsertion and endInsertion refresh status and post request
 * objects to a PrintQueueManager, which later calls the matching processX method. Those methods
 * send escape sequences and block on BooleanMonitor flags that setSemaphores derives from printer
 * status bits. One MICRListener receives the device callbacks: status changes refresh the flags,
 * chase completions wake doChase, printer errors trigger recovery ioctls or, in async mode, an
 * error event, and available data becomes a POSSMICRDataEvent. That event's prepareToFire parses
 * the line and applies any matching exceptionTable entry from the JposEntry. open must run before
 * claim, because claim builds the queue manager from the state and callbacks that open stores.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MICRServiceImp;
import com.ibm.jpos.services.MICRServiceState;
import com.ibm.jpos.services.POSPrinterServiceMsg;
import com.ibm.jpos.services.ibmprinter.BeginInsertionData;
import com.ibm.jpos.services.ibmprinter.BeginRemovalData;
import com.ibm.jpos.services.ibmprinter.CutPaperData;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.ibmprinter.EndInsertionData;
import com.ibm.jpos.services.ibmprinter.EndRemovalData;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapData;
import com.ibm.jpos.services.ibmprinter.PrintImmediateData;
import com.ibm.jpos.services.ibmprinter.PrintNormalData;
import com.ibm.jpos.services.ibmprinter.PrintNormalDataVector;
import com.ibm.jpos.services.ibmprinter.PrintQueueManager;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerCallback;
import com.ibm.jpos.services.ibmprinter.PrintTwoNormalData;
import com.ibm.jpos.services.ibmprinter.RotatePrintData;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;
import com.ibm.jpos.services.ibmprinter.SetCharacterSetData;
import com.ibm.jpos.services.ibmprinter.SetLogoData;
import com.ibm.jpos.services.ibmprinter.TransactionPrintData;
import com.ibm.jpos.services.ibmprinter.ValidateDataData;
import com.ibm.jpos.util.BooleanMonitor;
import com.ibm.jpos.util.Debug;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmPrnChaseCompleteListener;
import com.ibm.poss.PosmPrnDataAvailListener;
import com.ibm.poss.PosmPrnPrinterErrorListener;
import com.ibm.poss.PosmPrnStatusChangeListener;
import com.ibm.poss.Printer;

import jpos.JposException;
import jpos.MICRConst;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/**
 * Acts as the queue manager's callback, so the processX methods below run when the
 * PrintQueueManager created in claim delivers the request objects that the public methods post.
 */
public abstract class POSSMICRServiceImp extends POSSDeviceServiceImp
  implements MICRServiceImp, Printer, POSPrinterConst, PrintQueueManagerCallback, MICRConst
{
  private static final String className = "POSSMICRServiceImp";
  EventCallbacks eventCallback = null;
  /**
   * One-element array used both as a flag and as a monitor: posmPrnPrinterError clears it and
   * waits on it, and POSSMICRErrorEvent.doneFiring sets it and notifies.
   */
  boolean firingComplete[] = new boolean[1];
  JposException errorEventException = null;
  /**
   * Monitor that doChase waits on; posmPrnChaseComplete sets the slot chosen by jposStation and
   * notifies. Five slots, so that index 4 from jposStation fits.
   */
  boolean chaseComplete[] = new boolean[5];
  /**
   * Single listener instance, registered in the constructor for all four device callback types.
   */
  MICRListener mickey = null;
  protected PosDevice posDevice = null;
  /**
   * Set by processBeginInsertion, required by endInsertion, and cleared by processEndInsertion or
   * processBeginRemoval.
   */
  private boolean insertMode = false;
  /**
   * Set by processBeginRemoval, required and cleared by processEndRemoval, and cleared by
   * processBeginInsertion.
   */
  private boolean removeMode = false;
  /**
   * exceptionTFound and the fields through onusData hold the exceptionTable entry that
   * setExceptionTable parses and readExceptionTable applies. They live on the outer object, so
   * their values carry over from one MICR read to the next until they are overwritten.
   */
  private boolean exceptionTFound = false;
  private String transit = "";
  /**
   * Holds the type letter of a matched table entry as a char code, then becomes 1 or 2 for 'P' or
   * 'B'; prepareToFire resets it to 99 before each parse.
   */
  private int type = 99;
  private int spaces = 0;
  private char field = '\0';
  private char skip = '\0';
  private int size = 0;
  private int acc_rl = 0;
  /**
   * Half-open ranges into onusData for the serial and account numbers of a mask-style table entry;
   * -1 means that run was not found.
   */
  private int beginSerIndex;
  private int endSerIndex = -1;
  private int beginActIndex;
  private int endActIndex = -1;
  private boolean format2 = false;
  /**
   * Non-symbol characters read from the closing transit symbol up to the on-us symbol that closes
   * a field. Rebuilt on every data event; mask-style entries index into it.
   */
  private String onusData = new String("");
  /**
   * Updated from printer status by setSemaphores and waited on by the insertion and removal steps.
   * They are created in open, so open must run before any of those.
   */
  protected BooleanMonitor documentInserted = null;
  protected BooleanMonitor documentRegistered = null;
  /**
   * Created in claim and shut down in release.
   */
  protected PrintQueueManager printQueueManager = null;
  private Debug debug = new Debug(false);
  DeviceServiceAbstraction serviceAbstraction;
  /**
   * Set true by posmPrnDataAvail on any data callback, good or bad. processEndInsertion waits up
   * to 4000 ms for it and then resets it to false.
   */
  private BooleanMonitor goodMicrData = new BooleanMonitor(false);
  /**
   * Same object as getDeviceServiceState(), cast once in open. claim, setSemaphores and both event
   * classes use it, so they depend on open having run.
   */
  MICRServiceState micrState;

  int biTime = 100;

  /**
   * State value that endInsertion copies into micrState. It is set to 4 when an error event is
   * posted for a read, and set back to 2 by processEndInsertion, by a good data callback or by the
   * error event's doneFiring.
   */
  int eState = 2;
  /**
   * getPosDevice() must return the device before the listener is attached; one MICRListener
   * receives status, data, chase-complete and error callbacks.
   */
  protected POSSMICRServiceImp(DeviceServiceAbstraction deviceServiceAbstraction)
    throws JposException
  {
    super(deviceServiceAbstraction);

    this.serviceAbstraction = deviceServiceAbstraction;

    this.posDevice = getPosDevice();
    this.mickey = new MICRListener();
    this.posDevice.setPosmPrnStatusChangeListener(this.mickey);
    this.posDevice.setPosmPrnDataAvailListener(this.mickey);
    this.posDevice.setPosmPrnChaseCompleteListener(this.mickey);
    this.posDevice.setPosmPrnPrinterErrorListener(this.mickey);
  }

  /**
   * Detaches all four callbacks after the base deletion, so the listener receives no further
   * device events.
   */
  public void deleteImp() throws JposException {
    super.deleteImp();
    this.posDevice.setPosmPrnDataAvailListener(null);
    this.posDevice.setPosmPrnChaseCompleteListener(null);
    this.posDevice.setPosmPrnPrinterErrorListener(null);
    this.posDevice.setPosmPrnStatusChangeListener(null);
  }

  protected String getPOSSDeviceClass()
  {
    return "PosPrinter";
  }

  public void setAutoDisable(boolean autoDisable)
    throws JposException {
  }

  public void setDataEventEnabled(boolean dataEventEnable)
    throws JposException
  {
  }

  protected boolean isCompositeDevice()
  {
    return true;
  }

  /**
   * Depends on open: the queue manager takes micrState and the event source from eventCallback,
   * both of which are assigned in open. After the base claim, station 4 is selected, and through
   * setPossStation that also issues setDiPrinting(true).
   */
  public void claim(int timeout) throws JposException {
    Tracer.trace(4, "POSSMICRServiceImp", "claim", "Entry");

    super.claim(timeout);
    this.printQueueManager = new PrintQueueManager(this.micrState, getDeviceServiceAbstraction().getEventQueueManager(), this.eventCallback.getEventSource(), this);

    setPossStation(4, true);
    Tracer.trace(4, "POSSMICRServiceImp", "claim", "Exit");
  }

  /**
   * Shuts the queue manager down before the base release. printQueueManager is set only by claim,
   * so release expects a prior claim.
   */
  public void release() throws JposException {
    this.printQueueManager.shutdown();

    super.release();
  }

  /**
   * Reads the debugOn property, keeps the state and callbacks, then queries printer status and
   * refuses to open with error 108 when status bit 0x2000 is clear.
   */
  public void open(String deviceName, jpos.services.EventCallbacks callbacks)
    throws jpos.JposException
  {
    super.open(deviceName, callbacks);

    JposEntryInfo info = getDeviceServiceState().getJposEntryInfo();
    if (info.hasPropertyWithName("debugOn"))
    {
      this.debug.on();
    }
    this.micrState = (MICRServiceState)getDeviceServiceState();

    this.eventCallback = callbacks;

    PosArg[] statusArg = new PosArg[1];

    statusArg[0] = new PosArg(" ", 0);
    statusArg[0].setArg("printStatus", 0);
    try {
      // A failed status ioctl is printed only in debug mode; the value read below is then whatever
      // the PosArg still holds.
      getPosDevice().ioctl(302, statusArg);
    }
    catch (Exception e) {
      if (this.debug.isOn()) {
        e.printStackTrace();
      }
    }

    int stats = ((Integer)statusArg[0].getValue()).intValue();
    Tracer.trace(4, "POSSMICRServiceImp", "open", "stats= " + String.valueOf(stats));

    // 0x2000 equals 8192, so the test passes only when that bit is set: stats 0x2021 passes, while
    // 0x0021 throws.
    if ((stats & 0x2000) != 8192) {
      throw new JposException(108);
    }

    // On success the state becomes 2 and both document monitors start false; a failed open does
    // not create them.
    this.micrState.setState(2);

    this.documentInserted = new BooleanMonitor(false);
    this.documentRegistered = new BooleanMonitor(false);
    this.documentInserted.set(false);
    this.documentRegistered.set(false);
  }

  /**
   * After the base call, refreshes the cover and document flags from the current printer status.
   */
  public void setDeviceEnabled(boolean enable) throws JposException {
    super.setDeviceEnabled(enable);
    setSemaphores();
  }

  /**
   * Stores the timeout in biTime and refreshes status so that a document already present counts,
   * then queues the request; the waiting happens in processBeginInsertion.
   */
  public void beginInsertion(int timeout) throws JposException {
    this.biTime = timeout;
    setSemaphores();
    this.printQueueManager.post(new BeginInsertionData(timeout));
  }

  public void processBeginInsertion(BeginInsertionData biData) throws JposException {
    Tracer.trace(4, "POSSMICRServiceImp", "processBeginInsertion", "Entry");

    // An open cover fails the request with 111 before either mode flag changes.
    if (this.micrState.getCoverOpen()) {
      throw new JposException(111);
    }

    this.insertMode = true;
    this.removeMode = false;

    // A negative timeout waits without limit, in 10 s slices, ignoring exceptions from each slice.
    // Otherwise a single waitForTrue uses the given timeout, and its exceptions reach the caller.
    // setSemaphores turns documentInserted on when a status change arrives.
    if (biData.getTimeout() < 0)
    {
      while (this.documentInserted.isFalse())
      {
        try
        {
          this.documentInserted.waitForTrue(10000);
        }
        catch (Exception e)
        {
        }
      }

    }
    else this.documentInserted.waitForTrue(biData.getTimeout());

    Tracer.trace(4, "POSSMICRServiceImp", "processBeginInsertion", "Exit");
  }

  public void beginRemoval(int timeout) throws JposException {
    setSemaphores();
    this.printQueueManager.post(new BeginRemovalData(timeout));
  }

  public void processBeginRemoval(BeginRemovalData brData) throws JposException {
    // Selects station 4 if another station is current; any failure reading or setting the station
    // becomes error 111.
    try {
      if (getCurrentStation() != 4)
        setPossStation(4, true);
    }
    catch (Exception e)
    {
      throw new JposException(111);
    }
    Tracer.trace(4, "POSSMICRServiceImp", "processBeginRemoval", "Entry");

    if (this.micrState.getCoverOpen()) {
      throw new JposException(111);
    }
    Tracer.trace(4, "POSSMICRServiceImp", "processBeginRemoval", "After Cover Open Check");

    this.insertMode = false;
    this.removeMode = true;

    // With no document present, removal completes at once and no command is sent.
    if (this.documentInserted.isFalse()) return;
    try
    {
      // Sends ESC M; a write failure is ignored and the wait below still runs.
      this.posDevice.write("\u001bM");
    }
    catch (Exception e)
    {
    }
    // Same timeout handling as processBeginInsertion, but waiting for documentInserted to turn
    // false.
    if (brData.getTimeout() < 0) {
      while (this.documentInserted.isTrue())
      {
        try
        {
          this.documentInserted.waitForFalse(10000);
        }
        catch (Exception e)
        {
        }
      }
    }
    else this.documentInserted.waitForFalse(brData.getTimeout());
    Tracer.trace(4, "POSSMICRServiceImp", "processBeginRemoval", "Exit");
  }

  public void clearInput()
    throws JposException
  {
  }

  /**
   * Fails with 106 unless processBeginInsertion has already run and set insertMode. micrState
   * takes the value of eState at posting time, not after the queued read finishes.
   */
  public void endInsertion() throws JposException {
    if (!this.insertMode) {
      throw new JposException(106);
    }
    setSemaphores();
    this.printQueueManager.post(new EndInsertionData());
    this.micrState.setState(this.eState);
  }

  /**
   * Registers the inserted document and triggers the MICR read. ESC L is sent at most twice until
   * documentRegistered turns true, then ESC G with a chase wait, then ESC R ESC G. The MICR text
   * itself arrives later through posmPrnDataAvail.
   */
  public void processEndInsertion(EndInsertionData eiData) throws JposException {
    this.insertMode = false;
    this.eState = 2;

    try
    {
      if (getCurrentStation() != 4)
        setPossStation(4, true);
    }
    catch (Exception e)
    {
      throw new JposException(111);
    }
    if (this.micrState.getCoverOpen()) {
      throw new JposException(111);
    }
    Tracer.trace(4, "POSSMICRServiceImp", "processEndInsertion", "doc in" + this.documentInserted.isTrue() + " doc reg " + this.documentRegistered.isTrue());

    byte[] cmdBytes = new byte[4];

    // A missing document fails with extended code 201 before any command is sent.
    if (!this.documentInserted.isTrue())
    {
      Tracer.trace(4, "POSSMICRServiceImp", "processEndInsertion", "doc inserted");
      throw new JposException(114, 201);
    }

    try
    {
      // An unregistered document is only traced here; the ESC L attempts below try to register it.
      if (!this.documentRegistered.isTrue())
      {
        Tracer.trace(4, "POSSMICRServiceImp", "processEndInsertion", "No doc registered");
      }
      try
      {
        // cmdBytes[2] doubles as the retry counter for the ESC L command
        cmdBytes[2] = 0;
        cmdBytes[0] = 27;

        cmdBytes[1] = 76;

        // Trace: the counter goes 0 to 1, write, not registered, sleep; 1 to 2, write, registered,
        // break. At most two writes.
        while (cmdBytes[2] < 2)
        {
          cmdBytes[2] += 1;
          this.posDevice.write(cmdBytes, 2);
          if (this.documentRegistered.isTrue())
          {
            break;
          }

          // The pause lets a status-change callback update documentRegistered, through
          // setSemaphores, before the next check.
          Thread.currentThread(); Thread.sleep(2580L);
        }

        // Only the first two bytes are written, so the counter left in cmdBytes[2] is never sent.
        cmdBytes[0] = 27;

        cmdBytes[1] = 71;

        this.posDevice.write(cmdBytes, 2);
        doChase("Chase for register");
      } catch (Exception e) {
        if (this.debug.isOn()) e.printStackTrace(); 
      }
      // If the document is still unregistered after the attempts, the enclosing catch turns this
      // 112 into the 111 the caller sees.
      if (!this.documentRegistered.isTrue()) {
        throw new JposException(112, "no register -timeout/nocheck");
      }
    }
    catch (Exception e) {
      throw new JposException(111);
    }
    Object ListenerLock = null;
    // The four-byte ESC R ESC G command reuses the buffer and overwrites the retry counter.
    cmdBytes[0] = 27;

    cmdBytes[1] = 82;

    cmdBytes[2] = 27;

    cmdBytes[3] = 71;

    try
    {
      Tracer.trace(4, "POSSMICRServiceImp", "processEndInsertion", "Send read micr command");
      this.posDevice.write(cmdBytes, 4);
    }
    catch (Exception e)
    {
      throw new JposException(111);
    }
    // A failed chase posts a read error event and sets eState to 4 without returning; the data
    // wait below still runs.
    if (!doChase("Chase for micr read done")) {
      try {
        POSSMICRErrorEvent e = new POSSMICRErrorEvent(this.micrState, " ");
        getEventQueueManager().postEvent(e);
        this.eState = 4;
      }
      catch (Exception e)
      {
      }
    }

    try
    {
      // Waits up to 4000 ms for the listener to flag data; if waitForTrue throws, a further error
      // event is posted and eState becomes 4.
      this.goodMicrData.waitForTrue(4000);
    }
    catch (Exception e) {
      Tracer.trace(4, "POSSMICRServiceImp", "processEndInsertion", "No good data");
      try
      {
        POSSMICRErrorEvent ee = new POSSMICRErrorEvent(this.micrState, " ");
        getEventQueueManager().postEvent(ee);
        this.eState = 4;
      }
      catch (Exception ee)
      {
      }
    }
    // Cleared for the next document, so a flag left from this read cannot satisfy the next wait.
    this.goodMicrData.set(false);
  }

  /**
   * Waits up to 5000 ms on chaseComplete without checking its slots. It returns false only when
   * the wait throws, such as on interruption, so a timeout with no notification still returns
   * true.
   */
  boolean doChase(String dbg)
  {
    boolean good = true;

    synchronized (this.chaseComplete) {
      try {
        this.chaseComplete.wait(5000L);
        Tracer.trace(4, "POSSMICRServiceImp", "doChase", dbg);
      }
      catch (Exception e) {
        Tracer.trace(4, "POSSMICRServiceImp", "doChase", dbg + " exception");
        good = false;
        if (this.debug.isOn()) e.printStackTrace(); 
      }
    }

    return good;
  }

  public void endRemoval() throws JposException
  {
    this.printQueueManager.post(new EndRemovalData());
  }

  /**
   * Fails with 106 unless processBeginRemoval ran first. If the document is still present once the
   * flag is cleared, extended error 202 is raised.
   */
  public void processEndRemoval(EndRemovalData erData) throws JposException {
    Tracer.trace(4, "POSSMICRServiceImp", "processEndRemoval", "processer");

    if (!this.removeMode) {
      throw new JposException(106);
    }

    this.removeMode = false;

    if (this.documentInserted.isTrue())
      throw new JposException(114, 202);
  }

  /**
   * Station 1 reads printStatus and any other value reads printStatus2. ioctl failures are ignored
   * and whatever value the PosArg holds is returned.
   */
  int getPrinterStatus(int station)
  {
    int stats = 0;

    PosArg[] statusArg = new PosArg[1];

    if (station == 1)
      statusArg[0] = new PosArg("printStatus", 0);
    else {
      statusArg[0] = new PosArg("printStatus2", 0);
    }

    try {
      this.posDevice.ioctl(302, statusArg);
    }
    catch (Exception e)
    {
    }

    stats = ((Integer)statusArg[0].getValue()).intValue();

    return stats;
  }

  /**
   * Status bit 0x1 sets the cover flag. The last test overrides the 0x20 test: stats 0x20 alone
   * leaves both document flags false, 0x28 sets both true, and 0x08 sets only documentInserted.
   */
  void setSemaphores()
  {
    int stats = getPrinterStatus(1);

    if ((stats & 0x1) != 0)
      this.micrState.setCoverOpen(true);
    else
      this.micrState.setCoverOpen(false);
    if ((stats & 0x20) != 0) {
      this.documentInserted.set(true);
      this.documentRegistered.set(true);
    }
    else
    {
      this.documentRegistered.set(false);
    }
    if (((stats & 0x10) != 0) || ((stats & 0x8) != 0)) {
      this.documentInserted.set(true);
    }
    else
    {
      this.documentInserted.set(false);
      this.documentRegistered.set(false);
    }
  }

  /**
   * Uses the same ioctl 302 as getPrinterStatus, with the printStation argument. A PosException
   * reaches the caller, and the process methods map it to 111.
   */
  public int getCurrentStation()
    throws PosException
  {
    int station = 4;

    PosArg[] posArg = new PosArg[1];
    posArg[0] = new PosArg("printStation", 0);
    this.posDevice.ioctl(302, posArg);

    station = ((Integer)posArg[0].getValue()).intValue();

    return station;
  }

  /**
   * Sets the station with ioctl 305. A PosException goes to handlePossError, which reports it
   * through the listener in async mode and otherwise only stores errorEventException, so this
   * method goes on either way; station 4 then calls setDiPrinting(true).
   */
  void setPossStation(int possStation, boolean wait) throws JposException
  {
    PosArg[] posArg = new PosArg[1];
    posArg[0] = new PosArg("printStation", possStation);
    try {
      this.posDevice.ioctl(305, posArg);
    } catch (PosException e) {
      int cod = -1;
      handlePossError(e.getErrorCode());
    }

    if (possStation == 4) {
      setDiPrinting(true);
    }
  }

  /**
   * Uses ioctl 4902 to turn on and 4901 to turn off; errors take the same handlePossError path.
   */
  void setDiPrinting(boolean diOn)
    throws JposException
  {
    int diCmd = 4901;
    if (diOn) {
      diCmd = 4902;
    }

    try
    {
      this.posDevice.ioctl(diCmd);
    } catch (PosException e) {
      handlePossError(e.getErrorCode()); 
    }
  }

  private boolean possError()
  {
    int possStats = getPrinterStatus(1);

    if (((possStats & 0x2) > 0) || ((possStats & 0x4) > 0) || ((possStats & 0x100) > 0) || ((possStats & 0x200) > 0) || ((possStats & 0x400) > 0))
    {
      return true;
    }

    possStats = getPrinterStatus(2);

    if (((possStats & 0x1) > 0) || ((possStats & 0x2) > 0))
    {
      return true;
    }

    return false;
  }

  /**
   * In async mode a code of 0 reaches the listener as -1, so it takes that case there. In sync
   * mode 0 gives 111, and any other code gives 114 with the code as the extended error.
   */
  private void handlePossError(int possError)
    throws JposException
  {
    int tmpErr = possError;

    if (this.micrState.getAsyncMode()) {
      if (tmpErr == 0)
        this.mickey.posmPrnPrinterError((short)-1, 0);
      else
        this.mickey.posmPrnPrinterError((short)possError, 0);
    }
    else if (tmpErr == 0)
      this.errorEventException = new JposException(111);
    else
      this.errorEventException = new JposException(114, tmpErr);
  }

  /**
   * Maps device station 4 to 4 and 2 to 1; any other value, including 1, maps to 2. The result
   * indexes chaseComplete, so it stays in the range 1 to 4.
   */
  int jposStation(int possStation)
  {
    int jposStation = 2;
    switch (possStation)
    {
    case 4:
      jposStation = 4;
      break;
    case 2:
      jposStation = 1;
    }

    return jposStation;
  }

  public void clearPrinterError()
  {
  }

  public void processCutPaper(CutPaperData cpData) throws JposException
  {
  }

  public void processDirectIO(DirectIOData diData)
    throws JposException
  {
  }

  public void processPrintImmediate(PrintImmediateData piData) throws JposException
  {
  }

  public void processPrintNormal(PrintNormalData pnData)
    throws JposException
  {
  }

  public void processPrintNormalDataVector(PrintNormalDataVector pndVector) throws JposException
  {
  }

  public void processPrintBarCode(PrintBarCodeData pbcData) throws JposException {
  }

  public void processPrintBitmap(PrintBitmapData printBitmapData) throws JposException {
  }

  public void processSetBitmap(SetBitmapData sbData)
    throws JposException
  {
  }

  public void processSetCharacterSet(SetCharacterSetData scsData) throws JposException
  {
  }

  public void processSetLogo(SetLogoData setLogoData) throws JposException
  {
  }

  public void processPrintTwoNormal(PrintTwoNormalData printTwoNormalData) throws JposException
  {
  }

  public void processRotatePrint(RotatePrintData rpData)
    throws JposException
  {
  }

  public void processTransactionPrint(TransactionPrintData tpData) throws JposException
  {
  }

  public void processValidateData(ValidateDataData vdData) throws JposException
  {
  }

  /**
   * Its ErrorEvent carries code 111, extended code 0, locus 2 and response 12. The response the
   * application leaves on it decides the cleanup in doneFiring.
   */
  class POSSMICRErrorEvent implements JposEventContainer
  {
    private MICRServiceState serviceState = null;
    private ErrorEvent errorEvent = null;
    private String rawData;

    public POSSMICRErrorEvent(MICRServiceState serviceState, String inString)
    {
      this.serviceState = serviceState;

      this.rawData = inString;

      this.errorEvent = new ErrorEvent(POSSMICRServiceImp.this.eventCallback.getEventSource(), 111, 0, 2, 12);
    }

    public void setErrorCode(int errorCode, int elocus)
    {
      this.errorEvent = new ErrorEvent(POSSMICRServiceImp.this.eventCallback.getEventSource(), 111, 0, 2, 12);
    }

    public JposEvent getJposEvent()
    {
      return this.errorEvent; } 
    /**
     * Signals firingComplete first, so the wait in posmPrnPrinterError can end. It then resets
     * eState and the state to 2 and calls clearInput: for response 13 only when the locus is 2,
     * for any other response unconditionally.
     */
    public void doneFiring() {
      synchronized (POSSMICRServiceImp.this.firingComplete) {
        POSSMICRServiceImp.this.firingComplete[0] = true;
        POSSMICRServiceImp.this.firingComplete.notifyAll();
      }
      switch (this.errorEvent.getErrorResponse()) {
      case 13:
        if (this.errorEvent.getErrorLocus() == 2)
        {
          POSSMICRServiceImp.this.eState = 2;
          try {
            POSSMICRServiceImp.this.clearInput();
            this.serviceState.setState(2);
          }
          catch (Exception e)
          {
          }
        }break;
      default:
        try {
          POSSMICRServiceImp.this.eState = 2;
          this.serviceState.setState(2);
          POSSMICRServiceImp.this.clearInput();
        }
        catch (Exception e)
        {
        }
      }
    }

    /**
     * Just before delivery, stores the raw text with T, A and $ mapped as in POSSMICRDataEvent and
     * sets the state to 4; exceptions are ignored.
     */
    public void prepareToFire()
    {
      try {
        Tracer.trace(4, "POSSMICRServiceImp", "prepareToFile", "Prep ??");
        this.rawData = this.rawData.replace('T', 't');
        this.rawData = this.rawData.replace('A', 'o');
        this.rawData = this.rawData.replace('$', 'a');
        this.serviceState.setRawData(this.rawData);
        this.serviceState.setState(4);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Carries a MICR line from posmPrnDataAvail with DataEvent status 0; the MICR properties are
   * filled only in prepareToFire, just before delivery.
   */
  private class POSSMICRDataEvent
    implements JposEventContainer, MICRConst
  {
    private DataEvent dataEvent = null;
    private MICRServiceState micrState = null;
    private String rawData = null;

    public POSSMICRDataEvent(MICRServiceState serviceData, String inString)
    {
      Tracer.trace(4, "POSSMICRServiceImp", "POSSMICRDataEvent", "MICR Dataevent ctor raw=" + inString);

      this.micrState = serviceData;

      this.rawData = inString;

      this.dataEvent = new DataEvent(POSSMICRServiceImp.this.eventCallback.getEventSource(), 0);
    }

    public JposEvent getJposEvent()
    {
      return this.dataEvent; }

    public void doneFiring() {
    }

    /**
     * boundary is 1 between fields and 0 while a field is being collected. testString gathers the
     * current field and is emptied after any character that leaves boundary at 1.
     */
    public void prepareToFire() {
      Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", "Entering prepareToFire");
      int inOnus = 0;
      int accCount = 0;
      int serialOk = 0;
      int boundary = 1;

      // Map the MICR symbols: t = transit, o = on-us, a = amount
      this.rawData = this.rawData.replace('T', 't');
      this.rawData = this.rawData.replace('A', 'o');
      this.rawData = this.rawData.replace('$', 'a');

      byte[] dataInString = this.rawData.getBytes();
      int len = dataInString.length;
      String testString = new String("");

      // Rebuilt from scratch for this line, since readExceptionTable indexes into it.
      POSSMICRServiceImp.this.onusData = "";

      Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", "Init properties " + this.rawData);
      try
      {
        // Every property is cleared first, so no field from a previous check survives a line that
        // lacks it.
        this.micrState.setAccountNumber("");
        this.micrState.setAmount("");
        this.micrState.setBankNumber("");
        this.micrState.setEPC("");
        this.micrState.setRawData("");
        this.micrState.setSerialNumber("");
        this.micrState.setTransitNumber("");
        this.micrState.setBankNumber("");

        try {
          // Check type and country code start at 99. Exceptions from these two setters are ignored
          // so parsing can go on.
          POSSMICRServiceImp.this.type = 99;
          this.micrState.setCheckType(POSSMICRServiceImp.this.type);
          this.micrState.setCountryCode(99);
        } catch (JposException e) {
        }
        this.micrState.setRawData(this.rawData);

        Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", "Setting properties");
        // Example: raw "T123456789T 1234567A1234" gives transit 123456789, account 1234567, serial
        // 1234 from the leftover at the end, and onusData " 1234567".
        for (int i = 0; i < len; i++)
        {
          switch ((char)dataInString[i])
          {
          // A symbol seen while boundary is 1 opens a field; seen while it is 0, it closes and
          // names the field. Closing a transit field starts onusData collection.
          case 't':
            if (boundary == 0)
            {
              boundary = 1;
              this.micrState.setTransitNumber(testString);
              inOnus = 1;
            }
            else
            {
              boundary = 0;
            }

            break;
          // A second closed on-us field shifts the earlier account into serialNumber: fields 111
          // then 222 give serial 111 and account 222.
          case 'o':
            if (boundary == 0)
            {
              boundary = 1;
              inOnus = 0;
              if (accCount > 0)
              {
                this.micrState.setSerialNumber(this.micrState.getAccountNumber());
                this.micrState.setAccountNumber(testString);
              }
              else {
                this.micrState.setAccountNumber(testString);
              }
              accCount++;
            }
            else
            {
              boundary = 0;
            }

            break;
          // Closing an amount field stores it; a later amount field replaces it.
          case 'a':
            if (boundary == 0)
            {
              boundary = 1;
              this.micrState.setAmount(testString);
            }
            else
            {
              boundary = 0;
            }

            break;
          // Any non-symbol character is added to the field, and to onusData while collection is
          // on.
          default:
            testString += (char)dataInString[i];

            if (inOnus != 0) {
              POSSMICRServiceImp.this.onusData += String.valueOf((char)dataInString[i]);
            }
            // Inside a field and before any on-us field, a run of 3 to 5 characters that began
            // outside symbols and is followed by a space or '-' becomes the serial number. For
            // example, "0123 " gives serial 0123.
            if (boundary == 0)
            {
              if ((serialOk != 0) && (accCount == 0))
              {
                if ((i + 1 < len) && (testString.length() <= 5) && (testString.length() > 2) && (
                  (dataInString[(i + 1)] == 32) || 
                  (dataInString[(i + 1)] == 45)))
                {
                  this.micrState.setSerialNumber(testString);
                  serialOk = 0;
                  boundary = 1;
                }
              }

            }

            else if ((i + 1 < len) && (dataInString[(i + 1)] == 116) && 
              (dataInString[i] >= 48) && (dataInString[i] <= 57))
            {
              // Outside a field testString holds only this character, so EPC is the single digit
              // directly before a 't'.
              boundary = 1;
              this.micrState.setEPC(testString);
              serialOk = 0;
            }
            else if ((dataInString[i] == 32) || (dataInString[i] == 45))
            {
              // A space or '-' outside a field is a separator and disables the serial check.
              serialOk = 0;
              boundary = 1;
            }
            else {
              // Any other character starts a field with no symbol and enables the serial-number
              // check above.
              serialOk = 1;
              boundary = 0;
            }
            break;
          }

          if (boundary != 0)
          {
            testString = "";
          }
        }
        // Text still open at the end of the line becomes the serial number and replaces any
        // earlier one.
        if (testString.length() > 0)
        {
          this.micrState.setSerialNumber(testString);
        }

        // A matching exceptionTable entry can override the account, serial, bank number and check
        // type set above.
        readExceptionTable();

        Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", "Setting properties Successful");
      } catch (Exception ee) {
        // Any exception while setting properties, including one from readExceptionTable, posts an
        // error event carrying the mapped raw data.
        Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", "Setting properties failed");
        POSSMICRErrorEvent e2 = new POSSMICRErrorEvent(this.micrState, this.rawData);
        try {
          POSSMICRServiceImp.this.getEventQueueManager().postEvent(e2);
        }
        catch (JposException e1) {
          Tracer.trace(4, "POSSMICRServiceImp", "prepareToFire", e1.toString());
        }
      }
    }

    public void readExceptionTable()
    {
      String acc = "";
      JposEntryInfo info = POSSMICRServiceImp.this.getDeviceServiceState().getJposEntryInfo();

      // Scans exceptionTable0, exceptionTable1 and so on until a property is missing, which clears
      // exceptionTFound and ends the search.
      for (int p = 0; ; p++) {
        String propertyName = "exceptionTable" + p;
        String propertyValue = (String)info.getPropertyValue(propertyName);
        if (propertyValue == null) {
          POSSMICRServiceImp.this.exceptionTFound = false;
          break;
        }
        // Characters 1 to 9 of the value must equal the transit number. Each value needs at least
        // 10 characters, because a shorter one throws out of this method to prepareToFire.
        if (!propertyValue.substring(1, 10).equals(this.micrState.getTransitNumber()))
          continue;
        setExceptionTable(propertyValue);
        break;
      }

      try
      {
        // Exceptions in this block are swallowed, so a bad index leaves the fields set so far in
        // place.
        if (POSSMICRServiceImp.this.exceptionTFound)
        {
          String test = this.micrState.getAccountNumber();

          // Mask entries cut account and serial directly from onusData, and only when the range
          // ends within it; the check type is not set on this path.
          if (POSSMICRServiceImp.this.format2)
          {
            if ((POSSMICRServiceImp.this.beginActIndex != -1) && (POSSMICRServiceImp.this.endActIndex != -1) && (POSSMICRServiceImp.this.endActIndex <= POSSMICRServiceImp.this.onusData.length()))
            {
              this.micrState.setAccountNumber(POSSMICRServiceImp.this.onusData.substring(POSSMICRServiceImp.this.beginActIndex, POSSMICRServiceImp.this.endActIndex));
            }
            if ((POSSMICRServiceImp.this.beginSerIndex != -1) && (POSSMICRServiceImp.this.endSerIndex != -1) && (POSSMICRServiceImp.this.endSerIndex <= POSSMICRServiceImp.this.onusData.length()))
            {
              this.micrState.setSerialNumber(POSSMICRServiceImp.this.onusData.substring(POSSMICRServiceImp.this.beginSerIndex, POSSMICRServiceImp.this.endSerIndex));
            }

          }
          else
          {
            if (POSSMICRServiceImp.this.spaces == 68) {
              for (int q = 0; q < test.length(); q++) {
                if (test.charAt(q) != ' ')
                  acc = acc + test.charAt(q);
              }
            }
            this.micrState.setCheckType(POSSMICRServiceImp.this.type);
            // skip is a digit character from the entry; skip '2' turns account 001234 into 1234.
            this.micrState.setAccountNumber(test.substring(Character.getNumericValue(POSSMICRServiceImp.this.skip)));
            // The bank number is characters 4 to 7 of the entry's transit: 123456789 gives 5678.
            this.micrState.setBankNumber(POSSMICRServiceImp.this.transit.substring(4, 8));
          }
        }
      }
      catch (Exception e)
      {
      }
    }

    /**
     * The value is uppercased. Char 0 is the type letter, chars 1 to 9 are the transit and char 10
     * goes to spaces. The layout from char 11 onward depends on whether char 11 is a digit. A
     * value too short for its layout stops parsing at the missing index, keeping the fields set so
     * far.
     */
    public void setExceptionTable(String stringTable) {
      stringTable = stringTable.toUpperCase();
      POSSMICRServiceImp.this.format2 = false;
      try
      {
        POSSMICRServiceImp.this.type = stringTable.charAt(0);
        POSSMICRServiceImp.this.transit = stringTable.substring(1, 10);
        POSSMICRServiceImp.this.spaces = stringTable.charAt(10);

        // Digit layout: chars 11 to 14 fill field, skip, size and acc_rl, and the entry counts as
        // found only when char 14 is 'R' or 'L'.
        if ((stringTable.charAt(11) >= '0') && (stringTable.charAt(11) <= '9'))
        {
          POSSMICRServiceImp.this.field = stringTable.charAt(11);
          POSSMICRServiceImp.this.skip = stringTable.charAt(12);
          POSSMICRServiceImp.this.size = stringTable.charAt(13);
          POSSMICRServiceImp.this.acc_rl = stringTable.charAt(14);

          if ((POSSMICRServiceImp.this.acc_rl == 82) || (POSSMICRServiceImp.this.acc_rl == 76))
          {
            POSSMICRServiceImp.this.exceptionTFound = true;
          }

        }
        else
        {
          // Mask layout: from char 11 on, a run of 'A' marks the account and a run of 'S' marks
          // the serial, at offsets counted from char 11 into onusData. "SSSS AAAAAAA" gives serial
          // 0..4 and account 5..12.
          POSSMICRServiceImp.this.beginSerIndex = (POSSMICRServiceImp.this.beginActIndex = -1);
          POSSMICRServiceImp.this.endSerIndex = (POSSMICRServiceImp.this.endActIndex = -1);
          boolean serialOn = false; boolean actOn = false;
          int i = 11;

          // At most chars 11 to 31 are scanned, so an offset never exceeds 21.
          for (i = 11; i < stringTable.length(); i++)
          {
            if (i > 31) {
              break;
            }
            // A run ends at the first different character. The endActIndex and endSerIndex checks
            // below stop a closed run from being opened again.
            if (actOn)
            {
              if (stringTable.charAt(i) != 'A')
              {
                actOn = false;
                POSSMICRServiceImp.this.endActIndex = (i - 11);
              }
            }

            else if ((serialOn) && (stringTable.charAt(i) != 'S'))
            {
              serialOn = false;
              POSSMICRServiceImp.this.endSerIndex = (i - 11);
            }

            if ((stringTable.charAt(i) == 'A') && (POSSMICRServiceImp.this.endActIndex == -1) && (!actOn))
            {
              POSSMICRServiceImp.this.beginActIndex = (i - 11);
              actOn = true;
            }
            else if ((stringTable.charAt(i) == 'S') && (POSSMICRServiceImp.this.endSerIndex == -1) && (!serialOn))
            {
              POSSMICRServiceImp.this.beginSerIndex = (i - 11);
              serialOn = true;
            }

          }

          // At most one run can still be open here, since opening either run closes the other; it
          // ends at the scan limit.
          if (actOn)
          {
            actOn = false;
            POSSMICRServiceImp.this.endActIndex = (i - 11);
          }
          else if (serialOn)
          {
            serialOn = false;
            POSSMICRServiceImp.this.endSerIndex = (i - 11);
          }

          // One complete range is enough to mark the entry as a found mask entry.
          if (((POSSMICRServiceImp.this.beginActIndex != -1) && (POSSMICRServiceImp.this.endActIndex != -1)) || ((POSSMICRServiceImp.this.beginSerIndex != -1) && (POSSMICRServiceImp.this.endSerIndex != -1)))
          {
            POSSMICRServiceImp.this.exceptionTFound = true;
            POSSMICRServiceImp.this.format2 = true;
          }

        }

        // Type letter 'B' becomes check type 2 and 'P' becomes 1; either one alone marks the entry
        // as found.
        if (POSSMICRServiceImp.this.type == 66)
        {
          POSSMICRServiceImp.this.type = 2;
          POSSMICRServiceImp.this.exceptionTFound = true;
        }
        else if (POSSMICRServiceImp.this.type == 80)
        {
          POSSMICRServiceImp.this.type = 1;
          POSSMICRServiceImp.this.exceptionTFound = true;
        }
      }
      catch (IndexOutOfBoundsException ex)
      {
      }
    }
  }

  private class MICRListener
    implements PosmPrnDataAvailListener, PosmPrnStatusChangeListener, PosmPrnChaseCompleteListener, PosmPrnPrinterErrorListener
  {
    private MICRListener()
    {
    }

    /**
     * Reads up to 400 bytes. Text shorter than 3 bytes, or containing '?', posts an error event;
     * anything else posts a data event.
     */
    public void posmPrnDataAvail(short station, short dataSize)
    {
      Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", "Data Avail");
      byte[] rawByte = new byte[400];
      int bytesRead2 = 0;
      try
      {
        bytesRead2 = POSSMICRServiceImp.this.posDevice.read(rawByte);
        String r = new String(rawByte);
        Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", "Data Avail read " + r);
      }
      catch (PosException pe1) {
        // A failed read gives an empty string, through the Math.max below, and so takes the error
        // path.
        bytesRead2 = -1;
        Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", "Data Avail didn't read");
      }

      String microString2 = new String(rawByte, 0, Math.max(bytesRead2, 0));

      // Raised before the quality check, so processEndInsertion's wait ends for bad data too.
      POSSMICRServiceImp.this.goodMicrData.set(true);

      if ((bytesRead2 < 3) || 
        (microString2.indexOf("?") != -1))
      {
        Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", "Post Error");
        Object ListenerLock = null;
        POSSMICRErrorEvent eventGroup = new POSSMICRErrorEvent(POSSMICRServiceImp.this.micrState, microString2);
        try {
          POSSMICRServiceImp.this.getEventQueueManager().postEvent(eventGroup);
          POSSMICRServiceImp.this.eState = 4;
        }
        catch (Exception ee) {
          if (POSSMICRServiceImp.this.debug.isOn()) ee.printStackTrace();
        }
      }
      else
      {
        // A good read sets eState back to 2. With autoDisable set, the device is disabled after
        // the event is queued.
        POSSMICRServiceImp.this.eState = 2;
        Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", "Data Avail read=" + microString2);
        POSSMICRDataEvent eventGroup = new POSSMICRDataEvent(POSSMICRServiceImp.this.micrState, microString2);
        try {
          POSSMICRServiceImp.this.getEventQueueManager().postEvent(eventGroup);
        }
        catch (JposException e)
        {
          Tracer.trace(4, "POSSMICRServiceImp", "posmPrnDataAvail", e.toString());
        }

        synchronized (POSSMICRServiceImp.this.micrState)
        {
          if (POSSMICRServiceImp.this.micrState.getAutoDisable())
          {
            POSSMICRServiceImp.this.micrState.setDeviceEnabled(false);
          }
        }
      }
    }

    /**
     * Every status change refreshes the cover and document flags that the process methods wait on.
     */
    public void posmPrnStatusChange(short station, int status) {
      POSSMICRServiceImp.this.setSemaphores();
    }

    /**
     * Marks the slot for the reporting station and wakes doChase.
     */
    public void posmPrnChaseComplete(short station, int status)
    {
      synchronized (POSSMICRServiceImp.this.chaseComplete) {
        POSSMICRServiceImp.this.chaseComplete[POSSMICRServiceImp.this.jposStation(station)] = true;
        POSSMICRServiceImp.this.chaseComplete.notifyAll();
      }
    }

    public void posmPrnPrinterError(short posError, int pName)
    {
      int ec = 0; int el = 0;
      String emsg = POSPrinterServiceMsg.UNKNOWN;
      int er = 0;

      // Only codes -1, 1, 16, 32 and 64 replace errorEventException here. Each listed code selects
      // a message, locus and code in its branch.
      if (posError == -1) {
        POSSMICRServiceImp.this.errorEventException = new JposException(111);
        emsg = POSPrinterServiceMsg.DEVICE_WRITE_FAILURE;
        el = 2;
        ec = 2;
      }

      if (posError == 1) {
        POSSMICRServiceImp.this.errorEventException = new JposException(114, 201);
        emsg = POSPrinterServiceMsg.COVER_OPEN;
        el = 2;
        ec = 2;
      } else if (posError == 2) {
        emsg = POSPrinterServiceMsg.TRANSPORT_ERROR;
        el = 2;
        ec = 2;
      } else if (posError == 3) {
        emsg = POSPrinterServiceMsg.PRINT_HEAD_OPEN;
        el = 2;
        ec = 2;
      } else if (posError == 4) {
        emsg = POSPrinterServiceMsg.JOURNAL_PAPER_ERROR;
        el = 1;
        ec = 2;
      } else if (posError == 5) {
        emsg = POSPrinterServiceMsg.JOURNAL_PRINT_HEAD_OPEN;
        el = 1;
        ec = 2;
      } else if (posError == 8) {
        emsg = POSPrinterServiceMsg.DOCUMENT_INSERTED;
        el = 4;
        ec = 2;
      } else if (posError == 16) {
        POSSMICRServiceImp.this.errorEventException = new JposException(114, 204);
        emsg = POSPrinterServiceMsg.DOCUMENT_NOT_INSERTED;
        el = 4;
        ec = 2;
      } else if (posError == 32) {
        POSSMICRServiceImp.this.errorEventException = new JposException(114, 204);
        emsg = POSPrinterServiceMsg.DOCUMENT_NOT_READY;
        el = 4;
        ec = 2;
      } else if (posError == 64) {
        POSSMICRServiceImp.this.errorEventException = new JposException(114, 205);
        emsg = POSPrinterServiceMsg.DOCUMENT_NOT_EJECTED;
        el = 4;
        ec = 2;
      } else if (posError == 128) {
        emsg = POSPrinterServiceMsg.MICR_ERROR;
        el = 4;
        ec = 2;
      } else if (posError == 256) {
        emsg = POSPrinterServiceMsg.PAPER_ERROR;
        el = 2;
        ec = 2;
      } else if (posError == 512) {
        emsg = POSPrinterServiceMsg.EEPROM_LOAD_ERROR;
        el = 2;
        ec = 2;
      } else if (posError == 1024) {
        emsg = POSPrinterServiceMsg.EEPROM_FULL;
        el = 2;
        ec = 2;
      } else if (posError == 4096) {
        emsg = POSPrinterServiceMsg.INTERNAL_COMMUNICATION_ERROR;
        el = 2;
        ec = 2;
      } else if (posError == 8192) {
        emsg = POSPrinterServiceMsg.SLIP_FEED_ERROR;
        el = 4;
        ec = 2;
      } else if (posError == 16384) {
        emsg = POSPrinterServiceMsg.STARTUP_ERROR;
        el = 2;
        ec = 3;
      } else if (posError == 16385) {
        emsg = POSPrinterServiceMsg.UNRECOVERABLE_ERROR;
        el = 2;
        ec = 3;
      } else if (posError == -32768) {
        emsg = POSPrinterServiceMsg.COMMAND_REJECTED;
        el = 2;
        ec = 2;
      }

      // Sync mode: ioctl 4903 is tried, and 4908 only when 4903 throws.
      if (!POSSMICRServiceImp.this.micrState.getAsyncMode())
      {
        boolean didIoctl = false;
        try {
          POSSMICRServiceImp.this.posDevice.ioctl(4903);
        } catch (Exception e) {
          didIoctl = true;
        }

        if (didIoctl) {
          try {
            POSSMICRServiceImp.this.posDevice.ioctl(4908);
          } catch (Exception e) {
            int cod = -1;
          }

        }

      }
      else
      {
        Object ListenerLock = null;
        try {
          // Async mode: the state goes to 4 and an error event is posted, then this thread blocks
          // until doneFiring signals.
          POSSMICRServiceImp.this.micrState.setState(4);
          POSSMICRErrorEvent e = new POSSMICRErrorEvent(POSSMICRServiceImp.this.micrState, " ");
          POSSMICRServiceImp.this.firingComplete[0] = false;
          // Holding the monitor across postEvent and wait means doneFiring, which needs the same
          // monitor, cannot notify before the wait starts.
          synchronized (POSSMICRServiceImp.this.firingComplete) {
            POSSMICRServiceImp.this.getEventQueueManager().postEvent(e);
            POSSMICRServiceImp.this.firingComplete.wait();
          }

          // If the wait ends without the flag set, response 12 is used; otherwise the response the
          // application left on the event is used.
          if (!POSSMICRServiceImp.this.firingComplete[0]) {
            er = 12;
          }
          if (er == 0) {
            er = ((ErrorEvent)e.getJposEvent()).getErrorResponse();
          }
          // Response 12 takes the same 4903-then-4908 path as sync mode; any other response issues
          // ioctl 4904.
          if (er == 12)
          {
            boolean didIoctl= false;
            try {
              POSSMICRServiceImp.this.posDevice.ioctl(4903);
            } catch (Exception e1) {
              didIoctl = true;
            }
            if (didIoctl) {
              try {
                POSSMICRServiceImp.this.posDevice.ioctl(4908);
              }
              catch (PosException pe) {
                int cod = -1;
              }
            }
          }
          else {
            try {
              POSSMICRServiceImp.this.posDevice.ioctl(4904);
            } catch (PosException pe) {
              boolean didIoctl = true;
            }
          }
        } catch (Exception e) {
        }
      }
    }
  }
}
