package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.HardTotalsService17;

/**
* This class implements the HardTotalsService interface and extends the JavaPOS DeviceService.
* <p>
* Each call checks its arguments and the state of the device service and is then
* passed on to the <code>HardTotalsServiceImp</code> implementation object.
*
* @see DeviceService
* @see HardTotalsServiceImp
* @see HardTotalsServiceState
*/
public abstract class HardTotalsService extends DeviceService implements HardTotalsService17
{
  /**
  * The device category name for the HardTotals service.
  */
  public static final String HARDTOTALS_DEVCAT = "com.ibm.jpos.services.HardTotalsService";

  /**
  * Gets the device category name for the HardTotals service.
  *
  */
  public final String getDeviceCategory ()
  {
    return HARDTOTALS_DEVCAT;
  }

  /**
  * Constructs a new HardTotals JAVA device service instance with the specified
  * <code>HardTotalsServiceImp</code> implementation object.
  * <p>
  *
  * @param imp the HardTotalsServiceImp implemetation object which handles all the
  *            hardware specific functionalities.
  */
  public HardTotalsService (HardTotalsServiceImp imp)
  {
    // The base state is replaced, so the casts in getHardTotalsServiceState succeed.
    super (imp);
    setDeviceServiceState (new HardTotalsServiceState ());
  }

  /**
  * Enables or disables the device. On enabling, the totals size is set up and the
  * persistent file is loaded if the totals size is not known yet.
  */
  public synchronized void setDeviceEnabled (boolean value) throws JposException
  {
    // The open check runs first, and the implementation object is told before the state flag
    // changes. If the implementation throws, the state keeps its old enabled value.
    getDeviceServiceState ().isOpen ();

    getDeviceServiceImp ().setDeviceEnabled (value);
    getDeviceServiceState ().setDeviceEnabled (value);

    HardTotalsServiceState htState = getHardTotalsServiceState ();

    // The size is set up only when enabling. It is redone while the size is still unknown
    // (initially -1) or zero, so it is not reloaded on every enable.
    if (value && htState.getTotalsSize () <= 0)
    {
      HardTotalsServiceImp imp = (HardTotalsServiceImp) getDeviceServiceImp ();

      imp.setTotalsSize ();

      imp.getPersistentFile ();
    }
  }

  /**
  * Returns true if the device supports error detection.
  *
  * @return Property value.
  */
  public boolean getCapErrorDetection () throws JposException
  {
    // Both this block and the state's synchronized methods lock the state object. The open check
    // and the read therefore see the same state.
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpen ();

      return state.getCapErrorDetection ();
    }
  }

  /**
  * Returns true if the device supports only a single file.
  *
  * @return Property value.
  */
  public boolean getCapSingleFile () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpen ();

      return state.getCapSingleFile ();
    }
  }

  /**
  * Returns true if the device supports transactions.
  *
  * @return Property value.
  */
  public boolean getCapTransactions () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpen ();

      return state.getCapTransactions ();
    }
  }

  /**
  * Contains the amount of free space currently available in the totals buffer.
  *
  * @return Property value.
  */
  public int getFreeData () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpenEnable ();

      return state.getFreeData ();
    }
  }

  /**
  * Contains the current number of files.
  *
  * @return Property value.
  */
  public int getNumberOfFiles () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpenEnable ();

      return state.getNumberOfFiles ();
    }
  }

  /**
  * Contains the size of the totals buffer on the currently
  * selected device.
  * <p>
  * If the size is not known yet, the implementation object sets it up and the
  * free data is set to the same value.
  *
  * @return Property value.
  */
  public int getTotalsSize () throws JposException
  {
    HardTotalsServiceImp imp = getHardTotalsServiceImp ();
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpenEnable ();

      int ret;

      // -1 is the initial "unknown" value from HardTotalsServiceState. After setup, free data
      // starts equal to the whole size; for example, a size of 1000 gives a free data of 1000.
      if ((ret = state.getTotalsSize ()) == -1)
      {
        imp.setTotalsSize ();

        ret = state.getTotalsSize ();

        // setFreeData rejects negatives, so this throws if the implementation left the size at -1.
        state.setFreeData (ret);
      }

      return ret;
    }
  }

  /**
  * Returns true if a transaction is in process.
  *
  * @return Property value.
  */
  public boolean getTransactionInProgress () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    synchronized (state)
    {
      state.isOpen ();

      return state.getTransactionInProgress ();
    }
  }

  /**
  * Releases the device as a sharable device.
  */
  public synchronized void release () throws JposException
  {
    // The device is released as sharable, so other instances can keep using it.
    super.releaseSharable ();
  }

  /**
  * Indicates the start of a transaction.
  */
  public synchronized void beginTrans () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    state.isOpenEnable ();

    getHardTotalsServiceImp ().beginTrans ();
  }

  /**
  * This method is used to request a health check of the device at the
  * specified level.
  *
  * @param level the health check level
  */
  public synchronized void checkHealth (int level) throws JposException
  {
    //  Require state
    getDeviceServiceState ().isOpenEnable ();
    // The claim check runs only after the open and enable checks, so those error codes take
    // precedence.
    checkClaimedService ();

    //  Validate arguments
    checkCheckHealthArg (level);

    getDeviceServiceImp ().checkHealth (level);
  }

  /**
  * This method is used to obtain exclusive use of a file, waiting at most the
  * specified timeout.
  *
  * @param fileHandle the file handle
  * @param timeout the timeout
  */
  public synchronized void claimFile (int fileHandle, int timeout) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (fileHandle);
    // Arguments are validated before the state, so a bad argument is reported even on a closed
    // device.
    checkTimeoutArg (timeout);

    //  Require state
    state.isOpenEnable ();

    getHardTotalsServiceImp ().claimFile (fileHandle, timeout);
  }

  /**
  * Indicates that a transaction has been completed.
  */
  public synchronized void commitTrans () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    state.isOpenEnable ();

    getHardTotalsServiceImp ().commitTrans ();
  }

  /**
  * This method is used to create a new file.
  */
  public synchronized void create (String fileName, int[] hTotalsFile, int fileSize, boolean errorDetection)
      throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNullArg (fileName);
    checkNullArg (hTotalsFile);
    checkNegativeArg (fileSize);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      // NOTCLAIMED is swallowed and only CLAIMED is rethrown. Creating a file needs no claim by
      // this instance, but a claim held by another instance blocks it.
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    state.isEnable ();

    checkClaimedService ();
    checkName (fileName);
    // The device must be online only for operations that change or read file data. find,
    // findByIndex, validateData and recalculateValidationData skip this check.
    checkOnline ();

    getHardTotalsServiceImp ().create (fileName, hTotalsFile, fileSize, errorDetection);
  }

  /**
  * This method deletes an existing file.
  */
  public synchronized void delete (String fileName) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNullArg (fileName);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    state.isEnable ();

    checkClaimedService ();
    checkName (fileName);
    checkOnline ();

    // Handle -1 means the file is looked up by name here. This is the only file check keyed by
    // name.
    if (getHardTotalsServiceImp ().fileClaimedByOther (-1, fileName))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().delete (fileName);
  }

  /**
  * This method searches for a specified file name and returns its file handle and
  * size.
  */
  public synchronized void find (String fileName, int[] hTotalsFile, int[] fileSize) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNullArg (fileName);
    checkNullArg (hTotalsFile);
    checkNullArg (fileSize);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    // The enable check comes after the claim check, so a device claimed elsewhere reports CLAIMED
    // even when disabled.
    state.isEnable ();

    checkClaimedService ();
    checkName (fileName);

    getHardTotalsServiceImp ().find (fileName, hTotalsFile, fileSize);
  }

  /**
  * This method is used to find and return the name of the file by index.
  */
  public synchronized void findByIndex (int index, String[] fileName) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (index);
    checkNullArg (fileName);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    state.isEnable ();

    checkClaimedService ();

    getHardTotalsServiceImp ().findByIndex (index, fileName);
  }

  /**
  * This method is used to perform a block read on the specified file. The read
  * data is returned in the given byte array.
  */
  public synchronized void read (int hTotalsFile, byte[] buf, int offset, int length) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);
    checkNullArg (buf);
    checkNegativeArg (offset);
    checkNegativeArg (length);

    //  Require state
    state.isOpenEnable ();

    checkClaimedService ();
    checkOnline ();

    // An empty name means the file is looked up by its handle.
    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().read (hTotalsFile, buf, offset, length);
  }

  /**
  * This method recalculates the data validation information for the specified
  * file.
  */
  public synchronized void recalculateValidationData (int hTotalsFile) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    state.isEnable ();

    checkClaimedService ();

    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().recalculateValidationData (hTotalsFile);
  }

  /**
  * This method is used to release exclusive use of a file.
  */
  public synchronized void releaseFile (int hTotalsFile) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);

    //  Require state
    state.isOpenEnable ();

    // Here a file claimed by another instance gives ILLEGAL rather than CLAIMED. Releasing also
    // skips checkClaimedService and the online check.
    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      // a file claimed by another instance cannot be released here
      throw new JposException (JposConst.JPOS_E_ILLEGAL);
    }

    getHardTotalsServiceImp ().releaseFile (hTotalsFile);
  }

  /**
  * This method is used to rename an existing file.
  */
  public synchronized void rename (int hTotalsFile, String fileName) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);
    checkNullArg (fileName);

    //  Require state
    state.isOpenEnable ();

    checkClaimedService ();
    checkName (fileName);
    checkOnline ();

    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().rename (hTotalsFile, fileName);
  }

  /**
  * This method is used to undo the changes made in the current transaction.
  */
  public synchronized void rollback () throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Require state
    state.isOpenEnable ();

    getHardTotalsServiceImp ().rollback ();
  }

  /**
  * This method sets all the data in a file to the specified value.
  */
  public synchronized void setAll (int hTotalsFile, byte value) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);

    //  Require state
    state.isOpenEnable ();

    checkClaimedService ();
    checkOnline ();

    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().setAll (hTotalsFile, value);
  }

  /**
  * This method is used to validate the data within the specified file.
  */
  public synchronized void validateData (int hTotalsFile) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);

    //  Require state
    state.isOpen ();

    // an unclaimed device is accepted; only a claim by another
    // device service is an error.
    try
    {
      state.isClaim ();
    }
    catch (JposException jpe)
    {
      if (jpe.getErrorCode () == JposConst.JPOS_E_CLAIMED)
      {
        throw jpe;
      }
    }

    state.isEnable ();

    checkClaimedService ();

    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().validateData (hTotalsFile);
  }

  /**
  * This method is used to perform a block write of data to the file.
  */
  public synchronized void write (int hTotalsFile, byte[] buf, int offset, int length) throws JposException
  {
    HardTotalsServiceState state = getHardTotalsServiceState ();

    //  Validate arguments
    checkNegativeArg (hTotalsFile);
    checkNullArg (buf);
    checkNegativeArg (offset);
    checkNegativeArg (length);

    //  Require state
    state.isOpenEnable ();

    checkClaimedService ();
    checkOnline ();

    if (getHardTotalsServiceImp ().fileClaimedByOther (hTotalsFile, ""))
    {
      throw new JposException (JposConst.JPOS_E_CLAIMED);
    }

    getHardTotalsServiceImp ().write (hTotalsFile, buf, offset, length);
  }

  /**
  * Checks whether the file name itself is legal.
  *
  * @param name the name to check
  */
  private void checkName (String name) throws JposException
  {
    // Names longer than 10 characters are rejected; for example, an 11-character name throws and a
    // 10-character name passes.
    if (!name.equals ("") && name.length () > 10)
    {
      throw new JposException (JposConst.JPOS_E_ILLEGAL);
    }

    // each character must lie between space and 127
    for (int i = 0; i < name.length (); i++)
    {
      // Each character must lie in the range 32 to 127 inclusive. An empty name passes both
      // checks.
      if (name.charAt (i) < ' ' || name.charAt (i) > 127)
      {
        throw new JposException (JposConst.JPOS_E_ILLEGAL);
      }
    }
  }

  /**
  * Gets the private device service state object.
  * <p>
  */
  protected HardTotalsServiceState getHardTotalsServiceState ()
  {
    // The cast holds because the constructor always installs a HardTotalsServiceState.
    return (HardTotalsServiceState) getDeviceServiceState ();
  }

  /**
  * Gets the device service implementation object.
  * <p>
  */
  protected HardTotalsServiceImp getHardTotalsServiceImp ()
  {
    return (HardTotalsServiceImp) getDeviceServiceImp ();
  }
}
