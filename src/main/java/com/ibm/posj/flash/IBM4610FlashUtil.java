package com.ibm.posj.flash;

import com.ibm.posj.HandleConst;

/**
 * The families of the 4610 printers (by their HandleConst device id on every bus): each family
 * takes its own microcode file.
 * <ul>
 * <li>TI1/TI2: aip*mc.hex</li>
 * <li>TI3/TI4 (also with 8 MB) and the single station TX6/TX7: aip*mch.hex, boot sector aip*mch.bt</li>
 * <li>TI5 (double byte): aip*mcd.hex, boot sector aip*mcd.bt</li>
 * <li>TI8 and TI9 (single byte): aip*ti8.hex</li>
 * <li>2NR, 2CR and 1NR (2xR): aip*v4.hex</li>
 * </ul>
 */
public class IBM4610FlashUtil {

	private IBM4610FlashUtil() {
	}

	/** @return true for the TI1/TI2 printers */
	public static boolean is12Family(int printerId) {
		// The families must not share an id, because isFileForPrinter uses the first family that
		// matches.
		return isOneOf(printerId, new int[] { HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI1_TI2,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI1_TI2 });
	}

	/** @return true for the TI3/TI4 printers and the single station TX6/TX7 printers */
	public static boolean is34Family(int printerId) {
		return isOneOf(printerId, new int[] {
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TX6,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TX7_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TX7,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TX6,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TX7_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TX7,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TX6,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TX7_8MB,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TX7 });
	}

	/** @return true for the double byte TI5 printers */
	public static boolean isDBFamily(int printerId) {
		return isOneOf(printerId, new int[] { HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI5,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI5, HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI5 });
	}

	/** @return true for the single byte TI8 and TI9 printers */
	public static boolean isSBCrabtree(int printerId) {
		// TI8 and TI9 share one family, so both take the ti8.hex files.
		return isOneOf(printerId, new int[] { HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI8,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI8, HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI8,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI9, HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI9,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TI9 });
	}

	/** @return true for the 2NR, 2CR and 1NR printers, single or double byte, on every bus */
	public static boolean is46102xR(int printerId) {
		// Any id in this range counts, so the 2xR ids must stay contiguous in HandleConst between
		// the USB 2NR SBCS id and the RS232 1NR DBCS id.
		return printerId >= HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_2NR_SBCS
				&& printerId <= HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS;
	}

	private static boolean isOneOf(int printerId, int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == printerId)
				return true;
		}
		return false;
	}
}
