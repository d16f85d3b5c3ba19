package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * Generates jpos.xml entries for the HardTotals device category.
 * 
 */
public class HardTotalsAutoConfig extends DevCatAutoConfig
{

  //Device category property definitions
  public static final String HARD_TOTALS_DEFAULT_SERVICE_CLASS =
      "com.ibm.jpos.services.IBMHardTotals";

  public static final String HARD_TOTALS_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.HardTotalsServiceImp";

  /**
   * Returns the same class for any entry or handle; the handle is not queried.
   */
  protected String getServiceClass(JposEntry jE, Handle handle)
  {
    //The HardTotals device category has only one service class.
    return HARD_TOTALS_DEFAULT_SERVICE_CLASS;
  }

  /**
   * Returns the same class for any entry or handle.
   */
  protected String getImpClass(JposEntry jE, Handle handle)
  {
    //The HardTotals device category has only one implementation class.
    return HARD_TOTALS_DEFAULT_IMP_CLASS;
  }

}
