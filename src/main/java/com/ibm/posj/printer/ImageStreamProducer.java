package com.ibm.posj.printer;

/**
 * Turns the pixels of an image into the bitmap bytes of a printer.
 */
public interface ImageStreamProducer {

	/**
	 * @param pixels the ARGB pixels, row by row
	 * @param width the width in pixels
	 * @param height the height in pixels
	 * @param station the posj station the bitmap is for
	 * @return the bitmap bytes, a set bit for a black dot
	 */
	public byte[] getImageStream(int[] pixels, int width, int height, byte station);
}
