/*
 * Supplies the US-English display strings for the POS printer service as a table of key/text rows.
 * It covers a service description, a physical-device description and a device name for each
 * printer model and connection type, plus short status and error texts. The class follows the
 * ResourceBundle locale naming, so getBundle with this family's base name and locale en_US
 * resolves to it. A key missing here is then looked up in the en bundle and after that in the base
 * bundle, which getBundle links as parents by name.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extending the en class gives this class that class's methods. Which bundles answer missing keys
 * is decided by getBundle's name-based parent chain, not by this superclass.
 */
public class SdiPOSPrinterServiceRc_en_US extends SdiPOSPrinterServiceRc_en {

	/**
	 * Returns this locale's own table in place of the inherited one, so a key only answers from
	 * this class if it has a row here.
	 */
	public Object[][] getContents() {
		// Hands out the single static array shared by every instance; nothing is copied.
		return contents;
	}

	/**
	 * Each row pairs a String key with its display text. Model rows come first, then the status
	 * and error texts, but row order plays no part in lookup. The IBM4610 keys occur in two rows
	 * with identical text; a map built from the rows keeps the later one, so lookups return the
	 * same string either way.
	 */
	private static final Object[][] contents = {
		{ "IBMM3F_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBMM3F_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3F Fiscal POS Printer, English Version"},
		{ "IBMM3F_PHYSICAL_DEVICE_NAME_KEY", "IBM Model 3F Fiscal POS Printer"},
		{ "IBMM4_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBMM4_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM Model 3/4 POS Printer, English-US Version"},
		{ "IBMM4_PHYSICAL_DEVICE_NAME_KEY", "IBM Model 3/4 POS Printer"},
		{ "IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer, English-US Version"},
		{ "IBM4610_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark POS Printer"},
		{ "IBM4610E_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 Enhanced SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610E_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 Enhanced SureMark POS Printer, English Version"},
		{ "IBM4610E_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 Enhanced SureMark POS Printer"},	 
		{ "IBMSureone_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM SureOne POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBMSureone_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM SureOne POS Printer, English Version"},
		{ "IBMSureone_PHYSICAL_DEVICE_NAME_KEY", "IBM SureOne POS Printer"},	 
		{ "IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer, English-US Version"},
		{ "IBM4610_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark POS Printer"},
		{ "IBM4689_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4689_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4689 POS Printer, English Version"},
		{ "IBM4689_PHYSICAL_DEVICE_NAME_KEY", "IBM 4689 POS Printer"},
		{ "IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark POS Printer - RS232Connect, English Version"},
		{ "IBM4610_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark POS Printer - RS232Connect"},
		{ "IBM4610_E_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610_E_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - English Version"},
		{ "IBM4610_E_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark Enhanced POS Printer"},
		{ "IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect, English Version"},
		{ "IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark Enhanced POS Printer - RS232Connect"},
		{ "IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect, JavaPOS Service Driver, (C) 1997-2009 IBM Corp."},
		{ "IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect, English Version"},
		{ "IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME_KEY", "IBM 4610 SureMark SST POS Printer - RS232Connect"},
		
		{ "UNKNOWN_KEY", "Unknown"},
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
		{ "EEPROM_FULL_KEY", "EEPROM full" },
		{ "INTERNAL_COMMUNICATION_ERROR_KEY", "Internal communication error" },
		{ "SLIP_FEED_ERROR_KEY", "Slip feed error" },
		{ "STARTUP_ERROR_KEY", "Startup error" },
		{ "UNRECOVERABLE_ERROR_KEY", "Unrecoverable error" },
		{ "COMMAND_REJECTED_KEY", "Command Rejected" }
	};
}
