package com.ibm.jpos.services;

/**
  * List up RC for resource bundle.<BR>
  * @see  com.ibm.jpos.services.DeviceServiceRcKeys
  */
public interface MICRServiceRcKeys extends DeviceServiceRcKeys
{

	/**
	 * Key for JavaDoc description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_DEVICE_SERVICE_DESCRIPTION_KEY =
		"MICR_DEVICE_SERVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc description of physical MICR device.
	 */
	public static final String MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY =
		"MICR_PHYSICAL_DEVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc Name of physical MICR device.
	 */
	public static final String MICR_PHYSICAL_DEVICE_NAME_KEY =
		"MICR_PHYSICAL_DEVICE_NAME_KEY";
		
	
	/**
	 * Key for JavaDoc description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY =
		"MICR_JCOMM_DEVICE_SERVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc description of physical MICR device.
	 */
	public static final String MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY =
		"MICR_JCOMM_PHYSICAL_DEVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc Name of physical MICR device.
	 */
	public static final String MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY =
		"MICR_JCOMM_PHYSICAL_DEVICE_NAME_KEY";
		
		
		/**
	 * Key for JavaDoc description of generic description of DeviceService of the MICR device.
	 */
	public static final String MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY =
		"MICR_USB_DEVICE_SERVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc description of physical MICR device.
	 */
	public static final String MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY =
		"MICR_USB_PHYSICAL_DEVICE_DESCRIPTION_KEY";

	/**
	 * key for JavaDoc Name of physical MICR device.
	 */
	public static final String MICR_USB_PHYSICAL_DEVICE_NAME_KEY =
		"MICR_USB_PHYSICAL_DEVICE_NAME_KEY";
}
