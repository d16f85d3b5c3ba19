package com.ibm.poskbd;

/**
 *	This interface represents the kind of tracks that can be read off the magnetic stripe card reader.
 *		This class parallels the msr track functionality required by JavaPOS.
 */
public interface MsrTracks {
	/**
	 * getTrackISO1 returns whether or not the track for ISO1 is scanned.
	 */
	boolean getTrackISO1();
	/**
	 * getTrackISO2 returns whether or not the track for ISO2 is scanned.
	 */
	boolean getTrackISO2();
	/**
	 * getTrackISO3 returns whether or not the track for ISO3 is scanned.
	 */
	boolean getTrackISO3();
	/**
	 * getTrackJISII returns whether or not the track for JISII is scanned.
	 */
	boolean getTrackJISII();
	/**
	 * returns true if msr extended data reporting is enabled 
	 */
	boolean getExtDataReportEnabled();
}
