package com.ibm.jpos.services;

import jpos.JposException;

/**
 * HardTotalsServiceImp - Contains the implementation-specific methods that the HardTotals device service passes
 * to the device.
 */
public interface HardTotalsServiceImp extends DeviceServiceImp {

	/**
	 * Sets the <i>totalsSize</i> property from the device.
	 */
	void setTotalsSize() throws JposException;

	/**
	 * Loads the file table kept on the device.
	 */
	void getPersistentFile() throws JposException;

	/**
	 * Starts a transaction.
	 */
	void beginTrans() throws JposException;

	/**
	 * Claims a totals file for exclusive use.
	 */
	void claimFile(int hTotalsFile, int timeout) throws JposException;

	/**
	 * Commits the current transaction.
	 */
	void commitTrans() throws JposException;

	/**
	 * Creates a totals file.
	 */
	void create(String fileName, int[] hTotalsFile, int size, boolean errorDetection) throws JposException;

	/**
	 * Deletes a totals file.
	 */
	void delete(String fileName) throws JposException;

	/**
	 * Finds a totals file by name and returns its handle and size.
	 */
	void find(String fileName, int[] hTotalsFile, int[] size) throws JposException;

	/**
	 * Finds the name of the totals file at an index.
	 */
	void findByIndex(int index, String[] fileName) throws JposException;

	/**
	 * Reads data from a totals file.
	 */
	void read(int hTotalsFile, byte[] data, int offset, int count) throws JposException;

	/**
	 * Recalculates the validation data of a totals file.
	 */
	void recalculateValidationData(int hTotalsFile) throws JposException;

	/**
	 * Releases a claimed totals file.
	 */
	void releaseFile(int hTotalsFile) throws JposException;

	/**
	 * Renames a totals file.
	 */
	void rename(int hTotalsFile, String fileName) throws JposException;

	/**
	 * Rolls the current transaction back.
	 */
	void rollback() throws JposException;

	/**
	 * Sets every byte of a totals file to a value.
	 */
	void setAll(int hTotalsFile, byte value) throws JposException;

	/**
	 * Validates the data of a totals file.
	 */
	void validateData(int hTotalsFile) throws JposException;

	/**
	 * Writes data to a totals file.
	 */
	void write(int hTotalsFile, byte[] data, int offset, int count) throws JposException;

	/**
	 * Returns whether another service instance holds the claim of a totals file, given by handle
	 * or, when the handle is not known, by name.
	 */
	boolean fileClaimedByOther(int hTotalsFile, String fileName) throws JposException;
}
