package com.ibm.posj.printer.sureone;

import com.ibm.posj.printer.DefaultImageStreamProducer;

/**
 * Column bitmap bytes of the SureOne printers: for each band of 8 rows, one byte per column, the
 * top dot in the high bit.
 */
public class SureoneImageStreamProducer extends DefaultImageStreamProducer {

	public byte[] getImageStream(int[] pixels, int width, int height, byte station) {
		// Rows are rounded up to whole bands: 17 rows make 3 bands, and the last band holds only
		// row 16, in its high bit.
		int bands = (height + 7) / 8;
		byte[] ret = new byte[bands * width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (isBlack(pixels[y * width + x])) {
					ret[(y / 8) * width + x] |= (byte) (0x80 >> (y % 8));
				}
			}
		}
		return ret;
	}
}
