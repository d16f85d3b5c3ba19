/*
 * Supplies the English-locale variant of the POS printer texts. The class name is the base name
 * plus the _en suffix, so ResourceBundle.getBundle with an English locale resolves to it and sets
 * the base bundle as its parent. It carries the same 53 keys as the base table, and its
 * getContents replaces the inherited array with its own. The only difference in text is the
 * SureOne spelling: IBMSureone_PHYSICAL_DEVICE_NAME_KEY yields "IBM SureOne POS Printer" here,
 * against "IBM Sureone POS Printer" in the base.
 */
package com.ibm.jpos.services.i18n;

/**
 * This class and its superclass each declare a private static contents field that is visible only
 * inside its own class. The getContents override here is therefore what makes an instance report
 * these rows instead of the inherited ones.
 */
public class SdiPOSPrinterServiceRc_en extends SdiPOSPrinterServiceRc{

   /**
    * ListResourceBundle calls this override virtually when it builds its lookup map, so this
    * array, not the base one, fills this bundle. Keys missing here would be found only through the
    * parent link that getBundle sets.
    */
   public Object[][] getContents() {return contents;}

   /**
    * Rows 9 to 14 list the SureOne block before the 4689 block, the reverse of the base order;
    * because lookup is by key, this does not change any result. Every base key is present here, so
    * the English bundle resolves all of these keys itself. A key added only to the base table
    * would still resolve through the parent, but with the base wording. The trailing comma after
    * row 52 adds no element.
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
      /* 9 */ {"IBMSureone_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SureOne POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 10 */ {"IBMSureone_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SureOne POS Printer, English Version"},
      /* 11 */ {"IBMSureone_PHYSICAL_DEVICE_NAME_KEY", "IBM SureOne POS Printer"},
      /* 12 */ {"IBM4689_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
      /* 13 */ {"IBM4689_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer, English Version"},
      /* 14 */ {"IBM4689_PHYSICAL_DEVICE_NAME_KEY", "IBM 4689 POS Printer"},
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
