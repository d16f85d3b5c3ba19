/*
 * Creates MsrTracks values holding five flags that are fixed at construction, since no member
 * changes them afterward.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.MsrTracks;

public class MsrTracksFactory {

	/**
	 * Being a non-static inner class, each instance needs an enclosing factory, which
	 * createMsrTracks supplies implicitly.
	 */
	public class DefaultMsrTracks implements MsrTracks {

		private boolean trackISO1 = false;

		private boolean trackISO2 = false;

		private boolean trackISO3 = false;

		private boolean trackJISII = false;

		private boolean extDataReportEnabled = false;

		/**
		 * Every field's false initializer is overwritten here, since this is the only constructor.
		 */
		public DefaultMsrTracks(boolean trackISO1, boolean trackISO2, boolean trackISO3, boolean trackJISII, boolean extDataReportEnabled) {
			this.trackISO1 = trackISO1;
			this.trackISO2 = trackISO2;
			this.trackISO3 = trackISO3;
			this.trackJISII = trackJISII;
			this.extDataReportEnabled = extDataReportEnabled;
		}

		public boolean getTrackISO1() {
			return trackISO1;
		}

		public boolean getTrackISO2() {
			return trackISO2;
		}

		public boolean getTrackISO3() {
			return trackISO3;
		}

		public boolean getTrackJISII() {
			return trackJISII;
		}

		public boolean getExtDataReportEnabled() {
			return extDataReportEnabled;
		}

	}

	/**
	 * Arguments pass through in order, so createMsrTracks(true, true, false, false, false) yields
	 * tracks whose ISO1 and ISO2 getters return true.
	 */
	public MsrTracks createMsrTracks(boolean trackISO1, boolean trackISO2, boolean trackISO3, boolean trackJISII, boolean extDataReportEnabled) {
		return new DefaultMsrTracks(trackISO1, trackISO2, trackISO3, trackJISII, extDataReportEnabled);
	}

}
