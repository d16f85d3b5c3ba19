package com.ibm.jpos.services;

import java.util.Vector;

import jpos.JposException;

/**
 * Holds HardTotals properties; the capability getters are fixed: single file only, with no
 * transactions and no error detection.
 */
public class HardTotalsServiceState extends DeviceServiceState {
	HardTotalsServiceState() {
	}

	/**
	 * Returns the FreeData property.
	 * @return   The FreeData property.
	 */
	public int getFreeData() {
		return freeData;
	}

	/**
	 * Returns the NumberOfFiles property.
	 * @return   The NumberOfFiles property.
	 */
	public int getNumberOfFiles() {
		return numberOfFiles;
	}

	/**
	 * Returns the TotalsSize property.
	 * @return   The TotalsSize property.
	 */
	public int getTotalsSize() {
		return totalsSize;
	}

	/**
	 * Returns the TransactionInProgress property.
	 * @return   The TransactionInProgress property.
	 */
	public boolean getTransactionInProgress() {
		return transactionInProgress;
	}


	/**
	 * Returns the CapErrorDetection property.
	 * @return   The CapErrorDetection property.
	 */
	public boolean getCapErrorDetection() {
		// Hard-coded, so no setter can change what this capability reports.
		return false;
	}

	/**
	 * Returns the CapSingleFile property.
	 * @return   The CapSingleFile property.
	 */
	public boolean getCapSingleFile() {
		return true;
	}

	/**
	 * Returns the CapTransactions property.
	 * @return   The CapTransactions property.
	 */
	public boolean getCapTransactions() {
		return false;
	}

	/**
	 * Sets the Claimed property.
	 */
	public void setClaimed(boolean claim) {
		super.setClaimed(claim);
	}

	/**
	 * Sets the FreeData property.
	 */
	public synchronized void setFreeData(int value) throws JposException {
		// Rejects negative sizes before storing; the field keeps its old value if the check
		// throws.
		checkNegativeValue(value);
		freeData = value;
	}

	/**
	 * Sets the NumberOfFiles property.
	 */
	public synchronized void setNumberOfFiles(int value) throws JposException {
		checkNegativeValue(value);
		numberOfFiles = value;
	}

	/**
	 * Sets the TotalsSize property.
	 */
	public synchronized void setTotalsSize(int value) throws JposException {
		checkNegativeValue(value);
		this.totalsSize = value;
	}

	/**
	 * Sets the TransactionInProgress property.
	 */
	public synchronized void setTransactionInProgress(boolean inProgress) {
		transactionInProgress = inProgress;
	}

	/**
	 * Resets the file count and transaction flag on every init; the file list is static and is
	 * created only once, so it is shared by all instances and survives re-init.
	 */
	synchronized void initProperties() throws JposException {
		super.initProperties();
		setDeviceServiceVersion(HARDTOTALS_SERVICE_VERSION);
		setNumberOfFiles(0);
		setTransactionInProgress(false);
		if(vFiles == null) {
			vFiles = new Vector();
		}
	}

	// private Data Members
	private int freeData                  = 0;
	/**
	 * Starts at -1, so before any setter runs the size reads as not yet known; the setter accepts
	 * only values of zero or more.
	 */
	private int totalsSize                = -1;
	private int numberOfFiles             = 0;
	private boolean transactionInProgress = false;
	static private Vector vFiles          = null;
	final private static int HARDTOTALS_SERVICE_VERSION      = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
}
