package com.ibm.posj.printer;

/**
 * Raster bitmap bytes: each row of dots in (width + 7) / 8 bytes, the leftmost dot in the high bit.
 * A pixel is black when it is opaque and darker than mid grey.
 */
public class DefaultImageStreamProducer implements ImageStreamProducer {

	/**
	 * pixels must hold at least width * height values. Example: width 10 gives 2 bytes per row; x
	 * = 9 sets bit 0x40 of the row's second byte, and the padding bits stay 0.
	 */
	public byte[] getImageStream(int[] pixels, int width, int height, byte station) {
		int bytesWidth = (width + 7) / 8;
		byte[] ret = new byte[bytesWidth * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (isBlack(pixels[y * width + x])) {
					ret[y * bytesWidth + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return ret;
	}

	/** @return true for an opaque pixel whose luminance is below half */
	protected boolean isBlack(int argb) {
		int a = (argb >>> 24) & 0xFF;
		int r = (argb >> 16) & 0xFF;
		int g = (argb >> 8) & 0xFF;
		int b = argb & 0xFF;
		// Integer weights avoid floating point; pure red gives 76 and prints black.
		return a >= 128 && (r * 299 + g * 587 + b * 114) / 1000 < 128;
	}
}
