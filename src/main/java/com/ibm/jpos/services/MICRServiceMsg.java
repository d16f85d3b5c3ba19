package com.ibm.jpos.services;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * List up Messages for external definition.<BR>
 * <p>
 * 	<I>Constants</I>:<BR>
 * 	<DL>
 * 		<DT><CODE>MICR_DEVICE_SERVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_PHYSICAL_DEVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_PHYSICAL_DEVICE_NAME</CODE></DT>
 * 		<DT><CODE>MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_JCOMM_PHYSICAL_DEVICE_NAME</CODE></DT>
 * 		<DT><CODE>MICR_USB_DEVICE_SERVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_USB_PHYSICAL_DEVICE_DESCRIPTION</CODE></DT>
 * 		<DT><CODE>MICR_USB_PHYSICAL_DEVICE_NAME</CODE></DT>
 * </DL>
 * </p><BR>
 * @see com.ibm.jpos.services.DeviceServiceMsg
 */
public interface MICRServiceMsg extends DeviceServiceMsg
{

	/**
	 * ResourceBundle
	 */
	public static final ListResourceBundle lrb = 
		(ListResourceBundle) ResourceBundle.getBundle(
			"com.ibm.jpos.services.i18n.MICRServiceRc", 
			Locale.getDefault());

	/**
	 * Description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_DEVICE_SERVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_DEVICE_SERVICE_DESCRIPTION_KEY);

	/**
	 * Description of physical MICR device.
	 */
	public static final String MICR_PHYSICAL_DEVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY);

	/**
	 * Name of physical MICR device.
	 */
	public static final String MICR_PHYSICAL_DEVICE_NAME =
		lrb.getString(
			MICRServiceRcKeys.MICR_PHYSICAL_DEVICE_NAME_KEY);
		
		
	/**
	 * Description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY);

	/**
	 * Description of physical MICR device.
	 */
	public static final String MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY);

	/**
	 * Name of physical MICR device.
	 */
	public static final String MICR_JCOMM_PHYSICAL_DEVICE_NAME =
		lrb.getString(
			MICRServiceRcKeys.MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY);
		
		
		
	/**
	 * Description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_USB_DEVICE_SERVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY);

	/**
	 * Description of physical MICR device.
	 */
	public static final String MICR_USB_PHYSICAL_DEVICE_DESCRIPTION =
		lrb.getString(
			MICRServiceRcKeys.MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY);

	/**
	 * Name of physical MICR device.
	 */
	public static final String MICR_USB_PHYSICAL_DEVICE_NAME =
		lrb.getString(
			MICRServiceRcKeys.MICR_USB_PHYSICAL_DEVICE_NAME_KEY);


}
