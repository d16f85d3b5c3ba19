/*
 * Builds logical device names by visiting a DevCat with one stored visitor, which writes a name
 * made of the category's string form plus a running count kept for that category. Because the
 * visitor and its counters live in a field of the factory, numbering continues across every call
 * on the same factory instance. Each call first runs the visit and then reads back the name the
 * visit wrote, so the two steps must stay together and in that order.
 */
package com.ibm.jpos.config.auto;

import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;

public class DefaultLogicalNameFactory
  implements LogicalNameFactory
{

  public String createLogicalName(DevCat devCat)
  {
    // The DevCat chooses which visit method runs, and that method overwrites logicalName before
    // the read on the next line.
    devCat.accept(lNameFactoryDevCatV);
    return lNameFactoryDevCatV.getLogicalName();
  }


  /**
   * An inner class, so each factory owns exactly one instance, created with the field below; a
   * second factory starts its numbering again from zero.
   */
  protected class LNameFactoryDevCatV
    extends DefaultDevCatV
  {
    public String getLogicalName()
    {
      return logicalName;
    }

    /**
     * Gives the fixed name "Unknown" without touching any counter, so every such call returns the
     * same string.
     */
    protected void defaultVisit(DevCat devCat)
    {
      logicalName = "Unknown";
    }

    /**
     * The post-increment uses the current count and then raises it: if devCat.toString() gives
     * "X", the first call yields "X0", the second "X1".
     */
    public void visitBumpBar(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(bumpBarCount++)
        .toString();

    }

    public void visitCashDrawer(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(cashDrawerCount++)
        .toString();

    }

    public void visitCAT(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(catCount++)
        .toString();

    }

    public void visitCoinDispenser(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(coinDispenserCount++)
        .toString();

    }

    public void visitFiscalPrinter(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(fiscalPrinterCount++)
        .toString();

    }

    public void visitHardTotals(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(hardTotalsCount++)
        .toString();

    }

    public void visitKeylock(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(keylockCount++)
        .toString();

    }

    public void visitLineDisplay(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(lineDisplayCount++)
        .toString();

    }

    public void visitMICR(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(micrCount++)
        .toString();

    }

    public void visitMSR(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(msrCount++)
        .toString();

    }

    public void visitPinpad(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(pinpadCount++)
        .toString();

    }

    public void visitPOSKeyboard(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(posKeyboardCount++)
        .toString();

    }

    public void visitPOSPower(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(posPowerCount++)
        .toString();

    }

    public void visitPOSPrinter(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(posPrinterCount++)
        .toString();

    }

    public void visitRemoteOrderDisplay(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(remoteOrderDisplayCount++)
        .toString();

    }

    /**
     * As with every visit method here, only the scanner counter changes, so a scanner after two
     * printers still gets suffix 0.
     */
    public void visitScanner(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(scannerCount++)
        .toString();

    }

    public void visitSignatureCapture(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(signatureCaptureCount++)
        .toString();

    }

    public void visitToneIndicator(DevCat devCat)
    {

      logicalName = new StringBuffer()
        .append(devCat.toString())
        .append(toneIndicatorCount++)
        .toString();

    }

    /**
     * Holds only the most recent result; each visit replaces it rather than appending to it.
     */
    private String logicalName = "";

    /**
     * The counters below each start at zero and only grow; no method resets them.
     */
    private int bumpBarCount = 0;
    private int cashDrawerCount = 0;
    private int catCount = 0;
    private int coinDispenserCount = 0;
    private int fiscalPrinterCount = 0;
    private int hardTotalsCount = 0;
    private int keylockCount = 0;
    private int lineDisplayCount = 0;
    private int micrCount = 0;
    private int msrCount = 0;
    private int pinpadCount = 0;
    private int posKeyboardCount = 0;
    private int posPowerCount = 0;
    private int posPrinterCount = 0;
    private int remoteOrderDisplayCount = 0;
    private int scannerCount = 0;
    private int signatureCaptureCount = 0;
    private int toneIndicatorCount = 0;

  }

  /**
   * Built once per factory, so the counters last for the factory's lifetime.
   */
  private LNameFactoryDevCatV lNameFactoryDevCatV =
    new LNameFactoryDevCatV();

}
