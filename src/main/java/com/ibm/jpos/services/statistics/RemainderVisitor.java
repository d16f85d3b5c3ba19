/*
 * After statistic values are read, appends each stored remainder to the data of requests whose
 * definition has a remainder. The caller sets the request map first. Only the POS printer visit
 * acts, and only when that printer's ID reports multiple-statistic support.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jutil.Util;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleVisitor;
import com.ibm.posj.printer.PrinterUtility;

import java.util.Iterator;
import java.util.Map;

/**
 * Appends stored remainder values to the data of statistic requests
 * that have a remainder.
 */
public class RemainderVisitor implements HandleVisitor
{
  
  /**
   * The map's values must be StatisticRequest objects, and its keys are not used. Until the map is
   * set, visitPOSPrinter does nothing.
   */
  public void setStatisticsRequests(Map requestMap) 
  {
    requests = requestMap;
  }
  
  public void visit4610MICR(Handle h) 
  {
  }
  
  public void visitCashDrawer(Handle h) 
  {
  }
  
  public void visitCashDrawer4610(Handle h) 
  {
  }
  
  public void visitCheckScanner(Handle h) 
  {
  }
  
  public void visitFiscalPrinter(Handle h) 
  {
  }
  
  public void visitHardTotals(Handle h) 
  {
  }
  
  public void visitKeylock(Handle h) 
  {
  }
  
  public void visitLineDisplay(Handle h) 
  {
  }
  
  public void visitMICR(Handle h) 
  {
  }
  
  public void visitMSR(Handle h) 
  {
  }
  
  public void visitMotionSensor(Handle h) 
  {
  }
  
  public void visitPOSKeyboard(Handle h) 
  {
  }
  
  public void visitPOSPrinter(Handle h) 
  {
	  StatisticRequest request = null;
	  	  
	  // The handle is cast to DefaultPOSPrinterHandle, and its printer ID decides support below.
	  int iprinterID = ((DefaultPOSPrinterHandle)h).getPrinterHandleState().getPrinterID();
	  
	  if(requests!=null && PrinterUtility.isMultipleStatisticSupported(iprinterID))
	  {  
		  try
		  {
		      Iterator it = requests.values().iterator();
		      while(it.hasNext())
		      {
		      	request = (StatisticRequest)it.next();
		      	
		      	if(request.getDefinition().hasRemainder())
		      	{
		      		byte[] value = (byte[])request.getResquestedData();
		      		byte[] remainder = (byte[])StatisticStorage.getRemainderValue(request.getStatisticName());
		      		
		      		// The result is the existing data followed by the remainder, so {1,2} plus {3}
		      		// gives {1,2,3}, and it replaces the request's data.
		      		request.setRequestedData(Util.appendArray(value, remainder));
		      	}
		      }
		  }catch (Exception e){
		      // do nothing
		  }
	  }
  }
  
  public void visitScale(Handle h) 
  {
  }
  
  public void visitScanner(Handle h) 
  {
  }
  
  public void visitToneIndicator(Handle h) 
  {
  }
  
  private Map requests = null;
}
