/*
 * Detects an RS-232 fiscal printer. getCommand runs the detection and returns null instead of a
 * command. Detection first applies the configured flow control and baud rate, then probes the
 * port, and on failure retries at 115200 baud. When a printer answers, a device detector reads its
 * id. The detected flag, the id and the 115200 flag are kept in fields that the getters read.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.posj.bus.rs232.javaxcomm.Rs232FiscalPrinterDetect;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.rs232.Rs232Exception;

import jpos.config.JposEntry;

public class FiscalPrinterRs232Info extends Rs232Info
{
	public FiscalPrinterRs232Info()
	{
	}

	public FiscalPrinterRs232Info(JposEntry jposEntry) throws Rs232Exception
	{
		super(jposEntry);
	}
	
	/**
	 * Determines whether the fiscal printer is connected and records the result,
	 * the device id and whether it runs at 115200 baud.
	 */
	public void verifyPrinterConnected()
	{
		boolean connected = false;
		// This is reset before probing, so a 115200 result from an earlier run does not carry into
		// this one.
		using115K = false;
		
		// A failure to apply the configured settings is ignored, and probing goes on with whatever
		// settings the port already has.
		try 
		{
			
			((Rs232PortCommAdapter)this.getPort()).setFlowControlMode(this.getRs232Config().getFlowControl());
			((Rs232PortCommAdapter)this.getPort()).setBaudRate(this.getRs232Config().getBaudRate());
		}
		catch (Exception e) {
				
 			//continue with detection
		}
				
		
		try
		{
			if (Rs232FiscalPrinterDetect.checkFiscalPrinterOnline(this.getPort()))
			{
				connected = true;
			}
			else
			{
				//Retry detection at 115200 baud.
				((Rs232PortCommAdapter)this.getPort()).setBaudRate(115200);
				
				if (Rs232FiscalPrinterDetect.checkFiscalPrinterOnline(this.getPort())) {
					connected = true;
					using115K = true;
	
				}	
			}
			
			if (connected)
			{
				this.devId = new Rs232FiscalPrinterDeviceDetector(this.getPort()).detectPrinter();
				// A connected printer counts as detected only when the detector returns a positive
				// id.
				if (this.devId > 0)
					printerDetected =  true;
			}
			else
				printerDetected =  false;
		}
		catch (Rs232Exception e)
		{
			// An Rs232Exception from either probe or from id detection is reported as no printer.
			printerDetected =  false;
		}
		
	
	}
	
	public boolean isPrinterDetected()
	{
		return this.printerDetected;
	}
	
	
	
	protected byte[] getCommand()
	{
		//Detection is done here; no command is sent
		verifyPrinterConnected();
		
		return null;
	}
	
	
	/**
	 * This returns 0 until a detection has stored an id.
	 */
	public int getDeviceId() {
		return this.devId;
	}

	public boolean isPtrRunningOn115K() {
		return this.using115K;
	}
	
	private boolean printerDetected = false;
	private int devId = 0;
	private boolean using115K = false;
}
