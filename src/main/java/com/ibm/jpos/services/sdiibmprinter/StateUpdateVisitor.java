package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.util.DefaultPOSPrinterCmdV;

/**
 * This visitor accepts printer command classes and gives access to the
 * service state and the handle state.
 * 
 */
public class StateUpdateVisitor extends DefaultPOSPrinterCmdV
{

	/*
	 * Font type commands do not change the state.
	 * @see com.ibm.posj.util.DefaultPOSPrinterCmdV#visitFontTypeCmd(com.ibm.posj.POSPrinterCmd.FontTypeCmd)
	 */
	public void visitFontTypeCmd(POSPrinterCmd.FontTypeCmd ftc)
	{
	}

	// ----------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------
	/**
	 * Creates the visitor for the given service state and handle state.
	 */
	public StateUpdateVisitor(SdiPOSPrinterServiceState state,
			PrinterHandleState phState)
	{
		// No null check is made; the references are stored as given and shared with the caller.
		this.state = state;
		this.phState = phState;
	}

	// ----------------------------------------------------------
	// Methods
	// ----------------------------------------------------------
	/**
	 * Gets the SdiPOSPrinterServiceState object.
	 */
	public SdiPOSPrinterServiceState getState()
	{
		return state;
	}

	/**
	 * Gets the PrinterHandleState
	 */
	public PrinterHandleState getHandleState()
	{
		return phState;
	}

	// ----------------------------------------------------------
	// Data Members
	// ----------------------------------------------------------
	/**
	 * The SdiPosPrinterServiceState
	 */
	private SdiPOSPrinterServiceState state;
	/**
	 * The PrinterHandleState to set
	 */
	private PrinterHandleState phState;
}
