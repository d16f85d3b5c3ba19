/*
 * Reads a range of printer statistic counters in one command and routes each returned value either
 * to the request waiting for it or to StatisticStorage. Only the POS printer visit does work, and
 * every other device visit is empty. A request is first recorded in its StatisticGroup, and the
 * command is sent only once that group holds all its requests. Separately, the first visit after
 * StatisticGroupManager reports itself uninitialized sends one command for a fixed range and then
 * marks the manager initialized.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleVisitor;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.bus.POSPrinterHandleImp;

/**
 * Submits multiple statistic commands to a POS printer
 */
public class MultipleStatisticCmdVisitor implements HandleVisitor
{
  public MultipleStatisticCmdVisitor(StatisticRequest request)
  {
    super();
    this.request = request;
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
    try
    {
      // The group is looked up by the request's statistic name, and a null result skips both group
      // steps below.
      StatisticGroup g = StatisticGroupManager.getGroup(request.getStatisticName());
      if (g != null && g.IsStatisticGroupFullyCompleted() == false)
      {
        g.process(request);
      }
      
      // This is checked again after process, so the request that completes the group triggers the
      // send within the same visit.
      if  (g != null && g.IsStatisticGroupFullyCompleted() == true )
      {
        sendMultipleStatisticCommand(h,g);
      }
      
      if (! StatisticGroupManager.isInitialized()) 
      {
        // This group has no definitions, so every entry returned for it goes to StatisticStorage
        // rather than to a request.
        g = new StatisticGroup(146, 157);
        StatisticGroupManager.initialize();
        sendMultipleStatisticCommand(h,g);
      }

    }
    catch (Exception e) 
    {
    }
  }
  
  private void sendMultipleStatisticCommand(Handle h, StatisticGroup g) throws HandleException
  {
    IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)((POSPrinterHandleImp)h.getHandleImp()).getPrintCmdFactory();
    DefaultPOSPrinterCmd cmd = (DefaultPOSPrinterCmd)factory.createMultipleStatisticCmd(g.getFirstMct(), g.getLastMct());
    h.submit(cmd);
    // Blocks until the command completes or the 4000 wait passes, before the response bytes are
    // read.
    cmd.waitUntilCompleted(4000);
    
    // Response is a sequence of 3-byte entries: MCT id followed by a 2-byte value
    byte[] data = (byte[])cmd.getRequestData().getBytes().clone();
    byte[] value = new byte[2];
    StatisticRequest storedRequest = null;
    // For example, data {m1,a,b,m2,c,d} gives two entries: m1 with value {a,b} and m2 with value
    // {c,d}.
    for (int i=0; i<data.length; i+=3)
    {
      byte mct = data[i];
      
      storedRequest = g.getStatisticRequest(mct);
      System.arraycopy(data, i+1, value, 0, 2);
      
      if (storedRequest != null)
      {
        // The value is cloned because it is one buffer reused on every pass; storing it directly
        // would leave every entry holding the last pair read.
        storedRequest.setRequestedData(value.clone());
      }
      else
      {
        StatisticStorage.put(new Byte(mct), (byte[])value.clone());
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
  
  private StatisticRequest request = null;
  private boolean special = true;
}
