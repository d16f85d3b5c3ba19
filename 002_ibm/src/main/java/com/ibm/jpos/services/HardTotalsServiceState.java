package com.ibm.jpos.services;

import java.util.Vector;

import jpos.JposException;

/**
* This class contains the internal state for the HardTotals.
*
* @see HardTotalsService
* @see HardTotalsServiceImp
*/
public class HardTotalsServiceState extends DeviceServiceState
{
  private int freeData = 0;

  /**
   * -1 marks a size not yet known. setTotalsSize rejects negatives, so once a size is set the
   * value can never go back to -1.
   */
  private int totalsSize = -1;

  private int numberOfFiles = 0;

  private boolean transactionInProgress = false;

  /**
   * The vector is static and shared by all instances. It is created only by the first
   * initProperties call.
   */
  private static Vector vFiles = null;

  /**
  * Constructs a new instance of the <code>HardTotalsServiceState</code> class.
  * <p>
  */
  HardTotalsServiceState ()
  {
  }

  /**
   * The capabilities are fixed and ignore any device reply.
   */
  public boolean getCapErrorDetection ()
  {
    return false;
  }

  public boolean getCapSingleFile ()
  {
    return true;
  }

  public boolean getCapTransactions ()
  {
    return false;
  }

  public int getFreeData ()
  {
    return freeData;
  }

  public int getNumberOfFiles ()
  {
    return numberOfFiles;
  }

  public int getTotalsSize ()
  {
    return totalsSize;
  }

  public boolean getTransactionInProgress ()
  {
    return transactionInProgress;
  }

  // makes the claim status modifiable from outside the package
  public void setClaimed (boolean claim)
  {
    // Widens the package-private base method to public. Claim and release still follow the rules
    // of the base class.
    super.setClaimed (claim);
  }

  public synchronized void setFreeData (int value) throws JposException
  {
    checkNegativeValue (value);

    freeData = value;
  }

  public synchronized void setNumberOfFiles (int value) throws JposException
  {
    checkNegativeValue (value);

    numberOfFiles = value;
  }

  public synchronized void setTotalsSize (int value) throws JposException
  {
    checkNegativeValue (value);

    totalsSize = value;
  }

  public synchronized void setTransactionInProgress (boolean inProgress)
  {
    transactionInProgress = inProgress;
  }

  /**
  * Initializes the state of the properties of this device service.
  */
  synchronized void initProperties () throws JposException
  {
    // initialize the base state
    super.initProperties ();

    // Runs after the base reset, so it overrides the base version value.
    setDeviceServiceVersion (HARDTOTALS_SERVICE_VERSION);
    setNumberOfFiles (0);
    setTransactionInProgress (false);

    // Later calls keep the existing shared vector and its contents.
    if (vFiles == null)
    {
      vFiles = new Vector ();
    }
  }

  private static final int HARDTOTALS_SERVICE_VERSION = 1007219;

}
