/*
 * Holds, for each printer station, what the parser needs about the service's settings and about
 * the data already parsed. Station values are folded into three slots by idx, so every per-station
 * array has length 3. The service stores line sizes, rotation, transaction and page mode, map mode
 * and bar code settings here, and the 4610 parser reads some of them (automatic line feed, lines
 * to the paper cut). Parsing writes back the character count since the last line feed and whether
 * the data ended its line, so one parse can see what the previous one left.
 */
package com.ibm.posj.printer.parser;

/**
 * What the parser knows of the service's settings and of the data it parsed, per station (posj
 * stations 1 journal, 2 receipt, 4 slip): line sizes, map mode, rotation, transaction and page
 * mode, the bar code settings, and whether the last line of the data was ended.
 */
public class PrinterParserState {

	/** @param printerStateType 1 for the printers whose slip rotates line by line (4610 native) */
	public PrinterParserState(int printerStateType) {
		// The type is fixed for the life of the object; the 4610 parser passes 1 when built for
		// its native style and 0 otherwise.
		this.printerStateType = printerStateType;
	}

	/**
	 * Maps a station to its array slot: 1 gives 0, 2 gives 1, and every other value gives 2. For
	 * example both 4 (slip) and an unexpected 3 land in slot 2, so unknown stations share the
	 * slip's values and never cause an index error.
	 */
	private static int idx(int station) {
		switch (station) {
			case 1 :
				return 0;
			case 2 :
				return 1;
			default :
				return 2;
		}
	}

	public int getPrinterStateType() {
		return printerStateType;
	}

	// line sizes
	public void setLineChars(byte station, int chars) {
		lineChars[idx(station)] = chars;
	}

	public int getLineChars(byte station) {
		return lineChars[idx(station)];
	}

	public void setLineWidth(byte station, int width) {
		lineWidth[idx(station)] = width;
	}

	public int getLineWidth(byte station) {
		return lineWidth[idx(station)];
	}

	/**
	 * Takes the station as an int rather than a byte, but idx maps it the same way.
	 */
	public void setLineHeight(int station, byte height) {
		lineHeight[idx(station)] = height;
	}

	public byte getLineHeight(int station) {
		return lineHeight[idx(station)];
	}

	public void setLineSpacing(byte station, byte spacing) {
		lineSpacing[idx(station)] = spacing;
	}

	public byte getLineSpacing(byte station) {
		return lineSpacing[idx(station)];
	}

	public void setLineOffset(byte station, int offset) {
		lineOffset[idx(station)] = offset;
	}

	public int getLineOffset(byte station) {
		return lineOffset[idx(station)];
	}

	/**
	 * The factor starts at 1 for every station, so reading it before any set leaves values
	 * unscaled.
	 */
	public void setConversionFactor(byte station, float factor) {
		conversionFactor[idx(station)] = factor;
	}

	public float getConversionFactor(byte station) {
		return conversionFactor[idx(station)];
	}

	public void setCap2Color(byte station, boolean on) {
		cap2Color[idx(station)] = on;
	}

	public boolean getCap2Color(byte station) {
		return cap2Color[idx(station)];
	}

	public void setRotation(byte station, int rotation) {
		this.rotation[idx(station)] = rotation;
	}

	public int getRotation(byte station) {
		return rotation[idx(station)];
	}

	public void setRotate90(byte station, boolean on) {
		rotate90[idx(station)] = on;
	}

	public boolean isRotate90(byte station) {
		return rotate90[idx(station)];
	}

	public void setTransactionMode(int station, boolean on) {
		transaction[idx(station)] = on;
	}

	public boolean isTransactionMode(int station) {
		return transaction[idx(station)];
	}

	// general settings
	public void setMapMode(int mapMode) {
		this.mapMode = mapMode;
	}

	public int getMapMode() {
		return mapMode;
	}

	public void setCharacterSet(int characterSet) {
		this.characterSet = characterSet;
	}

	public int getCharacterSet() {
		return characterSet;
	}

	public void setAsyncMode(boolean asyncMode) {
		this.asyncMode = asyncMode;
	}

	public boolean isAsyncMode() {
		return asyncMode;
	}

	public void setAskForStatus(boolean askForStatus) {
		this.askForStatus = askForStatus;
	}

	public boolean isAskForStatus() {
		return askForStatus;
	}

	public void setRecLinesToPaperCut(int lines) {
		recLinesToPaperCut = lines;
	}

	public int getRecLinesToPaperCut() {
		return recLinesToPaperCut;
	}

	public void setAutomaticLineFeed(boolean on) {
		automaticLineFeed = on;
	}

	public boolean isAutomaticLineFeedOn() {
		return automaticLineFeed;
	}

	public void setDH_DW_Quad(boolean on) {
		dhDwQuad = on;
	}

	public boolean isDH_DW_Quad() {
		return dhDwQuad;
	}

	// bar code
	public void setPdf417ECCLevel(int level) {
		pdf417ECCLevel = level;
	}

	public int getPdf417ECCLevel() {
		return pdf417ECCLevel;
	}

	public void setPdf417Aspectheight(int h) {
		pdf417AspectHeight = h;
	}

	public int getPdf417Aspectheight() {
		return pdf417AspectHeight;
	}

	public void setPdf417Aspectwidth(int w) {
		pdf417AspectWidth = w;
	}

	public int getPdf417Aspectwidth() {
		return pdf417AspectWidth;
	}

	public void setPdf417Truncation(boolean t) {
		pdf417Truncation = t;
	}

	public boolean isPdf417Truncation() {
		return pdf417Truncation;
	}

	// page mode
	public void setPageModeState(byte station, boolean on) {
		pageMode[idx(station)] = on;
	}

	public boolean getPageModeState(byte station) {
		return pageMode[idx(station)];
	}

	public void setPageModeLineWidth(byte station, int width) {
		pageModeLineWidth[idx(station)] = width;
	}

	public int getPageModeLineWidth(byte station) {
		return pageModeLineWidth[idx(station)];
	}

	public void setPageModeLineChars(byte station, int chars) {
		pageModeLineChars[idx(station)] = chars;
	}

	public int getPageModeLineChars(byte station) {
		return pageModeLineChars[idx(station)];
	}

	public void setPageModePageWidth(byte station, int width) {
		pageModePageWidth[idx(station)] = width;
	}

	public void setPageModeHorizontalPosition(byte station, int pos) {
		pageModeHorizontalPosition[idx(station)] = pos;
	}

	public void setPageModeVerticalPosition(byte station, int pos) {
		pageModeVerticalPosition[idx(station)] = pos;
	}

	public void setPageModePrintDirection(int direction) {
		pageModePrintDirection = direction;
	}

	public int getPageModePrintDirection() {
		return pageModePrintDirection;
	}

	// what the parsed data left
	/** @return true when the last data parsed for the station in a transaction ended its line */
	public boolean getLastLineInTranxComplete(byte station) {
		// Reads the same per-station flag that getLastLineInRotate90Complete reads;
		// setLastLineComplete is the only writer, and the flag starts true.
		return lastLineComplete[idx(station)];
	}

	/** @return true when the last data parsed for the station while rotated ended its line */
	public boolean getLastLineInRotate90Complete(byte station) {
		return lastLineComplete[idx(station)];
	}

	public void setLastLineComplete(byte station, boolean complete) {
		lastLineComplete[idx(station)] = complete;
	}

	public void setSlipRotateBehavior(boolean on) {
		slipRotateBehavior = on;
	}

	public boolean getSlipRotateBehavior() {
		return slipRotateBehavior;
	}

	public int getSlipRotationLineCount() {
		return slipRotationLineCount;
	}

	/**
	 * This counter is not per station; only resetSlipRotationLineCount brings it back to 0.
	 */
	public void incremntSlipRotationLineCount() {
		slipRotationLineCount++;
	}

	public void resetSlipRotationLineCount() {
		slipRotationLineCount = 0;
	}

	/** @return the characters parsed since the last line feed */
	public int getCharCnt() {
		return charCnt;
	}

	/**
	 * The 4610 builder adds the characters after the last line feed of each text run, after
	 * resetting when the run holds a line feed; for example "ab\ncd" leaves a count of 2.
	 */
	public void addCharCnt(int n) {
		charCnt += n;
	}

	public void resetCharCnt() {
		charCnt = 0;
	}

	/** Drops the tab stops set by escape sequences. */
	public void clearTabs() {
		// A null array means that no tab stops are set; getTabs returns null until setTabs is
		// called.
		tabs = null;
	}

	public int[] getTabs() {
		return tabs;
	}

	public void setTabs(int[] tabs) {
		this.tabs = tabs;
	}

	private final int printerStateType;
	private int[] lineChars = new int[3];
	private int[] lineWidth = new int[3];
	private byte[] lineHeight = new byte[3];
	private byte[] lineSpacing = new byte[3];
	private int[] lineOffset = new int[3];
	/**
	 * Starts at 1 rather than 0, so that using the factor before the service sets it gives no
	 * scaling.
	 */
	private float[] conversionFactor = { 1f, 1f, 1f };
	private boolean[] cap2Color = new boolean[3];
	private int[] rotation = new int[3];
	private boolean[] rotate90 = new boolean[3];
	private boolean[] transaction = new boolean[3];
	private boolean[] pageMode = new boolean[3];
	private int[] pageModeLineWidth = new int[3];
	private int[] pageModeLineChars = new int[3];
	private int[] pageModePageWidth = new int[3];
	private int[] pageModeHorizontalPosition = new int[3];
	private int[] pageModeVerticalPosition = new int[3];
	/**
	 * Starts true for every station, so before any parse each station counts as being at the start
	 * of a line.
	 */
	private boolean[] lastLineComplete = { true, true, true };
	private int pageModePrintDirection = 0;
	private int mapMode = 0;
	private int characterSet = 0;
	private boolean asyncMode = false;
	private boolean askForStatus = false;
	private int recLinesToPaperCut = 0;
	private boolean automaticLineFeed = false;
	private boolean dhDwQuad = false;
	/**
	 * The three PDF417 values start at -1 and keep it until their setters run.
	 */
	private int pdf417ECCLevel = -1;
	private int pdf417AspectHeight = -1;
	private int pdf417AspectWidth = -1;
	private boolean pdf417Truncation = false;
	private boolean slipRotateBehavior = false;
	/**
	 * Counts through incremntSlipRotationLineCount across all stations.
	 */
	private int slipRotationLineCount = 0;
	private int charCnt = 0;
	/**
	 * The array is kept by reference, not copied, by setTabs and getTabs.
	 */
	private int[] tabs = null;
}
