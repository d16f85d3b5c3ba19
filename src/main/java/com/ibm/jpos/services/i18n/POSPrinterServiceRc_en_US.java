/*
 * Supplies United States English printer strings and is the first class ResourceBundle.getBundle
 * tries for Locale.US, with POSPrinterServiceRc_en and then the base bundle behind it as parents.
 * It defines every key shown in those two classes, so a Locale.US lookup of any such key never
 * falls through. Only two values differ from the en table: the IBMM4 and IBM4610 physical device
 * descriptions read "English-US Version". For example,
 * getString("IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY") gives "IBM 4610 SureMark POS Printer,
 * English-US Version" under Locale.US, while Locale.UK resolves to the en bundle and gives "IBM
 * 4610 SureMark POS Printer, English Version".
 */
package com.ibm.jpos.services.i18n;

/**
 * Subclassing the en class does not by itself provide fallback; getBundle links the en bundle as
 * parent when it loads this one.
 */
public class POSPrinterServiceRc_en_US extends POSPrinterServiceRc_en {

  /**
   * getBundle requires this public no-argument constructor to create the bundle reflectively.
   */
  public POSPrinterServiceRc_en_US() {
    super();
  }

  /**
   * Because this table lists every key, editing an English text in the en or base class has no
   * effect under Locale.US until the same edit is repeated here.
   */
  static private final Object[][] contents = {
    { "IBMM3F_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM Model 3F Fiscal POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMM3F_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer, English Version"},
    { "IBMM3F_PHYSICAL_DEVICE_NAME_KEY",        "IBM Model 3F Fiscal POS Printer"},
    { "IBMM4_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM Model 3/4 POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMM4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer, English-US Version"},
    { "IBMM4_PHYSICAL_DEVICE_NAME_KEY",        "IBM Model 3/4 POS Printer"},
    { "IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SureMark POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer, English-US Version"},
    { "IBM4610_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 SureMark POS Printer"},
    { "IBM4610E_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 Enhanced SureMark POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610E_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Enhanced SureMark POS Printer, English Version"},
    { "IBM4610E_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 Enhanced SureMark POS Printer"},
    { "IBM4610SST_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SST SureMark POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610SST_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SST SureMark POS Printer, English Version"},
    { "IBM4610SST_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 SST SureMark POS Printer"},
    { "IBM4689_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4689 POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4689_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer, English Version"},
    { "IBM4689_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4689 POS Printer"},
    { "IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SureMark POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer - RS232Connect, English Version"},
    { "IBM4610_JCOMM_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 SureMark POS Printer - RS232Connect"},
    { "IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, English Version"},
    { "IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 SureMark Enhanced POS Printer - RS232Connect"},
    { "IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SureMark SST POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect, English Version"},
    { "IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME_KEY",        "IBM 4610 SureMark SST POS Printer - RS232Connect"},
    { "UNKNOWN_KEY", "Unknown" },
	{ "DEVICE_WRITE_FAILURE_KEY", "Device Write Failure" },
	{ "COVER_OPEN_KEY", "Cover Open" },
    { "TRANSPORT_ERROR_KEY", "Transport Error" },  
	{ "PRINT_HEAD_OPEN_KEY", "Print Head Open" },
    { "JOURNAL_PAPER_ERROR_KEY", "Journal Paper Error" },
    { "JOURNAL_PRINT_HEAD_OPEN_KEY", "Journal Print Head Open" },
    { "DOCUMENT_INSERTED_KEY", "Document Inserted" },
    { "DOCUMENT_NOT_INSERTED_KEY", "Document not inserted" },
    { "DOCUMENT_NOT_READY_KEY", "Document not ready" },
    { "DOCUMENT_NOT_EJECTED_KEY", "Document not ejected" },
	{ "MICR_ERROR_KEY", "MICR error" },
    { "PAPER_ERROR_KEY", "Paper Error" },
    { "EEPROM_LOAD_ERROR_KEY", "EEPROM load error" },
    { "EEPROM_FULL_KEY", "EEPROM full"},
    { "INTERNAL_COMMUNICATION_ERROR_KEY", "Internal communication error" },
    { "SLIP_FEED_ERROR_KEY", "Slip feed error" },
    { "STARTUP_ERROR_KEY", "Startup error"},
	{ "UNRECOVERABLE_ERROR_KEY", "Unrecoverable error"},
	{ "COMMAND_REJECTED_KEY", "Command Rejected"}
  };

  /**
   * ListResourceBundle calls this on the first lookup and keeps the resulting map, so these rows
   * are read once per bundle instance.
   */
  public Object[][] getContents() {
    return contents;
  }
}
