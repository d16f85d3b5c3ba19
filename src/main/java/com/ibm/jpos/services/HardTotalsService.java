package com.ibm.jpos.services;

import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.HardTotalsService112;

/** Provide HardTotalsService support.<br><br>
 *  Supports single file HardTotals services, multiple file HardTotals
 *  services and multiple file HardTotals services with security.<br>
 */
public abstract class HardTotalsService extends DeviceService
   implements HardTotalsService112{

   /** key for the category of HardTotals devices.<br><br>
    *  The Category of this Shared Service is :
    *  <table class="overview_summary"
    *     summary="Indicates the Category of this Shared Service is HARDTOTALS_DEVCAT">
    *     <tr><th>HARDTOTALS_DEVCAT</th><th>"com.ibm.jpos.services.HardTotalsService"</th></tr>
    *  </table>
    */
    public static final String HARDTOTALS_DEVCAT =
      "com.ibm.jpos.services.HardTotalsService";

   /** Constructor for the HardTotals service.<br><br>
    *  @param serviceImp service instance.
    */
   public HardTotalsService(HardTotalsServiceImp serviceImp){
      super(serviceImp);
      this.setDeviceServiceState(new HardTotalsServiceState());
      tracer = TracerFactory.getInstance().createTracer("HardTotals","HardTotalsService");
   }

   /**
    * Sets the Enabled property of the HardTotals service to the given value.  The
    * default is <p><code>false</code>.  Program execution is suspended until
    * this operation completes.
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes for setting a property</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Set the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Set the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Set the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Set the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Set the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Set the property failed. The Service
    * could not be reached</td></tr>
    * </table>
    * @param deviceEnabled The boolean value to set on the Enabled property of the
    *                      Service
    * @exception JposException If the Enabled property of the Service was not changed.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public synchronized void setDeviceEnabled(boolean deviceEnabled)
   throws JposException{
      if (tracer.isOn())   // ENTRY, PARM TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("-->setDeviceEnabled,").append(deviceEnabled).toString());
      }
      // isOpen throws if the service is closed, so nothing reaches the implementation on a closed
      // service.
      getDeviceServiceState().isOpen();
      // The implementation is enabled before the state flag is set. If the implementation throws,
      // the state keeps its old value.
      getDeviceServiceImp().setDeviceEnabled(deviceEnabled);
      this.getDeviceServiceState().setDeviceEnabled(deviceEnabled);
      HardTotalsServiceState htState = getHardTotalsServiceState();
      // The size is fetched only on the first enable, when it is still unset (zero or negative),
      // so re-enabling does not query the device again. The persistent file is loaded in the same
      // step, so both are ready before any totals call.
      if (deviceEnabled && htState.getTotalsSize() <= 0)   // Get total size if enabled and not set
      {
         HardTotalsServiceImp imp = (HardTotalsServiceImp)getDeviceServiceImp();
         imp.setTotalsSize();
         imp.getPersistentFile();
      }
      if (tracer.isOn())   // EXIT TRACE POINT
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("<--setDeviceEnabled,").append(deviceEnabled).toString());
   }

   /**
    * Reports whether the device detects and reports any errors.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public boolean getCapErrorDetection()
   throws JposException{
      HardTotalsServiceState state;
      boolean returnVal;
      // The state object is the lock, so the open check and the read see one consistent state
      // against other threads using the same lock.
      synchronized(state = getHardTotalsServiceState()) {
         state.isOpen(); // Do not trace state.isOpen since this is a get prop
         if (tracer.isOn()) // Trace becasuse we are out of State class
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getCapErrorDetection").append(state.getCapErrorDetection()).toString());
         returnVal = state.getCapErrorDetection();
      }
      return returnVal;
   }

   /**
    * Reports whether the device supports a single totals file or multiple totals
    * files. If CapSingleFile is <code>true</code> the CapUnlockRequired value must
  * be <code>false</code>, and there is only one hard totals file.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public boolean getCapSingleFile()
   throws JposException{
      HardTotalsServiceState state;
      boolean returnVal;
      synchronized(state = getHardTotalsServiceState()) {
         state.isOpen();
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getCapSingleFile").append(state.getCapSingleFile()).toString());
         returnVal = state.getCapSingleFile();
      }
      return returnVal;
   }

   /**
    * If this is <code>false</code>, then the DeviceService driver is responsible
    * for ensuring that any totals file updates are written reliably and immediately
    * to DeviceService permanent storage, after each update() method is called.
  * If it is <code>true</code>, writing to the totals file during transactions occurs
  * in three stages: after beginTrans() is called, write to totals file is
  * buffered; after commitTrans() is called, write to totals file is
  * written to permanent storage; after rollback() is called, data is returned to
  * previous value.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public boolean getCapTransactions()
   throws JposException{
      HardTotalsServiceState state;
      boolean returnVal;
      synchronized(state = getHardTotalsServiceState()) {
         state.isOpen();
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getCapTransactions").append(state.getCapTransactions()).toString());
         returnVal = state.getCapTransactions();
      }
      return returnVal;
   }

   /**
    * The property indicates the amount of free data, in bytes, remaining in the device.
    * Note one byte of data is used for each transaction block write, so this property
    * is relevant only when CapTransaction is supported.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR},</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_INTERRUPTED}</td><td>Get the property failed. The read system call
    * timed out <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_ALREADYOPEN}</td><td>Get the property failed. The creat/open system call failed, as the file
    * <i>pathname</i> already exists <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_NOSPACE}</td><td>Get the property failed. Not enough space remains on the
    * disk to satisfy the request <b>For Hard Totals</b></td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public int getFreeData()
   throws JposException{
      HardTotalsServiceState state;
      int returnVal;
      synchronized(state = getHardTotalsServiceState()) {
         // FreeData needs the service both open and enabled, unlike the capability getters, which
         // only need it open.
         state.isOpenEnable();
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getFreeData").append(state.getFreeData()).toString());
         returnVal = state.getFreeData();
      }
      return returnVal;
   }

   /**
    * Holds the number of files in the hard totals device.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR},</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_INTERRUPTED}</td><td>Get the property failed. The read system call
    * timed out <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_ALREADYOPEN}</td><td>Get the property failed. The creat/open system call failed, as the file
    * <i>pathname</i> already exists <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_NOSPACE}</td><td>Get the property failed. Not enough space remains on the
    * disk to satisfy the request <b>For Hard Totals</b></td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public int getNumberOfFiles()
   throws JposException{
      HardTotalsServiceState state;
      int returnVal;
      synchronized(state = getHardTotalsServiceState()) {
         state.isOpenEnable();
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getNumberOfFiles").append(state.getNumberOfFiles()).toString());
         returnVal = state.getNumberOfFiles();
      }
      return returnVal;
   }

   /**
    * Indicates the total size, in bytes, of the device. This value may not be the
  * same as FreeData, as the device may require overhead for indices or for transactions.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR},</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NORESTORE}</td><td>Get the property failed. uses generic error codes,
    * no support for HardTotals specific masks<b> For Hard Totals</b></td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_INTERRUPTED}</td><td>Get the property failed. The read system call
    * timed out <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_ALREADYOPEN}</td><td>Get the property failed. The creat/open system call failed, as the file
    * <i>pathname</i> already exists <b>For Hard Totals</b></td></tr>
    * <tr><td>{@link HardTotalsServiceState#E_NOSPACE}</td><td>Get the property failed. Not enough space remains on the
    * disk to satisfy the request <b>For Hard Totals</b></td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public int getTotalsSize()
   throws JposException{
      HardTotalsServiceImp imp = getHardTotalsServiceImp();
      HardTotalsServiceState state;
      int returnVal,ret;

      synchronized(state = getHardTotalsServiceState()) {
         state.isOpenEnable();
         // A value of -1 means the size was never fetched. It is fetched here on first read, and
         // FreeData is reset to the full size, so a size of 1000 gives FreeData 1000 until space
         // is used.
         if((ret = state.getTotalsSize()) == -1)  {
            imp.setTotalsSize();
            ret = state.getTotalsSize();
            state.setFreeData(ret);
         }
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
                     gettimeStamp()-DeviceService.getFsttmStamp(),
                     new StringBuffer("getTotalsSize").append(ret).toString());
         returnVal = ret;
      }
      return returnVal;
   }

   /**
    * If the CapTransaction property is <code>true</code>, then this property is
    * true between the invocation of a beginTrans and the subsequent execution of
    * a commitTrans or rollback command.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @return The current state of the property
    * @exception JposException If the the property cannot be reached.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public boolean getTransactionInProgress()
   throws JposException{
      HardTotalsServiceState state;
      boolean returnVal;
      synchronized(state = getHardTotalsServiceState()) {
         state.isOpen();
         if (tracer.isOn()) // ENTRY, EXIT TRACE POINT
            enhTrace(this.getClass().getName(),this.getinstanceID(),
               gettimeStamp()-DeviceService.getFsttmStamp(),
               new StringBuffer("getTransactionInProgress").append(state.getTransactionInProgress()).toString());
         returnVal = state.getTransactionInProgress();
      }
      return returnVal;
   }

   /**
    * Closes the access to the hard totals device and sets deviceEnabled to
    * <code>false</code>. This releases a lock (if one existed), cancels asynchronous
    * input and output methods, writes to Persistent Storage (For devices that use it) and
    * changes deviceServiceState.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#E_CLAIMED}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @exception JposException If the Enabled property of the Service was not
    *                 changed.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public synchronized void release()
   throws JposException{

      // Trace in DeviceService class.

      super.releaseSharable();
   }

   /**
    * Starts a transaction.<br><br>
    * Parameter(s): None.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR},</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state,</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_BUSY}</td><td>Get the property failed. A  transaction is already
    * in progress<b> For Hard Totals</b></td></tr>
    * </table><p>
    * @exception JposException If the DeviceService is noticed to be unresponsive.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public synchronized void beginTrans()
   throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         "beginTrans");
      }

      // Trace in state class.

      HardTotalsServiceState state = getHardTotalsServiceState();

      state.isOpenEnable();

      getHardTotalsServiceImp().beginTrans();
   }

   /**
    * Verifies the interaction between the application and device.  For an
    * intelligent device, it performs an echo test.  For a non-intelligent device,
    * it performs an interconnect test.<br><br>
    * Parameter(s): <br>
    * @param level if the device is intelligent, then this method will perform the test.  It send a vendor specific message
    * to the device and ask a reply to be returned.  Any additional device specific diagnostics to be executed.
    * @param level is one of the following values.  If the device is non-intelligent, then this method will perform the
    * interconnect test test.  This method checks to see if the communication cable coupling the application to the
    * device is properly connected, and the device power is on.:
    * <table class="settings_summary" summary="Level definitons">
    *   <th>Definition of levels</th>
    *   <tr><td>{@link jpos.JposConst#JPOS_CH_INTERNAL }</td><td>Perform a test of the internal interconnect.</td></tr>
    *   <tr><td>{@link jpos.JposConst#JPOS_CH_PARTIAL}</td><td>perform a simple test to see whether the device is powered on and
    *       available. It should be performed quickly and should not do any read/write operations that affect the operating state of the device.</td></tr>
    *   <tr><td>{@link jpos.JposConst#JPOS_CH_EXTERNAL}</td><td>perform a comprehensive test that may affect the device
    *       operating state and may exercise all of the device functions.  It should not be used with a JposOutputRequest
    *       while write operations are still pending.</td></tr>
    *   <tr><td>{@link jpos.JposConst#JPOS_CH_INTERACTIVE}</td><td>perform a comprehensive test that may affect the device
    *       operating state and may exercise all of the device functions.  During this test the device may require operator
    *       intervention.</td></tr>
    * </table><b>For Hard Totals</b>
    * @exception JposException If the DeviceService is noticed to be unresponsive.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public synchronized void checkHealth(int level) throws JposException  {
      if (tracer.isOn())   // ENTRY, PARM TRACE POINT
         enhTrace(this.getClass().getName(),this.getinstanceID(),
                gettimeStamp()-DeviceService.getFsttmStamp(),
                new StringBuffer("-->checkHealth,").append(level).toString());

        // Trace in DeviceState class.

        getDeviceServiceState().isOpenEnable();
        checkClaimedService();
        checkCheckHealthArg(level);
        getDeviceServiceImp().checkHealth(level);
      if (tracer.isOn())   // EXIT TRACE POINT
         enhTrace(this.getClass().getName(),this.getinstanceID(),
                gettimeStamp()-DeviceService.getFsttmStamp(),
                new StringBuffer("<--checkHealth,").append(level).toString());
   }

   /**
    * claim access to the hard totals device for exclusive use.<br><br>
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#E_CLAIMED}, {@link HardTotalsServiceState#E_INTERRUPTED} or {@link HardTotalsServiceState#E_ALREADYOPEN}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @param hTotalsFile The file handle.
    * @param timeout The length of time, in milliseconds, that the application is willing to
    *                wait for access to the device to be granted. If the parameter
    *                is missing, then use the value of the property ClaimTimeout.
    *                Use the constant {@link jpos.JposConst#JPOS_FOREVER } if no
    *                time-out is wanted.
    * @exception JposException If the device could not be claimed because it is
    *                          already claimed, or the DeviceService is
    *                          noticed to be unresponsive.
   * <b>For Hard Totals</b></td></tr>
    */
   public synchronized void claimFile(int hTotalsFile, int timeout)
   throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("claimFile,").
          append(hTotalsFile).append(",").append(timeout).toString());
      }

      // Trace in state class.

      HardTotalsServiceState state = getHardTotalsServiceState();

      checkNegativeArg(hTotalsFile);
      checkTimeoutArg(timeout); // Trace in DeviceService
      state.isOpenEnable();
      Exception e=null;
      // With a timeout of -1 the claim is retried forever, sleeping for the claim polling wait
      // between attempts. Only an offline error, or a successful claim, ends the loop.
      if (timeout == -1) {
         while (true) {
            try {
               getHardTotalsServiceImp().claimFile(hTotalsFile,timeout);
               return;   // no error
            } catch (JposException jE){
               if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE)
                  throw jE;   // retrying cannot help while offline
               e = jE;
            } catch (Exception ex){;
               e = ex;
            }
            try {
               // An interrupt during the sleep is swallowed, so the loop simply tries again.
               Thread.currentThread().sleep(this.getClaimPollingWait( ));
            } catch (InterruptedException iE) {;}
         }
      } else { // timeout specified
         // Each timed claim has its own flag, which only its own timer callback sets, so an
         // earlier timer cannot end this one at once.
         final boolean[] expired = new boolean[1];
         Timer timer = new Timer(new Timerable(){
            public void timerExpired(){
               expired[0] = true;
            }
         });
         timer.setTime(timeout);
         timer.start();
         while (true) {
            try {
               getHardTotalsServiceImp().claimFile(hTotalsFile,timeout);
               return;   // no error
            } catch (JposException jE) {
               if (jE.getErrorCode() == JposConst.JPOS_E_OFFLINE)
                  throw jE;   // retrying cannot help while offline
               e = jE;
            } catch (Exception ex) { ;
               e = ex;
            }
            try {
               Thread.currentThread().sleep(this.getClaimPollingWait( ));
            } catch (InterruptedException iE) {;}
            // Expiry is checked only after a failed attempt and its sleep. The real wait can
            // therefore run past the timeout by up to one poll interval plus one claim call.
            if (expired[0]) {
               break;
            }
         }
         if (expired[0]) {
            // The last claim failure is attached as the cause, so the reason for the timeout can
            // still be traced.
            throw new JposException(JposConst.JPOS_E_TIMEOUT,String.valueOf(JposConst.JPOS_E_TIMEOUT),e);
         }
      }
   }


   /**
    * Places all updated totals in the device.<br><br>
    * Parameter(s): None<br>
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOHARDWARE}</td><td>Get the property failed. Transaction block
   * exceeds expected maximum. Could not roll back to previous updates or only single update <b>For Hard Totals</b></td></tr>
    * </table><p>
    * @exception JposException If the DeviceService is noticed to be unresponsive.
    * @exception NullPointerException If the implementation reference is <code>null</code>
    */
   public synchronized void commitTrans()
   throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         "commitTrans");
      }

      // Trace in state class.

      HardTotalsServiceState state = getHardTotalsServiceState();

      state.isOpenEnable();
      getHardTotalsServiceImp().commitTrans();
   }

   /**
    * Creates a new hard totals file. If hTotalsFile is 0, a valid handle is
  * returned.<br><br>
    * Parameter(s): <br><br>
    * @param fileName The file name. This parameter uses a string with no more
    *                 than ten ASCII characters ranging from 0x20 through 0x7F,
    *                 inclusive.
   * @param hTotalsFile The handle created by the device. If zero, this method
  * does not create a file or return a handle, but checks to ensure that there
  * is a single System Monitor file of sufficient size.
    * @param size Number of bytes to reserve.
  * @param errorDetection Used only for devices where CapErrorDetection is
  * <code>true</code>. Determines whether error checking is performed for
  * file.<br><br>
    * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void create(String fileName, int [] hTotalsFile, int size,
                       boolean errorDetection) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("create,").append(fileName).append(",")
          .append(size).append(",").append(errorDetection).toString());
      }

      // Trace in state class.

      HardTotalsServiceState state = getHardTotalsServiceState();

      checkNullArg(fileName);
      checkNullArg(hTotalsFile);
      checkNegativeArg(size);
      state.isOpen();
      // A claim state of JPOS_E_CLAIMED (claimed by another) is passed on. Any other claim error
      // is ignored, so these file calls also work while the device itself is unclaimed.
      try {
         state.isClaim();
      } catch (JposException e){
         if ( e.getErrorCode() == JposConst.JPOS_E_CLAIMED){
            throw e; // claimed elsewhere; other claim errors are ignored
         }
      }
      state.isEnable();
      checkClaimedService();
      checkName(fileName);
      checkOnline();
      getHardTotalsServiceImp().create(fileName, hTotalsFile, size, errorDetection);
   }

   /**
    * Deletes a hard totals file. <br><br>
    * Parameter(s): <br><br>
    * @param fileName The file name.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR} or {@link jpos.JposConst#JPOS_E_CLAIMED}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_OFFLINE}</td><td>Get the property failed. Cannot type SpoFilt<b>
    *  For Hard Totals</b> </td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void delete(String fileName) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("delete,").append(fileName).toString());
      }

      // Trace in state class.

      HardTotalsServiceState state = getHardTotalsServiceState();

      checkNullArg(fileName);
      state.isOpen();
      try
      {
         state.isClaim();
      } catch (JposException e){
         if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED){
            throw e; // claimed elsewhere; other claim errors are ignored
         }
      }
      state.isEnable();
      checkClaimedService();
      checkName(fileName);
      checkOnline();
      // A handle of -1 makes the check go by file name, because delete has no handle. A file
      // another holder has claimed cannot be deleted.
      if(getHardTotalsServiceImp().fileClaimedByOther(-1,fileName))
         throw new JposException(JposConst.JPOS_E_CLAIMED);
      else
         getHardTotalsServiceImp().delete(fileName);
   }

   /**
    * finds the hard totals file and returns its handle. hTotalsFile is 0 if the
    * file does not currently exist.<br><br>
    * Parameter(s): <br><br>
    * @param fileName The file name.
   * @param hTotalsFile File handle.
    * @param size File size.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR} or {@link jpos.JposConst#JPOS_E_CLAIMED}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_OFFLINE}</td><td>Get the property failed. Cannot type SpoFilt<b>
    *  For Hard Totals</b> </td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
   * @exception JposException If the operation failed, or the DeviceService is
   *                          noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void find (String fileName, int [] hTotalsFile,
                                  int [] size) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("find,").append(fileName).toString());
      }

     // Trace in state class.
     HardTotalsServiceState state = getHardTotalsServiceState();
     checkNullArg(fileName);
     checkNullArg(hTotalsFile);
     checkNullArg(size);
     state.isOpen();
     try
     {
         state.isClaim();
     } catch (JposException e){
         if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED){
            throw e; // claimed elsewhere; other claim errors are ignored
         }
     }
     state.isEnable();
     checkClaimedService();
     checkName(fileName);
     // Call the imp
     getHardTotalsServiceImp().find(fileName, hTotalsFile, size);
   }

   /**
    * returns two elements. The first element is the file name, and the second
  * element is the file handle. If index is out of bounds, then hTotalsFile is
  * 0.<br><br>
    * Parameter(s): <br><br>
    * @param index The value used with the {@link #getNumberOfFiles()} property
    *              to enumerate the available hard totals files (using values
    *              from 0..{@link #getNumberOfFiles()} - 1).
    * @param fileName The name of the file.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
   * @exception JposException If hTotalsFile is greater than the number of files,
   *                          hTotalsFile would be 0. If the operation failed, or
   *                          the DeviceService is noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void findByIndex(int index, String [] fileName) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("findByIndex,").append(index).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();

     checkNegativeArg(index);
     checkNullArg(fileName);
     state.isOpen();
     try
     {
         state.isClaim();
     } catch (JposException e){
         if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED){
            throw e; // claimed elsewhere; other claim errors are ignored
         }
     }
     state.isEnable();
     checkClaimedService();
     getHardTotalsServiceImp().findByIndex(index, fileName);
   }

   /**
    * @param hTotalsFile The handle.
    * @param data The data buffer, or <code>null</code>.
    * @param offset The offset into the file.
    * @param count The number of bytes to read.
  * For a list of errors that may result from attempting this action please refer to:
   * <table class="overview_summary" summary="List of errors resulting from attempting to
   * change examine a property.">
   * <th>Error Codes</th>
   * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
   * is closed</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
   * is disabled</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
   * rejected by the DeviceService driver</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR} or {@link jpos.JposConst#JPOS_E_CLAIMED}</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
   * is not responding or has an undefined state</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
   * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_OFFLINE}</td><td>Get the property failed. Cannot type SpoFilt</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void read(int hTotalsFile, byte [] data, int offset,
                                 int count) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("read,").append(hTotalsFile).append(",")
          .append(offset).append(",")
          .append(count).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();

     checkNegativeArg(hTotalsFile);
     checkNullArg(data);
     checkNegativeArg(offset);
     checkNegativeArg(count);
     // The buffer must hold at least count bytes. The offset is not checked against it here,
     // because it is an offset into the file, not into the buffer.
     checkOutOfBounds(data,count);
     state.isOpenEnable();
     checkClaimedService();
     checkOnline();
     // An empty name makes the check go by handle only.
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().read(hTotalsFile, data, offset, count);
   }

   /**
    * Recalculates the validation data for the file. This should be called only
  * when the device is offline, or corruption might occur.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile The handle.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR} or {@link jpos.JposConst#JPOS_E_CLAIMED}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. Cannot type SpofTotal</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
   * @exception JposException If the operation failed, or the DeviceService is
   *                          noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void recalculateValidationData(int hTotalsFile) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("recalculateValidationData,").append(hTotalsFile).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();

     checkNegativeArg(hTotalsFile);
     state.isOpen();
     try
     {
         state.isClaim();
     }catch (JposException e){
        if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED ){
           throw e; // claimed elsewhere; other claim errors are ignored
        }
     }
     state.isEnable();
     checkClaimedService();
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().recalculateValidationData(hTotalsFile);

   }

   /**
    * Releases a lock on a single file.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile File handle.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
    * rejected by the DeviceService driver</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#E_NOTCLAIMED} or {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
    * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void releaseFile(int hTotalsFile) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("releaseFile,").append(hTotalsFile).toString());
      }

     // Trace in state class.
     HardTotalsServiceState state = getHardTotalsServiceState();
     checkNegativeArg(hTotalsFile);
     state.isOpenEnable();
     // Releasing a file held by another gives JPOS_E_ILLEGAL, not JPOS_E_CLAIMED as the data calls
     // do.
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
     else
        getHardTotalsServiceImp().releaseFile(hTotalsFile);
   }

   /**
    * sets the filename of an existing hard totals file.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile The handle.
    * @param fileName The new name.
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. Cannot todet</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#E_CLAIMED} or {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
   * @exception JposException If the operation failed, or the DeviceService is
   *                          noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void rename (int hTotalsFile, String fileName) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("rename,").append(hTotalsFile).append(",").append(fileName).toString());
      }

     // Trace in state class.
     HardTotalsServiceState state = getHardTotalsServiceState();
     checkNegativeArg(hTotalsFile);
     checkNullArg(fileName);
     state.isOpenEnable();
     checkClaimedService();
     checkName(fileName);
     checkOnline();
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().rename (hTotalsFile, fileName);
   }

   /**
    * rolls back a transaction. The reservations are not removed.<br><br>
    * Parameter(s): None<br><br>
   * For a list of errors that may result from attempting this action please refer to:
    * <table class="overview_summary" summary="List of errors resulting from attempting to
    * change examine a property.">
    * <th>Error Codes</th>
    * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
    * is closed</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
    * is disabled</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR}</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
    * is not responding or has an undefined state</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
    * is not initialized</td></tr>
    * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
    * could not be reached</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NORESTORE}</td><td>Get the property failed. Uses generic error
   * codes, no support for HardTotals specific masks <b>For Hard Totals</b> </td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOTCLAIMED}</td><td>Get the property failed. A file was
   * updated without  Constants#E_CLAIMED <b>For Hard Totals</b> </td></tr>
   * </table><p>
   * @exception JposException If the operation failed, or the DeviceService is
   *                          noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void rollback() throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         "rollback");
      }

     // Trace in state class.
      HardTotalsServiceState state = getHardTotalsServiceState();
      state.isOpenEnable();
      getHardTotalsServiceImp().rollback();
   }

   /**
    * Sets all of the bytes in the file to the new value.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile The handle.
    * @param data The new value.
   * For a list of errors that may result from attempting this action please refer to:
   * <table class="overview_summary" summary="List of errors resulting from attempting to
   * change examine a property.">
   * <th>Error Codes</th>
   * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
   * is closed</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
   * is disabled</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
   * {@link jpos.JposConst#JPOSERR}</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
   * is not responding or has an undefined state</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. cannot typecast clmUnl</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
   * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void setAll(int hTotalsFile, byte data) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("setAll,").append(hTotalsFile).append(",").append(data).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();
     checkNegativeArg(hTotalsFile);
     state.isOpenEnable();
     checkClaimedService();
     checkOnline();
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().setAll(hTotalsFile, data);
   }

   /**
    * computes the validation data. This is accomplished by performing a logical
  * exclusive OR over all data on a device, and comparing it to the previous
  * validation data. If it fails, SpofTotal is present in the ErrorState property.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile The handle.
   * For a list of errors that may result from attempting this action please refer to:
   * <table class="overview_summary" summary="List of errors resulting from attempting to
   * change examine a property.">
   * <th>Error Codes</th>
   * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
   * is closed</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
   * is disabled</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
    * {@link jpos.JposConst#JPOSERR} or {@link jpos.JposConst#JPOS_E_CLAIMED}</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
   * is not responding or has an undefined state</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
   * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
   * @exception JposException If the operation failed, or the DeviceService is
   *                          noticed to be unresponsive.
   * @exception NullPointerException If the value is <code>null</code>
   */
   public synchronized void validateData(int hTotalsFile) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("validateData,").append(hTotalsFile).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();
     checkNegativeArg(hTotalsFile);
     state.isOpen();
     try
     {
         state.isClaim();
     } catch (JposException e){
         if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED){
            throw e; // claimed elsewhere; other claim errors are ignored
         }
     }
     state.isEnable();
     checkClaimedService();
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().validateData(hTotalsFile);
   }

   /**
    * writes totals information to the file.<br><br>
    * Parameter(s): <br><br>
    * @param hTotalsFile The handle.
    * @param data The data buffer.
    * @param offset The offset into the file.
    * @param count The number of bytes to write.
   * For a list of errors that may result from attempting this action please refer to:
   * <table class="overview_summary" summary="List of errors resulting from attempting to
   * change examine a property.">
   * <th>Error Codes</th>
   * <tr><td>{@link jpos.JposConst#JPOS_E_CLOSED}</td><td>Get the property failed. The Service
   * is closed</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_DISABLED}</td><td>Get the property failed. The Service
   * is disabled</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_EXTENDED}</td><td>Get the property failed. Extended errors: <br>&nbsp;&nbsp&nbsp&nbsp
   * {@link jpos.JposConst#JPOSERR}</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_FAILURE}</td><td>Get the property failed. The DeviceService
   * is not responding or has an undefined state</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_ILLEGAL}</td><td>Get the property failed. The value was
   * rejected by the DeviceService driver</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOEXIST}</td><td>Get the property failed. The Service
   * is not initialized</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_OFFLINE}</td><td>Get the property failed. cannot type SpoFilt</td></tr>
   * <tr><td>{@link jpos.JposConst#JPOS_E_NOSERVICE}</td><td>Get the property failed. The Service
   * could not be reached</td></tr>
   * </table><p>
    * @exception JposException If the operation failed, or the DeviceService is
    *                          noticed to be unresponsive.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void write(int hTotalsFile, byte [] data, int offset, int count) throws JposException{
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(),
         new StringBuffer("write,").append(hTotalsFile).append(",")
          .append(offset).append(",")
          .append(count).toString());
      }

     // Trace in state class.

     HardTotalsServiceState state = getHardTotalsServiceState();

     checkNegativeArg(hTotalsFile);
     checkNullArg(data);
     checkNegativeArg(offset);
     checkNegativeArg(count);
     state.isOpenEnable();
     checkClaimedService();
     checkOnline();
     if(getHardTotalsServiceImp().fileClaimedByOther(hTotalsFile,""))
        throw new JposException(JposConst.JPOS_E_CLAIMED);
     else
        getHardTotalsServiceImp().write(hTotalsFile, data, offset, count);
   }

   /**
    * Check the string name argument for creating a totals file.
    */
   private void checkName(String name) throws JposException{
      //name can be a maximum length of 10 characters
      if(!name.equals("") && (name.length() > 10))
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
       for(int i = 0; i < name.length(); i++) {
         if(name.charAt(i) < 0x20 || name.charAt(i) > 0x7F)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
       }
   }

   /**
    * Checks for input args outside the bounds of arrays.
    */
   private void checkOutOfBounds(byte [] data, int count) throws JposException{
      if(data.length < count)
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
   }

   /**
    * compareFirmwareVersion
    * Asks the device to compare the firmware in the indicated file with the firmware
    * currently used by the device.
    * Parameter(s): <br>
    * @param firmwareFileName The firmware file name.
    * @param result The device's result of the firmware version comparison.
    * @exception JposException The method was not executed. There may be synchronous errors that
    *            earlier to executing or the device service detected access errors. These return asynchronous errors
    *            JposConst.E_EXTENDED, errors codes E_NOTFOUND or E_ACCESS.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void compareFirmwareVersion (String firmwareFileName, int[] result)
        throws JposException {
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(), "-->compareFirmwareVersion");
      }
      getDeviceServiceState().isOpenClaimEnable();
      checkClaimedService();
      checkOnline();
      // The capability is checked only after the open, claim, enable and online checks, so those
      // errors take precedence over JPOS_E_ILLEGAL.
      if (!getDeviceServiceState().getCapCompareFirmwareVersion())
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
      getDeviceServiceImp().compareFirmwareVersion(firmwareFileName, result);
      if (tracer.isOn())   // EXIT TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(), "<--compareFirmwareVersion");
      }
   }

   /**
    * updateFirmware
    * Loads an updated flash memory image of the Service Node device.  During the time the update is
    * being performed, the DeviceEnabled property is false - all JposService methods from the Service
    * Node device category will give the illegal state error.  If the update does not succeed, the
    * DeviceService.OutputCompleteEvent may indicate any of the following error codes:
    * <ul>
    *    <li>JPOS_EFIRMWARE_BAD_FILE: The file's data is not correct for the device.  The file may be an old or
    *    newer version than the firmware in the Service Node device, or it may be corrupted or of the wrong type.
    *    <li>JPOS_EFIRMWARE_INCOMPLETE:  The power was lost or the equipment was otherwise disabled during the
    *    update or before an attempted update could be completed.  (This may occur, for example, if the
    *    device is opened before an update in progress has finished.)  This may also occur if the file does not
    *    contain a complete firmware image. The Service Node device is probably not operational.
    * </ul>
    * The firmware update is intended to proceed with no operator intervention.
    * Parameter(s): <br>
    * @param firmwareFileName The firmware file name.
    * @exception JposException @see jpos.services.JposServiceInstance#updateFirmware.
    * @exception NullPointerException If the value is <code>null</code>
    */
   public synchronized void updateFirmware(String firmwareFileName) throws JposException {
      if (tracer.isOn())   // ENTRY TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(), "-->updateFirmware");
      }
      getDeviceServiceState().isOpenClaimEnable();
      checkClaimedService();
      checkOnline();
      if (!getDeviceServiceState().getCapUpdateFirmware())
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
      getDeviceServiceImp().updateFirmware(firmwareFileName);
      if (tracer.isOn())   // EXIT TRACE POINT
      {
         enhTrace(this.getClass().getName(),this.getinstanceID(),
         gettimeStamp()-DeviceService.getFsttmStamp(), "<--updateFirmware");
      }
   }

   // Convenience retrieval methods.

   /**
    * Get the HardTotalsServiceState.
    * @return HardTotalsServiceState
    */
   protected HardTotalsServiceState getHardTotalsServiceState(){
      return (HardTotalsServiceState) this.getDeviceServiceState();
   }

   /**
    * Retrieve reference to DeviceServiceImp classs using function.<br><br>
    * @return HardTotalsServiceImp - reference to implementation
    */
   protected HardTotalsServiceImp getHardTotalsServiceImp(){
      return (HardTotalsServiceImp)getDeviceServiceImp();
   }

   /** Get the device category
    */
   public final String getDeviceCategory(){
      return HARDTOTALS_DEVCAT;
   }

}// end class HardTotalsService
