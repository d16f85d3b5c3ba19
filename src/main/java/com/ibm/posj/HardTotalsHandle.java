package com.ibm.posj;

import com.ibm.posj.ram.RamDevice;

/**
 * The Handle of a hard totals memory.
 */
public interface HardTotalsHandle extends Handle
{
	/**
	 * @return the memory that keeps the totals files
	 */
	public RamDevice getRamDevice();
}
