/*
 * Reads cash drawer presence from the RS-232 answer to a one-byte query command. Each drawer is
 * reported present when its bit is set in the first byte of the answer.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.posj.util.PosjUtil;
import com.ibm.rs232.Rs232Exception;

import jpos.config.JposEntry;

public class CashDrawerRs232Info extends Rs232Info
{
	

	public CashDrawerRs232Info()
	{
	}

	public CashDrawerRs232Info(JposEntry jposEntry) throws Rs232Exception
	{
		super(jposEntry);
	}
	
	
	public boolean isCashDrawerAPresent()
	{
		// A null or empty answer reports the drawer as absent instead of throwing.
		if (this.getAnswer() == null) return false;
		if (this.getAnswer().length == 0) return false;
		
		return PosjUtil.isBitSelected(this.getAnswer()[0], CASH_DRAWER_A_BIT);
	}
	
	public boolean isCashDrawerBPresent()
	{
		if (this.getAnswer() == null) return false;
		if (this.getAnswer().length == 0) return false;
		
		return PosjUtil.isBitSelected(this.getAnswer()[0], CASH_DRAWER_B_BIT);
	}
	
	
	protected byte[] getCommand()
	{
		return COMMAND;
	}
	
	private static final byte[] COMMAND = 
				{0x06};
				
	/**
	 * These are the bit positions tested in the first answer byte through PosjUtil.isBitSelected:
	 * 4 for drawer A and 3 for drawer B.
	 */
	private static final short CASH_DRAWER_A_BIT = 4;
	private static final short CASH_DRAWER_B_BIT = 3;
}
