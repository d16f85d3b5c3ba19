/*
 * Implements the JavaPOS hard totals service on top of a RamDevice obtained from the
 * HardTotalsHandle. Most operations forward to the RamDevice and translate its
 * IllegalArgumentException, IllegalAccessException, UnsupportedOperationException and
 * IllegalStateException into JposException codes. Transactions and validation data are rejected
 * with JPOS_E_ILLEGAL, and persistent files are not supported. Ownership is tracked at two levels:
 * the RamDevice records a claim owner matched against serviceId, and claimedFiles holds the
 * RamFile objects this instance has claimed. A non-empty claimedFiles keeps the device claim;
 * releasing the last file, release or close gives it up.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.HardTotalsServiceState;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HardTotalsHandle;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.ram.RamDevice;
import com.ibm.posj.ram.RamFile;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;

public class HardTotalsServiceImp extends AbstractDeviceServiceImp
		implements
			com.ibm.jpos.services.HardTotalsServiceImp
{

	/**
	 * Constructor - creates the HardTotalsService
	 * 
	 * @param dsa where the actual work is done.
	 */
	HardTotalsServiceImp (DeviceServiceAbstraction dsa)
	{
		super(dsa);
		// The toString() value becomes the owner id passed to claimRamDevice and compared with
		// getClaimOwner(), so it must not change during the instance's life.
		serviceId = toString();
	}

	public void claim (final int timeout) throws JposException
	{
		// An enabled instance that already holds files may reclaim the device even though files
		// are claimed. Otherwise any claimed file on the device, whether or not it is this
		// instance's, blocks the claim.
		if ((getState().getDeviceEnabled()) && areClaimedFilesByMe())
		{
			getRamDevice().claimRamDevice(getServiceId());
		}
		else
		{
			if (getRamDevice().getNumberOfClaimedFiles() != 0)
			{
				throw new JposException(112,
						"There are files claimed by another instance");
			}
			else
			{
				getRamDevice().claimRamDevice(getServiceId());
			}
		}
	}

	public void getPersistentFile ()
	{
		// Do not support persistent files
	}

	public void setTotalsSize () throws JposException
	{
		getState().setTotalsSize(getRamDevice().getUserSize());
		getState().setFreeData(getRamDevice().getFreeDataSize());
		getState().setNumberOfFiles(getRamDevice().getNumberOfFiles());
	}

	public void beginTrans () throws JposException
	{
		// Do not support transactions
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void claimFile (final int hTotalsFile, final int timeout)
			throws JposException
	{
		// A device claimed under a different serviceId blocks every file claim. A device that is
		// unclaimed or owned by this instance passes.
		if (getRamDevice().isClaimedRamDevice()
				&& !getRamDevice().getClaimOwner().equals(getServiceId()))
		{
			throw new JposException(112,
					"Another service has claimed the Hard Totals");
		}

		// Claiming a file already in claimedFiles returns at once, so repeated claims do not add
		// duplicate entries.
		if (fileClaimedByMe(hTotalsFile))
		{
			return;
		}

		try
		{
			boolean claimed = getRamDevice().claimFile(hTotalsFile, timeout);
			if ( !claimed)
			{
				throw new JposException(112);
			}
			addToClaimedFiles(hTotalsFile);
			// The first successful file claim also takes the device claim, so other instances'
			// claimFile calls fail at the owner check above.
			if ( !getRamDevice().isClaimedRamDevice())
			{
				getRamDevice().claimRamDevice(getServiceId());
			}
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	public void commitTrans () throws JposException
	{
		// Do not support transactions
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void create (final String fileName, final int hTotalsFile[],
			final int size, final boolean errorDetection) throws JposException
	{
		try
		{
			// With the single-file capability set, only the empty name is accepted. Any other name
			// is rejected before the RamDevice is touched.
			if (getState().getCapSingleFile() && !fileName.equals(""))
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}

			int handle = getRamDevice().createFile(fileName, size,
					errorDetection);
			// hTotalsFile is an output parameter; only element 0 is written and the caller must
			// pass an array of length at least 1.
			hTotalsFile[0] = handle;
		}
		catch (IllegalArgumentException iarge)
		{
			throw new JposException(106, iarge.getMessage());
		}
		catch (IllegalAccessException iacce)
		{
			throw new JposException(111, iacce.getMessage());
		}
		catch (UnsupportedOperationException uoe)
		{
			throw new JposException(110, uoe.getMessage());
		}
		catch (IllegalStateException ise)
		{
			throw new JposException(114, 201);
		}
	}

	public void delete (final String fileName) throws JposException
	{
		try
		{
			int handle = getRamDevice().getHandleByName(fileName);
			// The file is dropped from claimedFiles before deletion, while getFile(handle) can
			// still resolve it, so the list does not keep a deleted file for releaseClaimedFiles
			// to release later.
			removeFromClaimedFiles(handle);
			getRamDevice().deleteFile(handle);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(109, iae.getMessage());
		}
	}

	public void find (final String fileName, final int pHTotalsFile[],
			final int[] pSize) throws JposException
	{
		try
		{
			int handle = getRamDevice().getHandleByName(fileName);
			RamFile file = getRamDevice().getFile(handle);
			int size = file.getSize();
			// Both outputs are written only after the handle lookup and getFile succeed. On a
			// lookup failure neither array is changed.
			pHTotalsFile[0] = handle;
			pSize[0] = size;
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(109, iae.getMessage());
		}
	}

	public void findByIndex (final int index, final String[] pFileName)
			throws JposException
	{
		try
		{
			int handle = getRamDevice().getHandleByIndex(index);
			RamFile file = getRamDevice().getFile(handle);
			pFileName[0] = file.getName();
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	public void read (final int hTotalsFile, final byte data[],
			final int offset, final int count) throws JposException
	{
		try
		{
			getRamDevice().read(hTotalsFile, data, offset, count);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	public void recalculateValidationData (final int hTotalsFile)
			throws JposException
	{
		// Does not support validation data
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void releaseFile (final int hTotalsFile) throws JposException
	{
		try
		{
			getRamDevice().release(hTotalsFile);
			removeFromClaimedFiles(hTotalsFile);
			// Once the last file this instance claimed is released, the device claim is dropped
			// too, letting another instance claim files.
			if ( !areClaimedFilesByMe())
			{
				getRamDevice().releaseRamDevice();
			}
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	public void rename (final int hTotalsFile, final String fileName)
			throws JposException
	{
		try
		{
			// Renaming is refused under the single-file capability, matching the restriction in
			// create.
			if (getState().getCapSingleFile())
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
			}
			getRamDevice().rename(hTotalsFile, fileName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
		catch (UnsupportedOperationException uoe)
		{
			throw new JposException(110, uoe.getMessage());
		}
	}

	public void rollback () throws JposException
	{
		// Do not support transactions
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void setAll (final int hTotalsFile, final byte value)
			throws JposException
	{
		try
		{
			getRamDevice().setAll(hTotalsFile, value);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	public void validateData (final int hTotalsFile) throws JposException
	{
		// Does not support validation data
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public void write (final int hTotalsFile, final byte data[],
			final int offset, final int count) throws JposException
	{
		try
		{
			getRamDevice().write(hTotalsFile, data, offset, count);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}
	}

	/**
	 * Check to see if the file is claimed by another service
	 * 
	 * @param handle file to check - can be -1 if name is valid
	 * @param name of the file to check - can be null if fileHandle is valid
	 * @return if the file is claimed by another service
	 * @throws JposException if the file cannot be found
	 */
	public boolean fileClaimedByOther (int handle, String name)
			throws JposException
	{
		boolean claimedByOther = false;

		try
		{
			// HARDTOTALS_HANDLE_NOT_SET means the caller supplied only a name. An unknown name
			// throws 109 through getTheHandleByName, while a bad handle throws 106 below.
			if (handle == HARDTOTALS_HANDLE_NOT_SET)
			{
				handle = getTheHandleByName(name);
			}
			RamFile file = getRamDevice().getFile(handle);
			// A file counts as claimed by another only when the RamDevice reports it claimed and
			// it is absent from this instance's claimedFiles.
			claimedByOther = file.isClaimed() && !fileClaimedByMe(file);
		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(106, iae.getMessage());
		}

		return claimedByOther;
	}

	public boolean preCheckHealthInternal ()
	{
		boolean healthOK = true;

		try
		{
			getRamDevice().checkStatus();
		}
		catch (UnsupportedOperationException uoe)
		{
			healthOK = false;
		}
		catch (JposException je)
		{
			healthOK = false;
		}

		return healthOK;
	}

	/**
	 * 
	 * @param name file name
	 * @return the File Handle
	 * @throws JposException if the file does not exist
	 */
	public int getTheHandleByName (String name) throws JposException
	{
		try
		{
			int handle = getRamDevice().getHandleByName(name);
			return handle;

		}
		catch (IllegalArgumentException iae)
		{
			throw new JposException(109, iae.getMessage());
		}
	}

	protected Map getDevStatisticDefinitions () throws JposException
	{
		// The map is built once, on first use, and later calls return the same instance.
		if (statisticDefinitions == null)
		{
			statisticDefinitions = new HashMap();
			statisticDefinitions
					.putAll(getCommonDevStatisticDefinitions("HardTotals"));
		}
		return statisticDefinitions;
	}

	protected Tracer getTracer ()
	{
		if (tracer == null)
		{
			String className = getClass().getName();
			// Keeps the simple class name; for example
			// "com.ibm.jpos.services.sdi.HardTotalsServiceImp" becomes "HardTotalsServiceImp".
			className = className.substring(className.lastIndexOf('.') + 1);
			try
			{
				tracer = TracerFactory.getInstance().createTracer(
						getHandle().getName(), className);
			}
			catch (Exception e)
			{
				// If the handle or its name cannot be obtained, the tracer is named after the hard
				// totals device category instead.
				tracer = TracerFactory.getInstance().createTracer(
						DevCats.HARDTOTALS_DEVCAT.toString(), className);
			}
		}
		return tracer;
	}

	/**
	 * Get the serviceId
	 * 
	 * @return the serviceId (Used to uniquely identify the service)
	 */
	protected String getServiceId ()
	{
		return serviceId;
	}

	protected void preRelease () throws JposException
	{
		releaseRamDevice();
	}

	protected void preClose () throws JposException
	{
		releaseRamDevice();
		// The device claim is released before the files; each claimed RamFile is released and the
		// list is emptied so no stale entries remain.
		releaseClaimedFiles();
	}

	protected void releaseClaimedFiles () throws JposException
	{
		Iterator i = getClaimedFiles();
		while (i.hasNext())
		{
			RamFile ramFile = (RamFile) i.next();
			ramFile.release();
		}
		claimedFiles.clear();
	}

	private void releaseRamDevice () throws JposException
	{
		// The device claim is released only when this instance is the recorded owner, so closing
		// one instance leaves another's claim intact.
		if (getRamDevice().getClaimOwner().equals(getServiceId()))
		{
			getRamDevice().releaseRamDevice();
		}
	}

	private HardTotalsServiceState getState ()
	{
		return (HardTotalsServiceState) getDeviceServiceState();
	}

	private RamDevice getRamDevice () throws JposException
	{
		return ((HardTotalsHandle) getHandle()).getRamDevice();
	}

	private void addToClaimedFiles (int handle) throws JposException
	{
		// Stores the RamFile object, not the handle. Lookups in contains and remove therefore
		// depend on getFile returning equal objects for the same handle.
		claimedFiles.add(getRamDevice().getFile(handle));
	}

	private Iterator getClaimedFiles () throws JposException
	{
		return claimedFiles.iterator();
	}

	private boolean areClaimedFilesByMe ()
	{
		// Ownership is inferred from list contents alone; no separate flag is kept.
		return !claimedFiles.isEmpty();
	}

	private void removeFromClaimedFiles (int handle) throws JposException
	{
		RamFile file = getRamDevice().getFile(handle);
		if (fileClaimedByMe(file))
		{
			claimedFiles.remove(file);
		}
	}

	private boolean fileClaimedByMe (RamFile file) throws JposException
	{
		return claimedFiles.contains(file);
	}

	private boolean fileClaimedByMe (int handle) throws JposException
	{
		return fileClaimedByMe(getRamDevice().getFile(handle));
	}

	protected void handleStatusEventOccurred (StatusEvent statusEvent)
	{
		// Refresh the totals size properties on status code 1
		if (statusEvent.getStatusCode() == 1)
		{
			// Exceptions are swallowed, so a failed refresh leaves the previous size values in the
			// state.
			try
			{
				setTotalsSize();
			}
			catch (JposException jp)
			{
			}
		}
	}

	/**
	 * Holds the RamFile objects claimed through claimFile. Entries are removed by releaseFile,
	 * delete and releaseClaimedFiles.
	 */
	private LinkedList claimedFiles = new LinkedList();
	private String serviceId = "";
	private Tracer tracer = null;
	/**
	 * Sentinel handle for fileClaimedByOther meaning "resolve the file by name".
	 */
	public static final int HARDTOTALS_HANDLE_NOT_SET = -1;

}
