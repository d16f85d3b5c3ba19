/*
 * Chooses the class names for a fiscal printer JposEntry from the device id the hardware reports.
 * getServiceClass starts the printer protocol when the handle is a DefaultFiscalPrinterHandle,
 * reads the device info, and stops the protocol again whether or not the read succeeds. It then
 * maps the id to one of eight model class names, or throws AutoConfigException for an id it does
 * not know. getImpClass makes no device query and returns the same SDI class name every time.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.props.DeviceProperties;
import com.ibm.posj.DefaultFiscalPrinterHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * Automatically configures a FiscalPrinter JposEntry.
 * 
 */
public class FiscalPrinterAutoConfig extends DevCatAutoConfig
{

  protected DeviceProperties deviceProperties =
      DeviceProperties.getInstance();

  // Fiscal Printer class names
  public static final String FISCAL_PRINTER_SERVICE_CLASS =
      "com.ibm.jpos.services.sdi.FiscalPrinterServiceImp";

  public static final String FISCAL_PRINTER_3xx_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter3xx";

  public static final String FISCAL_PRINTER_Kx3_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Kx3";

  public static final String FISCAL_PRINTER_Kx4_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Kx4";

  public static final String FISCAL_PRINTER_Kx5_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Kx5";

  public static final String FISCAL_PRINTER_Gx3_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Gx3";

  public static final String FISCAL_PRINTER_Gx4_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Gx4";

  public static final String FISCAL_PRINTER_Gx5_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Gx5";

  public static final String FISCAL_PRINTER_Sx6_IMP_CLASS =
      "com.ibm.jpos.services.IBMFiscalPrinter4610Sx6";

  /**
   * Returns a model class name chosen by device id. The protocol is open only while the device
   * info is read, so the switch below works on a plain int after the handle is released.
   */
  protected String getServiceClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    String serviceClass = null;
    int devId = 0;

    try
    {
      // Only DefaultFiscalPrinterHandle has the start and stop protocol calls; other handle types
      // are queried as they are.
      if (handle instanceof DefaultFiscalPrinterHandle)
      {
        ((DefaultFiscalPrinterHandle) handle).startProtocol();
      }
      SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
      devId = cmd.getDeviceId();
    }
    finally
    {
      // Runs even when getDeviceInfo throws, so a failed query never leaves the protocol started;
      // in that case the exception propagates and the switch is never reached.
      if (handle instanceof DefaultFiscalPrinterHandle)
      {
        ((DefaultFiscalPrinterHandle) handle).stopProtocol();
      }
    }

    if (tracer.isOn())
    {
      tracer
          .println(2, "Fiscal Printer found with Device Id = "+devId);
    }

    // Each id maps to exactly one class, and most classes share three ids: for example 2726, 2732
    // and 2738 all give the Kx3 class, 2744 alone gives the 3xx class, and 2745 or 2746 give the
    // Sx6 class.
    switch (devId)
    {
      case 2744:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_3xx_IMP_CLASS;
        break;
      case 2726:
      case 2732:
      case 2738:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Kx3_IMP_CLASS;
        break;
      case 2727:
      case 2733:
      case 2739:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Kx4_IMP_CLASS;
        break;
      case 2728:
      case 2734:
      case 2740:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Kx5_IMP_CLASS;
        break;
      case 2729:
      case 2735:
      case 2741:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Gx3_IMP_CLASS;
        break;
      case 2730:
      case 2736:
      case 2742:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Gx4_IMP_CLASS;
        break;
      case 2731:
      case 2737:
      case 2743:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Gx5_IMP_CLASS;
        break;
      case 2745:
      case 2746:
        serviceClass = FiscalPrinterAutoConfig.FISCAL_PRINTER_Sx6_IMP_CLASS;
        break;
      default:
        // unknown device id
        String errorMsg = "Unknown FiscalPrinter deviceId " + devId;
        // Any id outside the range 2726 through 2746 lands here, so the caller gets the exception
        // instead of a class name.
        throw new AutoConfigException(errorMsg);
    }

    if (tracer.isOn())
    {
      tracer.println(2, "Fiscal Printer serviceClass = " + serviceClass);
    }

    return serviceClass;
  }

  /**
   * Returns the single SDI class name for every fiscal printer without touching the handle, so it
   * does not depend on getServiceClass having run first.
   */
  protected String getImpClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    if (tracer.isOn())
    {
      tracer.println(2, "Fiscal Printer impClass = "
          + FISCAL_PRINTER_SERVICE_CLASS);
    }

    return FISCAL_PRINTER_SERVICE_CLASS;
  }

}
