package com.ibm.jpos.services.sdiibmprinter;

import jpos.JposException;

/**
 * Device-level bitmap operations used by the printer service. A width of -11 and an alignment of
 * -1 mean that value is not forced.
 */
public interface PrintBitmapUtilImplementor {
  /**
   * This method will block until the SDI is idle.
   */
  void clearMessages() throws JposException;

  /**
   * Print the the passed in image on the specified device.
   * @param station the station to print on
   * @param fileName the file name for the image to be printed
   */
  void doPrinting(int station, String fileName, String text, byte[] dib, int alignment, int width, boolean hasTransactionSemantics, boolean diditscale, int charWidth) throws JposException;

  /**
   * Download an image to the printer. forcedWidth can be -11 and forcedAlignment can be -1 if the respective paramenter is not to be forced.
   * @param station the station the image is for
   * @param fileName the path of the image to be downloaded
   * @param width the width to force, or -11
   * @param alignment the alignment to force, or -1
   * @throws JposException when there's a problem sending the image down to the printer
   */
  void downloadData(int station, String fileName, int width, int alignment) throws JposException;

  /**
   * Method to print data as is which is already a DIB image - just send straight to the printer.
   * @param bitmapStream the image data
   */
  void downloadData(int station,
                    byte[] bitmapStream,
                    int width,
                    int alignment) throws JposException;

  boolean isSlipReady() throws JposException;

  void doPrinting(int station, byte[] dib, int alignment, int width) throws JposException;

  int getForcedBitmapHeight();
  int getForcedBitmapWidth();

  int getStationMaxBitmapHeight(int whichDevice);
  int getMaxSetBitmapSize(int whichDevice) throws JposException;
  int getMaxPrintBitmapSize() throws JposException;
  /**
   * Returns the next packed byte of image data for the station, advancing the cursor in the passed
   * info.
   */
  short getNextByteForStation(int station, PrintBitmapImageInfo bi);
  void clearBitmaps() throws JposException;
  void checkMode(int alignment, int width) throws JposException;
}
