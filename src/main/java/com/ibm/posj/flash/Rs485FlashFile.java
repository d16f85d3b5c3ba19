package com.ibm.posj.flash;

import java.io.File;

/**
 * The microcode of a printer (the RS485 flash files): aip*.hex, the boot sector aip*.bt, and for
 * the 4689 aip*.dat. The name of the file tells which printer family it is made for (see
 * IBM4610FlashUtil), its "level" and "revision" settings the EC level and revision level of the
 * microcode.
 */
public class Rs485FlashFile extends FlashFile {

	public Rs485FlashFile(String filename) throws FlashException {
		super(filename);
	}

	/** @return true when the name of the file fits the family of the printer */
	public boolean isFileForDevice(int printerId) {
		return isFileForPrinter(getFilename(), printerId);
	}

	/** @return true for a boot sector file (.bt) */
	public boolean isBootSector() {
		return isBootSectorName(getFilename());
	}

	/** @return true for a name of a boot sector file (.bt) */
	public static boolean isBootSectorName(String filename) {
		return filename.toLowerCase().endsWith(BOOT_SECTOR_EXTENSION);
	}

	/**
	 * @param filename the name or path of a microcode file
	 * @param printerId the HandleConst device id of a printer
	 * @return true when the file is microcode or a boot sector of the family of the printer
	 */
	public static boolean isFileForPrinter(String filename, int printerId) {
		// Only the file name is checked, not its folder, and case is ignored.
		String name = new File(filename).getName().toLowerCase();
		if (!name.startsWith("aip"))
			return false;
		// The checks go in this order, and the first family that matches decides.
		if (IBM4610FlashUtil.is12Family(printerId))
			return name.endsWith("mc.hex");
		if (IBM4610FlashUtil.is34Family(printerId))
			return name.endsWith("mch.hex") || name.endsWith("mch.bt");
		if (IBM4610FlashUtil.isDBFamily(printerId))
			return name.endsWith("mcd.hex") || name.endsWith("mcd.bt");
		if (IBM4610FlashUtil.isSBCrabtree(printerId))
			return name.endsWith("ti8.hex");
		if (IBM4610FlashUtil.is46102xR(printerId))
			return name.endsWith("v4.hex");
		// The 4689 check comes after the 4610 families, so a 4610 id never matches .dat files.
		if (IBM4689FlashUtil.is4689Printer(printerId))
			return name.endsWith(".dat");
		return false;
	}

	/**
	 * @return the path of the other part of a microcode and boot sector pair: the boot sector
	 *         (.bt) of a microcode file (.hex), the microcode of a boot sector
	 */
	public static String getPartnerName(String filename) {
		int dot = filename.lastIndexOf('.');
		// Only the last extension is replaced. Example: "485/aip01mch.hex" gives
		// "485/aip01mch.bt", and that .bt gives the .hex back.
		String base = (dot < 0) ? filename : filename.substring(0, dot);
		return base + (isBootSectorName(filename) ? MICROCODE_EXTENSION : BOOT_SECTOR_EXTENSION);
	}

	public static final String MICROCODE_EXTENSION = ".hex";
	public static final String BOOT_SECTOR_EXTENSION = ".bt";
}
