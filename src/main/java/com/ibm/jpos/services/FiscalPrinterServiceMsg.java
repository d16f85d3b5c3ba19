/*
 * Supplies the fiscal printer service's localized description and name texts as interface
 * constants, looked up once from a resource bundle chosen for the default locale. The bundle is
 * loaded and every string is resolved when the interface is initialized, so any class that
 * implements or references it shares the same values. Each printer model has a triple of strings:
 * the device service description, the physical device description and the physical device name.
 * Each one is fetched with the key constant of the same name ending in _KEY.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
* Interface identifying all Resource Keys and those parameter for the FiscalPrinter 
* Service.
*/

public interface FiscalPrinterServiceMsg extends DeviceServiceMsg 
{
	/**
	 * Resolved for the locale current at interface initialization, so changing the default locale
	 * later leaves all these strings as they were. The cast requires the bundle found to be a
	 * ListResourceBundle subclass. If no bundle exists, getBundle throws MissingResourceException,
	 * and initialization of the interface fails.
	 */
	static final ListResourceBundle lrb = (ListResourceBundle)ResourceBundle.getBundle(
		"com.ibm.jpos.services.i18n.FiscalPrinterServiceRc", Locale.getDefault());   

  /**
   * The unqualified triple for the base printer. getString throws MissingResourceException for a
   * key absent from the resolved bundle and its parents, so every key listed here must be present
   * or the whole interface fails to load.
   */
  public static final String IBMFISCALPRINTER_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_PHYSICAL_DEVICE_NAME_KEY);

  /**
   * Model-specific triples follow, one per variant, in the same order as the base triple: service
   * description, physical device description, then name.
   */
  public static final String IBMFISCALPRINTER_KX3_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX3_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX3_PHYSICAL_DEVICE_NAME_KEY);

  public static final String IBMFISCALPRINTER_KX4_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX4_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX4_PHYSICAL_DEVICE_NAME_KEY);
  
  public static final String IBMFISCALPRINTER_KX5_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX5_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_KX5_PHYSICAL_DEVICE_NAME_KEY);

  /**
   * Triples for the GX3, GX4 and GX5 variants, fetched the same way as the KX ones above.
   */
  public static final String IBMFISCALPRINTER_GX3_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX3_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX3_PHYSICAL_DEVICE_NAME_KEY);

  public static final String IBMFISCALPRINTER_GX4_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX4_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX4_PHYSICAL_DEVICE_NAME_KEY);
  
  public static final String IBMFISCALPRINTER_GX5_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX5_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_GX5_PHYSICAL_DEVICE_NAME_KEY);

  /**
   * Triple for the SX6 variant, resolved like the rest from the same bundle instance.
   */
  public static final String IBMFISCALPRINTER_SX6_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_SX6_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_SX6_PHYSICAL_DEVICE_NAME_KEY);
  
  /**
   * Triples for the 3XA and 3XX variants close the list; adding a model means adding a triple here
   * and matching keys in the bundle.
   */
  public static final String IBMFISCALPRINTER_3XA_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XA_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XA_PHYSICAL_DEVICE_NAME_KEY);
  
    public static final String IBMFISCALPRINTER_3XX_DEVICE_SERVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XX_DEVICE_SERVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_DESCRIPTION = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_DESCRIPTION_KEY);
  public static final String IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_NAME = lrb.getString(FiscalPrinterServiceRcKeys.IBMFISCALPRINTER_3XX_PHYSICAL_DEVICE_NAME_KEY);
}
