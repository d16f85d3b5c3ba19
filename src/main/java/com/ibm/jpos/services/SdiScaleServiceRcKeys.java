/*
 * Defines the resource bundle keys for the scale texts, where each constant's value is its own
 * name, so the bundle entries must use exactly these strings. SdiScaleServiceMsg reads each key
 * once through getString.
 */
package com.ibm.jpos.services;

public interface SdiScaleServiceRcKeys extends DeviceServiceRcKeys
{
	/**
	 * Keys come in groups of three per variant: service description, physical device description
	 * and physical device name; a new variant needs all three here, in the bundle and in
	 * SdiScaleServiceMsg.
	 */
	public static final String SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY="SCALE_4696_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY="SCALE_4696_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String SCALE_4696_PHYSICAL_DEVICE_NAME_KEY="SCALE_4696_PHYSICAL_DEVICE_NAME_KEY";
    
    public static final String SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY="SCALE_4687_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY="SCALE_4687_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String SCALE_4687_PHYSICAL_DEVICE_NAME_KEY="SCALE_4687_PHYSICAL_DEVICE_NAME_KEY";
    
    public static final String SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY="SCALE_4698_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY="SCALE_4698_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String SCALE_4698_PHYSICAL_DEVICE_NAME_KEY="SCALE_4698_PHYSICAL_DEVICE_NAME_KEY";
    
    public static final String SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY="SCALE_USB_OEM_DEVICE_SERVICE_DESCRIPTION_KEY";
	public static final String SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY="SCALE_USB_OEM_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY="SCALE_USB_OEM_PHYSICAL_DEVICE_NAME_KEY";
}
