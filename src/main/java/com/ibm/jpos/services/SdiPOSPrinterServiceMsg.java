/*
 * Loads one localized resource bundle and exposes its entries as string constants for the printer
 * device services. Each constant is looked up once, by a key from SdiPOSPrinterServiceRcKeys, when
 * the interface is first initialized, in declaration order after lrb. The constants come in groups
 * of three per printer model (service description, physical device description, physical device
 * name), followed by status and error message texts.
 */
package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Extending DeviceServiceMsg lets a class that implements this interface use these constants and
 * the inherited ones by simple name.
 */
public interface SdiPOSPrinterServiceMsg extends DeviceServiceMsg {
	/**
	 * The bundle is chosen from Locale.getDefault() at initialization, so changing the default
	 * locale later does not change any of these strings. The resolved bundle must be a
	 * ListResourceBundle subclass for the cast to succeed. If getBundle finds no bundle, the
	 * MissingResourceException fails the interface's initialization. This field must stay declared
	 * before every constant that reads from it.
	 */
	public static final ListResourceBundle lrb = (ListResourceBundle) ResourceBundle
			.getBundle("com.ibm.jpos.services.i18n.SdiPOSPrinterServiceRc",
					Locale.getDefault());

	/**
	 * getString throws MissingResourceException when a key is absent from the bundle and its
	 * parents. That failure aborts initialization of the whole interface: the first access raises
	 * ExceptionInInitializerError, and later accesses raise NoClassDefFoundError.
	 */
	public static final String IBMM3F_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMM3F_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMM3F_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMM3F_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMM3F_PHYSICAL_DEVICE_NAME = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMM3F_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * Same three-part pattern as the group above; each model's three keys must all exist in the
	 * bundle.
	 */
	public static final String IBMM4_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMM4_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMM4_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMM4_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMM4_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBMM4_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBM4610_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBM4610_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * IBM4610E and IBM4610_E (further down) are separate constants with separate keys, so editing
	 * one pair in the bundle does not affect the other.
	 */
	public static final String IBM4610E_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610E_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610E_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610E_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610E_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBM4610E_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * Each model group reads three keys whose names share the model prefix, so adding a model
	 * means adding three keys to SdiPOSPrinterServiceRcKeys and to every localized bundle.
	 */
	public static final String IBM4610SST_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610SST_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610SST_PHYSICAL_DEVICE_NAME = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBM4689_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4689_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4689_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4689_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4689_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBM4689_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBMSureone_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMSureone_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBMSureone_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBMSureone_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBMSureone_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBMSureone_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * The JCOMM groups mirror the 4610, 4610E and 4610SST groups above, but they use their own
	 * keys, so their texts can differ.
	 */
	public static final String IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610_JCOMM_PHYSICAL_DEVICE_NAME = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_JCOMM_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBM4610_E_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_E_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610_E_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610_E_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610_E_PHYSICAL_DEVICE_NAME = lrb.getString(
			SdiPOSPrinterServiceRcKeys.IBM4610_E_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME_KEY);

	public static final String IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);
	public static final String IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);
	public static final String IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME = lrb
			.getString(
					SdiPOSPrinterServiceRcKeys.IBM4610SST_JCOMM_PHYSICAL_DEVICE_NAME_KEY);

	/**
	 * The device-status and error message texts start here. Each is a single bundle entry rather
	 * than a per-model group.
	 */
	public static final String UNKNOWN = lrb
			.getString(SdiPOSPrinterServiceRcKeys.UNKNOWN_KEY);
	public static final String DEVICE_WRITE_FAILURE = lrb
			.getString(SdiPOSPrinterServiceRcKeys.DEVICE_WRITE_FAILURE_KEY);
	public static final String COVER_OPEN = lrb
			.getString(SdiPOSPrinterServiceRcKeys.COVER_OPEN_KEY);
	public static final String TRANSPORT_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.TRANSPORT_ERROR_KEY);
	public static final String PRINT_HEAD_OPEN = lrb
			.getString(SdiPOSPrinterServiceRcKeys.PRINT_HEAD_OPEN_KEY);
	/**
	 * The journal-specific texts have their own keys, separate from PAPER_ERROR and
	 * PRINT_HEAD_OPEN, so each can be localized on its own.
	 */
	public static final String JOURNAL_PAPER_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.JOURNAL_PAPER_ERROR_KEY);
	public static final String JOURNAL_PRINT_HEAD_OPEN = lrb
			.getString(SdiPOSPrinterServiceRcKeys.JOURNAL_PRINT_HEAD_OPEN_KEY);
	/**
	 * These five document and MICR texts are distinct entries; DOCUMENT_INSERTED and
	 * DOCUMENT_NOT_INSERTED use different keys, not a negated form of one text.
	 */
	public static final String DOCUMENT_INSERTED = lrb
			.getString(SdiPOSPrinterServiceRcKeys.DOCUMENT_INSERTED_KEY);
	public static final String DOCUMENT_NOT_INSERTED = lrb
			.getString(SdiPOSPrinterServiceRcKeys.DOCUMENT_NOT_INSERTED_KEY);
	public static final String DOCUMENT_NOT_READY = lrb
			.getString(SdiPOSPrinterServiceRcKeys.DOCUMENT_NOT_READY_KEY);
	public static final String DOCUMENT_NOT_EJECTED = lrb
			.getString(SdiPOSPrinterServiceRcKeys.DOCUMENT_NOT_EJECTED_KEY);
	public static final String MICR_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.MICR_ERROR_KEY);
	public static final String PAPER_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.PAPER_ERROR_KEY);
	/**
	 * Each entry down to COMMAND_REJECTED is still resolved during interface initialization, so a
	 * key missing from any localized bundle breaks every constant here, not just its own.
	 */
	public static final String EEPROM_LOAD_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.EEPROM_LOAD_ERROR_KEY);
	public static final String EEPROM_FULL = lrb
			.getString(SdiPOSPrinterServiceRcKeys.EEPROM_FULL_KEY);
	public static final String INTERNAL_COMMUNICATION_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.INTERNAL_COMMUNICATION_ERROR_KEY);
	public static final String SLIP_FEED_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.SLIP_FEED_ERROR_KEY);
	public static final String STARTUP_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.STARTUP_ERROR_KEY);
	public static final String UNRECOVERABLE_ERROR = lrb
			.getString(SdiPOSPrinterServiceRcKeys.UNRECOVERABLE_ERROR_KEY);
	public static final String COMMAND_REJECTED = lrb
			.getString(SdiPOSPrinterServiceRcKeys.COMMAND_REJECTED_KEY);
}
