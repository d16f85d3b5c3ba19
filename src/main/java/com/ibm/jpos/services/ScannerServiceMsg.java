/*
 * Holds the localized description and name strings for the scanner device services, read once from
 * the ScannerServiceRc resource bundle for the default locale. Each device has three constants: a
 * device service description, a physical device description and a physical device name, each
 * looked up by its own name with _KEY appended. The constants are set when the interface is first
 * initialized, so the locale in force then fixes the language for the life of the class loader.
 * Device services such as Scanner4697 read them inside their State.initProperties.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *Scanner messages read from the NLS Resource Bundle 
 */ 
public interface ScannerServiceMsg  extends DeviceServiceMsg {
    /**
     * Interface fields are implicitly public static final, so this one bundle serves all constants
     * below; getBundle throws MissingResourceException if no bundle is found, and the cast fails
     * with ClassCastException if the bundle found is not a ListResourceBundle, for example a
     * properties file.
     */
    static  ListResourceBundle lrb = (ListResourceBundle) ResourceBundle.getBundle("com.ibm.jpos.services.i18n.ScannerServiceRc", 
                                                                                   Locale.getDefault());
    /**
     * Each getString throws MissingResourceException if its key is absent, which aborts
     * initialization of the whole interface, so one missing key makes every constant here
     * unusable.
     */
    public static final String SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_1520_A02_PHYSICAL_DEVICE_NAME=lrb.getString("SCANNER_1520_A02_PHYSICAL_DEVICE_NAME_KEY");
    
    /**
     * Keys follow one pattern, constant name plus _KEY: SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME
     * reads SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY.
     */
    public static final String SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY");

    public static final String SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY");

    public static final String SCANNER_4687_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4687_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4687_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4687_PHYSICAL_DEVICE_NAME_KEY");

    public static final String  SCANNER_4696_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4696_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4696_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4696_PHYSICAL_DEVICE_NAME_KEY");

    /**
     * Read by Scanner4697's State.initProperties after the base properties are set.
     */
    public static final String SCANNER_4697_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4697_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4697_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4697_PHYSICAL_DEVICE_NAME_KEY");

    /**
     * Read by Scanner4698's State.initProperties in the same way.
     */
    public static final String  SCANNER_4698_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_4698_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_4698_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY");

    /**
     * The HHBCR_1 and HHBCR_2 triples are read by ScannerHHBCR_1 and ScannerHHBCR_2 respectively.
     */
    public static final String SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME_KEY");

    public static final String SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY");

    /**
     * Adding a device means adding its three keys to the bundle as well as three constants here,
     * or initialization of the interface fails.
     */
    public static final String INTEGRATED_LINE_SCANNER_DEVICE_SERVICE_DESCRIPTION =lrb.getString("INTEGRATED_LINE_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_NAME= lrb.getString("INTEGRATED_LINE_SCANNER_PHYSICAL_DEVICE_NAME_KEY");

    public static final String SCANNER_USBOEM_DEVICE_SERVICE_DESCRIPTION =lrb.getString("SCANNER_USBOEM_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String SCANNER_USBOEM_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("SCANNER_USBOEM_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String SCANNER_USBOEM_PHYSICAL_DEVICE_NAME= lrb.getString("SCANNER_USBOEM_PHYSICAL_DEVICE_NAME_KEY");
  
    /**
     * Like every constant here, these come from a method call and so are not compile-time
     * constants; code using them reads the value at run time instead of having it inlined.
     */
    public static final String INTEGRATED_OMNI_SCANNER_DEVICE_SERVICE_DESCRIPTION =lrb.getString("INTEGRATED_OMNI_SCANNER_DEVICE_SERVICE_DESCRIPTION_KEY");
    public static final String INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_DESCRIPTION =lrb.getString("INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_DESCRIPTION_KEY");
    public static final String INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_NAME= lrb.getString("INTEGRATED_OMNI_SCANNER_PHYSICAL_DEVICE_NAME_KEY");
    
  
}
