/*
 * Exposes a POSS till as a shareable JavaPOS cash drawer. Till opened and closed callbacks arrive
 * through the two inner listener classes, which call the synchronized posmTillOpened and
 * posmTillClosed; these update DrawerOpened and post a StatusUpdateEvent. Enabling the device
 * reads the current till status by ioctl so DrawerOpened is correct before any callback arrives,
 * and deleteImp unregisters both listeners after the inherited cleanup. openDrawer and initStatus
 * translate PosException codes into JposException codes.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.CashDrawerServiceImp;
import com.ibm.jpos.services.CashDrawerServiceState;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmTillClosedListener;
import com.ibm.poss.PosmTillOpenedListener;

import java.awt.Toolkit;

import jpos.JposException;
import jpos.events.StatusUpdateEvent;

public abstract class POSSCashDrawerServiceImp extends POSSDeviceServiceImp implements CashDrawerServiceImp {

  public final static int POSSCASHDRAWERIMP_CLAIM_TIMEOUT = 250;
  public final static int DEFAULT_OPEN_DRAWER_WAIT_TIME = 300;
  public final static int DEFAULT_WAIT_DRAWER_CLOSE_WAIT_TIME = 300;

  /**
   * Listeners are registered at construction, before open or enable, and remain until deleteImp
   * clears them.
   */
  protected POSSCashDrawerServiceImp(DeviceServiceAbstraction dsA) throws JposException {
    super(dsA);

    getPosDevice().setPosmTillClosedListener(new PosTillClosedListener());
    getPosDevice().setPosmTillOpenedListener(new PosTillOpenedListener());
  }

  protected final String getPOSSDeviceClass() {
    return "PosDrawer";
  }
  
  protected final boolean isShareableDevice() {
    return true;
  }

  /**
   * Synchronized with the two till callbacks, so a callback already running finishes before the
   * listeners are cleared.
   */
  public synchronized void deleteImp() throws JposException {
    super.deleteImp();
    getPosDevice().setPosmTillClosedListener(null);
    getPosDevice().setPosmTillOpenedListener(null);
  }

  public static ServiceInstanceImp createImp(DeviceServiceAbstraction dsA) throws JposException {
    return POSSImpFactory.createImp(dsA);
  }
  
  /**
   * Posts status 0 for closed. If posting fails, the stack trace is printed and the property
   * change is kept.
   */
  synchronized void posmTillClosed() {
    /*
     *  Update the drawerOpened property and report the closed drawer
     */
    CashDrawerServiceState serviceState = (CashDrawerServiceState) getDeviceServiceState();
    serviceState.setDrawerOpened(false);
    try {
      StatusUpdateEvent statusEvent = new StatusUpdateEvent(getDeviceServiceAbstraction().getEventSource(), 0);
      getDeviceServiceAbstraction().getEventQueueManager().postEvent(statusEvent);
    }
    catch (JposException e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts status 1 for opened, paired with the 0 that posmTillClosed uses.
   */
  synchronized void posmTillOpened() {
    /*
     *  Update the drawerOpened property and report the opened drawer
     */
    CashDrawerServiceState serviceState = (CashDrawerServiceState) getDeviceServiceState();
    serviceState.setDrawerOpened(true);
    try {
      StatusUpdateEvent statusEvent = new StatusUpdateEvent(getDeviceServiceAbstraction().getEventSource(), 1);
      getDeviceServiceAbstraction().getEventQueueManager().postEvent(statusEvent);
    }
    catch (JposException e) {
      e.printStackTrace();
    }
  }

  /**
   * Status is read only when enabling. A failure from initStatus propagates after the inherited
   * enable has already run.
   */
  public  void setDeviceEnabled(boolean flag) throws JposException {
    super.setDeviceEnabled(flag);

    if (flag) {

      // read the current drawer status
      initStatus();
    }
  }
  
  /**
   * After a successful open ioctl, the caller blocks for getOpenDrawerWaitTime milliseconds (300
   * by default). An interrupt ends the wait early without error.
   */
  public void openDrawer() throws JposException {
    int ioctl_id = 5401; // cashdrawer open

    try {
      getPosDevice().ioctl(ioctl_id);

      try {
        Thread.sleep(getOpenDrawerWaitTime());
      }
      catch (InterruptedException ie) {
      }
    }
    catch (PosException pe) {
      int pe_rc = pe.getErrorCode();

      // Codes 315, 317 and 313 are mapped to specific errors. Any other PosException is reported
      // as a failure.
      if (pe_rc == 315) {
        throw new JposException(JPOS_E_FAILURE, "JposConst.JPOS_E_FAILURE", pe);
      }
      else if (pe_rc == 317) {
        throw new JposException(JPOS_E_OFFLINE, "JposConst.JPOS_E_OFFLINE", pe);
      }
      else if (pe_rc == 313) {
        throw new JposException(JPOS_E_CLAIMED, "JposConst.JPOS_E_CLAIMED", pe);
      }
      else {
        throw new JposException(JPOS_E_FAILURE, "JposConst.JPOS_E_FAILURE", pe);
      }
    }
  }

//not supported by present cashdrawer device .
  public void waitForDrawerClose(int beepTimeout, int beepFrequency, int beepDuration, int beepDelay) throws JposException {
  }


  /**
   * Frequency and duration are ignored: one system beep sounds, then the thread sleeps for
   * beepDelay milliseconds and ignores any interruption.
   */
  public void beep(int beepFrequency, int beepDuration, int beepDelay) throws JposException {
    // try the AWT beep, else write a BEL character
    try {
      Toolkit.getDefaultToolkit().beep();
    }
    catch (Throwable t) {
      System.out.print("\007");
      System.out.flush();
    }
    try {
      Thread.sleep(beepDelay);
    }
    catch (InterruptedException e) {
    }
  }

  public int getWaitDrawerCloseWaitTime() throws JposException {
    /* no support in pos device  */
    return DEFAULT_WAIT_DRAWER_CLOSE_WAIT_TIME;
  }

  /**
   * Subclasses can override this to change the pause in openDrawer.
   */
  protected int getOpenDrawerWaitTime() {
    return DEFAULT_OPEN_DRAWER_WAIT_TIME;
  }

  /**
   * Queries ioctl 302 with a tillStatus argument preset to -1, and on success bit 4 of the
   * returned value sets DrawerOpened. For example, 6 gives open and 3 gives closed. Unlike
   * openDrawer, code 313 is not mapped to JPOS_E_CLAIMED here.
   */
  protected void initStatus() throws JposException {
    int ioctl_id = 302; // cashdrawer get status
    PosArg[] posArgs = new PosArg[1];

    posArgs[0] = new PosArg("tillStatus", -1);

    try {
      getPosDevice().ioctl(ioctl_id, posArgs, posArgs.length);
    }
    catch (PosException pe) {
      // Codes 315 and 317 are mapped to specific errors. Any other error is reported as a
      // failure.
      int pe_rc = pe.getErrorCode();

      if (pe_rc == 315) {
        throw new JposException(JPOS_E_FAILURE, "JposConst.JPOS_E_FAILURE", pe);
      }
      else if (pe_rc == 317) {
        throw new JposException(JPOS_E_OFFLINE, "JposConst.JPOS_E_OFFLINE", pe);
      }
      else {
        throw new JposException(JPOS_E_FAILURE, "JposConst.JPOS_E_FAILURE", pe);
      }
    }

    // Update cashDrawerOpen property
    int status = ((Integer)posArgs[0].getValue()).intValue();
    CashDrawerServiceState state = (CashDrawerServiceState) getDeviceServiceState();

    state.setDrawerOpened((status & 4) == 4);
  }

  /**
   * Both inner listeners forward POSS callbacks to the outer instance's synchronized handlers.
   */
  private class PosTillClosedListener implements PosmTillClosedListener {
    public void posmTillClosed() {
      POSSCashDrawerServiceImp.this.posmTillClosed();
    }
  }

  private class PosTillOpenedListener implements PosmTillOpenedListener {
    public void posmTillOpened() {
      POSSCashDrawerServiceImp.this.posmTillOpened();
    }
  }

}
