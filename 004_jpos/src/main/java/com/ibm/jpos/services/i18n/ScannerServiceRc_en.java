/*
 * English scanner bundle that getBundle selects for en locales, such as en, or en_GB when no
 * closer class exists. It lists the same twenty-seven keys and values as ScannerServiceRc, so
 * English lookups return the base strings, and ScannerServiceRc stays the parent for any key
 * dropped from this table. To change a string for English only, edit this array, not the base one.
 */
package com.ibm.jpos.services.i18n;

/**
 * The extends clause does not merge tables: ListResourceBundle builds this bundle's map only from
 * this class's getContents.
 */
public class ScannerServiceRc_en extends ScannerServiceRc
{
	/**
	 * Hides the superclass field of the same name. Each model's three rows must keep keys
	 * identical to the base so that overrides line up; for example,
	 * SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY maps to HHBCR-2 in both.
	 */
	private static final Object[][]	contents = 
    {
	{"SCANNER_1520_A02_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_1520_A02_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 1520 Hand-Held Scanner Model A02 (1520-A02)"},
	{"SCANNER_1520_A02_PHYSICAL_DEVICE_NAME_KEY","1520-A02"},
	{"SCANNER_4686_1_2_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4686_1_2_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4686 Retail Point of Sale Scanner Model 001 or 002"},
	{"SCANNER_4686_1_2_PHYSICAL_DEVICE_NAME_KEY","4686-1/2"},
	{"SCANNER_4686_3_4_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4686_3_4_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4686 Retail Point of Sale Scanner Model 003 or 004"},
	{"SCANNER_4686_3_4_PHYSICAL_DEVICE_NAME_KEY","4686-3/4"},
	{"SCANNER_4687_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4687 Point of Sale Scanner"},
	{"SCANNER_4687_PHYSICAL_DEVICE_NAME_KEY","4687"},
	{"SCANNER_4696_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4696 Point of Sale Scanner"},
	{"SCANNER_4696_PHYSICAL_DEVICE_NAME_KEY","4696"},
	{"SCANNER_4697_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4697_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4697 Point of Sale Scanner"},
	{"SCANNER_4697_PHYSICAL_DEVICE_NAME_KEY","4697"},
	{"SCANNER_4698_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY","IBM 4698 Point of Sale Scanner"},
	{"SCANNER_4698_PHYSICAL_DEVICE_NAME_KEY","4698"},
	{"SCANNER_HHBCR_1_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_HHBCR_1_PHYSICAL_DEVICE_DESCRIPTION_KEY","Hand-Held Bar Code Reader Model 1 (Feature code 4500)"},
	{"SCANNER_HHBCR_1_PHYSICAL_DEVICE_NAME_KEY","HHBCR-1"},
	{"SCANNER_HHBCR_2_DEVICE_SERVICE_DESCRIPTION_KEY","IBM Scanner JavaPOS Device Service, (C) 1997-2003 IBM Corp."},
	{"SCANNER_HHBCR_2_PHYSICAL_DEVICE_DESCRIPTION_KEY","Hand-Held Bar Code Reader Model 2 (Feature code 4501)"},
	{"SCANNER_HHBCR_2_PHYSICAL_DEVICE_NAME_KEY","HHBCR-2"},
    }; 

	public Object[][] getContents()
	{
	    return contents;
	}
}
