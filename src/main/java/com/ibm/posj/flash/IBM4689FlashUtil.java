package com.ibm.posj.flash;

import com.ibm.posj.HandleConst;

/**
 * The 4689 printers (by their HandleConst device id), which take microcode files aip*.dat.
 */
public class IBM4689FlashUtil {

	private IBM4689FlashUtil() {
	}

	/** @return true for the RS485 and USB 4689 printers */
	public static boolean is4689Printer(int printerId) {
		// Any aip*.dat file in the microcode folder fits these printers.
		return printerId == HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4689
				|| printerId == HandleConst.DEV_INFO_ID_POSPRINTER_USB_4689;
	}
}
