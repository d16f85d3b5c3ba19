/*
 * Holds the base printer service strings as a ListResourceBundle, which ResourceBundle.getBundle
 * uses last when no closer locale class such as POSPrinterServiceRc_en_US or
 * POSPrinterServiceRc_en applies. getContents supplies the rows, ListResourceBundle builds its map
 * from them on the first lookup, and getString returns the value for a key. If no bundle in the
 * chain has the key, getString throws MissingResourceException. The table holds two groups of
 * keys: three per printer model (service description, physical description and physical name),
 * then the status and error texts.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * The class must stay public with a public no-argument constructor, because getBundle creates it
 * reflectively from its class name.
 */
public class POSPrinterServiceRc extends ListResourceBundle {

  public POSPrinterServiceRc() {
    super();
  }

  /**
   * Each row is {String key, value}. ListResourceBundle throws NullPointerException for a null key
   * or value when it loads the table. If a key repeats, the later row wins, because rows are put
   * into a map in order. Model rows share one pattern: PREFIX_DEVICE_SERVICE_DESCRIPTION_KEY,
   * PREFIX_PHYSICAL_DEVICE_DESCRIPTION_KEY and PREFIX_PHYSICAL_DEVICE_NAME_KEY, for prefixes such
   * as IBM4610 or IBM4610_JCOMM.
   */
  static private final Object[][] contents = {
    { "IBMM3F_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM Model 3F Fiscal POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMM3F_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer, English Version"},
    { "IBMM3F_PHYSICAL_DEVICE_NAME_KEY",        "IBM Model 3F Fiscal POS Printer"},
    { "IBMM4_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM Model 3/4 POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMM4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer, English Version"},
    { "IBMM4_PHYSICAL_DEVICE_NAME_KEY",        "IBM Model 3/4 POS Printer"},
    { "IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY",  "IBM 4610 SureMark POS Printer JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer, English Version"},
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
   * Returns the table itself. ListResourceBundle calls this once, when the first lookup triggers
   * loading, and caches the resulting map, so later lookups never call it again.
   */
  public Object[][] getContents() {
    return contents;
  }
}
