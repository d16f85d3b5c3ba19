/*
 * Polls the MSR device over RS-232 by sending a fixed 13-byte command, and treats any non-empty
 * answer as available data.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.rs232.Rs232Exception;

import jpos.config.JposEntry;

public class MsrRs232Info extends Rs232Info
{
	public MsrRs232Info()
	{
	}

	public MsrRs232Info(JposEntry jposEntry) throws Rs232Exception
	{
		super(jposEntry);
	}
	
	
	public boolean isDataAvailable()
	{
		// Data counts as available whenever the answer is non-null and at least one byte long; its
		// contents are not inspected.
		if (this.getAnswer() == null) return false;
		if (this.getAnswer().length == 0) return false;
		
		return true;
	}
	
	
	protected byte[] getCommand()
	{
		return COMMAND;
	}
	
	private static final byte[] COMMAND = 
				{0x3a, 0x30, 0x31, 0x30, 0x30, 0x30, 0x30,
				 0x31, 0x31, 0x31, 0x30, 0x44, 0x45};
}
