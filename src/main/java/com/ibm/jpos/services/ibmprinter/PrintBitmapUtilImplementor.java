/*
 * Callbacks through which PrintBitmapUtil reads station limits and forced sizes, pulls raster
 * bytes, checks mode and slip readiness, and clears or downloads bitmaps and messages on the
 * printer.
 */
package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;

import jpos.JposException;

/**
 * This interface lists methods needed by the PrintBitmapUtil class
 * to communicate with the caller.
 */
public interface PrintBitmapUtilImplementor {

	//
	// Validate methods...
	//
	public int getStationMaxBitmapHeight(int station);
	public int getMaxSetBitmapSize(int station) throws JposException;
	public int getMaxPrintBitmapSize() throws JposException;
	/**
	 * -1 means no forced width; a positive value fixes the scaled size together with the forced
	 * height.
	 */
	public int getForcedBitmapWidth();
	public int getForcedBitmapHeight();
	/**
	 * Called repeatedly until imageInfo.done is set.
	 */
	public short getNextByteForStation(int station, PrintBitmapImageInfo imageInfo);
	/**
	 * Must throw when the station cannot use the mode.
	 */
	public void checkMode(int station, int mode) throws JposException;
	
	//
	// Implementor methods...
	//
	public void clearBitmaps() throws JposException;
	public void clearMessages() throws JposException;
	public void downloadData(int station, String data, int alignment, int number) throws JposException ;
	public void downloadData(int station, byte[] data, int alignment, int number) throws JposException; 
	public void doPrinting(int station, String data1, String data2, byte[] bitmap, int alignment, int printMode, boolean specialMode, boolean asyncMode, int lineChars) throws JposException;
	public void doPrinting(int station, byte[] bitmap, int alignment, int printMode) throws JposException;
	/**
	 * Checked only for slip in mode 2; false throws unless async.
	 */
	public boolean isSlipReady() throws JposException;

}
