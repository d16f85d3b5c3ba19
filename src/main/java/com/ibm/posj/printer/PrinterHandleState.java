package com.ibm.posj.printer;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.parser.PrinterParser;

/**
 * What a printer handle knows of its printer: identification, capabilities per station (2 receipt,
 * 4 slip, 20 slip printed sideways), sizes and resolutions, the bitmaps and logos stored in the
 * printer, and the parser of its print data. The printer imp keeps it up to date from the
 * printer's answers.
 */
public interface PrinterHandleState {

	/** Told when a command changed the state of the printer. */
	public interface StateChangeListener {
		/**
		 * Gets the command that changed the printer's state.
		 */
		public void stateChanged(POSPrinterCmd cmd);
	}

	public void addStateChangeListener(StateChangeListener l);

	public void removeStateChangeListener(StateChangeListener l);

	/** Tells the listeners that cmd changed the state. */
	public void fireStateChanged(POSPrinterCmd cmd);

	// identification
	public int getPrinterID();

	public int getPrinterType();

	public int getPrinterEC();

	public int getPrinterRevisionLevel();

	public String getSerialNumber();

	public boolean isDBCSPrinter();

	public boolean isDoubleByteMode();

	public boolean isFlipperPresent();

	/**
	 * Stations are 2 receipt, 4 slip and 20 slip printed sideways, whether passed as byte or int.
	 */
	public boolean stationPresent(byte station);

	// capabilities and sizes
	public boolean getCapEmptySensor(byte station);

	public boolean getCapNearEndSensor(byte station);

	public boolean getCapRight90(byte station);

	public int getStationWidth(byte station);

	public int getSidewaysLineWidth(byte station);

	public int getSidewaysLineWidth(byte station, byte font);

	public byte getCharWidth(byte station);

	public int getSpacingWidth(byte station);

	public int getDotsPerInchWide(byte station);

	public int getDotsPerInchHigh(byte station);

	public int getFeedStepsPerInch(byte station);

	/**
	 * The byte and int overloads of a query name the same station and must give the same answer.
	 */
	public int getMaxPrintBitmapSize(byte station);

	public int getMaxPrintBitmapSize(int station);

	public int getBitmapMaxHeight(byte station);

	public int getBitmapMaxHeight(int station);

	public int getBarCodeMaxHeight(int station);

	/** @return the printer's alignment code for a JavaPOS alignment, or the position itself */
	public int getAlignment(int alignment);

	public int getAlignment(byte alignment);

	/** @return the printer's text position code for a JavaPOS bar code text position, -1 if none */
	public int getTextPosition(int textPosition);

	/**
	 * Heights and widths go in as dots; the result is a value the printer accepts for the station.
	 */
	public int getBarCodeHeight(int heightInDots, int station);

	public int getBarCodeHeight(int heightInDots, byte station);

	public int getBarCodeWidth(int widthInDots, byte station);

	/** @return the width of a bitmap of widthInDots dots in the printer's unit (bytes of 8 dots) */
	public int getBitmapWidth(int widthInDots, byte station);

	public int getBitmapHeight(int heightInDots, int station);

	/**
	 * Turns image pixels into the bitmap bytes this printer takes.
	 */
	public ImageStreamProducer getImageStreamProducer();

	public PrinterParser getParser();

	/** Whether the handle asks the printer who it is when it comes online. */
	public void setSendDeviceInfoRequest(boolean send);

	public boolean isSendDeviceInfoRequest();

	// current settings
	public byte getCurrentStation();

	public void setCurrentStation(byte station);

	public int getFontTypeFaceActive();

	public void setFontTypeFaceActive(int font);

	public void setFontTypeFaceListSize(int size);

	public int getProportionalFixedFontWidthSize();

	public void setProportionalFontFixedWidth(int width);

	public boolean isClearInProgress();

	public void setClearBufferInProgress(boolean inProgress);

	public boolean isMctValueRead();

	public void setMctValueRead(boolean read);

	public void setMCT56Area(ByteBuffer area);

	public ByteBuffer getMCT56Area();

	public ByteBuffer getMatrixUDF1Impact();

	public void setMatrixUDF1Impact(ByteBuffer m);

	public ByteBuffer getMatrixUDF2Impact();

	public void setMatrixUDF2Impact(ByteBuffer m);

	public ByteBuffer getMatrixUDF1Thermal();

	public void setMatrixUDF1Thermal(ByteBuffer m);

	public ByteBuffer getMatrixUDF2Thermal();

	public void setMatrixUDF2Thermal(ByteBuffer m);

	public ByteBuffer getMatrixUDF3Thermal();

	public void setMatrixUDF3Thermal(ByteBuffer m);

	public ByteBuffer getMatrixUDF4Thermal();

	public void setMatrixUDF4Thermal(ByteBuffer m);

	// bitmaps and logos stored in the printer
	public void setSetBitmapCmd(POSPrinterCmd.SetBitmapCmd cmd);

	/**
	 * Bitmaps are stored by location and station, logos by location alone.
	 */
	public POSPrinterCmd.SetBitmapCmd getSetBitmapCmd(byte location, byte station);

	public void deleteBitmap(byte location, byte station);

	public void cleanBitmaps(byte station);

	public void setSetLogoCmd(POSPrinterCmd.SetLogoCmd cmd);

	public POSPrinterCmd.SetLogoCmd getSetLogoCmd(byte location);

	public void deleteLogo(byte location);

	public void cleanLogos();
}
