/*
 * Printer state read and written through plain getters and setters; only the listener list is
 * guarded by a lock. Station-dependent values are found in one of two ways: a direct test that
 * gives station 2 the rec fields and every other station the slp fields, or stationIndex into
 * four-slot arrays. Subclasses fill the protected capability fields, flag sets and code lists.
 * getAlignment, getTextPosition and isSymbologySupported then translate JavaPOS values by
 * searching those lists, and the bar code and bitmap helpers clamp or round sizes.
 * fireStateChanged passes a printer command to each listener from a snapshot of the list.
 */
package com.ibm.posj.printer;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.posj.POSPrinterCmd;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * State of an IBM printer: the identification the printer reported, the capabilities of its
 * stations and the sizes the service converts with. A printer family sets its own values in its
 * subclass; the station flag sets (recbools, slpbools) hold, by index, the CAP_* capabilities.
 */
public abstract class IBMPrinterState implements PrinterHandleState {

	/** Indexes of the station flag sets. */
	public static final int CAP_PRESENT = 0;
	public static final int CAP_BOLD = 1;
	public static final int CAP_DWIDE = 2;
	public static final int CAP_DHIGH = 3;
	public static final int CAP_UNDERLINE = 4;
	public static final int CAP_ITALIC = 5;
	public static final int CAP_LEFT90 = 6;
	public static final int CAP_RIGHT90 = 7;
	/**
	 * CAP_ROTATE180 = 8 is the highest index, which is why recbools and slpbools are created with
	 * room for 9 bits.
	 */
	public static final int CAP_ROTATE180 = 8;

	/**
	 * Only the logger is taken here. Identification starts with printerID and printerType at -1,
	 * the levels at 0 and the serial number empty until they are set.
	 */
	protected IBMPrinterState(LogHelper logger) {
		this.logger = logger;
	}

	// ----------------------------------------------------------------------------
	// Listeners
	// ----------------------------------------------------------------------------
	public void addStateChangeListener(StateChangeListener l) {
		// The listener list is locked on itself. Null and an already registered listener are
		// dropped, so each listener gets at most one call per fireStateChanged.
		synchronized (listeners) {
			if (l != null && !listeners.contains(l))
				listeners.add(l);
		}
	}

	public void removeStateChangeListener(StateChangeListener l) {
		synchronized (listeners) {
			// Removing a listener that is not in the list changes nothing.
			listeners.remove(l);
		}
	}

	public void fireStateChanged(POSPrinterCmd cmd) {
		List copy;
		synchronized (listeners) {
			// The copy is made under the lock, and the listeners are called outside it. A listener
			// can therefore add or remove listeners during notification without disturbing the
			// loop, and one removed meanwhile may still get this call.
			copy = new ArrayList(listeners);
		}
		for (Iterator i = copy.iterator(); i.hasNext();) {
			((StateChangeListener) i.next()).stateChanged(cmd);
		}
	}

	// ----------------------------------------------------------------------------
	// Helpers of the subclasses
	// ----------------------------------------------------------------------------
	protected void setBitSet(int index, boolean on, BitSet set) {
		// Lets a subclass set or clear one CAP_* flag in recbools or slpbools with a single call.
		if (on)
			set.set(index);
		else
			set.clear(index);
	}

	protected BitSet getStationBools(byte station) {
		// Station 2 gets recbools; every other value, 4 and 20 included, gets slpbools.
		return (station == 2) ? recbools : slpbools;
	}

	/**
	 * Maps a station to a slot of the four-element arrays: 2 to 0, 4 to 1, 20 to 2, and anything
	 * else to 3. An unknown station thus never indexes out of range, but all unknown stations
	 * share slot 3.
	 */
	private static int stationIndex(int station) {
		switch (station) {
			case 2 :
				return 0;
			case 4 :
				return 1;
			case 20 :
				return 2;
			default :
				return 3;
		}
	}

	// ----------------------------------------------------------------------------
	// Identification
	// ----------------------------------------------------------------------------
	public int getPrinterID() {
		return printerID;
	}

	public void setPrinterID(int id) {
		printerID = id;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int type) {
		printerType = type;
	}

	public int getPrinterEC() {
		return ecLevel;
	}

	public void setECLevel(int ecLevel) {
		this.ecLevel = ecLevel;
	}

	public int getPrinterRevisionLevel() {
		return revisionLevel;
	}

	public void setPrinterRevisionLevel(int level) {
		revisionLevel = level;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean isDBCSPrinter() {
		return dbcsPrinter;
	}

	public void setDBCSPrinter(boolean on) {
		dbcsPrinter = on;
	}

	public boolean isDoubleByteMode() {
		return doubleByteMode;
	}

	public void setDoubleByteMode(boolean on) {
		doubleByteMode = on;
	}

	public boolean isFlipperPresent() {
		return flipperPresent;
	}

	public void setFlipperPresent(boolean on) {
		flipperPresent = on;
	}

	public boolean isMICRPresent() {
		return micrPresent;
	}

	public void setMICRPresent(boolean on) {
		micrPresent = on;
	}

	public boolean isSlipPresent() {
		return slipPresent;
	}

	public void setSlipPresent(boolean on) {
		slipPresent = on;
	}

	public boolean isFormerMod4() {
		return formerMod4;
	}

	public void setFormerMod4(boolean on) {
		formerMod4 = on;
	}

	/** @return true while the printer holds data it has not printed yet */
	public boolean isPrinterBusy() {
		return printerBusy;
	}

	public void setPrinterBusy(boolean busy) {
		printerBusy = busy;
	}

	/** @return the side of the check the slip prints on (1 front, 2 back), 0 without a check */
	public byte getSlpPrintSide() {
		return slpPrintSide;
	}

	public void setSlpPrintSide(byte side) {
		slpPrintSide = side;
	}

	// ----------------------------------------------------------------------------
	// Capabilities and sizes
	// ----------------------------------------------------------------------------
	public boolean getCapEmptySensor(byte station) {
		// The empty and near-end sensor lookups likewise separate only station 2 from the rest.
		return (station == 2) ? capRecEmptySensor : capSlpEmptySensor;
	}

	public boolean getCapNearEndSensor(byte station) {
		return (station == 2) ? capRecNearEndSensor : capSlpNearEndSensor;
	}

	public boolean getCapRight90(byte station) {
		// Reads CAP_RIGHT90 from the station's flag set; the result is false unless a subclass set
		// that bit.
		return getStationBools(station).get(CAP_RIGHT90);
	}

	public int getStationWidth(byte station) {
		// Example: setStationWidth((byte)20, 400) writes slot 2, and getStationWidth((byte)20)
		// then returns 400. A slot never written returns 0.
		return stationWidth[stationIndex(station)];
	}

	public void setStationWidth(byte station, int dots) {
		stationWidth[stationIndex(station)] = dots;
	}

	public byte getCharHeight(byte station) {
		return charHeight[stationIndex(station)];
	}

	public void setCharHeight(byte station, byte dots) {
		charHeight[stationIndex(station)] = dots;
	}

	public int getSidewaysLineWidth(byte station) {
		return (station == 2) ? recSidewaysLineWidth : slpSidewaysLineWidth;
	}

	public int getFeedStepsPerInch(byte station) {
		// Unlike the other station lookups, station 20 has its own value here (slpLandscapeSPI),
		// while every other non-2 value, 4 included, gets slpFeedStepsPerInch.
		switch (station) {
			case 2 :
				return recFeedStepsPerInch;
			case 20 :
				return slpLandscapeSPI;
			default :
				return slpFeedStepsPerInch;
		}
	}

	public int getMaxPrintBitmapSize(byte station) {
		return maxPrintBitmapSize[stationIndex(station)];
	}

	/**
	 * The int overload maps through stationIndex exactly as the byte one does, so callers holding
	 * an int need no cast.
	 */
	public int getMaxPrintBitmapSize(int station) {
		return maxPrintBitmapSize[stationIndex(station)];
	}

	public void setMaxPrintBitmapSize(byte station, int size) {
		maxPrintBitmapSize[stationIndex(station)] = size;
	}

	public int getBitmapMaxHeight(byte station) {
		// Widens the byte so that both overloads share the one station 2 test.
		return getBitmapMaxHeight((int) station);
	}

	public int getBitmapMaxHeight(int station) {
		return (station == 2) ? recBitmapMaxHeight : slpBitmapMaxHeight;
	}

	public int getBarCodeMaxHeight(int station) {
		return (station == 2) ? recBarCodeMaxHeight : slpBarCodeMaxHeight;
	}

	/**
	 * The JavaPOS alignments (left, center, right) are in alignmentList; their index there is the
	 * printer's code. Any other value is a position in dots and is returned as it is.
	 */
	public int getAlignment(int alignment) {
		// Example: with alignmentList holding the JavaPOS left, center and right values in that
		// order, the center value returns 1. When a value appears twice, the first match wins. A
		// value in no slot, or any value while the list is null, is returned unchanged.
		if (alignmentList != null) {
			for (int i = 0; i < alignmentList.length; i++) {
				if (alignmentList[i] == alignment)
					return i;
			}
		}
		return alignment;
	}

	public int getAlignment(byte alignment) {
		return getAlignment((int) alignment);
	}

	public int getTextPosition(int textPosition) {
		// Same search as getAlignment, but a value not in textPositionList, or a null list, gives
		// -1 rather than the value itself.
		if (textPositionList != null) {
			for (int i = 0; i < textPositionList.length; i++) {
				if (textPositionList[i] == textPosition)
					return i;
			}
		}
		return -1;
	}

	/** @return true when the printer prints the symbology (a JavaPOS PTR_BCS_* value) */
	public boolean isSymbologySupported(int symbology) {
		// A null symbologyList makes every symbology unsupported.
		if (symbologyList != null) {
			for (int i = 0; i < symbologyList.length; i++) {
				if (symbologyList[i] == symbology)
					return true;
			}
		}
		return false;
	}

	public int getBarCodeHeight(int heightInDots, int station) {
		// Clamps into 1..max: with max 162, a height of 200 gives 162, 0 or a negative gives 1,
		// and 80 stays 80. The max test runs first, so with max left at 0 a height of 5 gives 0
		// while a height of 0 gives 1.
		int max = getBarCodeMaxHeight(station);
		if (heightInDots > max)
			return max;
		return (heightInDots < 1) ? 1 : heightInDots;
	}

	public int getBarCodeHeight(int heightInDots, byte station) {
		return getBarCodeHeight(heightInDots, (int) station);
	}

	/**
	 * The printer takes the width of the narrowest bar (module), from a minimum to a maximum
	 * number of dots; a wider request gets the widest module.
	 */
	public int getBarCodeWidth(int widthInDots, byte station) {
		// Example: with min 2 and max 8, a width of 1 gives 2, 12 gives 8 and 5 stays 5. The min
		// test runs first, so a value below min never reaches the max test.
		int min = (station == 2) ? recBarCodeMinHorSize : slpBarCodeMinHorSize;
		int max = (station == 2) ? recBarCodeMaxHorSize : slpBarCodeMaxHorSize;
		if (widthInDots < min)
			return min;
		return (widthInDots > max) ? max : widthInDots;
	}

	public int getBitmapWidth(int widthInDots, byte station) {
		// Rounds dots up to whole bytes of eight dots: 100 dots give 13 bytes and 96 give 12. The
		// station is not used.
		return (widthInDots + 7) / 8;
	}

	public int getBitmapHeight(int heightInDots, int station) {
		// Uses the same rounding in units of eight dots: 17 dots give 3.
		return (heightInDots + 7) / 8;
	}

	// ----------------------------------------------------------------------------
	// Current settings
	// ----------------------------------------------------------------------------
	public byte getCurrentStation() {
		return currentStation;
	}

	public void setCurrentStation(byte station) {
		currentStation = station;
	}

	public int getFontTypeFaceActive() {
		return fontTypeFaceActive;
	}

	public void setFontTypeFaceActive(int font) {
		fontTypeFaceActive = font;
	}

	public int getFontTypeFaceListSize() {
		return fontTypeFaceListSize;
	}

	public void setFontTypeFaceListSize(int size) {
		fontTypeFaceListSize = size;
	}

	public int getProportionalFixedFontWidthSize() {
		return proportionalFontFixedWidth;
	}

	public void setProportionalFontFixedWidth(int width) {
		proportionalFontFixedWidth = width;
	}

	public boolean isClearInProgress() {
		return clearInProgress;
	}

	public void setClearBufferInProgress(boolean inProgress) {
		clearInProgress = inProgress;
	}

	public boolean isMctValueRead() {
		return mctValueRead;
	}

	public void setMctValueRead(boolean read) {
		mctValueRead = read;
	}

	public ByteBuffer getMCT56Area() {
		// Returns the held buffer itself, so changes made through it are seen by every later
		// caller of this getter.
		return mct56Area;
	}

	public void setMCT56Area(ByteBuffer area) {
		mct56Area = area;
	}

	public ByteBuffer getMatrixUDF1Impact() {
		return udf1Impact;
	}

	public void setMatrixUDF1Impact(ByteBuffer m) {
		udf1Impact = m;
	}

	public ByteBuffer getMatrixUDF2Impact() {
		return udf2Impact;
	}

	public void setMatrixUDF2Impact(ByteBuffer m) {
		udf2Impact = m;
	}

	public ByteBuffer getMatrixUDF1Thermal() {
		return udf1Thermal;
	}

	public void setMatrixUDF1Thermal(ByteBuffer m) {
		udf1Thermal = m;
	}

	public ByteBuffer getMatrixUDF2Thermal() {
		return udf2Thermal;
	}

	public void setMatrixUDF2Thermal(ByteBuffer m) {
		udf2Thermal = m;
	}

	public ByteBuffer getMatrixUDF3Thermal() {
		return udf3Thermal;
	}

	public void setMatrixUDF3Thermal(ByteBuffer m) {
		udf3Thermal = m;
	}

	public ByteBuffer getMatrixUDF4Thermal() {
		return udf4Thermal;
	}

	public void setMatrixUDF4Thermal(ByteBuffer m) {
		udf4Thermal = m;
	}

	public void setSendDeviceInfoRequest(boolean send) {
		sendDeviceInfoRequest = send;
	}

	public boolean isSendDeviceInfoRequest() {
		return sendDeviceInfoRequest;
	}

	public LogHelper getLogger() {
		return logger;
	}

	// ----------------------------------------------------------------------------
	// Data
	// ----------------------------------------------------------------------------
	protected LogHelper logger;
	/**
	 * Shared by the listener methods and used as their lock; it holds StateChangeListener objects.
	 */
	private List listeners = new ArrayList();

	/**
	 * -1 marks an id and type that have not been set yet.
	 */
	private int printerID = -1;
	private int printerType = -1;
	private int ecLevel = 0;
	private int revisionLevel = 0;
	private String serialNumber = "";
	private boolean dbcsPrinter = false;
	private boolean doubleByteMode = false;
	private boolean flipperPresent = false;
	private boolean micrPresent = false;
	private boolean slipPresent = false;
	private boolean formerMod4 = false;
	private boolean printerBusy = false;
	private byte slpPrintSide = 0;
	private boolean sendDeviceInfoRequest = true;

	/**
	 * Four slots each, indexed by stationIndex; slot 3 collects every station other than 2, 4 and
	 * 20, and every slot starts at 0.
	 */
	private int[] stationWidth = new int[4];
	private byte[] charHeight = new byte[4];
	private int[] maxPrintBitmapSize = new int[4];

	/**
	 * The current station starts as 2, the station that the rec fields and recbools serve.
	 */
	private byte currentStation = 2;
	private int fontTypeFaceActive = 0;
	private int fontTypeFaceListSize = 0;
	private int proportionalFontFixedWidth = 0;
	private boolean clearInProgress = false;
	private boolean mctValueRead = false;
	private ByteBuffer mct56Area = null;
	private ByteBuffer udf1Impact, udf2Impact, udf1Thermal, udf2Thermal, udf3Thermal, udf4Thermal;

	/** {station, font, width in dots} of each font */
	protected byte[][] fontTable = null;
	/** JavaPOS alignments, by printer alignment code */
	protected int[] alignmentList = null;
	/** JavaPOS bar code text positions, by printer code */
	protected int[] textPositionList = null;
	/** JavaPOS bar code symbologies the printer prints */
	protected int[] symbologyList = null;

	/**
	 * One bit per CAP_* index 0..8. A bit that was never set reads false, so every capability
	 * starts off.
	 */
	protected BitSet recbools = new BitSet(9);
	protected BitSet slpbools = new BitSet(9);

	/**
	 * Capability flags and limits stay false and 0 until a subclass assigns them. Several of the
	 * getters above read them directly, for example getCapEmptySensor, getBarCodeHeight and
	 * getBarCodeWidth.
	 */
	protected boolean capConcurrentRecSlp, capCoverSensor, capRec2Color, capRecDwideDhigh, capSlpDwideDhigh;
	protected boolean capRecEmptySensor, capSlpEmptySensor, capRecNearEndSensor, capSlpNearEndSensor;
	protected boolean capRecPartialLine, capSlpPartialLine, capRecBarCode, capSlpBarCode, capRecBitmap, capSlpBitmap;
	protected boolean capSlpLeft90, capRecRotate180, capRecPapercut, capRecStamp, capFullslip, capTransaction;

	protected int recBarCodeMaxHeight, recBarCodeMaxWidth, slpBarCodeMaxHeight, slpBarCodeMaxWidth;
	protected int recBarCodeMinHorSize, recBarCodeMaxHorSize, slpBarCodeMinHorSize, slpBarCodeMaxHorSize;
	protected int recBitmapMaxHeight, slpBitmapMaxHeight;
	/**
	 * getFeedStepsPerInch picks one of these three by station; a subclass that leaves one unset
	 * gets 0 for that station.
	 */
	protected int recFeedStepsPerInch, slpFeedStepsPerInch, slpLandscapeSPI;
	protected int recSidewaysLineWidth, slpSidewaysLineWidth;

	protected int recMaxBitmapNumber, slpMaxBitmapNumber, recMaxLogoNumber, slpMaxLogoNumber, recMaxColorNumber;
	protected int recMaxScaleHorizontalNumber, recMaxScaleVerticalNumber;
	protected int slpMaxScaleHorizontalNumber, slpMaxScaleVerticalNumber;
	protected int recMaxLinesToFeed, slpMaxLinesToFeed, recMaxUnderlineNumber, recMaxStrikeThroughNumber;
}
