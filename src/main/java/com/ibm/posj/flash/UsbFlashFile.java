package com.ibm.posj.flash;

/**
 * The firmware of a USB device, flashed whole (aip4*.dat), or the configuration of a device
 * (aip4*.cfg). Its "devices" setting names the HandleConst device ids it is made for, its "level"
 * setting the firmware level of the image.
 */
public class UsbFlashFile extends FlashFile {

	public UsbFlashFile(String filename) throws FlashException {
		super(filename);
	}

	/** @return true when the file names the device id among its devices */
	public boolean isFileForDevice(int deviceId) {
		// The file name does not matter here; only the "devices" setting decides.
		return isDeviceListed(deviceId);
	}

	/** @return true for a configuration file (.cfg) rather than a firmware image */
	public boolean isConfiguration() {
		return isConfigurationName(getFilename());
	}

	/** @return true for a name of a configuration file (.cfg) */
	public static boolean isConfigurationName(String filename) {
		// Case is ignored, so "AIP4X.CFG" counts as a configuration file, and findNewest uses this
		// to keep firmware and configurations apart.
		return filename.toLowerCase().endsWith(CONFIGURATION_EXTENSION);
	}

	public static final String FIRMWARE_EXTENSION = ".dat";
	public static final String CONFIGURATION_EXTENSION = ".cfg";
}
