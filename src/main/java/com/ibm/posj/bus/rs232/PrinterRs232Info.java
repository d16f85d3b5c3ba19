/*
 * Checks whether a printer answers on the configured RS-232 port, taking one of two paths chosen
 * by the JPOS entry. A SureOne entry is tested with the impact and thermal probes of
 * Rs232HandleImpFactory. Any other entry is queried for 4610 device info, and each optional device
 * that the info reports is added as an extra JPOS entry when a model has been set. getCommand
 * returns null.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jpos.tools.sdicc.config.AddJposEntryModel;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.printer.Rs232Printer4610DeviceDetector;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232HandleImpFactory;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232Util;
import com.ibm.rs232.Rs232Exception;

public class PrinterRs232Info extends Rs232Info
{
	public PrinterRs232Info()
	{
	}


	public void setAddJposEntryModel(AddJposEntryModel model)
	{
		this.model = model;
	}
	
	public boolean isPrinterAttached() throws Rs232Exception
	{
		if (Rs232Util.isSureOneJposEntry(this.getJposEntry())) 
		{
			try
			{	
				// The printer counts as attached if either probe answers, and an exception from a
				// probe is reported as not attached.
				if ((Rs232HandleImpFactory.isSureoneImpact(this.getPort())) ||
					(Rs232HandleImpFactory.isSureoneThermalResponding(this.getPort())))
					return true;
				else
					return false;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		else
		{
			IBM4610PrinterHandleImp.PrinterInfo info;
			try
			{	
				info = Rs232Printer4610DeviceDetector.getDeviceInfo(this.getPort(),
																		  this.getJposEntry(),
																		  this.getRs232Config(),
																		  false);
			}
			catch (Exception e)
			{
				return false;
			}
			// Extra entries need setAddJposEntryModel to have been called first; with no model,
			// the optional devices are skipped without notice.
			if (info.isCheckScannerPresent() && model != null)
				this.addEntry(model.getJposEntry("CheckScanner", this.getRs232Config().getPortName()));
			
			if (info.isMicrPresent() && model != null)
				this.addEntry(model.getJposEntry("MICR",  this.getRs232Config().getPortName()));
			
			if (info.isToneIndicatorPresent() && model != null)
				this.addEntry(model.getJposEntry("ToneIndicator",  this.getRs232Config().getPortName()));
			
			// On this path attachment is decided by the configured baud rate: -1 means not
			// attached, and any other value means attached.
			return (this.getRs232Config().getBaudRate() != -1) ;
		}
	}
	
	
		
	protected byte[] getCommand()
	{
		return null;
	}
	
	private AddJposEntryModel model = null;
}
