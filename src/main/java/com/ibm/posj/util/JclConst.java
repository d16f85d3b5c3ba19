package com.ibm.posj.util;

/**
 * The JclConst interface includes all of the constants used by the POSJ JCLs.
 */
public interface JclConst
{
	/** Definition of the JCL name for a common (i.e. non device specific) POSJ JCL property */
	public static final String COMMON_POSJ_JCL_PROP_NAME_PREFIX = "com.ibm.posj";
    
	/** Definition of the JCL name for a device number */
	public static final String DEVICE_NUMBER_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.deviceNumber";
	
	/** Definition of the JCL name for a proprietary bus sub type */
	public static final String PROPRIETARY_BUS_SUB_TYPE_PROP = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.ProprietaryBusSubType";

	/** Definition of the value for an embedded device bus sub type */
	public static final String EMBEDDED_DEVICE_BUS_SUBTYPE = "Embedded";

	/** Definition of the value for a PosKbd bus sub type */
	public static final String POSKBD_DEVICE_BUS_SUBTYPE = "PosKbd";

	/** Definition of the JCL name for a USB vendor ID */
	public static final String USB_VENDOR_ID_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.usb.vendorId";
	
	/** Definition of the JCL name for a USB product ID */
	public static final String USB_PRODUCT_ID_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.usb.productId";

	/** Definition of the JCL name for a PosKbd keyboard number */
	public static final String POSKBD_KEYBOARD_NUM_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.poskbd.keyboardNumber";	

	/** Definition of the JCL name for a PosKbd function number */
	public static final String POSKBD_FUNCTION_NUM_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.poskbd.functionNumber";	
	
	/** Definition of the JCL name for a HID usage page */
	public static final String HID_USAGE_PAGE_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.hid.usagePage";
	
	/** Definition of the JCL name for a HID usage id */
	public static final String HID_USAGE_ID_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.hid.usageId";

	/** Definition of the JCL name for a RS485 Sio slot number */
	public static final String RS485_SIO_SLOT_NUMBER_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.rs485.sioSlotNumber";
	
	/** Definition of the JCL name for a RS485 Sio device number */
	public static final String RS485_SIO_DEVICE_NUMBER_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.rs485.sioDeviceNumber";
	
	/** Definition of the JCL name for a RS485 Sio port number */
	public static final String RS485_SIO_PORT_NUMBER_PROP_NAME = COMMON_POSJ_JCL_PROP_NAME_PREFIX + ".bus.rs485.sioPortNumber";
	
	/** Definition of the JCL name for a RS232 port name */
	public static final String RS232_PORT_NAME_PROP_NAME = "portName";
	
	/** Definition of the JCL name for a RS232 baud rate */
	public static final String RS232_BAUD_RATE_PROP_NAME = "baudRate";
	
	/** Definition of the JCL name for a RS232 data bits */
	public static final String RS232_DATA_BITS_PROP_NAME = "dataBits";

	/** Definition of the JCL name for a RS232 parity */
	public static final String RS232_PARITY_PROP_NAME = "parity";

	/** Definition of the JCL name for a RS232 stop bits */
	public static final String RS232_STOP_BITS_PROP_NAME = "stopBits";

	/** Definition of the JCL name for a RS232 flow control */
	public static final String RS232_FLOW_CONTROL_PROP_NAME = "flowControl";
	
	/** Definition of the JCL name for a printer identifier */
	public static final String RS232_PRINTER_ID = "com.ibm.posj.bus.rs232.printerId";
	
	/** Definition of the value for a RS232 printer ID property */
	public static final String RS232_PRT_SUREONE_ID_PROP_VALUE = "SUREONE";
	
	/** Definition of the value for a RS232 printer ID property */
	public static final String RS232_PRT_4610_ID_PROP_VALUE = "4610";
	
	/** Definition of the JCL name for a MSR identifier */
	public static final String MSR_ID_PROP_NAME = "com.ibm.posj.bus.rs232.msrId";

	/** Definition of the JCL name for a linedisplay type */
	public static final String RS232_LINEDISPLAY_ID_PROP_NAME = "com.ibm.posj.bus.rs232.lineDisplayId";
	
	/** Definition of the value for a linedisplay ID property */
	public static final String RS232_LINEDISPLAY_APA_ID_PROP_VALUE = "APA";
	
	/** Definition of the value for a linedisplay ID property */
	public static final String RS232_LINEDISPLAY_VFD_ID_PROP_VALUE = "VFD";

	/** Definition of the value for a linedisplay ID property */	
	public static final String RS232_LINEDISPLAY_LED_ID_PROP_VALUE = "LED";

	/** Definition of the JCL name for a RS232 enableOnlineWatcher flag */
	public static final String RS232_ENABLE_ONLINE_WATCHER_PROP_NAME = "com.ibm.posj.bus.rs232.enableOnlineWatcher";

	/** Definition of the JCL name for the RS232 scanner poll interval */
	public static final String RS232_SCANNER_POLL_INTRVAL_PROP_NAME = "com.ibm.posj.bus.rs232.scannerPollInterval";
	
	/** Definition of the JCL name for a scanner identifier */
	public static final String SCANNER_ID_PROP_NAME = "com.ibm.posj.bus.rs232.scannerId";
	
}
