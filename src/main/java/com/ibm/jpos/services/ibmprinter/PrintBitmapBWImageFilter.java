package com.ibm.jpos.services.ibmprinter;

import java.awt.image.RGBImageFilter;

/**
 * Reduces a bitmap to the printer's two colours: a dark, opaque pixel becomes a dot to print
 * (-1), any other pixel stays blank (0). getNextByteFor*() set a bit for each -1 pixel.
 */
public class PrintBitmapBWImageFilter extends RGBImageFilter {

    public PrintBitmapBWImageFilter() {
        // An indexed image then has only its colour table filtered, which filterRGB allows because
        // it ignores x and y.
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        int alpha = (rgb >>> 24) & 0xff;
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        // luminance by the usual weights, scaled by 1000
        int luminance = (299 * r + 587 * g + 114 * b) / 1000;
        // A pixel with alpha under 128 stays blank whatever its colour, and a grey of exactly 128
        // also stays blank.
        return (alpha >= 128 && luminance < 128) ? -1 : 0;
    }
}
