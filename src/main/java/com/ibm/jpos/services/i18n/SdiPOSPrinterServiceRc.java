/*
 * Defines the default key-to-text table for POS printer device services, built on
 * ListResourceBundle. getContents returns the static contents array, and on the first lookup the
 * library loads each {key, value} row into a map so that getString or getObject can find text by
 * key. The rows fall into two groups: three entries per printer model (service description,
 * physical description, physical name), then a run of printer status and error messages. As the
 * base bundle with no locale suffix, it answers keys that a locale-specific bundle loaded through
 * ResourceBundle.getBundle does not supply itself.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle supplies handleGetObject and getKeys, so a subclass only has to provide
 * getContents. Looking up a key that is absent from this table and from any parent makes getString
 * throw MissingResourceException.
 */
public class SdiPOSPrinterServiceRc extends ListResourceBundle{

   /**
    * Returns the static array itself, not a copy. ListResourceBundle calls it lazily, when the
    * first lookup builds its internal map, so the rows are read after construction rather than
    * during it.
    */
   public Object[][] getContents() {return contents;}

   /**
    * Rows 0 to 32 cover eleven printer models in blocks of three. Each key is a model prefix plus
    * _DEVICE_SERVICE_DESCRIPTION_KEY, _PHYSICAL_DEVICE_DESCRIPTION_KEY or
    * _PHYSICAL_DEVICE_NAME_KEY. Rows 33 to 52 hold status and error texts; for example,
    * COVER_OPEN_KEY yields "Cover Open". Lookup goes through a map, so row order and the position
    * markers do not matter. A null key or value would make ListResourceBundle throw
    * NullPointerException when it loads the rows. The comma after the last row is legal in a Java
    * array initializer and adds no row.
    */
   private static final Object[][] contents = 
   {
      /* 0 */ {"IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 1 */ {"IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer, English Version"},
      /* 2 */ {"IBM4610_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark POS Printer"},
      /* 3 */ {"IBM4610E_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Enhanced SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 4 */ {"IBM4610E_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Enhanced SureMark POS Printer, English Version"},
      /* 5 */ {"IBM4610E_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Enhanced SureMark POS Printer"},
      /* 6 */ {"IBM4610SST_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SST SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 7 */ {"IBM4610SST_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SST SureMark POS Printer, English Version"},
      /* 8 */ {"IBM4610SST_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SST SureMark POS Printer"},
      /* 9 */ {"IBM4689_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 10 */ {"IBM4689_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer, English Version"},
      /* 11 */ {"IBM4689_PHYSICAL_DEVICE_NAME_KEY", "IBM 4689 POS Printer"},
      /* 12 */ {"IBMSureone_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Sureone POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 13 */ {"IBMSureone_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Sureone POS Printer, English Version"},
      /* 14 */ {"IBMSureone_PHYSICAL_DEVICE_NAME_KEY", "IBM Sureone POS Printer"},
      /* 15 */ {"IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 16 */ {"IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer - RS232Connect, English Version"},
      /* 17 */ {"IBM4610_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark POS Printer - RS232Connect"},
      /* 18 */ {"IBM4610_E_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 19 */ {"IBM4610_E_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - English Version"},
      /* 20 */ {"IBM4610_E_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark Enhanced POS Printer"},
      /* 21 */ {"IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 22 */ {"IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, English Version"},
      /* 23 */ {"IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect"},
      /* 24 */ {"IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 25 */ {"IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect, English Version"},
      /* 26 */ {"IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect"},
      /* 27 */ {"IBMM3F_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 28 */ {"IBMM3F_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer, English Version"},
      /* 29 */ {"IBMM3F_PHYSICAL_DEVICE_NAME_KEY", "IBM Model 3F Fiscal POS Printer"},
      /* 30 */ {"IBMM4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 31 */ {"IBMM4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer, English Version"},
      /* 32 */ {"IBMM4_PHYSICAL_DEVICE_NAME_KEY", "IBM Model 3/4 POS Printer"},
      /* 33 */ {"UNKNOWN_KEY", "Unknown"},
      /* 34 */ {"DEVICE_WRITE_FAILURE_KEY", "Device Write Failure"},
      /* 35 */ {"COVER_OPEN_KEY", "Cover Open"},
      /* 36 */ {"TRANSPORT_ERROR_KEY", "Transport Error"},
      /* 37 */ {"PRINT_HEAD_OPEN_KEY", "Print Head Open"},
      /* 38 */ {"JOURNAL_PAPER_ERROR_KEY", "Journal Paper Error"},
      /* 39 */ {"JOURNAL_PRINT_HEAD_OPEN_KEY", "Journal Print Head Open"},
      /* 40 */ {"DOCUMENT_INSERTED_KEY", "Document Inserted"},
      /* 41 */ {"DOCUMENT_NOT_INSERTED_KEY", "Document not inserted"},
      /* 42 */ {"DOCUMENT_NOT_READY_KEY", "Document not ready"},
      /* 43 */ {"DOCUMENT_NOT_EJECTED_KEY", "Document not ejected"},
      /* 44 */ {"MICR_ERROR_KEY", "MICR error"},
      /* 45 */ {"PAPER_ERROR_KEY", "Paper Error"},
      /* 46 */ {"EEPROM_LOAD_ERROR_KEY", "EEPROM load error"},
      /* 47 */ {"EEPROM_FULL_KEY", "EEPROM full"},
      /* 48 */ {"INTERNAL_COMMUNICATION_ERROR_KEY", "Internal communication error"},
      /* 49 */ {"SLIP_FEED_ERROR_KEY", "Slip feed error"},
      /* 50 */ {"STARTUP_ERROR_KEY", "Startup error"},
      /* 51 */ {"UNRECOVERABLE_ERROR_KEY", "Unrecoverable error"},
      /* 52 */ {"COMMAND_REJECTED_KEY", "Command Rejected"},
   };
}
