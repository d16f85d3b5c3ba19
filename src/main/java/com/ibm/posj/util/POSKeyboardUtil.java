package com.ibm.posj.util;

import com.ibm.posj.HandleConst;
import com.ibm.posj.kbd.POSKeyboardConfig;

/**
 * Helpers for the POS keyboards.
 */
public class POSKeyboardUtil
{
	/** Not instantiated: only the static methods are used. */
	private POSKeyboardUtil() {}

	/** The trap mask bits, as the TrapKeys property of a POSKeyboard JposEntry has them. */
	public static final int TRAP_MASK_NUM_LOCK = 0x01;
	/**
	 * Each bit is a distinct power of two, so the masks OR without overlap and a full mask is
	 * 0x1FF.
	 */
	public static final int TRAP_MASK_SCROLL_LOCK = 0x02;
	public static final int TRAP_MASK_CAPS_LOCK = 0x04;
	public static final int TRAP_MASK_CTRL_ALT_DELETE = 0x08;
	public static final int TRAP_MASK_CTRL_ESC = 0x10;
	public static final int TRAP_MASK_ALT_ESC = 0x20;
	public static final int TRAP_MASK_ALT_TAB = 0x40;
	public static final int TRAP_MASK_ALT_SHIFT_TAB = 0x80;
	public static final int TRAP_MASK_ALT_HOME = 0x100;

	/**
	 * Builds the mask of the keys the keyboard must trap: one bit for each key or key
	 * combination the configuration disables.
	 * @param config the keyboard configuration
	 * @return the trap mask
	 */
	public static int createTrapMask( POSKeyboardConfig config )
	{
		// All keys enabled gives 0. With Caps Lock and Alt+Tab disabled the mask is 0x04 | 0x40 =
		// 0x44.
		int mask = 0;
		if( !config.isNumLockKeyEnabled() ) mask |= TRAP_MASK_NUM_LOCK;
		if( !config.isScrollLockKeyEnabled() ) mask |= TRAP_MASK_SCROLL_LOCK;
		if( !config.isCapsLockKeyEnabled() ) mask |= TRAP_MASK_CAPS_LOCK;
		if( !config.isCtrlAltDeleteKeyEnabled() ) mask |= TRAP_MASK_CTRL_ALT_DELETE;
		if( !config.isCtrlEscKeyEnabled() ) mask |= TRAP_MASK_CTRL_ESC;
		if( !config.isAltEscKeyEnabled() ) mask |= TRAP_MASK_ALT_ESC;
		if( !config.isAltTabKeyEnabled() ) mask |= TRAP_MASK_ALT_TAB;
		if( !config.isAltShiftTabKeyEnabled() ) mask |= TRAP_MASK_ALT_SHIFT_TAB;
		if( !config.isAltHomeKeyEnabled() ) mask |= TRAP_MASK_ALT_HOME;
		return mask;
	}

	/**
	 * @param deviceId the HandleConst.DEV_INFO_ID_POSKEYBOARD_* id of a keyboard
	 * @return true for the USB keyboards of the second generation (ANPOS V2 and CANPOS V2)
	 */
	public static boolean isUsbKeyboardV2( int deviceId )
	{
		// Relies on the V2 ids being contiguous in HandleConst, from ANPOS_V2_BOOT up to
		// CANPOS_V2_LEGACY. Any id valued between them counts as V2.
		return deviceId >= HandleConst.DEV_INFO_ID_POSKEYBOARD_USB_ANPOS_V2_BOOT &&
			   deviceId <= HandleConst.DEV_INFO_ID_POSKEYBOARD_USB_CANPOS_V2_LEGACY;
	}
}
