package com.ibm.jpos.services;

import com.ibm.jutil.Util;

import jpos.JposConst;
import jpos.JposException;

/**
* Service for System Hardtotals.
*/


public final class IBMHardTotals extends HardTotalsService
{
	/**
     * HardTotals Service State
     */
	private class State extends HardTotalsServiceState
	{
		/**
		 * Base defaults first, then the system hard totals descriptions.
		 */
		synchronized void initProperties() throws JposException
		{
			super.initProperties();
			setDeviceServiceDescription(
					HardTotalsServiceMsg.IBM_SYSTEM_HARDTOTALS_DEVICE_SERVICE_DESCRIPTION_KEY);
			setPhysicalDeviceDescription(
					HardTotalsServiceMsg.IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_DESCRIPTION_KEY);
			setPhysicalDeviceName(
					HardTotalsServiceMsg.IBM_SYSTEM_HARDTOTALS_PHYSICAL_DEVICE_NAME_KEY);
		} //end method initProperties
	}

	// end class State

	// ---------------------
	//		Constructors
	// ---------------------

	public IBMHardTotals()
	{
		super(null);
		setDeviceServiceState(new State());
	}

	/**
	* See JPOS Specification
	*/
	public synchronized void find(String fileName, int[] hTotalsFile, int[] size) throws JposException
	{
		// The trace line holds the name and the array contents as they were before the lookup
		// fills them.
		if (tracer.isOn())
			enhTrace(
				this.getClass().getName(),
				getinstanceID(),
				(gettimeStamp() - getFsttmStamp()),
				"find," + fileName + "," + Util.toFormatedHexString(hTotalsFile) + "," + Util.toFormatedHexString(size));

		// get state of this instance
		HardTotalsServiceState state = getHardTotalsServiceState();

		// State checks.
		// Common Type 1
		checkNullArg(fileName);
		// The arrays are output parameters, so null is rejected before any state check.
		checkNullArg(hTotalsFile);
		checkNullArg(size);
		// State Open
		state.isOpen();
		// Common Type 3
		try
		{
			// Reading does not need a claim, so only a claim held by another instance is passed
			// on.
			state.isClaim();
		}
		catch (JposException e)
		{
			// Claimed is only necessary for Write operations 
			if (e.getErrorCode() == JposConst.JPOS_E_CLAIMED)
			{
				// JPOS_E_CLAIMED is rethrown; every other claim error is ignored here.
				throw e;
			}
		}
		// State Not Enabled
		state.isEnable();
		checkClaimedService();

		// The name is checked only after all state checks pass, so state errors take priority.
		checkName(fileName);
		getHardTotalsServiceImp().find(fileName, hTotalsFile, size);

	}
	// end method find

	// internal preprocessing, verifies file name  is valid
	private void checkName(String name) throws JposException
	{
		// Valid name may be "", but it can't be more than 10 chars
		if (!name.equals("") && name.length() > 10)
		{
			// A name longer than 10 characters is reported as not found rather than illegal.
			throw new JposException(JposConst.JPOS_E_NOEXIST);
		}
		for (int i = 0; i < name.length(); i++)
		{
			// Only printable ASCII 0x20 to 0x7F is allowed; for example a tab (0x09) gives
			// JPOS_E_ILLEGAL.
			if (name.charAt(i) < 0x20 || name.charAt(i) > 0x07f)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	} //end checkName

} //end class IBMHardTotals
