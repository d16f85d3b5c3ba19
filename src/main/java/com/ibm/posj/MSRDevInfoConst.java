package com.ibm.posj;

/**
 * What the MSR devices (HandleConst.DEV_INFO_ID_MSR_*) can do beyond reading tracks.
 */
public interface MSRDevInfoConst
{
	/**
	 * The MSRs of the V2 keyboards (ANPOS V2, CANPOS V2 and 67 key, on USB and PS/2) report
	 * the extended track data that AAMVA (driver's license) cards need.
	 */
	public static final int[] AAMVA_DEV_INFO_IDS = {
		HandleConst.DEV_INFO_ID_MSR_USB_ANPOS_V2_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_ANPOS_V2_NON_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_ANPOS_V2_LEGACY,
		HandleConst.DEV_INFO_ID_MSR_USB_67KEY_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_67KEY_NON_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_67KEY_LEGACY,
		HandleConst.DEV_INFO_ID_MSR_USB_CANPOS_V2_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_CANPOS_V2_NON_BOOT,
		HandleConst.DEV_INFO_ID_MSR_USB_CANPOS_V2_LEGACY,
		HandleConst.DEV_INFO_ID_MSR_PS2_67_KEY,
		HandleConst.DEV_INFO_ID_MSR_PS2_ANPOS_V2,
		HandleConst.DEV_INFO_ID_MSR_PS2_CANPOS_V2
	};

	/**
	 * Tells whether an MSR reads AAMVA cards (extended data reporting).
	 * @param deviceId the HandleConst.DEV_INFO_ID_MSR_* id of the device
	 * @param firmwareLevel the firmware level of the device; the V2 keyboards read AAMVA cards
	 * at every level, so it does not change the answer
	 * @return true if the device reads AAMVA cards
	 */
	public static boolean isAamvaSupported( int deviceId, String firmwareLevel )
	{
		// Linear scan over the twelve ids; any id not in the list gives false. firmwareLevel is
		// never read, so null is accepted. Static interface methods need Java 8 or later.
		for( int i = 0; i < AAMVA_DEV_INFO_IDS.length; i++ )
			if( AAMVA_DEV_INFO_IDS[ i ] == deviceId ) return true;
		return false;
	}
}
